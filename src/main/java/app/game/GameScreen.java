/*
 * Runs play: a GameController world seen through a Camera2D, drawn by one of three renderers held
 * in a SceneView, under a HUD, touch controls, a pause menu and a game-over menu on one Stage.
 * Each frame handles pending restarts and moves the camera after the hero. When the pause menu is
 * hidden and the controls are not blocked, it also feeds input to the hero, advances the world
 * within the visible bounds and tracks death. A death records a high score and opens the game-over
 * menu once the fade timer finishes. As an InputProcessor it handles back or escape and the debug
 * keys, and setMenuState keeps menu visibility, cursor capture and PauseNotifier in step.
 */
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
import app.core.Game;
import app.core.InputProcessor;
import app.core.Platform;
import app.core.Screen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import timing.FadeTimer;
import viewport.ScalingViewport;
import com.badlogic.gdx.Input.Keys;

public class GameScreen implements Screen, InputProcessor {

    /**
     * None means play with no overlay; the other two values each show one menu.
     */
    private enum MenuState {
        None,
        PauseMenu,
        GameOverMenu
    }

    private final Game game2;
    private final MenuScreen menuScreen;
    private final Camera2D camera2;
    private final GameController world;
    private final double visualGridScale;
    private final Stage stage2;
    private final GraphRenderer defaultRenderer;
    private final SceneRenderer spriteRenderer;
    private final TextSceneRenderer shapeRenderer;
    private final SceneView renderSwitcher;
    private final GameHud hud;
    private final TouchControls touchControls;
    private final MainMenuScreen pauseMenu;
    /**
     * Holds the delay between the hero's death and the game-over menu. It advances only on frames
     * where the hero is dead and the world is updated.
     */
    private final FadeTimer timer = new FadeTimer(3.0);
    private final HighscoreScreen gameOverMenu;

    private boolean debugOverlayA = false;
    private boolean debugOverlayB = false;
    /**
     * Both flags are set from outside the render loop and only acted on at the start of the next
     * render.
     */
    private boolean restartPending = false;
    private boolean levelRestartPending = false;
    /**
     * Holds the previous frame's death state so render can detect the alive-to-dead and
     * dead-to-alive transitions.
     */
    private boolean playerDead = false;
    private MenuState menuState = MenuState.None;
    /**
     * Stores the value HighScores.addScore returned at the latest death; the game-over menu shows
     * it beside the current score.
     */
    private int savedScore = 0;

    /**
     * Both rectangles are reused every frame instead of being allocated per call.
     */
    private final Rectangle visibleBounds = new Rectangle();
    private final Rectangle tmpBounds = new Rectangle();

    public GameScreen(Game game, MenuScreen menu) {
        this.game2 = game;
        this.menuScreen = menu;

        camera2 = new Camera2D();
        world = new GameController(camera2);
        // Ratio of visual to world cell size; it is used only to scale the debug physics overlay.
        visualGridScale = Settings.getInstance().getDouble("visual_grid_step") / Settings.getInstance().getDouble("grid_step");
        OrthographicCamera cam = new OrthographicCamera(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        cam.setToOrtho(true, Platform.graphics.getWidth(), Platform.graphics.getHeight());
        ScalingViewport viewport = new ScalingViewport(cam);
        stage2 = new Stage(viewport);
        // All three renderers share the world's scene root and camera2. renderSwitcher starts on
        // spriteRenderer, and show and resetRenderers pick the scene again.
        defaultRenderer = new GraphRenderer(world.getSceneRoot(), camera2);
        spriteRenderer = new SceneRenderer(world.getSceneRoot(), camera2);
        shapeRenderer = new TextSceneRenderer(world.getSceneRoot(), camera2);
        renderSwitcher = new SceneView(spriteRenderer, camera2);
        stage2.addActor(renderSwitcher);

        hud = new GameHud(world.getHeroEffects(), world);
        stage2.addActor(hud);
        // Android gets the Android controls and every other platform the desktop ones. Only
        // controls that are Actor instances are put on the stage.
        touchControls = Platform.application.getType() == Application.ApplicationType.Android ? new AndroidTouchControls() : new DesktopTouchControls();
        if (touchControls instanceof Actor) {
            stage2.addActor((Actor) touchControls);
        }

        // Picking the pause menu's resume action closes it by going back to MenuState.None.
        pauseMenu = new MainMenuScreen(this, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setMenuState(MenuState.None);
            }
        });
        stage2.addActor(pauseMenu);
        pauseMenu.setVisible(false);

