/*
 * Represents a collectible worth a fixed number of points, with an active flag that starts true
 * and can only be cleared.
 */
package game.entities;

import app.physics.DynamicEntity;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Coin extends DynamicEntity {
    /**
     * Nothing here sets it back to true once deactivate runs.
     */
    private boolean active = true;
    private final double points;

    public Coin(double cellX, double cellY, final SceneData sceneData, double gridStep, double points) {
        super(cellX, cellY, gridStep);
        applySceneData(sceneData);
        this.points = points;
    }

    public void deactivate() {
        this.active = false;
    }

    public double getPoints() {
        return points;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
