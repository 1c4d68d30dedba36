/*
 * Spawns one colossus, typed as ArcherPlayer, that a Merger updates using five timing settings:
 * jump, target lookup, turn, alternate attack and bow attack periods. Its footprint comes from a
 * colossus built in the constructor, with one grid step added to the height. Each spawnEntities
 * call returns a newly built colossus in a one-element list.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.core.Platform;
import driver.Merger;
import game.core.Settings;
import game.entities.ArcherPlayer;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;
import world.World;

public class ColossusSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public ColossusSpawn(SpawnConfig config) {
        super(config);
        Rectangle bounds = new Rectangle();
        GameObjectFactory.getInstance().createColossus().computeBounds(bounds);
        width = bounds.getWidth();
        // The added grid step enlarges only the reserved height; the spawned colossus is placed
        // using its own bounds.
        height = bounds.getHeight() + Settings.getInstance().getDouble("grid_step");
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        ArcherPlayer ent = GameObjectFactory.getInstance().createColossus();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        // Offsetting by the colossus height puts its bottom edge on baseY.
        ent.setPosition(baseX, baseY - bounds.getHeight());

        // Scales screen pixels to world units for the Merger's World; for example 1 over 64 maps a
        // 720-pixel-high screen to 11.25 units.
        final double sensorScale =
                Settings.getInstance().getDouble("grid_step") / Settings.getInstance().getDouble("scaled_visual_grid_step");
        ent.setUpdateListener(new Merger(ent,
                new World(sensorScale * Platform.graphics.getWidth(),
                        sensorScale * Platform.graphics.getHeight(), ent),
                Settings.getInstance().getDouble("colossus_jump_period_sec"),
                Settings.getInstance().getDouble("colossus_target_lookup_period_sec"),
                Settings.getInstance().getDouble("colossus_turn_period_sec"),
                Settings.getInstance().getDouble("colossus_alt_attack_period_sec"),
                Settings.getInstance().getDouble("colossus_bow_attack_period_sec")));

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
