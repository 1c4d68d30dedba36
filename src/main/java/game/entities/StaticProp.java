/*
 * A physics entity with a static body, placed at a given position and mass, whose appearance is
 * applied from scene data.
 */
package game.entities;

import app.physics.PhysicsEntity;
import physics.bridge.PhysicsBody;
import render.scene.SceneData;

/**
 * Class StaticProp
 * <p>
 * Static PhysicsEntity implementation
 */
public class StaticProp extends PhysicsEntity {

    public StaticProp(double x, double y, SceneData frameData, double mass) {
        super(PhysicsBody.BodyType.Static, x, y, mass);
        applySceneData(frameData);

    }

}
