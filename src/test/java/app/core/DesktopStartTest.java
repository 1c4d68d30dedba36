/*
 * End-to-end check of the desktop launcher on a real display. It writes a preferences file with
 * known volumes, starts the launcher, and drives a runnable on the render thread that reposts
 * itself and counts frames. That runnable checks the platform wiring and sound settings at frame
 * 5, then screen reuse, the frame cap and menu input at frame 140, and exits at frame 150.
 * Afterwards the user's earlier preferences file is restored, or removed if there was none.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.MainScreen;
import app.game.MenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melvaro.UnsignedCharacter.DesktopLauncher;
import game.core.SoundManager;
import ui.widgets.LabeledBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** The desktop start (needs a display: Xvfb). */
public class DesktopStartTest {
    /**
     * The menu screen seen at frame 5, compared against the current screen at frame 140.
     */
    private Screen first;
    /**
     * Frames counted by everyFrame; the count is read after the launcher returns.
     */
    private int frames;

    @Test(timeout = 120000)
    public void desktopStartShowsTitleMenuAndRoutesInput() throws Exception {
        File prefsFile = new File(System.getProperty("user.home"), ".prefs/UnsignedCharacter");
        // The earlier contents are kept so the finally block can put them back. null means the
        // file did not exist, so it is deleted instead.
        byte[] saved = prefsFile.exists() ? Files.readAllBytes(prefsFile.toPath()) : null;
        prefsFile.getParentFile().mkdirs();
        Properties prefs = new Properties();
        prefs.setProperty("sound_volume", "0.25");
        prefs.setProperty("music_volume", "0.5");
        // Written as XML properties. The checks at frame 5 expect these values in SoundManager's
        // fields.
        try (OutputStream out = new FileOutputStream(prefsFile)) {
            prefs.storeToXML(out, null);
        }
        // Spins until the launcher has set Gdx.app, then posts the first everyFrame. The thread is
        // a daemon, so it cannot hold the JVM open.
        Thread probe = new Thread(() -> {
            while (Gdx.app == null) Thread.yield();
            Gdx.app.postRunnable(this::everyFrame);
        });
        probe.setDaemon(true);
        try {
            GlRun.restoring(() -> {
                // Cleared before main so the probe waits for the new application and not one left
                // over from an earlier test.
                Gdx.app = null;
                probe.start();
                DesktopLauncher.main(new String[0]);
            });
        } finally {
            if (saved != null) Files.write(prefsFile.toPath(), saved); else prefsFile.delete();
        }
        // A count of 150 shows that everyFrame ran on every frame up to the exit and no further.
        assertEquals(150, frames);
    }

    /**
     * Runs on the render thread and reposts itself, so it runs once per frame until frame 150.
     */
    private void everyFrame() {
        MainScreen main = (MainScreen) Gdx.app.getApplicationListener();
        frames++;
        if (frames == 5) {
            assertSame(Gdx.app, Platform.application);
            assertSame(Gdx.input, Platform.input);
            assertSame(Gdx.gl, Platform.gl);
            assertEquals(1280, Gdx.graphics.getWidth());
            assertEquals(720, Gdx.graphics.getHeight());
            first = main.screen;
            assertTrue(first instanceof MenuScreen);
            SoundManager sound = SoundManager.getInstance();
            // GlRun.field reads private fields. The expected values come from the preferences
            // written above.
            assertEquals(0.25, (Double) GlRun.field(sound, "baseVolume"), 1e-6);
            assertEquals(0.5, (Double) GlRun.field(sound, "musicFactor"), 1e-6);
            assertNotNull(GlRun.field(sound, "currentMusic"));
        }
        if (frames == 140) {
            // One launcher and one title menu, not a new one every frame; the frame rate is capped.
            assertSame(first, main.screen);
            assertTrue(Gdx.graphics.getFramesPerSecond() <= 62);
            // Input reaches the menu through the registry's multiplexer: hovering "Settings" selects it,
            // Enter opens it.
            com.badlogic.gdx.InputProcessor input = Gdx.input.getInputProcessor();
            assertTrue(input instanceof InputMultiplexer);
            Stage stage = (Stage) GlRun.field(first, "stage");
            List<Actor> boxes = new ArrayList<>();
            collect(stage.getRoot(), boxes);
            Actor settings = boxes.get(2); // menus are laid out last to first: Exit, Credits, Settings, Start
            Vector2 p = stage.stageToScreenCoordinates(
                    settings.localToStageCoordinates(new Vector2(settings.getWidth() / 2, settings.getHeight() / 2)));
            // mouseMoved takes screen coordinates, so the centre of the box is mapped from actor
            // to stage to screen.
            input.mouseMoved((int) p.x, (int) p.y);
            input.keyDown(66);
            assertEquals("OverlayScreen", main.screen.getClass().getSimpleName());
        }
        // Not reposting after exit stops the count at exactly 150.
        if (frames == 150) Gdx.app.exit();
        else Gdx.app.postRunnable(this::everyFrame);
    }

    /**
     * Walks depth-first in child order, so boxes keeps the order of the stage's children.
     */
    private static void collect(Actor actor, List<Actor> boxes) {
        if (actor instanceof LabeledBox) boxes.add(actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, boxes);
    }
}
