package ui.widgets;

import ascii.figure.TextGrid;

public class BlankGrid extends s0.a_2 {
    public BlankGrid(int columnCount, int rowCount) {
        // Filled with spaces, so it only reserves the view's pixel size.
        TextGrid grid = new TextGrid(columnCount, rowCount * 2, ' ');
        GridView viewport = new GridView(grid);
        z1(new s0.a_2.b_2(viewport, viewport, null));
        m0((float) viewport.getPixelHeight(), (float) viewport.getPixelWidth());
    }
}
