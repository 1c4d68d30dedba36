package app.game;

import app.screens.GameHud;
import app.screens.HighscoreScreen;
import app.screens.MainMenuScreen;
import camera.Camera2D;
import controls.AndroidTouchControls;
import controls.DesktopTouchControls;
import controls.TouchControls;
import game.core.Settings;
import game.core.SoundManager;
import app.game2.GameController;
import app.game2.HighScores;
import geometry.Rectangle;
import grid.GraphRenderer;
import grid.SceneRenderer;
import grid.TextSceneRenderer;
import app.core.n_2;
import app.core.r_2;
import timing.FadeTimer;

/**
 * Main play screen. It drives the world each frame, forwards touch input and switches between
 * play, the pause menu and the game-over menu.
 */
public class GameScreen implements r_2, n_2 {

    /**
     * Exactly one state is active at a time. setMenuState keeps the menus, HUD, touch controls and
     * input routing consistent with it.
     */
    private enum MenuState {
        None,
        PauseMenu,
        GameOverMenu
    }

    private final h0.h_2 game2;
    private final MenuScreen menuScreen;
    private final Camera2D camera2;
    private final GameController world;
    private final double visualGridScale;
    private final r0.h_2 stage2;
    private final GraphRenderer defaultRenderer;
    private final SceneRenderer spriteRenderer;
    private final TextSceneRenderer shapeRenderer;
    private final SceneView renderSwitcher;
    private final GameHud hud;
    private final TouchControls touchControls;
    private final MainMenuScreen pauseMenu;
    /**
     * Delay before the game-over menu appears after death. It advances only on frames where the
     * world updates.
     */
    private final FadeTimer timer = new FadeTimer(3.0);
    private final HighscoreScreen gameOverMenu;

    private boolean debugOverlayA = false;
    private boolean debugOverlayB = false;
    private boolean restartPending = false;
    private boolean pausePending = false;
    private boolean playerDead = false;
    private MenuState menuState = MenuState.None;
    /**
     * Result of HighScores.addScore for the latest death, handed to the game-over menu together
     * with the current score.
     */
    private int savedScore = 0;

    private final Rectangle tmpVector = new Rectangle();
    private final Rectangle tmpBounds = new Rectangle();

    public GameScreen(h0.h_2 game, MenuScreen menu) {
        this.game2 = game;
        this.menuScreen = menu;

        camera2 = new Camera2D();
        world = new GameController(camera2);
        // Ratio of visual to physics grid step, used to scale the debug drawing. For example, 16 /
        // 8 gives 2.
        visualGridScale = Settings.getInstance().getDouble("visual_grid_step") / Settings.getInstance().getDouble("grid_step");
        m0.j_2 cam = new m0.j_2(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        cam.e(true, h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        w0.a_2 viewport = new w0.a_2(cam);
        stage2 = new r0.h_2(viewport);
        defaultRenderer = new GraphRenderer(world.getCamera(), camera2);
        spriteRenderer = new SceneRenderer(world.getCamera(), camera2);
        shapeRenderer = new TextSceneRenderer(world.getCamera(), camera2);
        renderSwitcher = new SceneView(spriteRenderer, camera2);
        stage2.N(renderSwitcher);

        hud = new GameHud(world.getHeroEffects(), world);
        stage2.N(hud);
        // Android gets the Android controls and every other platform the desktop ones. Only
        // controls that are r0.b_2 instances are put on the stage.
        touchControls = h0.i_2.a.b() == h0.c_2.a_2.Android ? new AndroidTouchControls() : new DesktopTouchControls();
        if (touchControls instanceof r0.b_2) {
            stage2.N((r0.b_2) touchControls);
        }

        pauseMenu = new MainMenuScreen(this, new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                setMenuState(MenuState.None);
            }
        });
        stage2.N(pauseMenu);
        // Both menus start hidden, and only setMenuState shows them.
        pauseMenu.p0(false);

        h0.i_2.d.b(true);

        gameOverMenu = new HighscoreScreen(this);
        stage2.N(gameOverMenu);
        gameOverMenu.p0(false);
    }

