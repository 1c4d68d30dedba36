package grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A rectangle filled with one color, drawn to a sprite batch.
 *
 * <p>Backed by a 1×1 texture whose single pixel is set to the given color at
 * construction, so the rectangle can be drawn at any size.</p>
 */
public class ColorFill {

    private final Pixmap pixmap;
    private final Texture texture;
    private final TextureRegion sprite;

    /** Creates a fill with the given color. */
    public ColorFill(Color box) {
        // Each instance owns one 1×1 texture. The pixel color is set once here and reused by every
        // draw.
        this.pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, Color.rgba8888(box));
        texture = new Texture(pixmap);
        sprite = new TextureRegion(texture);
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
    public void fillRect(Batch g, double x, double y, double length, double height) {
        // The single pixel is stretched over length × height, so any size costs one sprite draw.
        g.draw(sprite, (float) x, (float) y, (float) length, (float) height);
    }
}
