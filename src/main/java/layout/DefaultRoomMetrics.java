/*
 * Room interior generator driven by Tuning values and RandomSource. generate adds a bounds shape
 * and a label shape, then either returns a tree row or builds ledges. For ledges it works out the
 * wall gap, the spacing and the headroom, places an optional jump pad with a widened keep-out
 * column, and lists ledge levels around the exit floor. It then adds one ledge per level, which
 * addLedge splits around the pad. Chance picks the branch, the pad use and the ledge widths.
 */
package layout;

import geometry.Rectangle;
import geometry.Vector2;
import shapes.BoundsShape;
import shapes.JumpPadShape;
import shapes.LabelShape;
import shapes.RectShape;
import shapes.RowShape;
import shapes.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds room interiors from the Tuning values. A room gets either a tree row (when its exit needs
 * no climbing) or a stack of ledges FLOOR_HEIGHT apart. Ledges keep a window-wide column free at
 * both walls, so the entry and exit stay open; a side exit above the floor gets a ledge on the
 * exit wall at the exit's floor level, and an exit in the ceiling gets a jump pad under it (so
 * does the exit ledge at times). The outer walls are added by the room builder.
 */
public class DefaultRoomMetrics implements RoomMetrics {

    private double get(String name) {
        return Tuning.getInstance().getValue(name);
    }

    private double snap(double value) {
        return Tuning.getInstance().snap(value);
    }

    @Override
    public double getMinWidth() {
        // Example: 8 cells at a grid step of 16 give 128.
        return get("MIN_REGION_WIDTH_CELLS") * get("GRID_STEP");
    }

    @Override
    public double getMinHeight() {
        return get("MIN_REGION_HEIGHT_CELLS") * get("GRID_STEP");
    }

    @Override
    public boolean canGenerate(RoomPartition room) {
        return room.getBounds().getWidth() >= getMinWidth() && room.getBounds().getHeight() >= getMinHeight();
    }

