/*
 * Image widget that shows one line of text as a character grid, with an optional background fill
 * and, in the second constructor, a given color. Scaling.contain keeps the grid's aspect ratio
 * when the image is resized.
 */
package ui.widgets;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

public class TextLine extends Image {

    public TextLine(String text, boolean freeVisible) {
        TextGrid grid = new TextGrid(text);
        GridView viewport = new GridView(grid);
        viewport.setFreeVisible(freeVisible);
        setDrawable(viewport);
        setScaling(Scaling.contain);
    }

    public TextLine(String text, boolean freeVisible, Cell.Color color) {
        TextGrid grid = new TextGrid(text, color);
        GridView viewport = new GridView(grid);
        viewport.setFreeVisible(freeVisible);
        setDrawable(viewport);
        setScaling(Scaling.contain);
    }
}
