/*
 * Spawns one amplifier per call with its bottom edge on baseY, and reports as its footprint the
 * bounds of an amplifier built once in the constructor.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.physics.PhysicsEntity;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;

public class PlainSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public PlainSpawn(SpawnConfig config) {
        super(config);

        Rectangle bounds = new Rectangle();
        // The measured amplifier is discarded once its bounds are read; spawnEntities builds its
        // own.
        PhysicsEntity ent = GameObjectFactory.getInstance().createAmplifier();
        ent.computeBounds(bounds);
        width = bounds.getWidth();
        height = bounds.getHeight();
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        PhysicsEntity ent = GameObjectFactory.getInstance().createAmplifier();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // baseY minus the height puts the amplifier's top one height above the base line.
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
