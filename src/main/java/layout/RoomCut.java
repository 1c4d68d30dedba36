/*
 * Immutable opening on one side of a room, with offsets relative to its rectangle; getLength gives
 * its span, isAlongX gives its axis, and clipTo moves it onto another rectangle, rewriting the
 * offsets in that rectangle's frame.
 */
package layout;

import geometry.Rectangle;
import geometry.Vector2;

/**
 * An opening on one side of a room rectangle: the side's direction and the opening's start and
 * end along that side, measured from the rectangle's start edge on that axis.
 */
public class RoomCut {
    private final Rectangle bounds;

    private final Vector2.Direction direction;

    /**
     * Offsets run along x for top or bottom openings and along y for side openings.
     */
    private final double start;

    private final double end;

    public RoomCut(Rectangle bounds, Vector2.Direction direction, double start, double end) {
        this.bounds = bounds;
        this.direction = direction;
        this.start = start;
        this.end = end;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public Vector2.Direction getDirection() {
        return direction;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getLength() {
        return end - start;
    }

    /**
     * True when the opening runs along x, i.e. it lies on the top or bottom side.
     */
    public boolean isAlongX() {
        // Left and right openings lie on side walls and run along y, so horizontal directions give
        // false.
        return !Vector2.isHorizontal(direction);
    }

    /**
     * The same opening on another rectangle in the same direction, cut down to the part that lies
     * within that rectangle's extent along the axis.
     */
    public RoomCut clipTo(Rectangle rect) {
        boolean alongX = isAlongX();
        double origin = bounds.getStartEdge(alongX);
        double rectStart = rect.getStartEdge(alongX);
        double rectEnd = rect.getFarEdge(alongX);
        // Example: bounds starting at 100 with an opening from 20 to 60 (absolute 120 to 160),
        // clipped to a rect from 130 to 200, give start 0 and end 30. If the opening misses rect
        // entirely, end falls below start and the length is negative; nothing here rejects that.
        double clippedStart = Math.max(origin + start, rectStart) - rectStart;
        double clippedEnd = Math.min(origin + end, rectEnd) - rectStart;
        return new RoomCut(rect, direction, clippedStart, clippedEnd);
    }
}
