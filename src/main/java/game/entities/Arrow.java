/*
 * Flies a projectile at a constant speed and angle, with gravity off, and decides what happens
 * when it stops touching another body. launch resets the per-shot state and places the arrow
 * beside the archer. onPreAnimate then reapplies the velocity every frame and advances the fade
 * timer, and it kills the arrow when the timer finishes. When contact ends, a creature and the
 * arrow lose equal damage, and a side hit on a static body swaps the arrow for its stuck copy. A
 * top or bottom hit mirrors the angle, and any other body breaks the arrow. The stuck flag, the
 * angle and two scratch rectangles are shared by these paths.
 */
package game.entities;

import app.physics.CharacterEffect;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.SoundManager;
import geometry.Rectangle;
import timing.FadeTimer;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import collision.Collider;
import collision.OneWayShapeSpec;

public class Arrow extends Creature {

    /**
     * Set by launch; contacts with this body are ignored, and it is passed as the source of the
     * damage the arrow deals.
     */
    private ArcherPlayer shooter;
    private final FadeTimer timer = new FadeTimer(10.0);
    /**
     * Made once for each arrow and swapped into the scene in place of this arrow when it sticks
     * into a wall.
     */
    private final Arrow2 stuckArrow = GameObjectFactory.getInstance().createStuckArrow();
    /**
     * Once true, onEndContact ignores every later contact; launch clears it for the next shot.
     */
    private boolean stuck = false;
    /**
     * Set by launch and cleared on the first frame in a scene, so an arrow waiting to be added is
     * not handed out again.
     */
    private boolean launched = false;

    /**
     * Scratch bounds, overwritten by computeBounds in both onEndContact and launch.
     */
    Rectangle otherBox = new Rectangle();
    Rectangle ownBox = new Rectangle();

    private final double size;
    private final double speed;
    private final double initialAngle;
    /**
     * Current heading in radians; each bounce negates it and launch resets it to initialAngle.
     */
    private double angle;

    public Arrow(SceneData stage, double size, double maxHealth, double speed, double angle) {
        super(PhysicsBody.BodyType.Dynamic, 0, 0, size, maxHealth);

        applySceneData(stage);
        setMaxHealth(maxHealth, true);
        // Scale is row count * .5 * column count * size². A 4x2 grid at size 1.5 gives 9.
        setScale(getFrame().getGrid().getRowCount() * .5 * getFrame().getGrid().getColumnCount() * size * size * 1.0);
        this.size = size;
        this.speed = speed;
        // Stored in radians, so an angle of 30 degrees becomes about 0.524.
        this.initialAngle = Math.PI*angle/180.0;
        this.angle = this.initialAngle;
    }

    @Override
    protected void onPostAnimate(double dt) {
        super.onPostAnimate(dt);
        getPositionY();
    }

    @Override
    protected void onPreAnimate(double dt) {
        super.onPreAnimate(dt);
        launched = false;
        // Facing left mirrors the heading: an angle of 0 gives theta π, so the velocity is
        // (-speed, 0).
        double theta = isFlipped() ? Math.PI - angle : angle;
        // Set anew every frame, replacing whatever velocity the physics step left.
        setVelocity(Math.cos(theta) * speed, Math.sin(theta) * speed);

        timer.update(dt);
        if (timer.isFinished()) {
            die(0, 0, null);
        }
    }

    @Override
    public boolean isGravityEnabled() {
        return false;
    }

    @Override
    public boolean isBullet() {
        return true;
    }

    @Override
    public void onEndContact(Collider fixture, PhysicsBody other, Collider otherFixture) {
        super.onEndContact(fixture, other, otherFixture);

        if (other == shooter || otherFixture.isSensor())
            return;
        if (!(other instanceof PhysicsEntity) || stuck)
            return;
        PhysicsEntity pe = (PhysicsEntity) other;
        pe.translate(getMomentumX(), getMomentumY());
        if (other instanceof CharacterEffect) {
            // character effects are ignored
        } else if (other instanceof Creature) {
            Creature creature = (Creature) other;

            // Both sides lose the same whole amount, never less than 1. Arrow health 3 against
            // creature health 1.4 gives a minimum of 1.4, which rounds to 1.
            double impact = Math.max(1, Math.round(Math.min(getHealth(), creature.getHealth())));
            creature.takeDamage(impact, getMomentumX(), getMomentumY(), shooter);
            takeDamage(impact, 0, 0, null);
        } else if (pe.getBodyType() == PhysicsBody.BodyType.Static) {
            pe.computeBounds(otherBox);
            computeBounds(ownBox);
            // Overlap of the two boxes on the side given by the sign of getOffsetX. Moving right
            // with its own right edge at 10.2 and the other's left edge at 10 gives 0.2.
            double surfaceDx = (getOffsetX() < 0) ? otherBox.getRight() - ownBox.getLeftEdge() : ownBox.getRight() - otherBox.getLeftEdge();
            double surfaceDy = (getOffsetY() < 0) ? otherBox.getBottom() - ownBox.getTopEdge() : ownBox.getBottom() - otherBox.getTopEdge();
            // A smaller horizontal overlap means the side of the body was hit, so the arrow
            // sticks; otherwise it struck a top or bottom and bounces.
            if (surfaceDx < surfaceDy) {
                if (otherFixture instanceof OneWayShapeSpec) {
                    // arrows do not stick in one-way platforms
                } else {
                    if (getParent() != null) {
                        getParent().markForRemoval(this);
                        getParent().markForAddition(stuckArrow);
                        stuckArrow.computeBounds(ownBox);
                        // Flush with the face that was hit: at the other box's right edge when
                        // flipped, otherwise at its left edge minus the stuck arrow's width.
                        stuckArrow.setPosition(isFlipped() ? otherBox.getRight() : otherBox.getLeftEdge() - ownBox.getWidth(), getPositionY());
                        stuckArrow.setFlipped(isFlipped());
                        // The stuck copy takes over the health this arrow has left.
                        stuckArrow.fire(getHealth());
                        stuck = true;
                        SoundManager.getInstance().queueSound("arrow_stuck", getPositionX(), getPositionY(), false);
                    }
                }
            } else {
                // Negating the angle reverses the vertical part of the velocity that onPreAnimate
                // applies.
                angle *= -1;
            }
        } else {
            die(0, 0, null);
            stuck = true;
            SoundManager.getInstance().queueSound("arrow_break", getPositionX(), getPositionY(), false);
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * True from launch until the arrow has joined a scene, and while either the arrow or its stuck
     * copy is in a scene.
     */
    public boolean isEmbedded() { return launched || getParent() != null || stuckArrow.getParent() != null; }

    public void launch(ArcherPlayer archer) {
        shooter = archer;
        stuck = false;
        launched = true;
        timer.reset();
        angle = initialAngle;

        boolean flip = archer.isFlipped();

        double theta = flip ? Math.PI - angle : angle;
        setVelocity(Math.cos(theta) * speed, Math.sin(theta) * speed);
        setFlipped(flip);

        computeBounds(ownBox);
        archer.computeBounds(otherBox);

        double px = archer.getPositionX();
        // A flipped arrow starts one of its own widths left of the archer, otherwise one archer
        // width to its right, raised by size in both cases.
        setPosition(flip ? px - ownBox.getWidth() : px + 1.0 * otherBox.getWidth(), archer.getPositionY() + 1.0*size);
        // Restores full health for the new shot.
        setMaxHealth(getMaxHealth(), true);
    }
}