    /**
     * Sends each held touch action to the hero once per frame. It runs only while the world is
     * updating.
     */
    private void getStage() {
        if (touchControls.isLeftPressed()) {
            world.getHeroEffects().getHero().moveLeft();
        }
        if (touchControls.isRightPressed()) {
            world.getHeroEffects().getHero().moveRight();
        }
        if (touchControls.isJumpPressed()) {
            world.getHeroEffects().getHero().jump();
        }
        if (touchControls.isFirePressed()) {
            world.getHeroEffects().getHero().fire();
        }
        if (touchControls.isDashPressed()) {
            world.getHeroEffects().getHero().dash();
        }
        if (touchControls.isSlowPressed()) {
            world.startSlowMode();
        }
    }

    /**
     * Reached through requestPause. It restarts the level and closes any open menu.
     */
    private void restart() {
        world.restartLevel();
        setMenuState(MenuState.None);
    }

    private void setMenuState(MenuState state) {
        // Ignoring repeats avoids showing the score twice and sending duplicate pause
        // notifications.
        if (menuState == state) {
            return;
        }
        menuState = state;
        switch (state) {
            case None:
                pauseMenu.p0(false);
                gameOverMenu.p0(false);
                hud.p0(true);
                break;
            case PauseMenu:
                pauseMenu.p0(true);
                gameOverMenu.p0(false);
                hud.p0(true);
                break;
            case GameOverMenu:
                pauseMenu.p0(false);
                gameOverMenu.p0(true);
                // The score is read once, when the menu opens.
                gameOverMenu.showScore(world.getHeroEffects().getHero().getScore(), savedScore);
                hud.p0(false);
                break;
        }
        // Touch controls are enabled only while no menu is open.
        if (touchControls instanceof r0.b_2) {
            ((r0.b_2) touchControls).p0(state == MenuState.None);
        }
        PauseNotifier.getInstance().notifyPauseChanged(state == MenuState.PauseMenu || state == MenuState.GameOverMenu);
        updateInputProcessor();
    }

    /**
     * Respawns the hero without restarting the level, closes menus and resumes music.
     */
    private void resetGame() {
        world.respawnHero();
        setMenuState(MenuState.None);
        SoundManager.getInstance().playMusic();
    }

    @Override
    public boolean G(int keycode) {
        return false;
    }

    @Override
    public boolean H(int keycode) {
        // back and escape keys
        if (keycode == 4 || keycode == 111) {
            // During play this opens the pause menu, or the game-over menu if the hero is dead. It
            // closes the pause menu, and from game over it leaves for the main menu.
            switch (menuState) {
                case None:
                    setMenuState(playerDead ? MenuState.GameOverMenu : MenuState.PauseMenu);
                    break;
                case PauseMenu:
                    setMenuState(MenuState.None);
                    break;
                case GameOverMenu:
                    updateGridScale();
                    break;
            }
            return true;
        }
        // The remaining keys are ignored unless enable_debug is set.
        if (!Settings.getInstance().getBoolean("enable_debug")) {
            return false;
        }
        if (keycode == 7 || keycode == 144) {
            renderSwitcher.setScene(renderSwitcher.getScene() == defaultRenderer ? spriteRenderer : defaultRenderer);
            return true;
        }
        if (keycode == 41) {
            SoundManager.getInstance().playMusic();
            return true;
        }
        if (keycode == 49) {
            // Cycles the grid scale through 0.0, 0.1 up to 0.9. For example, the 12th press gives
            // 12 % 10 / 10.0 = 0.2.
            debugCounter++;
            Settings.getInstance().setGridScale(debugCounter % 10 / 10.0);
            resetRenderers();
            return false;
        }
        if (keycode == 69) {
            debugOverlayA = !debugOverlayA;
            return true;
        }
        if (keycode == 70) {
            debugOverlayB = !debugOverlayB;
            return true;
        }
        return false;
    }

    @Override
    public boolean r(char character) {
        return false;
    }

