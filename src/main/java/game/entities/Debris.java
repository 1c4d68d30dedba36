/*
 * Debris is a dynamic physics entity created at a given position and density, whose appearance is
 * taken from the scene data passed in.
 */
package game.entities;

import app.physics.DynamicEntity;
import render.scene.NodeVisitor;
import render.scene.SceneData;

/**
 * Class Debris
 * <p>
 * DynamicEntity implementation.
 */
public class Debris extends DynamicEntity {

    public Debris(double x, double y, SceneData frameData, double density) {
        super(x, y, density);
        applySceneData(frameData);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
