package game.entities;

import app.physics.ContactSensor;
import app.physics.PhysicsEntity;
import collision.DamageableEntity;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;

/**
 * Acts as a trigger for the boss fight: locks both barriers once the hero enters its area.
 */
public class TriggerBarrier extends PhysicsEntity {
    private final Barrier leftBarrier;
    private final Barrier rightBarrier;
    private final Colossus gateController;

    private final ContactSensor triggerSensor;
    private boolean triggered;

    /**
     * The body is always static. Both barriers are held here but only enter the scene once the
     * hero touches the trigger.
     */
    public TriggerBarrier(double x, double y, double w, double h, double mass, Barrier left, Barrier right, Colossus boss) {
        super(PhysicsBody.BodyType.Static, x, y, mass);
        triggered = false;
        leftBarrier = left;
        rightBarrier = right;
        gateController = boss;

        var bounds = new Rectangle(0, 0, w, h);
        DamageableEntity sensor = new DamageableEntity(bounds);
        addFixture(sensor);
        putSensor("trigger", new ContactSensor(sensor));

        // The sensor is read back under the same "trigger" name it was registered with just above.
        triggerSensor = getSensor("trigger");
    }

    /**
     * Has a sensor around the boss's area that checks if the player is present.
     * If the player is inside the sensor for the first time, the barriers are locked on both sides forcing the player to fight the boss.
     * The boss music is also played.
     * Once the boss is no longer in the scene, both barriers and this trigger are removed and the regular music is played.
     */
    @Override
    protected void onPreAnimate(double elapsedTime) {
        super.onPreAnimate(elapsedTime);
        if (!triggered) {
            boolean found = false;
            // found turns true if any contact is a BlasterHero. Once set, it stays set for the
            // rest of the loop.
            for (var entity : triggerSensor.getContacts()) {
                if (!found && !(entity instanceof BlasterHero)) {
                    continue;
                }
                found = true;
            }

            // Without a parent nothing is added and triggered stays false, so the check runs again
            // next frame.
            if (found && getParent() != null) {
                // Setting triggered first makes the barriers and boss music start only once per
                // trigger.
                triggered = true;
                getParent().markForAddition(leftBarrier);
                getParent().markForAddition(rightBarrier);
                SoundManager.getInstance().playBossMusic();
            }
        } else if (gateController.getParent() == null) { // remove barriers after boss dies
            triggered = false;
            getParent().markForRemoval(leftBarrier);
            getParent().markForRemoval(rightBarrier);
            getParent().markForRemoval(this);
            SoundManager.getInstance().playMusic();
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
