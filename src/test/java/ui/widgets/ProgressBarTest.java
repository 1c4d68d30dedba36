/*
 * Builds a ProgressBar on the GL thread and reads its private label "bar" to check text, colour
 * and width as the value moves below, inside and above the range.
 */
package ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.GlRun;
import ascii.figure.Cell;
import com.badlogic.gdx.graphics.Color;
import grid.ColorPalette;

import org.junit.Test;

/** The text bar used by the HUD (needs a display for its font: Xvfb). */
public class ProgressBarTest {

    @Test(timeout = 120000)
    public void colourAndLengthFollowTheValue() {
        GlRun.run(() -> {
            ProgressBar bar = new ProgressBar(10, 10, 10, false);
            bar.setStyle(' ', '+', 25, Cell.Color.White, Cell.Color.LightRed, Cell.Color.LightRed, Cell.Color.Cyan);
            ColoredLabel label = (ColoredLabel) GlRun.field(bar, "bar");
            // At 10 of 10, all ten cells are filled in the first colour given to setStyle; 2.5
            // later gives three filled cells in the low colour.
            assertEquals("[++++++++++]", label.getText().toString());
            assertEquals(color(Cell.Color.White), label.getStyle().fontColor);
            float fullWidth = label.getWidth();

            bar.setValue(2.5); // the low threshold is inclusive
            assertEquals("[+++       ]", label.getText().toString());
            assertEquals(color(Cell.Color.LightRed), label.getStyle().fontColor);

            bar.setValue(15); // above max: longer bar in the over colour
            assertEquals("[+++++++++++++++]", label.getText().toString());
            assertEquals(color(Cell.Color.Cyan), label.getStyle().fontColor);
            // Growing past ten cells widens the label to its preferred width and the whole bar
            // beyond its full width.
            assertEquals(label.getPrefWidth(), label.getWidth(), 0.5f);
            assertTrue(bar.getWidth() > fullWidth);
        });
    }

    private static Color color(Cell.Color c) {
        return ColorPalette.getInstance().colorOf(c);
    }
}
