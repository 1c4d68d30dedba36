/*
 * Makes an empty button: one space-filled grid, with the second count doubled, serves as both its
 * up and down image, and the button takes that grid's pixel size.
 */
package ui.widgets;

import ascii.figure.TextGrid;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class BlankGrid extends Button {
    public BlankGrid(int columnCount, int rowCount) {
        TextGrid grid = new TextGrid(columnCount, rowCount * 2, ' ');
        GridView viewport = new GridView(grid);
        setStyle(new Button.ButtonStyle(viewport, viewport, null));
        setSize((float) viewport.getPixelWidth(), (float) viewport.getPixelHeight());
    }
}
