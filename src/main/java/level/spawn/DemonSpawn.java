/*
 * Spawns one demon managed by a LaneKeeper, which reads from settings a target-lookup period, a
 * delay between shots and a delay before the first shot. The footprint keeps the width of a demon
 * measured in the constructor and doubles its height. Each spawn builds and returns a new demon.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.core.Platform;
import driver.LaneKeeper;
import game.core.Settings;
import game.entities.Demon;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;
import world.World;

public class DemonSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public DemonSpawn(SpawnConfig config) {
        super(config);

        Rectangle bounds = new Rectangle();
        GameObjectFactory.getInstance().createDemon().computeBounds(bounds);
        width = bounds.getWidth();
        // Doubling reserves a second demon height in the footprint, but the demon itself is placed
        // using a single height.
        height = 2 * bounds.getHeight();
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        Demon ent = GameObjectFactory.getInstance().createDemon();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // baseY becomes the demon's bottom edge.
        ent.setPosition(baseX, baseY - bounds.getHeight());

        // World size is the screen size times grid_step over scaled_visual_grid_step; for example,
        // 1280 times 0.5 gives 640 units.
        final double sensorScale =
                Settings.getInstance().getDouble("grid_step") / Settings.getInstance().getDouble("scaled_visual_grid_step");
        ent.setUpdateListener(new LaneKeeper(ent,
                new World(sensorScale * Platform.graphics.getWidth(),
                        sensorScale * Platform.graphics.getHeight(), ent),
                Settings.getInstance().getDouble("demon_target_lookup_period_sec"),
                Settings.getInstance().getDouble("demon_shot_delay_sec"),
                Settings.getInstance().getDouble("demon_first_shot_delay_sec")));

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
