/*
 * Waits for the hero to stop touching a static sensor area. At that moment it moves the given boss
 * to the target point, puts it in the wait state and queues it for addition to the zone's parent.
 * The armed flag makes this happen only once.
 */
package game.entities;

import app.physics.ContactSensor;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import collision.Collider;
import collision.DamageableEntity;
import render.scene.NodeVisitor;

// A static area that, once touched by the hero, places the boss and adds it to the scene.
public class TriggerZone extends PhysicsEntity {

    private boolean armed = true;
    private final Colossus boss;
    private double targetX, targetY;

    public TriggerZone(double posX, double posY, double sizeX, double sizeY, double scale, double targetX, double targetY, Colossus boss) {
        super(BodyType.Static, posX, posY, scale);
        this.boss = boss;
        this.targetX = targetX;
        this.targetY = targetY;
        // The fixture spans sizeX by sizeY from the body origin and backs the "trigger" sensor.
        var rect = new Rectangle(0, 0, sizeX, sizeY);
        var fixture = new DamageableEntity(rect);
        addFixture(fixture);
        var sensor = new ContactSensor(fixture);
        putSensor("trigger", sensor);
        getSensor("trigger");
    }

    @Override
    public void onEndContact(Collider selfCollider, PhysicsBody other, Collider otherCollider) {
        super.onEndContact(selfCollider, other, otherCollider);
        if (armed && other instanceof BlasterHero) {
            armed = false; // cannot be triggered again
            boss.setPosition(targetX, targetY);
            boss.resetToWait();
            getParent().markForAddition(boss);
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
