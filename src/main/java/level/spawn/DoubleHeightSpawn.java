/*
 * Spawns a hidden angry box with no update listener. It reserves a footprint as wide as the box
 * and twice as tall, and each call creates a new box instead of reusing the one measured in the
 * constructor.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.physics.PhysicsEntity;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;

public class DoubleHeightSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public DoubleHeightSpawn(SpawnConfig config) {
        super(config);
        Rectangle bounds = new Rectangle();
        PhysicsEntity ent = GameObjectFactory.getInstance().createHiddenAngryBox();
        ent.computeBounds(bounds);
        width = bounds.getWidth();
        // The second box height is reserved space only; spawnEntities places one box whose bottom
        // rests on baseY.
        height = 2 * bounds.getHeight();
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        PhysicsEntity ent = GameObjectFactory.getInstance().createHiddenAngryBox();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        ent.setPosition(baseX, baseY - bounds.getHeight());

        Collection<SceneNode> result = new ArrayList<>();
        result.add(ent);
        return result;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getWidth() {
        return width;
    }
}
