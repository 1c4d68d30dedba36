/*
 * Spawn pattern for a robot whose behaviour is a Passer update listener. Its size is measured once
 * in the constructor from a throwaway robot. Each spawn builds a new robot, stands it on baseY and
 * gives it a World perception box. The timing and clearance values come from Settings, read at
 * spawn time, so changed settings reach robots spawned later.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;

import app.core.Platform;
import driver.Passer;
import game.core.Settings;
import game.entities.Blaster;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import render.scene.SceneNode;
import world.World;

/**
 * Spawns one robot on the base line, driven by a Passer.
 */
public class RobotSpawn extends SpawnPattern {

    private final double width;
    private final double height;

    public RobotSpawn(SpawnConfig config) {
        super(config);

        Rectangle bounds = new Rectangle();
        GameObjectFactory.getInstance().createRobot().computeBounds(bounds);
        width = bounds.getWidth();
        // One extra grid step of height is reserved above the robot.
        height = bounds.getHeight() + Settings.getInstance().getDouble("grid_step");
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        Blaster ent = GameObjectFactory.getInstance().createRobot();
        Rectangle bounds = new Rectangle();
        ent.computeBounds(bounds);
        ent.setPosition(baseX, baseY - bounds.getHeight());

        // The sensor box is the screen size converted by grid_step / scaled_visual_grid_step.
        final double gridStep = Settings.getInstance().getDouble("grid_step");
        // Example: grid_step 32 and scaled_visual_grid_step 64 give 0.5, so a 1280 by 720 screen
        // becomes a 640 by 360 box.
        final double sensorScale = gridStep / Settings.getInstance().getDouble("scaled_visual_grid_step");
        // robot_clearance_cells is counted in cells and is multiplied by the grid step to get
        // world units.
        ent.setUpdateListener(new Passer(ent,
                new World(sensorScale * Platform.graphics.getWidth(),
                        sensorScale * Platform.graphics.getHeight(), ent),
                Settings.getInstance().getDouble("robot_jump_period_sec"),
                Settings.getInstance().getDouble("robot_target_lookup_period_sec"),
                Settings.getInstance().getDouble("robot_turn_period_sec"),
                Settings.getInstance().getDouble("robot_shot_delay_sec"),
                Settings.getInstance().getDouble("robot_clearance_cells") * gridStep));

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
