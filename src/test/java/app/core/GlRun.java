/*
 * Runs a test scenario inside the create callback of a real LWJGL3 window, so the scenario
 * executes on the GL thread with a live backend, and closes the window afterwards. run builds a
 * 1280x720 windowed configuration without audio and with a fresh temporary preferences directory,
 * then hands the whole application lifetime to restoring. restoring snapshots the static Gdx and
 * Platform fields, clears the reflective singleton instances before and after, and keeps one X
 * display connection open across windows. pretend and field are helpers for scenarios: one fakes
 * the reported application type, the other reads private state.
 */
package app.core;

import app.game.GameListenerRegistry;
import app.game.PrefsManager;
import app.game2.HighScores;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import game.core.FontManager;
import game.core.JsonCache;
import game.core.Settings;
import game.core.SoundManager;
import org.lwjgl.system.linux.X11;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** Test support: runs a scenario on the GL thread of a real LWJGL3 window (needs a display, e.g. Xvfb). */
public final class GlRun {
    private GlRun() {}

    public static void run(Runnable scenario) {
        // The Lwjgl3Application constructor runs the window loop before it returns, so run blocks
        // until the scenario has finished and the window has closed.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.disableAudio(true);
        try {
            // Fresh, private preferences for every run.
            config.setPreferencesConfig(Files.createTempDirectory("prefs").toString() + "/", FileType.Absolute);
        } catch (java.io.IOException e) {
            // A failure to create the preferences directory aborts the run before any window
            // opens.
            throw new RuntimeException(e);
        }
        restoring(() -> new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                // Platform.init runs before the scenario so the Platform fields refer to this
                // window's backend; restoring puts the previous values back once the window is
                // gone.
                Platform.init();
                FontManager.getInstance().dispose();
                GameListenerRegistry.getInstance().dispose();
                SoundManager.getInstance().dispose();
                try {
                    scenario.run();
                } finally {
                    // exit sits in finally so the window loop ends even when the scenario throws,
                    // instead of leaving the window open.
                    Gdx.app.exit();
                }
            }
        }, config));
    }

    /** Runs a whole window's life, then puts back the global state (Gdx, Platform, singletons) other tests set up. */
    public static void restoring(Runnable run) {
        // Snapshots taken before the window replaces these fields; the finally block writes each
        // one back, null included, so later tests see what they had set up.
        Object[] gdx = {Gdx.app, Gdx.graphics, Gdx.audio, Gdx.input, Gdx.files, Gdx.net, Gdx.gl, Gdx.gl20, Gdx.gl30};
        Object[] platform = {Platform.application, Platform.input, Platform.files, Platform.audio, Platform.graphics,
                Platform.gl, Platform.gl20};
        // Cleared before the run as well, so the scenario gets instances made against this
        // window's temporary preferences rather than ones an earlier test made.
        resetSingletons();
        // Held before the window opens, so the X server cannot reset between this window and the
        // previous one.
        holdDisplay();
        try {
            run.run();
        } finally {
            // Cleared again so instances created during the run, tied to the closed window, do not
            // reach later tests.
            resetSingletons();
            Gdx.app = (Application) gdx[0];
            Gdx.graphics = (com.badlogic.gdx.Graphics) gdx[1];
            Gdx.audio = (com.badlogic.gdx.Audio) gdx[2];
            Gdx.input = (com.badlogic.gdx.Input) gdx[3];
            Gdx.files = (com.badlogic.gdx.Files) gdx[4];
            Gdx.net = (com.badlogic.gdx.Net) gdx[5];
            Gdx.gl = (com.badlogic.gdx.graphics.GL20) gdx[6];
            Gdx.gl20 = (com.badlogic.gdx.graphics.GL20) gdx[7];
            Gdx.gl30 = (com.badlogic.gdx.graphics.GL30) gdx[8];
            Platform.application = (Application) platform[0];
            Platform.input = (com.badlogic.gdx.Input) platform[1];
            Platform.files = (com.badlogic.gdx.Files) platform[2];
            Platform.audio = (com.badlogic.gdx.Audio) platform[3];
            Platform.graphics = (com.badlogic.gdx.Graphics) platform[4];
            Platform.gl = (com.badlogic.gdx.graphics.GL20) platform[5];
            Platform.gl20 = (com.badlogic.gdx.graphics.GL20) platform[6];
        }
    }

    /**
     * Keeps one X connection open for the whole JVM: an X server (Xvfb without -noreset) resets when
     * its last client leaves, and a window opened during the reset fails ("no supported platform").
     */
    public static void holdDisplay() {
        // XOpenDisplay with null uses the DISPLAY environment variable; if it returns 0 the field
        // stays 0 and the next call tries again, and the connection is never closed here.
        if (display == 0) display = X11.XOpenDisplay((CharSequence) null);
    }

    /**
     * 0 means no display connection is held yet.
     */
    private static long display;

    /** Drops the singletons that hold another run's preferences or settings changed by a scenario. */
    public static void resetSingletons() {
        try {
            // Each listed class must declare a static field named instance; a missing one throws
            // NoSuchFieldException, which is rethrown as RuntimeException below.
            for (Class<?> c : new Class<?>[] {PrefsManager.class, HighScores.class, Settings.class, JsonCache.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                // The null owner is allowed because the field is static.
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes Platform.application report the given type while delegating everything else to Gdx.app. */
    public static void pretend(Application.ApplicationType type) {
        // Gdx.app is captured now, so the proxy keeps delegating to this application even if
        // Gdx.app changes; Gdx.app itself still reports the real type.
        Application real = Gdx.app;
        // Every call except getType is forwarded by reflection, so an exception from the real
        // method reaches the caller wrapped by the proxy machinery rather than as itself.
        Platform.application = (Application) Proxy.newProxyInstance(GlRun.class.getClassLoader(),
                new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? type : method.invoke(real, args));
    }

    /** Reads a private field (values the program keeps to itself, such as SoundManager volumes). */
    public static Object field(Object owner, String name) {
        // Walks up from the runtime class, so fields declared in superclasses are found; the first
        // match wins, so a subclass field hides a same-named superclass one.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class in the chain declares the field; the message is just the
        // field name.
        throw new IllegalArgumentException(name);
    }
}
