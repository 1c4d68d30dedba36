/*
 * Runs a dynamic, gravity-free area blast whose timing comes from its "blast" animation. launch
 * stores the owner and the original target, centres the blast on a point and starts the animation.
 * The "hit" frame event then pushes every creature touching the "hit_box" sensor, and the original
 * target as well if it was not among them. The "end" event queues the blast's removal from its
 * parent. The push and damage for each creature are weighted by how far it is from the blast's
 * centre.
 */
package game.entities;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import app.physics.ContactSensor;
import app.physics.CharacterEffect;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import geometry.Vector2;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;
import java.util.Collection;

// An area blast. On its animation's "hit" event it pushes out (and if necessary damages) anything that
// overlaps its hit sensor, with damage/knockback falling off with distance; on "end" it removes itself.
public class BlastArea extends PhysicsEntity {

    /**
     * Excluded from damage and passed as the damage origin, so hits are credited to it.
     */
    private SceneNode owner;
    /**
     * Always pushed on "hit" even when the sensor misses it. A null target is skipped because it
     * fails the Creature check.
     */
    private PhysicsEntity target;
    Rectangle bounds = new Rectangle();
    private final double startDamage;
    private final double pushStrength;
    // Started on launch; its "hit" and "end" events drive the blast.
    private final Animation animation;

    public BlastArea(double x, double y, double scale, SceneData scene, double startDamage, double pushStrength) {
        super(BodyType.Dynamic, x, y, scale);

        applySceneData(scene);

        this.startDamage = startDamage;
        this.pushStrength = pushStrength;
        animation = getFrame().getAnimation("blast");
        // Listeners are registered once here, so both events fire on every play of the animation
        // started by launch.
        getFrame().addFrameListener("hit", new FrameListener() {
            @Override
            public void onFrame() {
                onHit();
            }
        });
        getFrame().addFrameListener("end", new FrameListener() {
            @Override
            public void onFrame() {
                onEnd();
            }
        });
    }

    // The closer a target is to the blast's center, the harder it gets hit; targets further out get less of it.
    // Used both for targets caught in the explosion and for the original target.
    private void pushTarget(PhysicsEntity target, Rectangle ownBounds, Rectangle overlap) {
        Creature creature = target instanceof Creature ? (Creature) target : null;

        if (creature == null) {
            return;
        }

        Rectangle bounds = new Rectangle();
        creature.computeBounds(bounds);
        // Distance falloff range. For example, an overlap 10 wide, own width 4 and creature width
        // 2 give (10 - 4 + 2) * 0.5 = 4.
        double distanceFactor = (overlap.getWidth() - ownBounds.getWidth() + bounds.getWidth()) * 0.5;
        Vector2 velocity = new Vector2();
        bounds.writeCenterTo(velocity);
        velocity.subtractComponents(ownBounds.getCenterX(), ownBounds.getCenterY());
        double distance = velocity.length();
        // Centre distance minus both half-widths, so touching edges give 0. For example, centres 5
        // apart with widths 4 and 2 give 5 - 3 = 2. Overlapping bodies go negative and are clamped
        // to full weight below.
        distance -= (ownBounds.getWidth() + bounds.getWidth()) * 0.5;
        double weight = Math.min(Math.max(1 - distance / distanceFactor, 0), 1);
        // Blends from 1 at the falloff edge to startDamage at the centre. For example, the weight
        // 1 - 2/4 = 0.5 with startDamage 10 gives round(0.5 + 5) = 6.
        double damage = Math.round((1 - weight) * 1 + startDamage * weight);

        velocity = new Vector2(velocity);
        velocity.normalize();
        // The push points from the blast centre towards the creature, with strength pushStrength
        // times totalArea times the weight, so a creature at the falloff edge is not moved.
        velocity.scale(pushStrength * totalArea() * weight);
        creature.translate(velocity.getXComponent(), velocity.getYComponent());

        // Effects and the owner are still pushed above, but only other creatures lose health.
        if (!(creature instanceof CharacterEffect) && creature != owner) {
            creature.takeDamage(damage, velocity.getXComponent(), velocity.getYComponent(), owner);
        }
    }

    private void onHit() {
        ContactSensor sensor = getSensor("hit_box");
        Collection<PhysicsEntity> targets = sensor.contactList();
        Rectangle ownBounds = new Rectangle();

        computeBounds(ownBounds);

        boolean couldFind = false;
        for (PhysicsEntity contact : targets) {
            pushTarget(contact, ownBounds, sensor.getFixture().getBounds());
            if (contact == target) {
                couldFind = true;
            }
        }

        // Gives the original target a push and damage even when it is outside the sensor at the
        // moment of the hit.
        if (!couldFind) {
            pushTarget(target, ownBounds, sensor.getFixture().getBounds());
        }
    }

    private void onEnd() {
        if (getParent() != null) {
            getParent().markForRemoval(this);
        }
    }

    @Override
    public boolean isGravityEnabled() {
        // Without gravity the dynamic body stays where launch placed it while the animation runs.
        return false;
    }

    public void launch(double posX, double posY, SceneNode owner, PhysicsEntity target) {
        this.owner = owner;
        this.target = target;
        computeBounds(bounds);
        // Offsets by half the bounds so that posX and posY become the blast's centre rather than
        // its corner.
        setPosition(posX - bounds.getWidth() * 0.5, posY - bounds.getHeight() * 0.5);
        animation.play();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
