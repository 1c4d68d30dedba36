/*
 * Contract of a room generator: the minimum room size, a fitness test, and the shapes for a room
 * given its entry.
 */
package layout;

import java.util.List;

import shapes.Shape;

/**
 * Generator of room interiors.
 */
public interface RoomMetrics {
    double getMinWidth();

    double getMinHeight();

    boolean canGenerate(RoomPartition room);

    List<Shape> generate(RoomPartition room, RoomCut entry);
}
