/*
 * Test fixture that starts the headless game, builds a physics world from settings with a wide
 * static floor, and steps it at a fixed 60 frames per second. Tests place nodes by grid cell with
 * put, feed per-frame input through run's callback, and look up spawned nodes with find. G is the
 * grid step in pixels, and every cell-based position is multiplied by it.
 */
package game.entities;

import app.physics.BoxEntity;
import app.physics.PhysicsWorld;
import game.core.Headless;
import game.core.Settings;
import levelgen.CellMap;
import physics.bridge.Box2dPhysicsWorld;
import render.scene.SceneNode;

/** A headless game with a physics root and a floor, built the way GameController builds it. */
public class Arena {
    /**
     * Calling start in a static initializer means the headless game and settings are up before G
     * is read. The constructor calls start again, under its lock.
     */
    public static final double G = start();
    /**
     * Top of the floor, 20 cells down. Y grows downward, so put subtracts a node's height to lift
     * it.
     */
    public static final double FLOOR = 20 * G;

    public final PhysicsWorld root;

    public Arena() {
        start();
        Settings s = Settings.getInstance();
        root = new PhysicsWorld(new Box2dPhysicsWorld(s.getDouble("gravity_factor_cells") * G, 0.12, 0.1,
                s.getDouble("character_stand_friction"), G * s.getDouble("max_speed_cell_per_sec"),
                s.getDouble("frame_per_second"), (float) (G * 0.06)));
        // The floor starts 50 cells left of the origin and is 150 cells wide and 2 cells thick.
        root.addChild(new BoxEntity(-50 * G, FLOOR, 150 * G, 2 * G, G));
        // the terrain map the factory hands to beams and flames, as GameController sets it
        GameObjectFactory.getInstance().setTint(new CellMap(G));
    }

    public static synchronized double start() {
        Headless.start();
        return Settings.getInstance().getDouble("grid_step");
    }

    /** Puts a node on the floor at cell column x (its bottom on the floor) and adds it. */
    public <T extends SceneNode> T put(T node, double x, double heightCells) {
        // The node's bottom sits one pixel above the floor. For example, a height of 2 cells gives
        // y = FLOOR − 2G − 1.
        node.setPosition(x * G, FLOOR - heightCells * G - 1);
        root.addChild(node);
        return node;
    }

    public void run(double seconds) {
        run(seconds, () -> {});
    }

    /** Runs frames of 1/60 s, calling input before each frame (input lasts one frame). */
    public void run(double seconds, Runnable input) {
        // The frame count is rounded: 0.5 s gives 30 frames, 0.1 s gives 6, and 1/60 s gives
        // exactly 1.
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            input.run();
            root.update(1 / 60.0);
        }
    }

    /**
     * Only direct children of the root are searched. It returns the first match, or null.
     */
    public <T> T find(Class<T> type) {
        for (SceneNode n : root.getChildren())
            if (type.isInstance(n))
                return type.cast(n);
        return null;
    }
}
