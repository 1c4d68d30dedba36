package ui.widgets;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import u0.s_2;

/**
 * Both constructors wrap the text in one GridView, with the free fill set before it is attached.
 */
public class TextLine extends s0.d_2 {

    public TextLine(String text, boolean freeVisible) {
        TextGrid grid = new TextGrid(text);
        GridView viewport = new GridView(grid);
        viewport.setFreeVisible(freeVisible);
        v0(viewport);
        w0(s_2.c);
    }

    public TextLine(String text, boolean freeVisible, Cell.Color color) {
        TextGrid grid = new TextGrid(text, color);
        GridView viewport = new GridView(grid);
        viewport.setFreeVisible(freeVisible);
        v0(viewport);
        w0(s_2.c);
    }
}
