/*
 * Holds a dynamic entity with a fixed radius and an armed flag that starts true. deactivate clears
 * the flag, nothing here sets it back, and isArmed reports it.
 */
package game.entities;

import app.physics.DynamicEntity;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Barrel extends DynamicEntity {

    private boolean active = true;

    final double radius;

    public Barrel(double x, double y, SceneData stage, double size, double radius) {
        super(x, y, size);
        applySceneData(stage);
        this.radius = radius;
    }

    public void deactivate() {
        active = false;
    }

    public double getRadius() {
        return radius;
    }

    public boolean isArmed() {
        return active;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
