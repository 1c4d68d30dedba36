/*
 * Solid block shape that carries only its rectangle and dispatches to visitRect.
 */
package shapes;

import geometry.Rectangle;

/**
 * Solid block.
 */
public class RectShape extends Shape {
    public RectShape(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitRect(this);
    }
}
