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
import game.core.SoundManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** Test support: runs a scenario on the GL thread of a real LWJGL3 window (needs a display, e.g. Xvfb). */
public final class GlRun {
    private GlRun() {}

    public static void run(Runnable scenario) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.disableAudio(true);
        try {
            // Fresh, private preferences for every run.
            config.setPreferencesConfig(Files.createTempDirectory("prefs").toString() + "/", FileType.Absolute);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        resetSingletons();
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                Platform.init();
                FontManager.getInstance().dispose();
                GameListenerRegistry.getInstance().dispose();
                SoundManager.getInstance().dispose();
                try {
                    scenario.run();
                } finally {
                    Gdx.app.exit();
                }
            }
        }, config);
    }

    /** Drops the singletons that hold another run's preferences. */
    public static void resetSingletons() {
        try {
            for (Class<?> c : new Class<?>[] {PrefsManager.class, HighScores.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes Platform.application report the given type while delegating everything else to Gdx.app. */
    public static void pretend(Application.ApplicationType type) {
        Application real = Gdx.app;
        Platform.application = (Application) Proxy.newProxyInstance(GlRun.class.getClassLoader(),
                new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? type : method.invoke(real, args));
    }

    /** Reads a private field (values the program keeps to itself, such as SoundManager volumes). */
    public static Object field(Object owner, String name) {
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
        throw new IllegalArgumentException(name);
    }
}
