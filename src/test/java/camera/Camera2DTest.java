/*
 * Checks Camera2D against the settings that Platform.init loads: its visible world rectangle, its
 * two projection matrices, and how it follows a target. World units become screen pixels through
 * scale, the ratio of scaled_visual_grid_step to grid_step, read once after a headless libGDX
 * application has started.
 */
package camera;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector3;

import app.core.Platform;
import game.core.Settings;
import geometry.Rectangle;

public class Camera2DTest {
    private static double scale;

    @BeforeClass
    public static void start() {
        new HeadlessApplication(new ApplicationAdapter() {});
        Platform.init();
        scale = Settings.getInstance().getDouble("scaled_visual_grid_step") / Settings.getInstance().getDouble("grid_step");
    }

    @Test
    public void projectionsAndVisibleBoundsAgreeAndAreYDown() {
        Camera2D camera = new Camera2D();
        camera.resize(800, 600);
        camera.setPosition(1000, 500);
        Rectangle r = new Rectangle();
        camera.fillVisibleBounds(r);
        // An 800 by 600 screen covers 800/scale by 600/scale world units centred on the camera
        // position, so the left edge is 1000 - 400/scale.
        assertEquals(800 / scale, r.getWidth(), 1e-6);
        assertEquals(600 / scale, r.getHeight(), 1e-6);
        assertEquals(1000 - 400 / scale, r.getLeft(), 1e-6);
        assertEquals(500 - 300 / scale, r.getTop(), 1e-6);
        // The top-left world corner lands at the top-left of the screen (NDC -1, +1).
        Vector3 px = new Vector3((float) (r.getLeft() * scale), (float) (r.getTop() * scale), 0).prj(camera.getTransform());
        assertEquals(-1, px.x, 1e-4);
        assertEquals(1, px.y, 1e-4);
        Vector3 world = new Vector3((float) r.getRight(), (float) r.getBottom(), 0).prj(camera.getProjectionMatrix());
        assertEquals(1, world.x, 1e-4);
        assertEquals(-1, world.y, 1e-4);
    }

    @Test
    public void followsTheHeroGraduallyAndSnapsOnRespawn() {
        Camera2D camera = new Camera2D();
        camera.resize(800, 600);
        camera.setPosition(0, 0);
        Rectangle r = new Rectangle();
        // The target is at 90,40 and is 20 by 20, so its centre, (100, 50), is where the camera
        // comes to rest.
        camera.follow(90, 40, 20, 20);
        camera.update(0.05);
        camera.fillVisibleBounds(r);
        double x = r.getLeft() + r.getWidth() / 2;
        // One 0.05 s update moves the camera only part of the way toward 100.
        assertTrue(x > 0 && x < 100);
        for (int i = 0; i < 200; i++)
            camera.update(0.05);
        camera.fillVisibleBounds(r);
        assertEquals(100, r.getLeft() + r.getWidth() / 2, 1e-3);
        assertEquals(50, r.getTop() + r.getHeight() / 2, 1e-3);
        // onRespawn moves the camera at once, and the next update keeps it at -300 rather than
        // drifting back toward 100.
        camera.onRespawn(-300, 20);
        camera.fillVisibleBounds(r);
        assertEquals(-300, r.getLeft() + r.getWidth() / 2, 1e-6);
        camera.update(0.05);
        camera.fillVisibleBounds(r);
        assertEquals(-300, r.getLeft() + r.getWidth() / 2, 1e-6);
    }
}
