package levelgen;

import ascii.figure.TextGrid;
import geometry.Rectangle;

public class PlacedShape {

    private TextGrid shape;

    private double scale;

    private double x;

    private double y;

    public PlacedShape(final TextGrid shape, final double x, final double y, final double scale) {
        this.shape = shape;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public TextGrid getShape() {
        return shape;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setPlacement(final TextGrid shape, final double x, final double y, final double scale) {
        this.shape = shape;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    /**
     * Writes the placement into rect; the third argument is half the scaled column count, the
     * fourth the scaled row count, e.g. 4 columns, 10 rows and scale 2 give 4 and 20.
     */
    public void computeBounds(final Rectangle rect) {
        rect.setBounds(getX(), getY(), shape.getColumnCount() * scale / 2D, shape.getRowCount() * scale);
    }
}
