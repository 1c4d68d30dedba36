/*
 * Slows bodies in a static field. When a non-sensor contact ends, the other body gets a fixed
 * horizontal speed toward the sign of its offset and is added to the affected set. onPreAnimate
 * reapplies that velocity to the whole set every frame until a new contact with the body begins
 * and removes it. Each hit plays the "activate" animation, which chains into "recovery" at its
 * "act_end" frame, and queues the "anomaly" sound.
 */
package game.entities;

import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import ascii.figure.FrameListener;
import game.core.Settings;
import game.core.SoundManager;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import collision.Collider;
import java.util.HashSet;
import java.util.Set;

public class SlowField extends PhysicsEntity {

    /**
     * Grid step times the anomaly speed factor times the run speed in cells.
     */
    private final double slowSpeed = getGridStep() * Settings.getInstance().getDouble("anomaly_speed_factor") * Settings.getInstance().getDouble("run_speed_cells");
    private final Set<PhysicsBody> affected = new HashSet<PhysicsBody>();

    private final Animation activator;
    private final Animation recovery;

    public SlowField(double x, double y, SceneData stage, double padding) {
        super(PhysicsBody.BodyType.Static, x, y, padding);
        applySceneData(stage);
        activator = getFrame().getAnimation("activate");
        recovery = getFrame().getAnimation("recovery");
        getFrame().addFrameListener("act_end", new FrameListener() {
            @Override
            public void onFrame() {
                recovery.play();
            }
        });
    }

    @Override
    protected void onPreAnimate(double dt) {
        super.onPreAnimate(dt);

        for (PhysicsBody body : affected) {
            // A zero offset gives zero horizontal speed. An offset of -3 with slowSpeed 0.6 gives
            // -0.6, and the vertical part is the offset less 0.006.
            body.setVelocity(slowSpeed * Math.signum(body.getOffsetX()), body.getOffsetY() - slowSpeed * .01);
        }
    }

    @Override
    public void onEndContact(Collider fixture, PhysicsBody other, Collider otherFixture) {
        super.onEndContact(fixture, other, otherFixture);

        if (otherFixture.isSensor())
            return;

        other.setVelocity(slowSpeed * Math.signum(other.getOffsetX()), other.getOffsetY() - slowSpeed * .01);
        // A set, so repeated contacts keep a single entry for each body.
        affected.add(other);

        activator.play();
        SoundManager.getInstance().queueSound("anomaly", getPositionX(), getPositionY(), true);
    }

    @Override
    public void onBeginContact(Collider fixture, PhysicsBody other, Collider otherFixture) {
        super.onBeginContact(fixture, other, otherFixture);

        if (otherFixture.isSensor())
            return;

        affected.remove(other);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
