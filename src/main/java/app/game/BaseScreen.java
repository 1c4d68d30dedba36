/*
 * Builds a generated room and draws it as the background of menu-style screens, on a scene2d Stage
 * that subclasses fill through getStage. A JumpPadBuilder fills a region sized from the window,
 * and a CaveLayer holding it is put in a CellMap under a parentless PhysicsWorld. A SceneRenderer
 * draws that world through a Camera2D inside a SceneView actor. show registers the stage for input
 * and re-reads the scaled grid step, resize rebuilds for the new window size, and hide unregisters
 * the stage. Settings must hold grid_step and scaled_visual_grid_step before construction.
 */
package app.game;

import app.physics.PhysicsWorld;
import camera.Camera2D;
import game.core.Settings;
import geometry.Rectangle;
import grid.SceneRenderer;
import layout.Tuning;
import app.core.Game;
import app.core.Platform;
import app.core.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import levelgen.CaveLayer;
import levelgen.CellMap;
import levelgen.JumpPadBuilder;
import levelgen.RoomBuilder;

public abstract class BaseScreen implements Screen {

    private final Game game;

    private final Stage stage;
    private final PhysicsWorld gridRenderer;
    private final CellMap gridGroup;
    private final Camera2D camera;
    private final SceneRenderer renderer;

    /**
     * gridStep is the world cell size and stays fixed. scaledGridStep is the on-screen cell size,
     * re-read by updateGridScale, so gridStep / scaledGridStep turns screen pixels into world
     * units.
     */
    private final double gridStep;
    private double scaledGridStep;

    /**
     * Last size passed to resize, reused when updateGridScale rebuilds the camera.
     */
    private int viewportWidth = Platform.graphics.getWidth();
    private int viewportHeight = Platform.graphics.getHeight();

    protected BaseScreen(Game game) {
        this.game = game;

        gridStep = Settings.getInstance().getDouble("grid_step");
        scaledGridStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        // The background builder snaps to GRID_STEP, which GameController sets only once play starts.
        Tuning.getInstance().setValue("GRID_STEP", gridStep);

        // setToOrtho with true flips y so it grows downward from the top-left corner.
        OrthographicCamera cam = new OrthographicCamera(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        cam.setToOrtho(true, Platform.graphics.getWidth(), Platform.graphics.getHeight());
        ScreenViewport viewport = new ScreenViewport(cam);
        stage = new Stage(viewport);

        gridRenderer = new PhysicsWorld(null);
        gridGroup = new CellMap(gridStep);
        gridRenderer.addChild(gridGroup);
        // Must follow the three lines above, since buildGrid reads gridRenderer, gridGroup,
        // gridStep and scaledGridStep.
        buildGrid();

        camera = new Camera2D();
        // A plain pixel centre that only holds until resize or updateGridScale sets the scaled
        // position.
        camera.setPosition(Platform.graphics.getWidth() * 0.5, Platform.graphics.getHeight() * 0.5);
        renderer = new SceneRenderer(gridRenderer, camera);
        stage.addActor(new SceneView(renderer, camera));
    }

    private void buildGrid() {
        // Example: a 1280x720 window with scaledGridStep 20 and gridStep 10 gives w=64 and h=36,
        // so bounds start at (20, 10) and measure 600x320. That leaves margins of two cells left
        // and right, one on top and three below.
        int h = (int) Math.floor(Platform.graphics.getHeight() / scaledGridStep);
        int w = (int) Math.floor(Platform.graphics.getWidth() / scaledGridStep);
        Rectangle bounds = new Rectangle(gridStep * 2, gridStep * 1, gridStep * (w - 4), gridStep * (h - 4));
        RoomBuilder builder = new JumpPadBuilder(gridRenderer, bounds, gridStep, true);
        builder.rebuild();
        // gridGroup is cleared before the new CaveLayer goes in, so repeated calls replace the
        // layer rather than stacking them.
        gridGroup.clear();
        gridGroup.addRoom(new CaveLayer(gridStep, builder, gridGroup));
    }

    @Override
    public void show() {
        GameListenerRegistry.getInstance().addListener(stage);
        updateGridScale();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        camera.resize(width, height);
        // Example: gridStep 10, scaledGridStep 20 and a 1280 wide screen give x = 0.5 * 0.5 * 1280
        // = 320 world units.
        camera.setPosition(gridStep / scaledGridStep * 0.5 * Platform.graphics.getWidth(), gridStep / scaledGridStep * 0.5 * Platform.graphics.getHeight());
        stage.getViewport().update(Platform.graphics.getWidth(), Platform.graphics.getHeight(), true);
        // The room's cell counts depend on the screen size, so it is rebuilt on every resize.
        buildGrid();
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void hide() {
        GameListenerRegistry.getInstance().removeListener(stage);
    }

    protected Game getGame() {
        return game;
    }

    protected Stage getStage() {
        return stage;
    }

    /**
     * The room is rebuilt first. The camera is reset and then given back the stored viewport size,
     * and renderer.updateGridStep runs last so it sees the new scale.
     */
    protected void updateGridScale() {
        scaledGridStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        buildGrid();
        camera.reset();
        camera.resize(viewportWidth, viewportHeight);
        camera.setPosition(gridStep / scaledGridStep * 0.5 * Platform.graphics.getWidth(), gridStep / scaledGridStep * 0.5 * Platform.graphics.getHeight());
        stage.getViewport().update(Platform.graphics.getWidth(), Platform.graphics.getHeight(), true);
        renderer.updateGridStep();
    }
}
