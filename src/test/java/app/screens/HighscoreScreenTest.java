/*
 * Puts three scores in the table, shows the game-over panel on a y-down 1280x720 stage, and checks
 * the row texts and the highlight colour of the new score's slot. It then drives the menu with key
 * events through the confirm dialog and checks that the table is emptied only after "Yes", with
 * the highlight removed along with it.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.GlRun;
import app.game2.HighScores;
import ascii.figure.Cell;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import grid.ColorPalette;
import ui.widgets.ColoredLabel;
import ui.widgets.SelectMenu;

import org.junit.Test;

/** The game-over menu on a real stage (needs a display: Xvfb). */
public class HighscoreScreenTest {

    @Test(timeout = 120000)
    public void showsFiveScoresWithDatesAndClearsOnlyAfterYes() {
        GlRun.run(() -> {
            HighScores scores = HighScores.getInstance();
            scores.addScore(50);
            scores.addScore(30);
            // 50 and 30 come first, and 40 lands between them at index 1.
            int slot = scores.addScore(40);
            assertEquals(1, slot);
            HighscoreScreen screen = new HighscoreScreen(null);
            OrthographicCamera cam = new OrthographicCamera();
            // Passing true to setToOrtho makes the y axis point down.
            cam.setToOrtho(true, 1280, 720);
            Stage stage = new Stage(new ScreenViewport(cam));
            stage.addActor(screen);
            screen.setVisible(true);
            // The slot passed here is the row that gets highlighted.
            screen.showScore(40, slot);

            ColoredLabel[] rows = (ColoredLabel[]) GlRun.field(screen, "slotLabels");
            assertEquals(5, rows.length);
            // A filled row shows the score, two spaces, then the save time as year.month.day
            // hour:minute.
            assertTrue(rows[1].getText().toString().matches("40  \\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
            // An empty slot shows only its 0 score, with no date.
            assertEquals("0", rows[4].getText().toString());
            assertEquals(ColorPalette.getInstance().colorOf(Cell.Color.LightYellow), rows[1].getStyle().fontColor);
            assertEquals(ColorPalette.getInstance().colorOf(Cell.Color.LightGray), rows[0].getStyle().fontColor);

            SelectMenu panel = (SelectMenu) GlRun.field(screen, "panel");
            ConfirmDialog confirm = (ConfirmDialog) GlRun.field(screen, "confirmDialog");
            assertFalse(confirm.isVisible());
            stage.keyDown(19); // wraps to "Clear Highscore"
            // Activating the item opens the confirm dialog and hides the panel.
            stage.keyDown(66);
            assertTrue(confirm.isVisible());
            assertFalse(panel.isVisible());
            // The dialog opens on "No"; choosing it goes back to the panel and keeps the scores.
            stage.keyDown(66); // "No"
            assertTrue(panel.isVisible());
            assertEquals(50, scores.getScore(0));

            // The panel keeps its selection, so the same key opens the dialog again.
            stage.keyDown(66); // still on "Clear Highscore"
            stage.keyDown(20);
            stage.keyDown(66); // "Yes"
            assertTrue(panel.isVisible());
            // The clear empties the table and also removes the highlight from row 1.
            assertEquals(0, scores.getScore(0));
            assertEquals(ColorPalette.getInstance().colorOf(Cell.Color.LightGray), rows[1].getStyle().fontColor);
            stage.dispose();
        });
    }
}
