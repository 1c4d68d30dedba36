package game.entities;

import app.game.entity.Cursor;
import app.game.entity.TextPanel;
import app.physics.ActorEntity;
import app.physics.CharacterEffect;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import game.core.Settings;
import game.core.SoundManager;
import game.entity.Actor;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import collision.CharacterEntity;
import collision.Collider;
import collision.OneWayShapeSpec;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

// A projectile fired by an actor. On impact it pushes and damages what it hit, plays its blast animation
// and can spawn an effect where it landed.
public class Blast extends ActorEntity {

    // Takes part of the horizontal push off the vertical push an actor gets when hit.
    private static final double verticalImpulseFactor = Settings.getInstance().getDouble("vertical_impulse_factor");
    private static final double gridStep = Settings.getInstance().getDouble("grid_step");
    private TextPanel source;
    // Key of the effect to spawn where the blast hits.
    private String spawnTarget;
    // The last effect the blast touched; a locked one grows instead of a new one being spawned.
    private Cursor lastTarget;
    private Actor shooter;
    private double damage;
    private double shooterSpeedFactor;
    private boolean hasHit			 = false;
    private double age			 	 = 0;
    private double speed			 = 0;
    private double originX			 = 0, originY = 0;
    private double angle			 = 0;
    // The most recently elapsed animation delta, used to place the spawned effect.
    private double lastDelta		 = 0;
    Rectangle bounds = new Rectangle();
    // If true, character effects that are hit get removed and the blast flies on.
    private final boolean passesThroughTargets;
    // Played on impact; the blast is finished once it stops.
    private final Animation animation;

    /**
     * Builds a blast that can be reused: the constructor runs reset, so every per-shot field is
     * set there. The blast is placed and aimed in reset.
     */
    public Blast(SceneData scene, double gridStep, double density, Actor shooter, double x, double y, boolean flipped, double speed, double baseDamage, double shooterSpeedFactor, boolean passesThroughTargets) {
        super(0, 0, gridStep);

        this.passesThroughTargets = passesThroughTargets;
        animation = scene.getFrame().getAnimation("blast");

        applySceneData(scene);

        // Scale grows with the square of gridStep. For example, gridStep 2 and density 1 give
        // 0.25 * 4 * 1 = 1.0.
        setScale(0.25 * gridStep * gridStep * density);

        reset(shooter, x, y, flipped, speed, baseDamage, shooterSpeedFactor);
    }

    private void updatePosition() {
        // The shooter's horizontal speed scaled by the shooter speed factor, plus the blast's own speed along its angle.
        setVelocity(originX * shooterSpeedFactor + Math.cos(angle) * speed, originY * shooterSpeedFactor + Math.sin(angle) * speed);
    }

    @Override
    protected void onPreAnimate(double delta) {
        lastDelta = delta;
        // Age adds up every delta. Once it reaches 10 the blast finishes, whether or not it hit
        // anything.
        if ((age += delta) >= 10) {
            detach();
            return;
        }
        if (hasHit && !animation.isPlaying()) {
            detach();
        }
        updatePosition();

        // Keeps the attached source panel under the same parent as the blast. If there is no
        // source, this step does nothing.
        SceneNode target = source;
        if (target != null && target.getParent() != getParent()) {
            getParent().markForAddition(source);
        }
    }

    @Override
    public void onEndContact(Collider selfCollider, PhysicsBody other, Collider otherCollider) {
        super.onEndContact(selfCollider, other, otherCollider);
        applyHit(other, otherCollider);
    }
    
    @Override
    public double getDamage() {
    	return damage;
    }

