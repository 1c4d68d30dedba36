/*
 * Plays one scripted session in a single LWJGL3 window opened in @BeforeClass, storing what each
 * step observed in the static seen map; the separate tests only check those observations. Keyboard
 * state is faked by a proxy on Platform.input that answers isKeyPressed from held and
 * isKeyJustPressed from tapped, while frames renders the current screen directly and empties
 * tapped after each frame, so a tapped key lasts exactly one frame. Menu keys go through key,
 * which sends a press and a release to the installed input processor. Any throwable stops the
 * session and is kept in failure; saw reports a missing observation as a step never reached, with
 * that throwable as cause.
 */
package app.game;

import app.core.Game;
import app.core.Platform;
import app.core.Screen;
import app.game2.GameController;
import app.game2.HighScores;
import camera.Camera2D;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.core.Settings;
import game.entities.Blast;
import geometry.Rectangle;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import render.scene.SceneNode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * One play session under LWJGL3 (needs a display, e.g. Xvfb): title menu, Start, play with keys,
 * pause, death, game over, back to the title and again. What each step saw is checked per job.
 */
public class GameScreenSessionTest {
    /**
     * Relative path for External preferences, which the desktop backend resolves against the user
     * home; removePrefs deletes the same directory.
     */
    private static final String PREFS = ".prefs-gamescreen-test/";
    /**
     * Every frame advances a fixed sixtieth of a second, so frame counts are time: 180 frames make
     * 3 s.
     */
    private static final float DT = 1 / 60f;
    /**
     * Keys reported as pressed for as long as they stay in the set.
     */
    private static final Set<Integer> held = new HashSet<>();
    /**
     * Keys reported as just pressed; frames empties it after each rendered frame.
     */
    private static final Set<Integer> tapped = new HashSet<>();
    /**
     * Observations by name, written during the session and read back through saw.
     */
    private static final Map<String, Object> seen = new HashMap<>();
    /**
     * What ended the session early, if anything; attached as the cause when an observation is
     * missing.
     */
    private static Throwable failure;

    private static MainScreen main;
    private static GameScreen play;

