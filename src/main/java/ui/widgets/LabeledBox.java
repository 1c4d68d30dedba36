/*
 * Button showing text inside a bracket or box-drawing frame, built from two character grids that
 * differ only in color. The normal grid is the up image and the highlighted grid the down image.
 * The button takes its size from the normal view, and setFreeVisible switches the background fill
 * on both views together.
 */
package ui.widgets;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import game.core.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class LabeledBox extends Button {

    private final GridView leftView;
    private final GridView rightView;

    public LabeledBox(String text,
                      Cell.Color normalColor,
                      Cell.Color highlightColor,
                      boolean fancyBorders) {

        double step = Settings.getInstance().getDouble("grid_step");

        // For "Play", a plain box is 6 wide ("[Play]"), while a fancy one is 8 wide, with a space
        // padding each side inside the vertical bars.
        int width = fancyBorders ? (2 + text.length() + 2) : (2 + text.length());
        int height = fancyBorders ? 3 : 1;

        TextGrid normalGrid = new TextGrid(height, width, ' ');
        TextGrid highlightedGrid = new TextGrid(height, width, ' ');

        drawBorder(normalGrid, normalColor, fancyBorders);
        drawBorder(highlightedGrid, highlightColor, fancyBorders);

        // In a fancy box the text sits on the middle row (row 1) and starts at column 2; in a
        // plain box it sits on row 0 starting at column 1, just inside the bracket.
        for (int i = 0; i < text.length(); i++) {
            normalGrid.setCell(fancyBorders ? 1 : 0, (fancyBorders ? 1 : 0) + 1 + i, new Cell(text.charAt(i), normalColor));
            highlightedGrid.setCell(fancyBorders ? 1 : 0, (fancyBorders ? 1 : 0) + 1 + i, new Cell(text.charAt(i), highlightColor));
        }

        leftView = new GridView(normalGrid);
        rightView = new GridView(highlightedGrid);

        setStyle(new Button.ButtonStyle(leftView, rightView, null));

        setSize((float) leftView.getPixelWidth(), (float) leftView.getPixelHeight());
    }

    /**
     * Reads its extent from the grid, so the grid must already be sized by the constructor. A
     * plain border only sets the two ends of row 0. A fancy one draws the corners, then the
     * vertical sides over the inner rows and the horizontal edges over the inner columns.
     */
    private void drawBorder(TextGrid grid, Cell.Color color, boolean fancyBorder) {
        int x = grid.getColumnCount();
        int y = grid.getRowCount();
        if (!fancyBorder) {
            grid.setCell(0, 0, new Cell('[', color)); // левая граница
            grid.setCell(0, x-1, new Cell(']', color)); // крайняя правая граница
            return;
        }
        grid.setCell(0, 0, new Cell('\u250c', color)); // левая верхняя граница
        grid.setCell(0, x-1, new Cell('\u2510', color)); // правая верхняя граница
        grid.setCell(y-1, 0, new Cell('\u2514', color)); // левая нижняя граница
        grid.setCell(y-1, x-1, new Cell('\u2518', color)); // правая нижняя граница

        for (int i = 1; i < y-1; i++) {
            grid.setCell(i, 0, new Cell('\u2502', color)); // левая граница
            grid.setCell(i, x-1, new Cell('\u2502', color)); // правая граница
        }
        for (int i = 1; i < x-1; i++) {
            grid.setCell(0, i, new Cell('\u2500', color)); // верхняя граница
            grid.setCell(y-1, i, new Cell('\u2500', color)); // нижняя граница

        }
    }

    public void setFreeVisible(boolean visible) {
        leftView.setFreeVisible(visible);
        rightView.setFreeVisible(visible);
    }
}
