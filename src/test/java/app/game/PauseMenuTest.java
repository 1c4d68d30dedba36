/*
 * Builds a GameScreen over a MenuScreen in a real window, opens its pause menu with a key release,
 * and counts the panel's entries and labels, which depend on the platform and on use_levels
 * written straight into Settings' data. The desktop half, with levels off, expects five entries,
 * no label, and the first entry closing the menu on a key press. The Android half, with levels on,
 * builds a separate MainMenuScreen and expects four entries plus one level label. all collects
 * every actor of a type in a subtree.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.GlRun;
import app.screens.MainMenuScreen;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import game.core.Settings;
import org.json.JSONObject;
import ui.widgets.LabeledBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The pause menu over a running game (needs a display: Xvfb). */
public class PauseMenuTest {

    @Test(timeout = 120000)
    public void escapeOpensPauseMenuWhoseItemsFollowPlatformAndLevels() {
        GlRun.run(() -> {
            Settings.getInstance().setResolution(1280, 720, 60, true);
            ((JSONObject) GlRun.field(Settings.getInstance(), "data")).put("use_levels", false);
            MenuScreenTest.TestGame game = new MenuScreenTest.TestGame();
            GameScreen play = new GameScreen(game, new MenuScreen(game, 1280, 720));
            game.setScreen(play);
            play.render(0.016f);
            // The assertion below relies on this key release, sent straight to the play screen,
            // opening the pause menu.
            play.keyUp(111);
            MainMenuScreen pause = (MainMenuScreen) GlRun.field(play, "pauseMenu");
            assertTrue(pause.isVisible());
            // Continue, Restart, Settings, Main Menu, Exit (desktop); no level line without use_levels
            Actor panel = (Actor) GlRun.field(pause, "panel");
            assertEquals(5, all(panel, LabeledBox.class).size());
            assertEquals(0, all(panel, Label.class).size());
            ((Stage) GlRun.field(play, "stage2")).keyDown(66); // Continue is selected first
            assertFalse(pause.isVisible());

            GlRun.pretend(ApplicationType.Android);
            ((JSONObject) GlRun.field(Settings.getInstance(), "data")).put("use_levels", true);
            // A new menu is built because the existing one was made under desktop with levels off;
            // its listener ignores every change.
            MainMenuScreen android = new MainMenuScreen(play, new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                }
            });
            panel = (Actor) GlRun.field(android, "panel");
            assertEquals(4, all(panel, LabeledBox.class).size());
            List<Actor> labels = all(panel, Label.class);
            assertEquals(1, labels.size());
            // The label text must be "Level " followed by the play screen's level number.
            assertEquals("Level " + play.getLevelNumber(), ((Label) labels.get(0)).getText().toString());
        });
    }

    static List<Actor> all(Actor actor, Class<?> type) {
        // The actor itself is included when it matches, then child subtrees in order, so the list
        // is depth-first.
        List<Actor> found = new ArrayList<>();
        if (type.isInstance(actor)) found.add(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) found.addAll(all(child, type));
        return found;
    }
}
