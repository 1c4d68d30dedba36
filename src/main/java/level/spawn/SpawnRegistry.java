/*
 * Holds the registered spawn patterns and a running cell count, and fills each new room through
 * spawnFor. Levels are bracketed by calls: reset starts a new game, advanceLevel marks the current
 * count and ticks as the level start, and start rewinds to that mark on a restart. spawnFor first
 * collects occupied rectangles and standable floors. It then asks each pattern how many entities
 * are due and tries random grid-aligned places for them. Every public method is synchronized on
 * the registry, so a spawn pass never interleaves with a reset or a registration.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.physics.BoxEntity;
import game.entities.LevelRow;
import geometry.Rectangle;
import iteration.Cursor;
import layout.RandomSource;
import layout.Tuning;
import levelgen.RoomBuilder;
import render.scene.SceneNode;

/**
 * Runs the spawn patterns over each new room and counts the distance covered in cells (the widths
 * of the rooms passed so far). Every room is one tick of every pattern; a pattern's value at its
 * tick count is the number of its entities expected in the room (2.5 gives two, and a third half
 * of the time). Entities stand on the room floor or on the tops of its blocks; flying patterns
 * hover SPAWN_REGION_HEIGHT above them. Blocks, gap blocks, tree rows, figures and earlier
 * spawns are kept clear; an entity that finds no place is left out.
 */
public class SpawnRegistry {
    /**
     * Random places tried for one entity before that entity is dropped.
     */
    private static final int ATTEMPTS = 10;

    private final double gridStep;
    private final List<SpawnPattern> patterns = new ArrayList<>();
    /**
     * Cells covered so far. levelStartCount holds the value that start() rewinds to.
     */
    private int count = 0;
    private int levelStartCount = 0;

    public SpawnRegistry(double gridStep) {
        this.gridStep = gridStep;
    }

    public synchronized void register(SpawnPattern pattern) {
        patterns.add(pattern);
    }

    public synchronized int getCount() {
        return count;
    }

    /** New game: distance and ticks back to zero. */
    public synchronized void reset() {
        count = 0;
        levelStartCount = 0;
        for (SpawnPattern pattern : patterns) {
            pattern.resetTicks();
            // Saving right after resetting makes a later start() rewind the patterns to zero
            // rather than to an older level.
            pattern.saveTicks();
        }
    }

    /** Restart of the level: distance and ticks back to the level start. */
    public synchronized void start() {
        count = levelStartCount;
        for (SpawnPattern pattern : patterns) {
            pattern.restoreTicks();
        }
    }

    /** The next level starts from the current distance and ticks. */
    public synchronized void advanceLevel() {
        levelStartCount = count;
        for (SpawnPattern pattern : patterns) {
            pattern.saveTicks();
        }
    }

