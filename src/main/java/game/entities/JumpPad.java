/*
 * Implements a static pad that launches dynamic bodies with a vertical speed of -launchSpeed. A
 * body is queued in enteringBodies when its solid fixture ends contact with the activation sensor,
 * and removed from the queue when a new contact begins. On a frame when the activation animation
 * is idle, queued bodies move into restingBodies, and if any were queued the animation and sound
 * start. Each onPreAnimate then launches every resting body still touching the "active" sensor,
 * and drops bodies that have left it or slowed down. Breakable boxes and crates that touch the
 * activation sensor lose a third of their maximum health.
 */
package game.entities;

import app.physics.CharacterEffect;
import app.physics.ContactSensor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import collision.Collider;
import collision.DamageableEntity;
import game.core.Settings;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.SceneData;

import java.util.HashSet;
import java.util.Set;

public class JumpPad extends PhysicsEntity {
    private final double launchSpeed;
    private final Set<PhysicsEntity> restingBodies = new HashSet<>();
    private final Set<PhysicsEntity> enteringBodies = new HashSet<>();
    private final Set<PhysicsEntity> leavingBodies = new HashSet<>();
    private final Animation activationAnim;
    private final DamageableEntity activationSensor;
    private final ContactSensor activeSprite;

    public JumpPad(double cellX, double cellY, double activeRange, final SceneData data, double gridStep) {
        super(PhysicsBody.BodyType.Static, cellX, cellY, gridStep);
        // Launch speed in world units is the grid step times both factors; e.g. step 2, factor 1.5
        // and 4 run cells give 12.
        this.launchSpeed = getGridStep() * Settings.getInstance().getDouble("jump_pad_speed_factor") * Settings.getInstance().getDouble("run_speed_cells");
        applySceneData(data);

        activationAnim = getFrame().getAnimation("activation");

        final Rectangle bb = new Rectangle();
        computeBounds(bb);

        final double wReserve = Settings.getInstance().getDouble("jump_pad_sensor_width_reserve_cells") * gridStep;
        final double hReserve = Settings.getInstance().getDouble("jump_pad_sensor_height_reserve_cells") * gridStep;

        // The sensor extends wReserve past each side and has height activeRange + hReserve, ending
        // at the pad's bounds height; e.g. activeRange 3, pad height 1 and hReserve 0.5 give a top
        // of -2.5 and a bottom of 1.
        final Rectangle boxRect = new Rectangle(
                -wReserve,
                -hReserve - (activeRange - bb.getHeight()),
                wReserve * 2 + bb.getWidth(),
                activeRange + hReserve);

        final DamageableEntity activationSensor = new DamageableEntity(boxRect);
        addFixture(activationSensor);

        putSensor("active", new ContactSensor(activationSensor));

        this.activationSensor = getSensor("activation").getFixture();
        this.activeSprite = getSensor("active");
    }

    @Override
    protected void onPreAnimate(double delta) {
        leavingBodies.clear();
        for (PhysicsEntity e : restingBodies) {
            // Launching sets the y velocity to -launchSpeed, so a body above -0.5 * launchSpeed
            // has slowed below half of it; with launchSpeed 12, bodies slower than 6 toward
            // negative y are dropped.
            if (e.getOffsetY() >= (-0.5) * launchSpeed)
                leavingBodies.add(e);
        }

        // Queued bodies wait while the animation plays, so a new arrival joins only after it ends.
        if (!activationAnim.isPlaying()) {
            if (!enteringBodies.isEmpty()) {
                getFrame().getAnimation("activation").play();
                SoundManager.getInstance().queueSound("jump_pad", getPositionX(), getPositionY(), true);
            }

            restingBodies.addAll(enteringBodies);
            enteringBodies.clear();
        }

        // jump contained objects
        for (PhysicsEntity e : restingBodies) {
            // Bodies no longer among the active sensor's contacts are dropped instead of launched.
            if (activeSprite.getContacts().contains(e))
                e.setVelocity(e.getOffsetX(), -launchSpeed);
            else
                leavingBodies.add(e);
        }

        // Removal happens after both loops, so restingBodies is never changed while it is being
        // iterated.
        for (PhysicsEntity e : leavingBodies)
            restingBodies.remove(e);
    }

    @Override
    public void onEndContact(Collider colliderData, PhysicsBody collisionTarget, Collider targetColliderData) {
        super.onEndContact(colliderData, collisionTarget, targetColliderData);

        if (targetColliderData.isSensor())
            return;

        if (colliderData == activationSensor && collisionTarget.getBodyType() == PhysicsBody.BodyType.Dynamic
            && !(collisionTarget instanceof CharacterEffect))
            enteringBodies.add(((PhysicsEntity) collisionTarget));
    }

    @Override
    public void onBeginContact(Collider colliderData, PhysicsBody collisionTarget, Collider targetColliderData) {
        super.onBeginContact(colliderData, collisionTarget, targetColliderData);

        if (targetColliderData.isSensor())
            return;

        if (colliderData == activationSensor && collisionTarget.getBodyType() == PhysicsBody.BodyType.Dynamic) {
            enteringBodies.remove((PhysicsEntity) collisionTarget);

            if ((collisionTarget instanceof BreakableCrate) || (collisionTarget instanceof BreakableBox)) {
                final Creature c = (Creature) collisionTarget;
                // Each begin contact costs a third of maximum health, so three contacts use up a
                // box at full health.
                c.takeDamage(c.getMaxHealth() / 3.0, 0.0, 0.0, this);
            }
        }
    }
}
