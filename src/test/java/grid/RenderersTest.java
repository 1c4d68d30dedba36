/*
 * Checks the scene, text and graph renderers, palette fills and the menu background on a real GL
 * window by reading pixels back. glRun opens a 1280×720 window, runs the scenario in create() and
 * always disposes fonts and exits. world() builds a scene with one "####" figure and a camera
 * whose view starts at the world origin. draw renders through a SceneView on a y-down Stage, and
 * count reads a region with glReadPixels and tests each pixel's red byte. The static fields are
 * shared, so each scenario must set w, h and the others before calling count or draw.
 */
package grid;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.core.Platform;
import app.game.BaseScreen;
import app.game.SceneView;
import app.physics.PhysicsWorld;
import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import camera.Camera2D;
import game.core.FontManager;
import game.core.Settings;
import game.entities.Pillar;
import layout.Tuning;
import render.scene.SceneData;
import render.scene.SceneNode;

/** The renderers on a real GL context (LWJGL3; run under Xvfb). */
public class RenderersTest {
    /**
     * Back-buffer size in pixels. count needs h to flip rows.
     */
    private static int w, h;
    /**
     * g is the grid step in world units and s is screen pixels per world unit, so one cell is g ×
     * s pixels.
     */
    private static double g, s;
    private static PhysicsWorld root;
    private static Camera2D camera;

