package game.entities;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import app.core.Platform;
import app.physics.BoxEntity;
import app.physics.PhysicsWorld;
import game.core.Settings;
import levelgen.CellMap;
import physics.bridge.Box2dPhysicsWorld;
import render.scene.SceneNode;

/** A headless game with a physics root and a floor, built the way GameController builds it. */
public class Arena {
    private static boolean started;
    public static final double G = start();
    public static final double FLOOR = 20 * G;

    public final PhysicsWorld root;

    public Arena() {
        start();
        Settings s = Settings.getInstance();
        root = new PhysicsWorld(new Box2dPhysicsWorld(s.getDouble("gravity_factor_cells") * G, 0.12, 0.1,
                s.getDouble("character_stand_friction"), G * s.getDouble("max_speed_cell_per_sec"),
                s.getDouble("frame_per_second"), (float) (G * 0.06)));
        root.addChild(new BoxEntity(-50 * G, FLOOR, 150 * G, 2 * G, G));
        // the terrain map the factory hands to beams and flames, as GameController sets it
        GameObjectFactory.getInstance().setTint(new CellMap(G));
    }

    public static synchronized double start() {
        if (!started) {
            new HeadlessApplication(new ApplicationAdapter() {});
            // No GL here: shaders report success, everything else does nothing.
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                    (proxy, method, args) -> {
                        if (method.getName().startsWith("glGet") && args != null && args.length == 3
                                && args[2] instanceof IntBuffer)
                            ((IntBuffer) args[2]).put(0, 1);
                        Class<?> r = method.getReturnType();
                        return r == int.class ? 1 : r == boolean.class ? false : r == float.class ? 0f
                                : r == String.class ? "" : null;
                    });
            Platform.init();
            started = true;
        }
        return Settings.getInstance().getDouble("grid_step");
    }

    /** Puts a node on the floor at cell column x (its bottom on the floor) and adds it. */
    public <T extends SceneNode> T put(T node, double x, double heightCells) {
        node.setPosition(x * G, FLOOR - heightCells * G - 1);
        root.addChild(node);
        return node;
    }

    public void run(double seconds) {
        run(seconds, () -> {});
    }

    /** Runs frames of 1/60 s, calling input before each frame (input lasts one frame). */
    public void run(double seconds, Runnable input) {
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            input.run();
            root.update(1 / 60.0);
        }
    }

    public <T> T find(Class<T> type) {
        for (SceneNode n : root.getChildren())
            if (type.isInstance(n))
                return type.cast(n);
        return null;
    }
}
