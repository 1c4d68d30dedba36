/*
 * Movable body whose applySceneData override also starts the frame's "wait" animation when there
 * is one. The animation therefore starts during construction and again on any later call.
 */
package game.entities;

import app.physics.PhysicsEntity;
import physics.bridge.PhysicsBody;
import render.scene.SceneData;

public class WaitingPlatform extends PhysicsEntity {

    public WaitingPlatform(double x, double y, SceneData stage, double size) {
        super(PhysicsBody.BodyType.Movable, x, y, size);
        applySceneData(stage);
    }

    @Override
    protected void applySceneData(SceneData stage) {
        super.applySceneData(stage);

        if (getFrame().hasAnimation("wait")) {
            getFrame().getAnimation("wait").play();
        }
    }
}