    @Override
    public List<Shape> generate(RoomPartition room, RoomCut entry) {
        List<Shape> shapes = new ArrayList<>();
        Rectangle bounds = room.getBounds();
        RoomCut exit = room.getCut();
        shapes.add(new BoundsShape(bounds));
        shapes.add(new LabelShape(room, exit.getDirection().toString()));

        double step = get("GRID_STEP");
        double gap = snap(get("PLAYER_WIDTH") + 2 * get("H_WINDOW_DISPLACEMENT"));
        // Never below one grid step; otherwise it is the smaller of floor height and jump height.
        double spacing = Math.max(step, snap(Math.min(get("FLOOR_HEIGHT"), get("JUMP_HEIGHT"))));
        double minPlatform = get("MIN_PLATFORM_WIDTH");
        double topLimit = bounds.getTop() + get("TOP_PLATFORM_POS");
        double headroom = get("RAW_PLAYER_HEIGHT") + step;
        Vector2.Direction exitSide = exit.getDirection();
        boolean sideExit = Vector2.isHorizontal(exitSide);
        // Side openings are measured from the top, so in this y-down space the end of the opening
        // is its floor level.
        double exitFloor = bounds.getTop() + exit.getEnd();
        // Example: with the floor at 320 and headroom 64, an exit ledge exists only for exit
        // floors at 256 or higher up.
        boolean exitLedge = sideExit && exitFloor <= bounds.getBottom() - headroom;

        // A tree row fills rooms that are left along the floor or downwards and are wide enough
        // to be cut in two regions.
        if (exitSide != Vector2.Direction.Up && !exitLedge
                && bounds.getWidth() >= 2 * getMinWidth() && bounds.getArea() >= 2 * get("MIN_REGION_SQUARE")
                && RandomSource.getInstance().nextDouble() < get("CUT_RATE")) {
            Rectangle rowBounds = new Rectangle(bounds.getLeft(), topLimit, bounds.getWidth(), bounds.getBottom() - topLimit);
            shapes.add(new RowShape(rowBounds, bounds.getHeight(), RandomSource.getInstance().nextDouble() < 0.5));
            return shapes;
        }

        // Column kept free above the jump pad under a ceiling exit, or, by JUMP_PAD_USE_PROB,
        // beside the ledge of a side exit.
        double padWidth = get("JUMP_PAD_WIDTH");
        double exitLedgeWidth = Math.max(minPlatform, gap);
        double padLeft = 0;
        double padRight = 0;
        double range = 0;
        if (exitSide == Vector2.Direction.Up) {
            // Example: left 0, start 64, length 48 and pad width 16 centre the pad at 80 before
            // snapping.
            padLeft = snap(bounds.getLeft() + exit.getStart() + (exit.getLength() - padWidth) * 0.5);
            range = Math.min(get("MAX_JUMP_PAD_HEIGHT"), bounds.getHeight());
        } else if (exitLedge && RandomSource.getInstance().nextDouble() < get("JUMP_PAD_USE_PROB")) {
            // The pad sits against the room side of the exit ledge.
            padLeft = exitSide == Vector2.Direction.Right
                    ? bounds.getRight() - exitLedgeWidth - padWidth : bounds.getLeft() + exitLedgeWidth;
            range = Math.min(get("MAX_JUMP_PAD_HEIGHT"), bounds.getBottom() - exitFloor + get("PLAYER_HEIGHT"));
        }
        // The pad reaches range above the floor, and the keep-out column then widens by the gap on
        // both sides; with no pad both bounds stay 0 and addLedge makes no cut.
        if (range > 0) {
            padRight = padLeft + padWidth;
            shapes.add(new JumpPadShape(new Rectangle(padLeft, bounds.getBottom() - range, padWidth, range)));
            padLeft -= gap;
            padRight += gap;
        }

        // Ledge levels run from the exit floor (or the room floor) downwards and upwards.
        List<Double> levels = new ArrayList<>();
        // Levels skip origin itself, and the downward loop adds nothing when origin is the floor.
        // Example: floor 320, spacing 64, top limit 32 and step 16 give 256, 192, 128 and 64.
        double origin = exitLedge ? exitFloor : bounds.getBottom();
        for (double y = origin + spacing; y <= bounds.getBottom() - headroom; y += spacing) {
            levels.add(y);
        }
        for (double y = origin - spacing; y - step >= topLimit; y -= spacing) {
            levels.add(y);
        }

        double deviation = Math.min(1, get("SPLIT_DEVIATION_RATE"));
        // Leaves one gap at the ledge's own wall and at least two at the far wall; since available
        // is fixed, every level gets a ledge or none does.
        double available = bounds.getWidth() - 3 * gap;
        for (double y : levels) {
            if (available < minPlatform) {
                break;
            }
            // The width lies between minPlatform and available before snapping, because the
            // deviation is capped at 1.
            double width = snap(available - (available - minPlatform) * deviation * RandomSource.getInstance().nextDouble());
            // Ledges alternate between the two walls' window columns.
            boolean fromLeft = Math.round(Math.abs(y - origin) / spacing) % 2 == 1;
            double left = fromLeft ? bounds.getLeft() + gap : bounds.getRight() - gap - width;
            addLedge(shapes, left, left + width, y, step, padLeft, padRight, minPlatform);
        }

        if (exitLedge) {
            // The exit ledge is pressed against the exit wall at the exit floor, at least one gap
            // wide.
            double left = exitSide == Vector2.Direction.Right ? bounds.getRight() - exitLedgeWidth : bounds.getLeft();
            shapes.add(new RectShape(new Rectangle(left, exitFloor, exitLedgeWidth, step)));
        }
        return shapes;
    }

    /**
     * Adds the ledge [left, right] at y, leaving out the jump pad column; a piece narrower than
     * minWidth is dropped.
     */
    private void addLedge(List<Shape> shapes, double left, double right, double y, double thickness,
                          double padLeft, double padRight, double minWidth) {
        // Example: ledge 32 to 256 with keep-out 112 to 176 gives pieces 32 to 112 and 176 to 256;
        // the recursion passes no pad, so no second split happens, and a piece of negative width
        // falls under minWidth.
        if (padRight > padLeft && left < padRight && padLeft < right) {
            addLedge(shapes, left, padLeft, y, thickness, 0, 0, minWidth);
            addLedge(shapes, padRight, right, y, thickness, 0, 0, minWidth);
            return;
        }
        if (right - left >= minWidth) {
            shapes.add(new RectShape(new Rectangle(left, y, right - left, thickness)));
        }
    }
}