    // Handles a hit: stop the blast, play its landing animation, spawn/stack an effect, push the hit
    // physics body, and damage it if it's a creature.
    protected void applyHit(PhysicsBody other, Collider contactCollider) {
        // This runs before the guard below, so a Cursor that is then ignored still becomes the
        // target that can grow.
        if (other instanceof Cursor) {
            lastTarget = (Cursor) other;
        }
        // Only blast once, only on solid colliders, never at the shooter or another blast.
        if (hasHit || !contactCollider.isSolid() || other == shooter || (getOffsetY() <= 0.001 && contactCollider instanceof OneWayShapeSpec) || other instanceof Blast) {
            return;
        }

        // hasHit stays false on this path, so the blast can still hit something after it passes
        // through.
        if (passesThroughTargets && other instanceof CharacterEffect) {
            // Removes the effect it hit and flies on.
            SceneNode node = (CharacterEffect) other;
            if (node.getParent() != null) {
                node.getParent().markForRemoval(node);
            }
            return;
        }

        // Set before any side effect, so contacts that end later in the same step return at the
        // guard.
        hasHit = true;

        TextPanel target = source;
        if (target != null) {
            target.setSpawning(false);
        }

        // If the thing we hit can move, push it along.
        if (other instanceof PhysicsEntity && other.getBodyType() == BodyType.Dynamic) {
            // Actors have verticalImpulseFactor * |momentumX| taken off the vertical push. For
            // example, factor 0.5, momentumX 4 and momentumY 0 give -2. Other bodies get momentumY
            // unchanged.
            double oy = other instanceof Actor ? getMomentumY() - verticalImpulseFactor * Math.abs(getMomentumX()) : getMomentumY();
            ((PhysicsEntity) other).translate(getMomentumX(), oy);
        }
        if (other instanceof Creature) {
            ((Creature) other).takeDamage(damage, 0.5 * getMomentumX(), 0.5 * getMomentumY(), shooter);
        }

        if (spawnTarget != null) {
            // A locked last target grows in place, so no new effect is spawned.
            if (lastTarget != null && lastTarget.isLocked()) {
                lastTarget.grow();
            } else {
                Cursor c = GameObjectFactory.getInstance().obtainEffect(spawnTarget);
                c.reset(other.getBodyType() == BodyType.Static);
                if (!c.isLocked()) {
                    // For example, with defaultRows 10 the meter starts at 0.08.
                    c.setMeter(1.0 / TextPanel.defaultRows() * 0.80);
                }
                
                Rectangle bounds = contactCollider instanceof CharacterEntity ? ((CharacterEntity) contactCollider).getBounds() : null;
                double speed;
                // "Mostly sideways" means |offsetX| > 2 * |offsetY|. For example, offsets (5, 2)
                // pass because 5 > 4.
                if (other.getBodyType() == BodyType.Static && bounds != null && Math.abs(getOffsetX()) > Math.abs(getOffsetY()) * 2) {
                    // A mostly sideways hit on a static body: if the blast is level with the body, put the effect
                    // beside the body's edge, otherwise a bit back along the flight path.
                    double otherTop = other.getPositionY() + bounds.getTopEdge(), myBottom = getPositionY(), top = getPositionY(), otherBottom = other.getPositionY() + bounds.getBottom();
                    // The blast counts as level with the body if it lies within half a grid step
                    // of the body's vertical span.
                    if (otherTop > myBottom + gridStep * 0.5 || top - gridStep * 0.5 > otherBottom) {
                        // The back-off distance is |offset| * 1.75 * lastDelta. For example,
                        // offsets (3, 4) and delta 0.02 give 5 * 1.75 * 0.02 = 0.175.
                        speed = Math.sqrt(getOffsetX() * getOffsetX() + getOffsetY() * getOffsetY()) * 1.75 * getLastDelta();
                        c.setPosition(getPositionX() - speed * Math.cos(angle), getPositionY() - speed * Math.sin(angle));
                    } else {
                        // When moving in +x, the effect sits half a grid step before the body's
                        // left edge. Otherwise it sits at the right edge.
                        c.setPosition(getOffsetX() > 0 ? other.getPositionX() + bounds.getLeftEdge() - gridStep * 0.5 : other.getPositionX() + bounds.getRight(), getPositionY());
                    }
                } else {
                    speed = Math.sqrt(getOffsetX() * getOffsetX() + getOffsetY() * getOffsetY()) * 1.75 * getLastDelta();
                    c.setPosition(getPositionX() - speed * Math.cos(angle), getPositionY() - speed * Math.sin(angle));
                }
                getParent().markForAddition(c);
            }
        }

        animation.play();
        SoundManager.getInstance().queueSound("blast", getPositionX(), getPositionY(), false);
        // Zeroing speed and origin makes every later updatePosition call give zero velocity. The
        // blast then stays where it hit until reset.
        speed = 0;
        originX = originY = 0;
        
        updatePosition();
    }
    
    protected double getAngle() {
		return angle;
	}
    
    protected String getSpawnTarget() {
		return spawnTarget;
	}
    
    public TextPanel getSource() {
		return source;
	}
    
    protected double getLastDelta() {
		return lastDelta;
	}
    
    protected Actor getShooter() {
		return shooter;
	}

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Clears the hit state, age and last target so a pooled blast can be fired again. shooter must
     * not be null, because its offset is read below.
     */
    public void reset(Actor shooter, double x, double y, boolean flipped, double speed, double baseDamage, double shooterSpeedFactor) {
        hasHit = false;
        this.shooter = shooter;
        this.damage = baseDamage;
        this.shooterSpeedFactor = shooterSpeedFactor;
        age = 0;
        lastTarget = null;

        animation.stop();
        getFrame().setFrame(0);

        // Place the blast beside the given point, vertically centred on it.
        computeBounds(bounds);
        // For example, with width 8, height 4 and point (100, 50), an unflipped blast starts at
        // (92, 48) with angle 0. A flipped one starts at (100, 48) with angle π.
        setPosition(x + (flipped ? 0 : -bounds.getWidth()), y - bounds.getHeight() * 0.5);
        this.speed = speed;
        angle = flipped ? Math.PI : 0;
        // The shooter's offset is captured once here. Later motion of the shooter does not change
        // the blast.
        originX = this.shooter.getOffsetX();
        originY = 0;

        updatePosition();

        if (getFrame().hasAnimation("default")) {
            getFrame().getAnimation("default").play();
        }
    }

    /**
     * Recomputes the velocity at once. reset overwrites angle, so call this after reset.
     */
    public void setAngle(double angle) {
        this.angle = angle;
        updatePosition();
    }
    
    public void setSpawnTarget(String key) {
        spawnTarget = key;
    }

    /**
     * Attaches the panel at offset (0, 0). A null argument throws here.
     */
    public void setSource(TextPanel c) {
        source = c;
        source.attachTo(this, 0, 0);
    }
}
