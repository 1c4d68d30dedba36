package ui.widgets;

import ascii.figure.Cell;
import game.core.FontManager;
import game.core.Settings;
import grid.ColorFill;
import grid.ColorPalette;

public class ColoredLabel extends s0.e_2 {
    public ColoredLabel(String text, Cell.Color color, boolean freeVisible) {
        super(text, new s0.e_2.a_2(FontManager.getInstance().getGridFont(),
                ColorPalette.getInstance().colorOf(color)));
        double step = Settings.getInstance().getDouble("visual_grid_step");
        // Null when the fill is off; E then skips it.
        this.freeRenderer = freeVisible ? new ColorFill(ColorPalette.getInstance().parseColor("free_color")) : null;
    }

    private final ColorFill freeRenderer;

    @Override
    public void E(n0.a_2 batch, float parentAlpha) {
        // The fill is drawn before the text so the text stays on top.
        if (this.freeRenderer != null) this.freeRenderer.fillRect((n0.f_2) batch, this.X(), this.Y(), this.W(), this.M());
        super.E(batch, parentAlpha);
    }

    public void setTextColor(Cell.Color color) {
        // The whole style is replaced, keeping the grid font.
        this.B0(new s0.e_2.a_2(FontManager.getInstance().getGridFont(), ColorPalette.getInstance().colorOf(color)));
    }
}
