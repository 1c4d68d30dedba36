/*
 * Label in the grid font whose color comes from the palette entry for a cell color, optionally
 * drawn over a solid fill of the configured free color. The fill is painted each frame before the
 * text, and setTextColor recolors the label by installing a fresh style.
 */
package ui.widgets;

import ascii.figure.Cell;
import game.core.FontManager;
import game.core.Settings;
import grid.ColorFill;
import grid.ColorPalette;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ColoredLabel extends Label {
    public ColoredLabel(String text, Cell.Color color, boolean freeVisible) {
        super(text, new Label.LabelStyle(FontManager.getInstance().getGridFont(),
                ColorPalette.getInstance().colorOf(color)));
        double step = Settings.getInstance().getDouble("visual_grid_step");
        // Null when the fill is off; draw then skips it.
        this.freeRenderer = freeVisible ? new ColorFill(ColorPalette.getInstance().parseColor("free_color")) : null;
    }

    private final ColorFill freeRenderer;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The fill goes first so the text from super.draw lands on top of it; it covers the
        // label's full current bounds.
        if (this.freeRenderer != null) this.freeRenderer.fillRect(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        super.draw(batch, parentAlpha);
    }

    public void setTextColor(Cell.Color color) {
        this.setStyle(new Label.LabelStyle(FontManager.getInstance().getGridFont(), ColorPalette.getInstance().colorOf(color)));
    }
}
