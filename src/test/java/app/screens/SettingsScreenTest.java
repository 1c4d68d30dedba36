/*
 * Checks SettingsScreen on a y-down stage inside GlRun, driving it with key events. Each change
 * must be both saved in the preferences and applied at once to SoundManager or Settings. record
 * builds a ChangeListener that appends its name to fired, so the order of callbacks can be
 * compared as one string. The desktop test walks the menu one item at a time. The Android test
 * switches the application type with GlRun.pretend, and the first checkbox becomes a sound toggle
 * instead of full screen.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.GlRun;
import app.game.PrefsManager;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import game.core.Settings;
import game.core.SoundManager;

import org.junit.Test;

/** The settings panel on a real stage (needs a display: Xvfb). */
public class SettingsScreenTest {
    /**
     * JUnit creates a new test object for each test method, so every test starts with an empty
     * record.
     */
    private final StringBuilder fired = new StringBuilder();

    private ChangeListener record(String name) {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                fired.append(name);
            }
        };
    }

    private Stage stageWith(Actor panel) {
        OrthographicCamera cam = new OrthographicCamera();
        cam.setToOrtho(true, 1280, 720);
        Stage stage = new Stage(new ScreenViewport(cam));
        stage.addActor(panel);
        return stage;
    }

    private static double volume(String name) {
        // Reads a private field of the SoundManager singleton by reflection and unboxes it; a
        // field that is not a Double fails the cast.
        return (Double) GlRun.field(SoundManager.getInstance(), name);
    }

    @Test(timeout = 120000)
    public void desktopChangesAreSavedAndAppliedAtOnce() {
        GlRun.run(() -> {
            PrefsManager prefs = PrefsManager.getInstance();
            // Written before the screen is built, so the full-screen checkbox starts unchecked.
            prefs.putBoolean("full_screen", false);
            // The second listener runs when the player goes back, the third when the scale or
            // renderer changes.
            SettingsScreen settings = new SettingsScreen(true, record("back"), record("scale"));
            Stage stage = stageWith(settings);
            settings.setActive(true);
            // find returns the first menu item, which on desktop is the full-screen checkbox.
            CheckBox fullScreen = (CheckBox) find(settings, CheckBox.class);
            assertFalse(fullScreen.isChecked());

            stage.keyDown(20);
            stage.keyDown(21); // sound volume 0.5 -> 0.4
            assertEquals(0.4, prefs.getFloat("sound_volume", -1), 1e-4);
            // The new volume is saved and also set on SoundManager at once.
            assertEquals(0.4, volume("baseVolume"), 1e-4);
            stage.keyDown(20);
            stage.keyDown(22); // music volume 0.8 -> 0.9
            assertEquals(0.9, prefs.getFloat("music_volume", -1), 1e-4);
            assertEquals(0.9, volume("musicFactor"), 1e-4);
            stage.keyDown(20);
            stage.keyDown(66); // strict renderer on
            assertTrue(prefs.getBoolean("strict_renderer_enabled", false));
            // Turning the strict renderer on fires the scale listener once and the back listener
            // not at all.
            assertEquals("scale", fired.toString());
            stage.keyDown(20);
            stage.keyDown(22); // scale 0 -> 0.1
            assertEquals(0.1, prefs.getFloat("scale_rate", -1), 1e-4);
            // A scale rate of 0.1 blends the desktop and Android grid step rates 0.9 to 0.1; the
            // visual grid step is then 720 divided by that blend, rounded.
            double rate = 0.9 * Settings.getInstance().getDouble("desktop_grid_step_rate")
                    + 0.1 * Settings.getInstance().getDouble("android_grid_step_rate");
            assertEquals(Math.round(720 / rate), Settings.getInstance().getDouble("scaled_visual_grid_step"), 1e-9);
            assertEquals("scalescale", fired.toString());
            stage.keyDown(20);
            stage.keyDown(66);
            // The last item fires the back listener.
            assertEquals("scalescaleback", fired.toString());
            stage.dispose();
        });
    }

    @Test(timeout = 120000)
    public void androidSoundCheckboxMutesAndUnmutes() {
        GlRun.run(() -> {
            GlRun.pretend(ApplicationType.Android);
            SettingsScreen settings = new SettingsScreen(true, record("back"), null);
            CheckBox sound = (CheckBox) find(settings, CheckBox.class);
            assertTrue(sound.isChecked());
            sound.setChecked(false);
            assertFalse(PrefsManager.getInstance().getBoolean("android_sound_enabled", true));
            // Unchecking the box saves false and sets the base volume to zero.
            assertEquals(0.0, volume("baseVolume"), 0);
            sound.setChecked(true);
            // Checking it again restores the configured Android sound volume instead of the volume
            // that was set before muting.
            assertEquals(Settings.getInstance().getDouble("android_sound_volume"), volume("baseVolume"), 1e-9);
        });
    }

    /** The last match in child order, which is the first menu item (menus are laid out last to first). */
    static Actor find(Actor actor, Class<?> type) {
        // A node matches before its children are searched, and every later match in depth-first
        // order replaces the earlier one; with no match the result is null.
        Actor found = type.isInstance(actor) ? actor : null;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Actor inner = find(child, type);
                if (inner != null) found = inner;
            }
        return found;
    }
}
