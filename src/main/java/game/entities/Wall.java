/*
 * Dynamic entity of the given position and size whose look comes from the scene data; visitors are
 * sent to their Wall overload.
 */
package game.entities;

import app.physics.DynamicEntity;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Wall extends DynamicEntity {

    public Wall(double x, double y, SceneData stage, double size) {
        super(x, y, size);
        applySceneData(stage);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
