/*
 * Base shape that holds one rectangle. Each subclass must dispatch itself to the matching
 * ShapeVisitor method.
 */
package shapes;

import geometry.Rectangle;

/**
 * Base of the room generator's output: a rectangle that a ShapeVisitor turns into scene nodes.
 */
public abstract class Shape {
    private final Rectangle bounds;

    protected Shape(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public abstract void accept(ShapeVisitor visitor);
}
