package grid;

import m0.b_2;
import m0.k_2;
import m0.m_2;
import n0.f_2;
import n0.h_2;
import ui.BoxPainter;

/**
 * A rectangle filled with one color, drawn to a sprite batch.
 *
 * <p>Backed by a 1×1 texture whose single pixel is set to the given color at
 * construction, so the rectangle can be drawn at any size.</p>
 */
public class ColorFill implements BoxPainter {

    private final k_2 pixmap;
    private final m_2 texture;
    private final h_2 sprite;

    /** Creates a fill with the given color. */
    public ColorFill(b_2 box) {
        // Each instance owns one 1×1 texture. The pixel color is set once here and reused by every
        // draw.
        this.pixmap = new k_2(1, 1, k_2.c_2.RGBA8888);
        pixmap.k(0, 0, b_2.d(box));
        texture = new m_2(pixmap);
        sprite = new h_2(texture);
    }

    /**
     * Fills a rectangle at the given position with the configured color.
     *
     * @param g      the destination sprite batch
     * @param x      x-coordinate of the rectangle
     * @param y      y-coordinate of the rectangle
     * @param length horizontal extent
     * @param height vertical extent
     */
    public void fillRect(f_2 g, double x, double y, double length, double height) {
        // The single pixel is stretched over length × height, so any size costs one sprite draw.
        g.m(sprite, (float) x, (float) y, (float) length, (float) height);
    }
}
