/*
 * Scene2d drawable that paints a character grid through a cell-image cache at the configured grid
 * step, with an optional background fill in the free color. Its minimum size is the grid's pixel
 * size and all padding is zero, so any widget using it as a style image sizes itself to the grid.
 * Drawing shifts the origin by the offsets times the step, and the fill, when on, is painted under
 * the cells.
 */
package ui.widgets;

import ascii.figure.TextGrid;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import game.core.FontManager;
import game.core.Settings;
import grid.CellImageCache;
import grid.ColorFill;
import grid.ColorPalette;

public class GridView extends BaseDrawable {
    private final TextGrid grid;
    private final double step;
    private final CellImageCache renderer;
    private final ColorFill freeRenderer = new ColorFill(ColorPalette.getInstance().parseColor("free_color"));
    private final int offsetX;
    private final int offsetY;
    private boolean freeVisible = false;

    public GridView(TextGrid grid) {
        this.grid = grid;
        this.step = Settings.getInstance().getDouble("visual_grid_step");
        this.renderer = new CellImageCache(step, FontManager.getInstance().getGridFont());
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public GridView(TextGrid grid, int offsetX, int offsetY) {
        this.grid = grid;
        this.step = Settings.getInstance().getDouble("visual_grid_step");
        this.renderer = new CellImageCache(step, FontManager.getInstance().getGridFont());
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public GridView(TextGrid grid, boolean freeVisible) {
        this.grid = grid;
        this.step = Settings.getInstance().getDouble("visual_grid_step");
        this.renderer = new CellImageCache(step, FontManager.getInstance().getGridFont());
        this.offsetX = 0;
        this.offsetY = 0;
        setFreeVisible(freeVisible);
    }

    /**
     * Layouts read this as the smallest height, so a widget built on this drawable does not shrink
     * below the grid's full pixel height.
     */
    @Override
    public float getMinHeight() {
        return (float) getPixelHeight();
    }

    @Override
    public float getMinWidth() {
        return (float) getPixelWidth();
    }

    /**
     * Zero padding on every side lets content start right at the widget's edge.
     */
    @Override
    public float getLeftWidth() {
        return 0;
    }

    @Override
    public void draw(Batch spriteBatch, float x, float y, float width, float height) {
        // With offsetX 2 and step 8, drawing starts 16 px right of x; the width and height passed
        // in are ignored, and the grid is drawn at its own size.
        if (freeVisible) this.freeRenderer.fillRect(spriteBatch, x + offsetX * step, y + offsetY * step, getPixelWidth(), getPixelHeight());
        renderer.drawCells(spriteBatch, x + offsetX * step, y + offsetY * step, grid, false);
    }

    @Override
    public float getRightWidth() {
        return 0;
    }

    @Override
    public float getTopHeight() {
        return 0;
    }

    @Override
    public float getBottomHeight() {
        return 0;
    }

    public double getPixelHeight() {
        // E.g. step 8 with 10 rows and no offset gives 80 px.
        return step * grid.getRowCount() + step * 2 * offsetY;
    }

    public double getPixelWidth() {
        // A column counts half a step: step 8 with 4 columns gives 16 px.
        return step * 0.5 * grid.getColumnCount() + step * 2 * offsetX;
    }

    public void setFreeVisible(boolean visible) {
        this.freeVisible = visible;
    }
}
