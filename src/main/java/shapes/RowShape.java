/*
 * Shape for a tree row that adds a ceiling height and a flipped flag to the rectangle. Both are
 * fixed at construction and read by whichever visitor handles visitRow.
 */
package shapes;

import geometry.Rectangle;

/**
 * Tree row with platforms. The ceiling height is the free height from the row's bottom up to the
 * ceiling; flipped tells on which side the trunk starts.
 */
public class RowShape extends Shape {
    private final double ceilingHeight;

    private final boolean flipped;

    public RowShape(Rectangle bounds, double ceilingHeight, boolean flipped) {
        super(bounds);
        this.ceilingHeight = ceilingHeight;
        this.flipped = flipped;
    }

    public double getCeilingHeight() {
        return ceilingHeight;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitRow(this);
    }
}
