/*
 * Models a doorway as a rectangle, a side direction and an offset, and turns it into a point or
 * re-expresses it against another rectangle. Both methods take the axis along the side to be the
 * one that is not the direction's axis, so the offset always runs along the side.
 */
package layout;

import geometry.Rectangle;
import geometry.Vector2;

/**
 * A doorway point of a room: the room rectangle, the side it lies on and its offset along that
 * side from the side's start edge (the floor level of the doorway).
 */
public class RoomStyle {
    private final Rectangle bounds;

    private final Vector2.Direction direction;

    private final double offset;

    public RoomStyle(Rectangle bounds, Vector2.Direction direction, double offset) {
        this.bounds = bounds;
        this.direction = direction;
        this.offset = offset;
    }

    public Vector2.Direction getDirection() {
        return direction;
    }

    /**
     * The point on the side of the direction, or with opposite on the side across from it.
     */
    public Vector2 getCorner(boolean opposite) {
        // Example: for a positive direction, opposite false makes far true and picks the far edge,
        // while opposite true picks the start edge. The other coordinate is the start edge along
        // the side plus offset.
        boolean alongX = !Vector2.isHorizontal(direction);
        boolean far = Vector2.isPositive(direction) != opposite;
        Vector2 point = new Vector2();
        point.setComponent(far ? bounds.getFarEdge(!alongX) : bounds.getStartEdge(!alongX), !alongX);
        point.setComponent(bounds.getStartEdge(alongX) + offset, alongX);
        return point;
    }

    /**
     * The same direction and absolute doorway position, measured on the given rectangle.
     */
    public RoomStyle frameFor(Rectangle rect) {
        boolean alongX = !Vector2.isHorizontal(direction);
        // Example: start edge 10 and offset 4 give position 14. On a rectangle starting at 12 the
        // new offset is 2, which is the same absolute point.
        double position = bounds.getStartEdge(alongX) + offset;
        return new RoomStyle(rect, direction, position - rect.getStartEdge(alongX));
    }
}