    /** Runs the scenario on the GL thread of a fresh window; fonts belong to one GL context. */
    private static void glRun(Runnable scenario) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // The back buffer can differ from the requested window size, so world() reads the real
        // size instead of assuming 1280×720.
        config.setWindowedMode(1280, 720);
        config.disableAudio(true);
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                // Runs inside create, after the GL context exists.
                Platform.init();
                try {
                    scenario.run();
                } finally {
                    FontManager.getInstance().dispose();
                    Gdx.app.exit();
                }
            }
        }, config);
    }

    /** A world with a "####" figure two grid steps right of and below the view's top-left corner. */
    private static void world() {
        w = Gdx.graphics.getBackBufferWidth();
        h = Gdx.graphics.getBackBufferHeight();
        g = Settings.getInstance().getDouble("grid_step");
        s = Settings.getInstance().getDouble("scaled_visual_grid_step") / g;
        root = new PhysicsWorld(null);
        SceneNode group = new SceneNode();
        root.addChild(group);
        // A Pillar at (2g, 2g) holding a one-line figure with cell size g.
        group.addChild(new Pillar(2 * g, 2 * g, new SceneData(new Figure(g, 0, 0, new TextGrid("####")), new ArrayList<>(), null), g));
        camera = new Camera2D();
        camera.resize(w, h);
        // w/2/s is half the screen width in world units, so centring the camera there puts the
        // view's top-left corner at the world origin.
        camera.setPosition(w / 2 / s, h / 2 / s);
    }

    private static void draw(StageAware renderer) {
        OrthographicCamera cam = new OrthographicCamera();
        // y-down, matching the top-left origin used by count.
        cam.setToOrtho(true, w, h);
        Stage stage = new Stage(new ScreenViewport(cam));
        stage.addActor(new SceneView(renderer, camera));
        stage.draw();
    }

    /** Counts pixels in the region (top-left origin) whose red channel passes the test. */
    private static int count(int x, int y, int rw, int rh, java.util.function.IntPredicate red) {
        ByteBuffer buf = BufferUtils.newByteBuffer(rw * rh * 4);
        // glReadPixels counts rows from the bottom, so y is flipped. For example, y = 0 with
        // height rh reads rows h − rh to h, the top strip of the screen.
        Gdx.gl.glReadPixels(x, h - y - rh, rw, rh, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buf);
        int n = 0;
        for (int i = 0; i < rw * rh; i++)
            if (red.test(buf.get(i * 4) & 0xff))
                n++;
        return n;
    }

    private static int bright(int x, int y, int rw, int rh) {
        return count(x, y, rw, rh, r -> r > 120);
    }

    @Test
    public void sceneRendererDrawsFiguresWhereTheCameraLooks() {
        glRun(() -> {
            world();
            draw(new SceneRenderer(root, camera));
            // Cell size in pixels, truncated to an int.
            int cell = (int) (g * s);
            // The figure starts two cells in from the left and two cells down; this region covers
            // its first two characters.
            assertTrue(bright(2 * cell, 2 * cell, 2 * cell, cell) > 10);
            // Row 6, four cells wide, must be empty.
            assertEquals(0, bright(0, 6 * cell, 4 * cell, cell));
            Color free = ColorPalette.getInstance().parseColor("free_color");
            // Every pixel of the lower-right quarter, w/2 × h/2 = w·h/4, must be free_color,
            // within 2 of its red value.
            assertEquals(w * h / 4, count(w / 2, h / 2, w / 2, h / 2, r -> Math.abs(r - free.r * 255) < 2));
            // Moving the camera two steps right moves the figure two cells left.
            camera.setPosition(w / 2 / s + 2 * g, h / 2 / s);
            draw(new SceneRenderer(root, camera));
            // After the camera move, the first two characters sit in columns 0 and 1, and columns
            // 3 and 4 are empty.
            assertTrue(bright(0, 2 * cell, 2 * cell, cell) > 10);
            assertEquals(0, bright(3 * cell, 2 * cell, 2 * cell, cell));
        });
    }

    @Test
    public void strictRendererBuildsOneTextGridAndCopiesIt() {
        glRun(() -> {
            world();
            TextSceneRenderer renderer = new TextSceneRenderer(root, camera);
            draw(renderer);
            int cell = (int) (g * s);
            assertTrue(bright(2 * cell, 2 * cell, 2 * cell, cell) > 10);
            // keyUp with this code must report the key as handled and put the grid's text on the
            // clipboard.
            assertTrue(renderer.keyUp(43));
            String[] lines = Gdx.app.getClipboard().getContents().split("\n");
            assertEquals("    ####", lines[2].substring(0, 8));
            // The text rows match the screen rows: row 1 is blank and the figure appears on row 2.
            assertEquals("", lines[1].trim());
        });
    }

    @Test
    public void graphViewKeysToggleLayers() {
        glRun(() -> {
            world();
            // Tuning gets the same grid step as the settings before the graph renderer is built.
            Tuning.getInstance().setValue("GRID_STEP", g);
            GraphRenderer renderer = new GraphRenderer(root, camera);
            int line = (int) Math.round(5 * g * s);
            draw(renderer);
            // By default no pixel in the 3 × 20 strip around that x is darker than red 250, so no
            // line is drawn there.
            assertEquals(0, count(line - 1, h / 2, 3, 20, r -> r < 250));
            assertTrue(renderer.keyUp(8));
            draw(renderer);
            // After the toggle, at least 20 of the strip's 60 pixels have mid-range red, meaning a
            // line now shows.
            assertTrue(count(line - 1, h / 2, 3, 20, r -> r > 150 && r < 250) >= 20);
            // An unhandled key returns false.
            assertFalse(renderer.keyUp(30));
        });
    }

    @Test
    public void paletteColorsFillRectangles() {
        glRun(() -> {
            Color red = ColorPalette.getInstance().colorOf(Cell.Color.Red);
            // Cell.Color.Red maps to the red_color setting parsed by Color.valueOf.
            assertEquals(Color.valueOf(Settings.getInstance().getString("red_color")), red);
            SpriteBatch batch = new SpriteBatch();
            batch.begin();
            // SpriteBatch's default projection has its origin at the bottom left, so the rectangle
            // covers y 10–30 from the bottom.
            new ColorFill(red).fillRect(batch, 10, 10, 20, 20);
            batch.end();
            h = Gdx.graphics.getBackBufferHeight();
            // count(10, h − 30, …) flips to glReadPixels y = h − (h − 30) − 20 = 10, the same
            // region. All 20 × 20 = 400 pixels must be red.
            assertEquals(400, count(10, h - 30, 20, 20, r -> Math.abs(r - red.r * 255) < 2));
        });
    }

    @Test
    public void menuBackgroundShowsTheCaveBoard() {
        glRun(() -> {
            BaseScreen screen = new BaseScreen(null) {};
            w = Gdx.graphics.getBackBufferWidth();
            h = Gdx.graphics.getBackBufferHeight();
            screen.resize(w, h);
            screen.render(0);
            // More than 1000 bright pixels show the background board was drawn on the first frame.
            assertTrue(bright(0, 0, w, h) > 1000);
        });
    }
}
