package grid;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * Pre-built set of {@link GradientTexture} instances, one for each of the 16
 * ways of assigning the two configured colors to the four color slots.
 */
public class BorderTileSet {
    private final ArrayList<GradientTexture> pool;

    public BorderTileSet(Color alpha, Color border) {
        pool = new ArrayList<>();
        // Bits 0 to 3 of the index pick slots a to d: a clear bit gives alpha, a set bit gives
        // border. Index 5 gives border, alpha, border, alpha. Index 0 is all alpha and 15 is all
        // border.
        for (int topLeft = 0; topLeft < 16; topLeft++) {
            Color a, b, c, d;
            a = (topLeft & 1) == 0 ? alpha : border;
            b = (topLeft & 2) == 0 ? alpha : border;
            c = (topLeft & 4) == 0 ? alpha : border;
            d = (topLeft & 8) == 0 ? alpha : border;
            pool.add(new GradientTexture(a, b, c, d));
        }
    }
}