    public synchronized Collection<SceneNode> spawnFor(RoomBuilder room) {
        Rectangle region = room.getRegion();
        // The width is rounded to whole cells. For example, width 96 with grid step 32 adds 3, and
        // width 100 also adds 3.
        count += (int) Math.round(region.getWidth() / gridStep);

        List<Rectangle> taken = new ArrayList<>();
        List<Rectangle> floors = new ArrayList<>();
        // The room bottom is always a floor, stored as a zero-height strip across the region, so
        // the floor list is never empty.
        floors.add(new Rectangle(region.getLeft(), region.getBottom(), region.getWidth(), 0));
        Cursor<SceneNode> components = room.getComponentList();
        for (components.first(); !components.isDone(); components.next()) {
            SceneNode node = components.current();
            if (node instanceof BoxEntity) {
                Rectangle box = new Rectangle();
                addBounds(node, 0, 0, box);
                taken.add(box);
                double left = Math.max(box.getLeft(), region.getLeft());
                double right = Math.min(box.getRight(), region.getRight());
                // A block top counts as a floor only when it lies strictly between the region top
                // and bottom and overlaps the region sideways. The strip is clipped to the region.
                if (box.getTop() > region.getTop() && box.getTop() < region.getBottom() && right > left) {
                    floors.add(new Rectangle(left, box.getTop(), right - left, 0));
                }
            } else if (node instanceof LevelRow || node instanceof GapBlock || node.getFrame() != null) {
                // Tree rows, gap blocks and framed nodes only block space; they add no floor.
                Rectangle bounds = new Rectangle();
                addBounds(node, 0, 0, bounds);
                taken.add(bounds);
            }
        }

        double hover = Tuning.getInstance().getValue("SPAWN_REGION_HEIGHT");
        Collection<SceneNode> result = new ArrayList<>();
        for (SpawnPattern pattern : patterns) {
            // Each room is one more tick of every pattern; the value at the tick is the number
            // of spawns expected in the room, the fraction being a chance.
            double value = pattern.valueAt(pattern.getTicks());
            pattern.tick();
            // Example: 2.5 gives due 2, plus a third entity when the draw is below 0.5. A value of
            // 0.3 gives one entity about three times in ten.
            int due = (int) value;
            if (RandomSource.getInstance().nextDouble() < value - due) {
                ++due;
            }
            for (int i = 0; i < due; ++i) {
                for (int attempt = 0; attempt < ATTEMPTS; ++attempt) {
                    // Each floor, the room bottom included, is equally likely whatever its width.
                    Rectangle floor = floors.get((int) (RandomSource.getInstance().nextDouble() * floors.size()));
                    // x is the floor's left edge plus a whole number of cells that keeps the
                    // pattern within the floor's width. Example: floor 160, pattern 32 and step 32
                    // give 4 slots, at offsets 0 to 96. A floor narrower than the pattern puts x
                    // at its left edge.
                    double x = floor.getLeft() + Math.floor(RandomSource.getInstance().nextDouble()
                            * Math.max(0, floor.getWidth() - pattern.getWidth()) / gridStep) * gridStep;
                    // Flying patterns take a base line hover units above the floor, where a
                    // smaller y is higher.
                    double baseY = pattern.isFlying() ? floor.getTop() - hover : floor.getTop();
                    Rectangle footprint = new Rectangle(x, baseY - pattern.getHeight(), pattern.getWidth(), pattern.getHeight());
                    // A placed footprint joins taken, so later entities of this pattern and of
                    // later patterns avoid it. After ATTEMPTS misses the entity is skipped without
                    // notice.
                    if (fits(footprint, region, taken)) {
                        taken.add(footprint);
                        result.addAll(pattern.spawnEntities(x, baseY));
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rejects a footprint that leaves the region on any side or that meets any taken rectangle, as
     * decided by Rectangle.intersects.
     */
    private static boolean fits(Rectangle footprint, Rectangle region, List<Rectangle> taken) {
        if (footprint.getLeft() < region.getLeft() || footprint.getRight() > region.getRight()
                || footprint.getTop() < region.getTop() || footprint.getBottom() > region.getBottom()) {
            return false;
        }
        for (Rectangle r : taken) {
            if (r.intersects(footprint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Grows out by the node's bounds in world units. A tree row is measured by its children, since
     * its own fixtures are one-way platforms.
     */
    private static void addBounds(SceneNode node, double offsetX, double offsetY, Rectangle out) {
        // out counts as empty while both its width and height are at most zero, so the first piece
        // sets it and later pieces widen it to the union. Row children are offset by the positions
        // of every enclosing row. Nodes of no listed kind add nothing.
        Rectangle r = new Rectangle();
        if (node instanceof LevelRow) {
            Cursor<SceneNode> children = node.newChildIterator();
            for (children.first(); !children.isDone(); children.next()) {
                addBounds(children.current(), offsetX + node.getPositionX(), offsetY + node.getPositionY(), out);
            }
            return;
        } else if (node instanceof BoxEntity) {
            r.setBounds(node.getPositionX(), node.getPositionY(), ((BoxEntity) node).getBoxWidth(), ((BoxEntity) node).getBoxHeight());
        } else if (node instanceof GapBlock) {
            r.setBounds(node.getPositionX(), node.getPositionY(), ((GapBlock) node).getWidth(), ((GapBlock) node).getHeight());
        } else if (node.getFrame() != null) {
            node.computeBounds(r);
        } else {
            return;
        }
        r.setPosition(r.getLeft() + offsetX, r.getTop() + offsetY);
        if (out.getWidth() <= 0 && out.getHeight() <= 0) {
            out.setBounds(r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
        } else {
            double left = Math.min(out.getLeft(), r.getLeft());
            double top = Math.min(out.getTop(), r.getTop());
            double right = Math.max(out.getRight(), r.getRight());
            double bottom = Math.max(out.getBottom(), r.getBottom());
            out.setBounds(left, top, right - left, bottom - top);
        }
    }
}
