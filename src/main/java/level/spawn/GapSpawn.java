/*
 * Reserves a footprint equal to the anomaly's width plus startPad on each side and places the
 * anomaly just after the first pad. It also adds a GapBlock that extends one grid step past the
 * anomaly on both sides, and it reports itself as not flying.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.physics.PhysicsEntity;
import game.core.Settings;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;

/**
 * Spawns an anomaly with a reserved margin on each side of it, plus a gap block that
 * extends one grid step beyond the anomaly on both sides.
 */
public class GapSpawn extends SpawnPattern {

    private final double width;
    private final double gapBlockWidth;
    private final double startPad;
    private final double height;

    public GapSpawn(SpawnConfig config) {
        super(config);

        gapBlockWidth = Settings.getInstance().getDouble("grid_step");

        Rectangle bounds = new Rectangle();
        PhysicsEntity ent = GameObjectFactory.getInstance().createAnomaly(0, 0);
        ent.computeBounds(bounds);
        // Margin in world units; for example, grid_step 1 times anomaly_spawn_reserve_cells 2
        // gives a startPad of 2.
        startPad = Settings.getInstance().getDouble("grid_step") *
                Settings.getInstance().getDouble("anomaly_spawn_reserve_cells");
        width = bounds.getWidth() + 2 * startPad;
        height = bounds.getHeight();
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {

        PhysicsEntity ent = GameObjectFactory.getInstance().createAnomaly(0, 0);
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // The anomaly starts startPad to the right of baseX, with its bottom edge on baseY.
        ent.setPosition(baseX + startPad, baseY - bounds.getHeight());

        Collection<SceneNode> result = new ArrayList<>();
        result.add(ent);

        // With startPad 2, grid step 1 and anomaly width 3, the block runs from baseX + 1 to baseX
        // + 6, which is 5 wide. It stays inside the 7-wide footprint only while startPad is at
        // least one grid step.
        baseX = baseX + startPad - gapBlockWidth;
        result.add(new GapBlock(new Rectangle(baseX, baseY - bounds.getHeight(),
                bounds.getWidth() + 2 * gapBlockWidth, bounds.getHeight())));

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

    @Override
    public boolean isFlying() {
        return false;
    }
}