        // With the back key caught, Android's back button reaches keyUp instead of being handled
        // by the system.
        Platform.input.setCatchBackKey(true);

        gameOverMenu = new HighscoreScreen(this);
        stage2.addActor(gameOverMenu);
        gameOverMenu.setVisible(false);
    }

    /**
     * The checks are independent, so several hero actions can fire in the same frame.
     */
    private void applyTouchActions() {
        if (touchControls.isLeftPressed()) {
            world.getHeroEffects().getHero().triggerSecondary();
        }
        if (touchControls.isRightPressed()) {
            world.getHeroEffects().getHero().triggerTertiary();
        }
        if (touchControls.isJumpPressed()) {
            world.getHeroEffects().getHero().startAction();
        }
        if (touchControls.isFirePressed()) {
            world.getHeroEffects().getHero().performAttack();
        }
        if (touchControls.isDashPressed()) {
            world.getHeroEffects().getHero().triggerPrimary();
        }
        if (touchControls.isSlowPressed()) {
            world.startSlowMode();
        }
    }

    /**
     * Reached through requestLevelRestart. It restarts the level and closes any open menu.
     */
    private void restartLevel() {
        world.restartLevel();
        setMenuState(MenuState.None);
    }

    private void setMenuState(MenuState state) {
        // The early return keeps a repeated state from showing the score again or firing another
        // PauseNotifier call.
        if (menuState == state) {
            return;
        }
        menuState = state;
        switch (state) {
            case None:
                pauseMenu.setVisible(false);
                gameOverMenu.setVisible(false);
                hud.setVisible(true);
                break;
            case PauseMenu:
                pauseMenu.setVisible(true);
                gameOverMenu.setVisible(false);
                hud.setVisible(true);
                break;
            case GameOverMenu:
                pauseMenu.setVisible(false);
                gameOverMenu.setVisible(true);
                // The score is pushed each time the game-over menu opens, because the hero's score
                // changes between games.
                gameOverMenu.showScore(world.getHeroEffects().getHero().getScore(), savedScore);
                hud.setVisible(false);
                break;
        }
        if (touchControls instanceof Actor) {
            ((Actor) touchControls).setVisible(state == MenuState.None);
        }
        // Both menus count as paused; only None resumes.
        PauseNotifier.getInstance().notifyPauseChanged(state == MenuState.PauseMenu || state == MenuState.GameOverMenu);
        updateCursorCatched();
    }

    /**
     * playerDead is left as it is. If the hero is alive on the next updated frame, render's
     * wasDead branch resets the fade timer.
     */
    private void resetGame() {
        world.respawnHero();
        setMenuState(MenuState.None);
        SoundManager.getInstance().playMusic();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // back and escape keys
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            // Back or escape is always consumed. From None it opens GameOverMenu if the hero is
            // dead and PauseMenu otherwise; from PauseMenu it resumes, and from GameOverMenu it
            // leaves to the main menu.
            switch (menuState) {
                case None:
                    setMenuState(playerDead ? MenuState.GameOverMenu : MenuState.PauseMenu);
                    break;
                case PauseMenu:
                    setMenuState(MenuState.None);
                    break;
                case GameOverMenu:
                    returnToMainMenu();
                    break;
            }
            return true;
        }
        // The keys below work only when the enable_debug setting is true.
        if (!Settings.getInstance().getBoolean("enable_debug")) {
            return false;
        }
        if (keycode == Keys.NUM_0 || keycode == Keys.NUMPAD_0) {
            // Toggles between defaultRenderer and spriteRenderer. If shapeRenderer is showing, the
            // next scene is defaultRenderer.
            renderSwitcher.setScene(renderSwitcher.getScene() == defaultRenderer ? spriteRenderer : defaultRenderer);
            return true;
        }
        if (keycode == Keys.M) {
            SoundManager.getInstance().playMusic();
            return true;
        }
        if (keycode == Keys.U) {
            // Example: counter values 1 to 9 give scales 0.1 to 0.9, and 10 wraps to 0.0.
            // Returning false leaves the key unconsumed.
            debugCounter++;
            Settings.getInstance().updateScaledGridStep(debugCounter % 10 / 10.0);
            resetRenderers();
            return false;
        }
        if (keycode == Keys.MINUS) {
            debugOverlayA = !debugOverlayA;
            return true;
        }
        if (keycode == Keys.EQUALS) {
            debugOverlayB = !debugOverlayB;
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {
        // The screen and its stage both receive input while shown. hide removes both.
        GameListenerRegistry.getInstance().addListener(this);
        GameListenerRegistry.getInstance().addListener(stage2);
        // resetRenderers runs before resetGame, so a grid step changed elsewhere applies before
        // the hero respawns. Every show starts a fresh game.
        resetRenderers();
        resetGame();
        updateCursorCatched();
        renderSwitcher.setScene(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false)
                ? shapeRenderer : spriteRenderer);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        camera2.resize(width, height);
        // The viewport and all overlays take the platform's current size rather than the width and
        // height arguments.
        stage2.getViewport().update(Platform.graphics.getWidth(), Platform.graphics.getHeight(), true);
        if (touchControls instanceof Actor) {
            ((Actor) touchControls).setSize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        }
        hud.setSize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        pauseMenu.setSize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        gameOverMenu.setSize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        // The restart control sets the same flag as requestRestart.
        if (touchControls.isRestartPressed()) {
            restartPending = true;
        }
        // Restart wins. If both flags are set, the level restart stays pending until the next
        // frame.
        if (restartPending) {
            resetGame();
            restartPending = false;
        } else if (levelRestartPending) {
            restartLevel();
            levelRestartPending = false;
        }

        // The camera follows the hero even while a menu is open, so the view keeps moving with the
        // hero.
        world.getHeroEffects().getHero().computeBounds(tmpBounds);
        camera2.follow(tmpBounds.getLeft(), tmpBounds.getTop(), tmpBounds.getWidth(), tmpBounds.getHeight());
        camera2.update(delta);
        // The world and stage advance only while the pause menu is hidden and the controls are not
        // blocked. The game-over menu does not stop them. draw runs every frame, so a paused scene
        // stays on screen.
        if (!pauseMenu.isVisible() && !touchControls.isBlocked()) {
            applyTouchActions();
            camera2.fillVisibleBounds(visibleBounds);
            world.update(delta, visibleBounds);
            touchControls.applyTo(world.getHeroEffects());
            boolean wasDead = playerDead;
            playerDead = world.getHeroEffects().getHero().getHealth() <= 0.0;
            if (playerDead && !wasDead) {
                // The score is recorded once per death, on the frame the hero's health first
                // reaches zero or below.
                savedScore = HighScores.getInstance().addScore(world.getHeroEffects().getHero().getScore());
            }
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
            stage2.act(delta);
        }
        stage2.draw();

        if (debugOverlayA || debugOverlayB) {
            // Passes !debugOverlayB, so overlay B selects the other drawing mode whenever it is
            // on.
            world.getPhysicsWorld().render(camera2.getTransform(), !debugOverlayB, visualGridScale);
        }
    }

    @Override
    public void hide() {
        GameListenerRegistry.getInstance().removeListener(this);
        GameListenerRegistry.getInstance().removeListener(stage2);
        // Releases the cursor and reports unpaused so listeners don't stay paused after leaving
        // the screen.
        Platform.input.setCursorCatched(false);
        PauseNotifier.getInstance().notifyPauseChanged(false);
    }

    /**
     * Counts presses of the U debug key; it is used only to pick the next scaled grid step.
     */
    private int debugCounter = 0;

    public int getLevelNumber() {
        // Forwards to the GameController.
        return world.getLevelNumber();
    }

    public void returnToMainMenu() {
        game2.setScreen(menuScreen);
    }

    /**
     * Deferred until the next render call, which runs resetGame.
     */
    public void requestRestart() {
        restartPending = true;
    }

    public void requestLevelRestart() {
        // Deferred like requestRestart, and only acted on in a frame with no full restart pending.
        levelRestartPending = true;
    }

    /**
     * The cursor is caught only while no menu is open.
     */
    void updateCursorCatched() {
        Platform.input.setCursorCatched(menuState == MenuState.None);
    }

    /**
     * Renderers re-read the grid step after a Settings change. The scene is then picked again from
     * the strict_renderer_enabled preference, which drops any renderer chosen with the 0 key.
     */
    public void resetRenderers() {
        spriteRenderer.updateGridStep();
        shapeRenderer.updateGridStep();
        camera2.reset();
        renderSwitcher.setScene(PrefsManager.getInstance().getBoolean("strict_renderer_enabled", false)
                ? shapeRenderer : spriteRenderer);
    }
}
