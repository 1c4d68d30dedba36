package app.game;

import app.physics.PhysicsWorld;
import camera.Camera2D;
import game.core.Settings;
import geometry.Rectangle;
import grid.SceneRenderer;
import app.core.r_2;
import levelgen.CaveLayer;
import levelgen.CellMap;
import levelgen.JumpPadBuilder;
import levelgen.RoomBuilder;

/**
 * Base for menu screens. It provides a stage with a generated cave grid drawn behind the widgets,
 * rebuilt whenever the size or grid scale changes.
 */
public abstract class BaseScreen implements r_2 {

    private final h0.h_2 game;

    private final r0.h_2 stage;
    private final PhysicsWorld gridRenderer;
    private final CellMap gridGroup;
    private final Camera2D camera;
    private final SceneRenderer renderer;

    private final double gridStep;
    private double scaledGridStep;

    /**
     * Last size passed to d, reused when updateGridScale rebuilds the camera.
     */
    private int viewportWidth = h0.i_2.b.getWidth();
    private int viewportHeight = h0.i_2.b.getHeight();

    protected BaseScreen(h0.h_2 game) {
        this.game = game;

        gridStep = Settings.getInstance().getDouble("grid_step");
        scaledGridStep = Settings.getInstance().getDouble("scaled_visual_grid_step");

        m0.j_2 cam = new m0.j_2(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        cam.e(true, h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        w0.a_2 viewport = new w0.a_2(cam);
        stage = new r0.h_2(viewport);

        gridRenderer = new PhysicsWorld(null);
        gridGroup = new CellMap(gridStep);
        gridRenderer.setGridMap(gridGroup);
        buildGrid();

        camera = new Camera2D();
        camera.setPosition(h0.i_2.b.getWidth() * 0.5, h0.i_2.b.getHeight() * 0.5);
        renderer = new SceneRenderer(gridRenderer, camera);
        stage.N(new SceneView(renderer, camera));
    }

    private void buildGrid() {
        // Cell counts come from the window size. For example, 800 px / 16 = 50 columns, and with
        // gridStep 8 the bounds start at (16, 8) and are 368 wide.
        int h = (int) Math.floor(h0.i_2.b.getHeight() / scaledGridStep);
        int w = (int) Math.floor(h0.i_2.b.getWidth() / scaledGridStep);
        h0.i_2.a.b();
        Rectangle bounds = new Rectangle(gridStep * 2, gridStep * 1, gridStep * (w - 4), gridStep * (h - 4));
        RoomBuilder builder = new JumpPadBuilder(gridRenderer, bounds, gridStep, true);
        builder.rebuild();
        // Cleared before adding, so repeated builds never stack layers.
        gridGroup.clear();
        gridGroup.addLayer(new CaveLayer(gridStep, builder, gridGroup));
    }

    @Override
    public void a() {
        GameListenerRegistry.getInstance().addListener(stage);
        // Re-reads the scaled step each time the screen is shown, so a changed setting takes
        // effect.
        updateGridScale();
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        camera.resize(width, height);
        // Position is half the window scaled by gridStep / scaledGridStep. For example, 8 / 16 on
        // an 800x600 window gives (200, 150).
        camera.setPosition(gridStep / scaledGridStep * 0.5 * h0.i_2.b.getWidth(), gridStep / scaledGridStep * 0.5 * h0.i_2.b.getHeight());
        stage.b0().n(h0.i_2.b.getWidth(), h0.i_2.b.getHeight(), true);
        buildGrid();
    }

    @Override
    public void e(float delta) {
        stage.M(delta);
        stage.S();
    }

    @Override
    public void f() {
        GameListenerRegistry.getInstance().removeListener(stage);
    }

    protected h0.h_2 getGame() {
        return game;
    }

    protected r0.h_2 getStage() {
        return stage;
    }

    protected void updateGridScale() {
        scaledGridStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        buildGrid();
        camera.reset();
        camera.resize(viewportWidth, viewportHeight);
        camera.setPosition(gridStep / scaledGridStep * 0.5 * h0.i_2.b.getWidth(), gridStep / scaledGridStep * 0.5 * h0.i_2.b.getHeight());
        stage.b0().n(h0.i_2.b.getWidth(), h0.i_2.b.getHeight(), true);
        renderer.updateGridStep();
    }
}
