/*
 * Spawn pattern that places a single railgun bonus from the factory. The constructor measures one
 * throwaway bonus so that getWidth and getHeight are known before any spawn. Each spawnEntities
 * call builds a fresh bonus and returns it in a one-element collection.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.physics.PhysicsEntity;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;

/**
 * Spawns one railgun bonus standing on the base line.
 */
public class RailgunSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public RailgunSpawn(SpawnConfig config) {
        super(config);

        Rectangle bounds = new Rectangle();
        PhysicsEntity ent = GameObjectFactory.getInstance().createRailgunBonus();
        ent.computeBounds(bounds);
        width = bounds.getWidth();
        height = bounds.getHeight();
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        PhysicsEntity ent = GameObjectFactory.getInstance().createRailgunBonus();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // Moving up by the bonus's own height puts its bottom edge on baseY.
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
