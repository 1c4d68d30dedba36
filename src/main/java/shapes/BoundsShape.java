/*
 * Shape that carries only a rectangle and dispatches to visitBounds, so a visitor can draw region
 * outlines.
 */
package shapes;

import geometry.Rectangle;

/**
 * Outline of a generated region (debug drawing).
 */
public class BoundsShape extends Shape {
    public BoundsShape(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitBounds(this);
    }
}
