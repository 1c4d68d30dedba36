/*
 * Holds a room's rectangle, entry doorway and exit cut; the exit doorway is derived from the cut
 * on demand.
 */
package layout;

import geometry.Rectangle;

/**
 * A room to generate: its rectangle, the doorway it is entered by and the opening it is left by.
 */
public class RoomPartition {
    private final Rectangle bounds;

    private final RoomStyle entry;

    private final RoomCut cut;

    public RoomPartition(Rectangle bounds, RoomStyle entry, RoomCut cut) {
        this.bounds = bounds;
        this.entry = entry;
        this.cut = cut;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public RoomCut getCut() {
        return cut;
    }

    /**
     * The exit doorway: on the exit side, at the end of the exit opening.
     */
    public RoomStyle getStyle() {
        // Built fresh on every call from the bounds, the exit direction and the cut end, so two
        // calls give distinct objects; getEndPoint returns the same.
        return new RoomStyle(bounds, cut.getDirection(), cut.getEnd());
    }

    public RoomStyle getStartPoint() {
        return entry;
    }

    public RoomStyle getEndPoint() {
        return getStyle();
    }
}