    @Override
    public boolean k(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean n(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean y(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean m(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean u(float amountX, float amountY) {
        return false;
    }

    @Override
    public void a() {
        // The screen and its stage both receive input while shown. f removes both.
        GameListenerRegistry.getInstance().addListener(this);
        GameListenerRegistry.getInstance().addListener(stage2);
        // Each time the screen is shown, renderers are reset to current grid settings and the hero
        // is respawned.
        resetRenderers();
        resetGame();
        updateInputProcessor();
        renderSwitcher.setScene(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false)
                ? shapeRenderer : spriteRenderer);
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d(int width, int height) {
        // The world camera takes the given size, while the stage and overlays use the current
        // window size.
        camera2.resize(width, height);
        stage2.b0().n(h0.i_2.b.getWidth(), h0.i_2.b.getHeight(), true);
        if (touchControls instanceof r0.b_2) {
            ((r0.b_2) touchControls).m0(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        }
        hud.m0(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        pauseMenu.m0(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
        gameOverMenu.m0(h0.i_2.b.getWidth(), h0.i_2.b.getHeight());
    }

    @Override
    public void e(float delta) {
        // A restart press only sets the flag, so every restart is handled at this one point in the
        // frame.
        if (touchControls.isRestartPressed()) {
            restartPending = true;
        }
        // Restart wins. If both flags are set, the pause request stays pending until the next
        // frame.
        if (restartPending) {
            resetGame();
            restartPending = false;
        } else if (pausePending) {
            restart();
            pausePending = false;
        }

        // The camera keeps following the hero bounds even while paused.
        world.getHeroEffects().getHero().getBounds(tmpBounds);
        camera2.setViewport(tmpBounds.getLeft(), tmpBounds.getTop(), tmpBounds.getWidth(), tmpBounds.getHeight());
        camera2.update(delta);
        // World, input and actors advance only while the pause menu is hidden and controls are not
        // blocked. The stage is drawn either way.
        if (!pauseMenu.c0() && !touchControls.isBlocked()) {
            getStage();
            camera2.fillVisibleBounds(tmpVector);
            world.update(delta, tmpVector);
            touchControls.applyTo(world.getHeroEffects().getInput());
            // The score is recorded once, on the frame health first drops to zero or below.
            boolean wasDead = playerDead;
            playerDead = world.getHeroEffects().getHero().getHealth() <= 0.0;
            if (playerDead && !wasDead) {
                savedScore = HighScores.getInstance().addScore(world.getHeroEffects().getHero().getScore());
            }
            // The game-over menu appears only after the timer finishes. If the hero recovers
            // first, the timer resets and menus close.
            if (playerDead) {
                timer.update(delta);
                if (timer.isFinished()) {
                    timer.reset();
                    setMenuState(MenuState.GameOverMenu);
                }
            } else if (wasDead) {
                timer.reset();
                setMenuState(MenuState.None);
            }
            stage2.M(delta);
        }
        stage2.S();

        // Either flag enables physics debug drawing, and the second flag is passed inverted.
        if (debugOverlayA || debugOverlayB) {
            world.getPhysicsWorld().drawDebug(camera2.getTransform(), !debugOverlayB, visualGridScale);
        }
    }

    @Override
    public void f() {
        // Sends an unpause notice so listeners are not left paused after leaving this screen.
        GameListenerRegistry.getInstance().removeListener(this);
        GameListenerRegistry.getInstance().removeListener(stage2);
        h0.i_2.d.e(false);
        PauseNotifier.getInstance().notifyPauseChanged(false);
    }

    private int debugCounter = 0;

    /**
     * Returns the world's level number.
     */
    public int buildGrid() {
        return world.getLevelNumber();
    }

    /**
     * Switches to the main menu screen.
     */
    public void updateGridScale() {
        game2.g(menuScreen);
    }

    /**
     * Deferred until the next e call, which runs resetGame.
     */
    public void requestRestart() {
        restartPending = true;
    }

    public void requestPause() {
        pausePending = true;
    }

    /**
     * Input is enabled only when no menu is open.
     */
    void updateInputProcessor() {
        h0.i_2.d.e(menuState == MenuState.None);
    }

    public void resetRenderers() {
        spriteRenderer.updateGridStep();
        shapeRenderer.refreshGridStep();
        camera2.reset();
        renderSwitcher.setScene(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false)
                ? shapeRenderer : spriteRenderer);
    }
}
