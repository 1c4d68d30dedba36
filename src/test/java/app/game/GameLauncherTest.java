/*
 * Checks GameLauncher inside a real window through GlRun.run. The first test gives it a
 * RecordingGame that records every setScreen call, then verifies that show applies
 * resolution-derived settings only on its first call, builds the menu once and shows that same
 * screen again, and goes full screen only when the stored preference is true. The second makes
 * setScreen throw and checks that, with Platform.application faked as Android, the error text ends
 * up on the launcher's own stage, while a Desktop type lets the exception escape show.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.core.Game;
import app.core.GlRun;
import app.core.Screen;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.core.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** GameLauncher on a real window (needs a display: Xvfb). */
public class GameLauncherTest {

    /**
     * When failure is set, setScreen throws it before recording, so shown only holds screens from
     * calls that succeeded.
     */
    static class RecordingGame extends Game {
        final List<Screen> shown = new ArrayList<>();
        RuntimeException failure;
        @Override public void create() {}
        @Override public void setScreen(Screen screen) {
            if (failure != null) throw failure;
            shown.add(screen);
        }
    }

    @Test(timeout = 120000)
    public void appliesSettingsOnceBuildsMenuOnceAndGoesFullScreenByPreference() {
        GlRun.run(() -> {
            RecordingGame game = new RecordingGame();
            // A stored "false" must not count as full screen.
            PrefsManager.getInstance().putBoolean("full_screen", false);
            GameLauncher launcher = new GameLauncher(game, 1280, 720, 60.0);
            launcher.show();
            assertFalse(Gdx.graphics.isFullscreen());
            // The expected grid step is 720 divided by desktop_grid_step_rate, rounded; for
            // example, a rate of 24 would give 30.
            assertEquals(Math.round(720 / Settings.getInstance().getDouble("desktop_grid_step_rate")),
                    Settings.getInstance().getDouble("visual_grid_step"), 1e-9);
            assertEquals(60.0, Settings.getInstance().getDouble("frame_per_second"), 1e-9);
            Settings.getInstance().setValue("visual_grid_step", 7);
            // A second show must not reapply settings, so the value 7 written just before has to
            // survive it.
            launcher.show();
            assertEquals(7, Settings.getInstance().getDouble("visual_grid_step"), 1e-9);
            assertEquals(2, game.shown.size());
            assertTrue(game.shown.get(0) instanceof MenuScreen);
            // The same instance shown twice proves the menu was built once and reused.
            assertSame(game.shown.get(0), game.shown.get(1));

            PrefsManager.getInstance().putBoolean("full_screen", true);
            // A new launcher reads the preference again, now true.
            new GameLauncher(game, 1280, 720, 60.0).show();
            assertTrue(Gdx.graphics.isFullscreen());
            // The window goes back to windowed mode so the full screen state does not carry over
            // into later tests.
            Gdx.graphics.setWindowedMode(1280, 720);
        });
    }

    @Test(timeout = 120000)
    public void failureIsShownOnScreenOffDesktopAndThrownOnDesktop() {
        GlRun.run(() -> {
            RecordingGame game = new RecordingGame();
            game.failure = new IllegalStateException("menu failed");
            // Only Platform.application is faked; Gdx.app keeps the desktop backend, so the window
            // itself still works.
            GlRun.pretend(ApplicationType.Android);
            GameLauncher launcher = new GameLauncher(game, 1280, 720, 60.0);
            launcher.show();
            // The launcher's renderer field holds the Stage used to show the failure, and its
            // first actor must be the label with the exception text.
            Stage stage = (Stage) GlRun.field(launcher, "renderer");
            Label trace = (Label) stage.getActors().first();
            assertTrue(trace.getText().toString().contains("IllegalStateException: menu failed"));
            // Rendering a frame in the failure state must not throw either.
            launcher.render(0.016f);

            GlRun.pretend(ApplicationType.Desktop);
            try {
                // On Desktop the same setScreen failure must escape show; reaching the empty catch
                // is the pass.
                new GameLauncher(game, 1280, 720, 60.0).show();
                fail("desktop failures propagate");
            } catch (IllegalStateException expected) {
            }
        });
    }
}
