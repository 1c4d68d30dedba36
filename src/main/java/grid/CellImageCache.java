/*
 * Draws text grids as glyphs, keeping one BitmapFontCache per grid object and per busy flag so
 * each grid's layout is built once and then only moved. drawCells asks buildImage for the cached
 * layout, moving it to the requested pixel position before drawing it into the caller's batch.
 * Each grid cell becomes one character half a grid step wide and one grid step tall. The two maps
 * are shared by all calls and nothing is ever evicted.
 */
package grid;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

import java.util.HashMap;
import com.badlogic.gdx.utils.Align;

/**
 * Keeps one prepared {@link BitmapFontCache} per {@link TextGrid}, separately for the
 * busy and the non-busy variant, and draws it at a given position.
 */
public class CellImageCache {

    /**
     * Busy and non-busy layouts are stored apart because a grid's cells and characters are read
     * with the busy flag, so the two can differ.
     */
    private final HashMap<TextGrid, BitmapFontCache> normal, addressed;
    private final double size;
    private final BitmapFont font;

    public CellImageCache(double gridStep, BitmapFont font) {
        this.size = gridStep;
        this.font = font;
        this.normal = new HashMap<>();
        this.addressed = new HashMap<>();
    }

    /**
     * Returns the cached layout unchanged if one exists. Otherwise it adds one glyph per cell at
     * offsets relative to the cache origin, e.g. size 20, row 2, column 3 gives x 30 and y 42.
     */
    private BitmapFontCache buildImage(TextGrid cell, boolean busy) {

        HashMap<TextGrid, BitmapFontCache> map = busy ? addressed : normal;
        BitmapFontCache ans = map.get(cell);
        if (ans != null)
            return ans;
        ans = new BitmapFontCache(font, true);
        // Shifts every row down by a tenth of the row height.
        double adjustY = size * 0.1;

        ans.setUseIntegerPositions(true);
        for (int offsetX = 0; offsetX < cell.getRowCount(); offsetX++) {
            for (int offsetY = 0; offsetY < cell.getColumnCount(); offsetY++) {
                Cell target = cell.getCell(offsetX, offsetY, busy);
                // A non-null color on the whole grid overrides each cell's own color.
                Cell.Color paint = cell.getColor() == null ? target.getColor() : cell.getColor();

                char symbol = target.getCharacter(busy);
                int position = Align.center;
                // These corner glyphs are aligned to one side of their half-step target width
                // instead of centered.
                switch (symbol) {
                    case '┐':
                    case '┘':
                        position = Align.left;
                        break;
                    case '┌':
                    case '└':
                        position = Align.right;
                        break;
                }

                ans.setColor(ColorPalette.getInstance().colorOf(paint));
                // Adds only the single character at index 0 to 1, laid out within a target width
                // of half the grid step.
                ans.addText(
                        "" + symbol,
                        (int) Math.round(offsetY * size / 2),
                        (int) Math.round(offsetX * size + adjustY),
                        0, 1,
                        (float) (size / 2), position,
                        false, null);
            }
        }

        map.put(cell, ans);
        return ans;
    }

    public void drawCells(Batch g, double x, double y, TextGrid cell, boolean mirrored) {

        if (cell == null)
            return;

        BitmapFontCache drawer = buildImage(cell, mirrored);

        // Moving the whole cache places all of the glyphs without rebuilding them.
        drawer.setPosition((float) x, (float) y);
        drawer.draw(g);

    }

}
