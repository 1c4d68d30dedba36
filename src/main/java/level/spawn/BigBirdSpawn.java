/*
 * Places one big bird steered by a Follower. The constructor builds a bird only to read its bounds
 * and keeps them, plus one grid step of height, as the reported footprint. Each spawnEntities call
 * builds a new bird, positions it, attaches the Follower and returns it alone in a list.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.core.Platform;
import driver.Follower;
import game.core.Settings;
import game.entities.BigBird;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;
import world.World;

public class BigBirdSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public BigBirdSpawn(SpawnConfig config) {
        super(config);
        Rectangle bounds = new Rectangle();
        GameObjectFactory.getInstance().createBigBird().computeBounds(bounds);
        width = bounds.getWidth();
        // Only the reported height gains the grid step; spawnEntities does not move the bird by
        // it.
        height = bounds.getHeight() + Settings.getInstance().getDouble("grid_step");
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        BigBird ent = GameObjectFactory.getInstance().createBigBird();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // Subtracting the bird's own height makes baseY its bottom edge.
        ent.setPosition(baseX, baseY - bounds.getHeight());

        // This ratio converts grid units to scaled visual pixels; with grid_step 1 and
        // scaled_visual_grid_step 64, a 1280x720 screen gives a World of 20 by 11.25.
        final double sensorScale =
                Settings.getInstance().getDouble("grid_step") / Settings.getInstance().getDouble("scaled_visual_grid_step");
        ent.setUpdateListener(new Follower(ent,
                new World(sensorScale * Platform.graphics.getWidth(),
                        sensorScale * Platform.graphics.getHeight(), ent),
                Settings.getInstance().getDouble("big_bird_jump_period_sec"),
                Settings.getInstance().getDouble("big_bird_target_lookup_period_sec"),
                Settings.getInstance().getDouble("big_bird_turn_period_sec")));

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
