package shapes;

import geometry.Rectangle;

/**
 * Tree row with platforms. The small step is the free height from the row's bottom up to the
 * ceiling; the large step tells on which side the trunk starts.
 */
public class RowShape extends Shape {
    private final double smallStep;

    private final boolean largeStep;

    public RowShape(Rectangle bounds, double smallStep, boolean largeStep) {
        super(bounds);
        this.smallStep = smallStep;
        this.largeStep = largeStep;
    }

    public double getSmallStep() {
        return smallStep;
    }

    public boolean getLargeStep() {
        return largeStep;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitRow(this);
    }
}