    @BeforeClass
    public static void playSession() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.disableAudio(true);
        config.setPreferencesConfig(PREFS, Files.FileType.External);
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    session();
                } catch (Throwable t) {
                    // Catching everything keeps the window from ending with an exception; the
                    // tests then fail one by one on the observations the session never reached.
                    failure = t;
                } finally {
                    Gdx.app.exit();
                }
            }
        }, config);
    }

    /** Preferences singletons are bound to the application that made them: let the next one make its own. */
    private static void forgetPrefs() throws Exception {
        // Only these two are cleared; Settings and JsonCache keep their instances across the
        // session.
        for (Class<?> c : new Class<?>[] {PrefsManager.class, HighScores.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @AfterClass
    public static void removePrefs() throws Exception {
        forgetPrefs();
        File dir = new File(System.getProperty("user.home"), PREFS);
        // listFiles returns null when the directory does not exist; only plain files are deleted,
        // and dir.delete has no effect if anything is still inside.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
        dir.delete();
    }

    // ---- session helpers ----

    private static Object field(Object o, String name) throws Exception {
        // Unlike GlRun.field, a field found nowhere in the chain yields null instead of an
        // exception, so a caller that dereferences it fails with NullPointerException.
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    private static Screen screen() throws Exception {
        // Reads Game's screen field on main, that is whatever setScreen installed last.
        Field f = Game.class.getDeclaredField("screen");
        f.setAccessible(true);
        return (Screen) f.get(main);
    }

    private static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // The screen is looked up again every frame, so a screen switch takes effect on the
            // next frame; main.render itself is not called here.
            screen().render(DT);
            tapped.clear();
        }
    }

    /** A key press and release through the installed input processor (the multiplexer). */
    private static boolean key(int keycode) {
        // The keyUp result is returned, which tells whether the release was handled; the debug
        // check relies on false for an unhandled key.
        Platform.input.getInputProcessor().keyDown(keycode);
        return Platform.input.getInputProcessor().keyUp(keycode);
    }

    private static boolean visible(String menu) throws Exception {
        // menu names a field of the play screen holding an Actor.
        return ((Actor) field(play, menu)).isVisible();
    }

    private static game.entity.Actor hero() throws Exception {
        return world().getHeroEffects().getHero();
    }

    private static GameController world() throws Exception {
        return (GameController) field(play, "world");
    }

    private static int blasts() throws Exception {
        int n = 0;
        // Counts only direct children of the scene root.
        for (SceneNode node : world().getSceneRoot().getChildren())
            if (node instanceof Blast)
                n++;
        return n;
    }

    private static void setDebug(boolean on) throws Exception {
        ((JSONObject) field(Settings.getInstance(), "data")).put("enable_debug", on);
    }

    /** Jump, run right, run left, dash and fire in a new game; false if the hero got hurt meanwhile. */
    private static boolean playKeys(game.entity.Actor hero) throws Exception {
        // R is tapped for a single frame to start the new game this method plays in, then 30
        // frames let it settle.
        tapped.add(Keys.R);
        frames(30);
        // Jumping lowers y here, so top keeps the smallest y seen and the jump height is y0 - top.
        double y0 = hero.getPositionY(), top = y0;
        held.add(Keys.UP);
        for (int i = 0; i < 30; i++) {
            frames(1);
            top = Math.min(top, hero.getPositionY());
        }
        held.clear();
        seen.put("jump", y0 - top);
        frames(60);
        // run right, then left, within the start room (the hero slides on after the key is let go);
        // the camera keeps the hero in the middle
        double x0 = hero.getPositionX();
        held.add(Keys.RIGHT);
        frames(10);
        held.clear();
        frames(60);
        double x1 = hero.getPositionX();
        Rectangle view = new Rectangle(), bounds = new Rectangle();
        ((Camera2D) field(play, "camera2")).fillVisibleBounds(view);
        hero.computeBounds(bounds);
        // Distance between the view centre and the hero's centre along x; a following camera keeps
        // it within about one grid step.
        seen.put("cameraOffset", Math.abs(view.getCenterX() - bounds.getCenterX()));
        held.add(Keys.LEFT);
        frames(30);
        held.clear();
        double x2 = hero.getPositionX();
        seen.put("runRight", x1 - x0);
        seen.put("runLeft", x2 - x1);
        frames(60);
        // the run right again, with X held from the same start and on after it: one dash, then no more
        double x3 = hero.getPositionX();
        held.add(Keys.RIGHT);
        held.add(Keys.X);
        frames(10);
        held.remove(Keys.RIGHT);
        frames(30);
        // Horizontal offset after RIGHT is let go while X stays held; it must fall below run
        // speed, so holding X gives only one dash.
        seen.put("dashSpeedHeld", Math.abs(hero.getOffsetX()));
        held.clear();
        frames(30);
        seen.put("dash", hero.getPositionX() - x3);
        frames(60);
        // most keeps the peak count over the 30 frames, so blasts that leave the scene before the
        // last frame still count.
        int before = blasts(), most = before;
        held.add(Keys.SPACE);
        for (int i = 0; i < 30; i++) {
            frames(1);
            most = Math.max(most, blasts());
        }
        held.clear();
        seen.put("shots", most - before);
        // Full health means nothing hurt the hero during this try; false makes the caller play the
        // keys again.
        return hero.getHealth() == hero.getMaxHealth();
    }

    private static void session() throws Exception {
        // Cleared so the preferences singletons are made against this window's preferences.
        forgetPrefs();
        main = new MainScreen(60.0);
        main.create();
        // keyboard state comes from these sets; everything else from the real backend
        Input real = Gdx.input;
        // Every Input method other than the two key queries is forwarded to the real backend
        // captured just before.
        Platform.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                (p, m, a) -> m.getName().equals("isKeyPressed") ? held.contains((Integer) a[0])
                        : m.getName().equals("isKeyJustPressed") ? tapped.contains((Integer) a[0])
                        : m.invoke(real, a));
        for (int i = 0; i < 3; i++)
            main.render();
        Screen title = screen();
        seen.put("title", title);
        // Scores are cleared so the death later on records its score at index 0.
        HighScores.getInstance().clear();

        // Start is the first entry of the title menu
        key(Keys.ENTER);
        // The cast fails with ClassCastException if Enter did not open a GameScreen.
        play = (GameScreen) screen();
        frames(90);
        game.entity.Actor hero = hero();
        seen.put("heroParent", hero.getParent() == world().getSceneRoot());
        seen.put("sceneSize", world().getSceneRoot().getChildren().size());
        seen.put("touchControls", field(play, "touchControls").getClass().getSimpleName());

        // the keys are played in the start room of a new game, where nothing generated stands;
        // enemies from the rooms beyond may walk in, so a try in which the hero got hurt is played again
        for (int i = 0; i < 5 && !playKeys(hero); i++)
            ;

        // pause with Esc: the world stands still; Android Back closes it again
        frames(60);
        key(Keys.ESCAPE);
        seen.put("pauseOpen", visible("pauseMenu"));
        double xp = hero.getPositionX();
        held.add(Keys.RIGHT);
        frames(30);
        held.clear();
        // Expected to be 0: RIGHT is held for 30 frames while paused.
        seen.put("pausedMove", hero.getPositionX() - xp);
        key(Keys.BACK);
        seen.put("pauseClosedByBack", !visible("pauseMenu"));

        // bullet time needs a collected bonus, which it consumes (one may have been picked up on the way)
        world().getHeroEffects().setBonusCollected(false);
        held.add(Keys.DOWN);
        frames(30);
        seen.put("slowWithoutBonus", field(world(), "speedFactor"));
        world().getHeroEffects().setBonusCollected(true);
        frames(30);
        held.clear();
        seen.put("slowWithBonus", field(world(), "speedFactor"));
        seen.put("bonusLeft", world().getHeroEffects().isBonusCollected());
        // 360 frames are 6 s, by which time bullet time must have ended and the speed factor be
        // back to 1.
        frames(360);
        seen.put("slowAfterDuration", field(world(), "speedFactor"));

        // debug keys only with enable_debug
        Object renderer = ((SceneView) field(play, "renderSwitcher")).getScene();
        seen.put("debugOffHandled", key(Keys.NUM_0));
        seen.put("debugOffRenderer", ((SceneView) field(play, "renderSwitcher")).getScene() == renderer);
        setDebug(true);
        key(Keys.NUM_0);
        seen.put("debugRenderer", ((SceneView) field(play, "renderSwitcher")).getScene() == field(play, "defaultRenderer"));
        key(Keys.NUM_0);
        double step = Settings.getInstance().getDouble("scaled_visual_grid_step");
        key(Keys.U);
        seen.put("debugScale", Settings.getInstance().getDouble("scaled_visual_grid_step") != step);
        key(Keys.MINUS);
        frames(2);
        seen.put("debugOverlay", field(play, "debugOverlayA"));
        // After the checks, MINUS and U are pressed again, and U eight more times; none of these
        // is recorded.
        key(Keys.MINUS);
        key(Keys.U);
        for (int i = 0; i < 8; i++)
            key(Keys.U);
        setDebug(false);
        frames(1);

        // death: the score is recorded at once, the game-over menu shows 3 s later (after a
        // restart, so enemies met on the way have not killed the hero before)
        tapped.add(Keys.R);
        frames(2);
        hero.addScore(7);
        // Damage one more than the current health is certain to kill.
        hero.takeDamage(hero.getHealth() + 1, 0, 0, null);
        frames(1);
        seen.put("scoreRecorded", HighScores.getInstance().getScore(0));
        // With the frame after the damage this makes 171 frames, 2.85 s after death; the next 10
        // make 181 frames, just past 3 s.
        frames(170);
        seen.put("gameOverAt2.85s", visible("gameOverMenu"));
        frames(10);
        seen.put("gameOverAt3s", visible("gameOverMenu"));
        seen.put("hudDuringGameOver", visible("hud"));
        // With the scores cleared, slot 0 holds the new score of 7 and slot 1 another entry, whose
        // colours must differ.
        Object label = ((Object[]) field(field(play, "gameOverMenu"), "slotLabels"))[0];
        seen.put("newEntryColor", ((com.badlogic.gdx.scenes.scene2d.ui.Label) label).getStyle().fontColor);
        seen.put("otherEntryColor", ((com.badlogic.gdx.scenes.scene2d.ui.Label)
                ((Object[]) field(field(play, "gameOverMenu"), "slotLabels"))[1]).getStyle().fontColor);
        key(Keys.ESCAPE);
        seen.put("backToTitle", screen() == title);

        // Start again: the same play screen, a new game
        key(Keys.ENTER);
        seen.put("sameScreen", screen() == play);
        frames(2);
        // The hero is fetched again rather than reusing the earlier reference, since a new game
        // has started.
        seen.put("respawnHealth", hero().getHealth() == hero().getMaxHealth());
        seen.put("respawnScore", hero().getScore());
        seen.put("gameOverAfterRespawn", visible("gameOverMenu"));

        // R restarts: health and score back
        frames(30);
        hero().addScore(3);
        hero().takeDamage(1, 0, 0, null);
        tapped.add(Keys.R);
        frames(1);
        seen.put("restartHealth", hero().getHealth() == hero().getMaxHealth());
        seen.put("restartScore", hero().getScore());

        // a first-aid kit dropped on the hero's head heals as soon as it lands there
        frames(60);
        hero().takeDamage(hero().getMaxHealth() / 2, 0, 0, null);
        double hurt = hero().getHealth();
        game.entities.Coin kit = game.entities.GameObjectFactory.getInstance().createFirstAidKit();
        Rectangle kitBounds = new Rectangle(), bounds = new Rectangle();
        kit.computeBounds(kitBounds);
        hero().computeBounds(bounds);
        // Centred over the hero and 8 units above its top, since smaller y is higher, so the kit
        // falls onto the head.
        kit.setPosition(bounds.getCenterX() - kitBounds.getWidth() / 2, bounds.getTop() - kitBounds.getHeight() - 8);
        world().getSceneRoot().addChild(kit);
        frames(30);
        // Health gained since the damage, expected to equal first_aid_kit_health.
        seen.put("kitHeal", hero().getHealth() - hurt);

        // Esc while dead opens game over at once
        hero().takeDamage(hero().getHealth() + 1, 0, 0, null);
        frames(1);
        key(Keys.ESCAPE);
        seen.put("escWhileDead", visible("gameOverMenu") && !visible("pauseMenu"));
        // hide is called so the play screen leaves the shown state before the window exits.
        play.hide();
    }

    private static Object saw(String key) {
        // A missing key means the session threw before this step; failure becomes the cause of the
        // AssertionError.
        if (!seen.containsKey(key))
            throw new AssertionError("session stopped before '" + key + "'", failure);
        return seen.get(key);
    }

    // ---- one test per job ----

    @Test
    public void startFromTheTitleOpensThePlayScreenOnceAndReusesIt() {
        assertTrue(saw("title") instanceof MenuScreen);
        assertEquals(true, saw("heroParent"));
        assertEquals(true, saw("backToTitle"));
        assertEquals(true, saw("sameScreen"));
    }

    @Test
    public void worldStepsAndStreamsTheLevel() {
        // the hero plus the generated terrain and rooms
        assertTrue((Integer) saw("sceneSize") > 1);
        assertTrue((Double) saw("runRight") > 0);
    }

    @Test
    public void desktopKeysRunJumpAndFire() {
        assertEquals("DesktopTouchControls", saw("touchControls"));
        // More than one grid step over the 10 frames RIGHT was held plus 60 frames of sliding.
        assertTrue((Double) saw("runRight") > Settings.getInstance().getDouble("grid_step"));
        assertTrue((Double) saw("runLeft") < 0);
        assertTrue((Double) saw("jump") > Settings.getInstance().getDouble("grid_step") * 0.5);
        assertTrue((Integer) saw("shots") > 0);
    }

    @Test
    public void dashIsOneBurstPerPress() {
        double runSpeed = Settings.getInstance().getDouble("hero_run_speed_factor")
                * Settings.getInstance().getDouble("grid_step") * Settings.getInstance().getDouble("run_speed_cells");
        // The dash from the same start must cover more than one and a half times the plain run to
        // the right.
        assertTrue((Double) saw("dash") > 1.5 * (Double) saw("runRight"));
        assertTrue((Double) saw("dashSpeedHeld") < runSpeed);
    }

    @Test
    public void cameraFollowsTheHero() {
        assertTrue((Double) saw("runRight") > 4 * Settings.getInstance().getDouble("grid_step"));
        // The camera offset may be up to one grid step either way.
        assertEquals(0, (Double) saw("cameraOffset"), Settings.getInstance().getDouble("grid_step"));
    }

    @Test
    public void escapeOpensThePauseMenuThatFreezesTheWorldAndBackClosesIt() {
        assertEquals(true, saw("pauseOpen"));
        assertEquals(0, (Double) saw("pausedMove"), 1e-9);
        assertEquals(true, saw("pauseClosedByBack"));
        assertEquals(true, saw("escWhileDead"));
    }

    @Test
    public void bulletTimeNeedsTheBonusAndEnds() {
        // Exactly 1: DOWN without a collected bonus leaves the speed factor unchanged.
        assertEquals(1.0, (Double) saw("slowWithoutBonus"), 1e-9);
        assertTrue((Double) saw("slowWithBonus") < 0.9);
        assertEquals(false, saw("bonusLeft"));
        assertEquals(1.0, (Double) saw("slowAfterDuration"), 1e-9);
    }

    @Test
    public void gameOverShowsThreeSecondsAfterDeathWithTheNewScoreHighlighted() {
        assertEquals(7, saw("scoreRecorded"));
        // 2.85 s after death the game-over menu must not show yet, but just past 3 s it must.
        assertEquals(false, saw("gameOverAt2.85s"));
        assertEquals(true, saw("gameOverAt3s"));
        assertEquals(false, saw("hudDuringGameOver"));
        assertNotEquals(saw("otherEntryColor"), saw("newEntryColor"));
    }

    @Test
    public void respawnAndRestartStartANewGame() {
        assertEquals(true, saw("respawnHealth"));
        // A new game resets the score of 7 recorded before.
        assertEquals(0, saw("respawnScore"));
        assertEquals(false, saw("gameOverAfterRespawn"));
        assertEquals(true, saw("restartHealth"));
        assertEquals(0, saw("restartScore"));
    }

    @Test
    public void bonusIsTakenOnTouch() {
        // The kit heals exactly its configured amount, within rounding.
        assertEquals(Settings.getInstance().getDouble("first_aid_kit_health"), (Double) saw("kitHeal"), 1e-9);
    }

    @Test
    public void debugKeysWorkOnlyWithEnableDebug() {
        assertEquals(false, saw("debugOffHandled"));
        assertEquals(true, saw("debugOffRenderer"));
        assertEquals(true, saw("debugRenderer"));
        assertEquals(true, saw("debugScale"));
        assertEquals(true, saw("debugOverlay"));
    }
}
