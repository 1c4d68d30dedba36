/*
 * Builds an endless chain of rooms just ahead of the player and retires old ones behind. A
 * background GenerateTask builds the next segment under buildLock and leaves it in result.
 * ensureCoverage, given the visible rectangle, takes that segment, attaches its room and spawned
 * nodes to the root, prunes the oldest segments into StaticBox remnants and starts the next build.
 * Each new room is placed against focusCut, the exit window of the previous room, and then picks
 * its own exit side and window. With levels on, a portal layout ends the chain once enough spawns
 * have passed, until a start method resets everything; ensureCoverage does nothing before
 * startGame, startLevel or startNextLevel has run.
 */
package levelgen;

import app.physics.PhysicsEntity;
import app.physics.StaticBox;
import ascii.figure.Cell;
import org.json.JSONArray;
import game.core.Settings;
import game.entities.Colossus;
import game.entities.GameObjectFactory;
import game.entities.TextSprite;
import geometry.Rectangle;
import geometry.Vector2;
import level.spawn.BigBirdSpawn;
import level.spawn.BirdSpawn;
import level.spawn.ColossusSpawn;
import level.spawn.DemonSpawn;
import level.spawn.DoubleHeightSpawn;
import level.spawn.FlyerSpawn;
import level.spawn.GapBlock;
import level.spawn.GapSpawn;
import level.spawn.GridWallSpawn;
import level.spawn.LandingSpawn;
import level.spawn.PlainSpawn;
import level.spawn.PlatformSpawn;
import level.spawn.RailgunSpawn;
import level.spawn.RandomGroupSpawn;
import level.spawn.RobotSpawn;
import level.spawn.SmallSpawn;
import level.spawn.SpawnPattern;
import level.spawn.SpawnRegistry;
import level.spawn.TurtleSpawn;
import render.scene.SceneNode;
import layout.DefaultRoomMetrics;
import layout.RandomSource;
import layout.RoomCut;
import layout.RoomMetrics;
import layout.RoomPartition;
import layout.SettingsException;
import layout.Tuning;
import util.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;

public class LevelGenerator {
    /**
     * Minimum number of built segments kept beyond the last visible one; when fewer remain,
     * ensureCoverage adds the pending segment.
     */
    private final int newInvisibleRoomCount;
    /**
     * Number of segments before the first visible one that survive pruning in ensureCoverage.
     */
    private final int oldInvisibleRoomCount;
    /**
     * Cap on removedRects; the oldest entries are dropped first.
     */
    private final int oldRoomRectCount;
    /**
     * While segmentCount is below simpleRoomCount+1, computeRoomRect uses the fixed blended size
     * and buildNextSegment always exits Right. With a value of 2, the start room makes
     * segmentCount 1, so rooms built at counts 1 and 2 are simple.
     */
    private final int simpleRoomCount;
    /**
     * Blend weight between minimum and maximum room sizes for simple rooms: 0 gives the minimum, 1
     * the maximum.
     */
    private final double simpleRoomSizeFactor;

    /**
     * Kept in age order: index 0 is the oldest segment and popOldestSegment removes it, while new
     * segments are appended at the end.
     */
    private final ArrayList<LevelSegment> segments = new ArrayList<>();
    /**
     * Counts segments added since the last reset and is not lowered when segments are popped, so
     * it tracks progress rather than the list size.
     */
    private int segmentCount = 0;
    /**
     * Regions of recently popped segments, still counted in computeOccupiedBounds so new exits are
     * chosen against them too.
     */
    private final ArrayList<Rectangle> removedRects = new ArrayList<>();
    private final GenerateTask generateTask = new GenerateTask();
    // Held by a build and by the start methods, which change what the builder reads.
    private final Object buildLock = new Object();
    /**
     * Stays false until the first reset, so ensureCoverage ignores calls before a game or level
     * has been started.
     */
    private boolean started = false;
    /**
     * Set by each reset so that ensureCoverage pauses once before taking the first built segment.
     */
    private boolean justReset = false;
    /**
     * Counts how many rooms in a row had a cut along X; it raises the weight of horizontal exits
     * in buildNextSegment.
     */
    private int consecutiveFixed = 0;

    private final double titanStep;
    /**
     * Spawn count at which the last titan room was accepted; isTitanSpawnDue measures titanStep
     * from here.
     */
    private double titanSpawnMark = 0;

    private final boolean useLevels;
    /**
     * Set once a ScreenLayout segment, the level portal, has been added; after that no further
     * segments are built or added until a reset.
     */
    private boolean layoutAdded = false;
    private TextSprite levelLabel;

    private int levelNumber = 1;
    /**
     * Spawn count at the start of the current level; together with levelLength it gives the count
     * that completes the level.
     */
    private int levelBaseCount = 0;
    private int levelLength = 0;

    private Vector2 anchor;
    private final SceneNode root;
    /**
     * Scratch list reused by each build to collect GapBlock nodes before they are moved out of the
     * segment's node list.
     */
    private ArrayList<SceneNode> gapBlocks = new ArrayList<>();

    private final Colossus colossus;
    private final double gridStep;
    private final RoomMetrics metrics;
    private final double minRoomSize;
    private final double baseRoomSize;
    private final double maxRoomWidth;
    private final double maxRoomHeight;
    private final double horizontalProbability;
    private final CellMap cellMap;
    private final RangeParam cutRate;
    private final RangeParam minRegionCells;
    private final RangeParam splitDeviation;
    private final SpawnRegistry spawns;
    /**
     * At most one remnant box exists: each pop replaces the previous box with one covering the
     * region just removed.
     */
    private StaticBox currentBox;
    /**
     * Exit window of the newest added room; the next room is built against it. It is null after
     * the portal layout is added.
     */
    private RoomCut focusCut;

    /**
     * Creates the start room as a ScreenLayout, makes it the first segment and the first
     * CaveLayer, and takes its focus region as the first exit. It then starts the first background
     * build, so a reset always leaves one segment in progress.
     */
    private void startFirstRoom() {
        ScreenLayout layout = new ScreenLayout(root, 0, 0);
        layout.rebuild();
        layout.attachComponents();

        LevelSegment segment = new LevelSegment(layout);
        segments.add(segment);
        ++segmentCount;
        focusCut = layout.getFocusRegion();

        CaveLayer cave = new CaveLayer(gridStep, layout, cellMap);
        cellMap.addRoom(cave);

        anchor = layout.getAnchor();

        if (useLevels) {
            // A label from an earlier level is removed before a new one is made, so only one label
            // is attached to the root.
            if (levelLabel != null) {
                if (levelLabel.getParent() == root) {
                    root.removeChild(levelLabel);
                }
            }

            levelLabel = new TextSprite(
                gridStep,
                String.format("Level %d", levelNumber),
                Cell.Color.LightBlue
            );

            // Places the label half a grid step in from the room's left edge and one grid step
            // below its top.
            levelLabel.setPosition(
                layout.getRegion().getLeft() + gridStep * 0.5,
                layout.getRegion().getTop() + gridStep * 1
            );

            root.addChild(levelLabel);
        }

        try {
            generateTask.execute(null);
        } catch (InterruptedException e) {
            throw new GenerationException(e);
        }
    }

    /**
     * The order matters: segments are popped first while the cell map still holds their rooms, and
     * each pop leaves a StaticBox; that box is removed afterwards so nothing from the old run
     * stays on the root.
     */
    private void resetGeneration() {
        // The caller holds buildLock, so no build runs; a result built before the reset is dropped.
        generateTask.result = null;
        while (!segments.isEmpty()) {
            popOldestSegment();
        }

        layoutAdded = false;
        // Rooms added with addRoom are removed FIFO by removeOldestRoom, so the map is cleared
        // before the new start room is added.
        cellMap.clear();

        removedRects.clear();

        if (currentBox != null) {
            if (currentBox.getParent() != null) {
                root.removeChild(currentBox);
            }
            currentBox = null;
        }

            segmentCount = 0;
        justReset = true;

        titanSpawnMark = 0;
        focusCut = null;
        // The cell map is attached to the root again if it was detached, so a reset never leaves
        // it off the scene.
        if (cellMap.getParent() != root) {
            root.addChild(cellMap);
        }

        startFirstRoom();
        // Set only after startFirstRoom has built the start segment and launched the first build,
        // so ensureCoverage never sees an empty segment list.
        started = true;
    }

    private double getTuning(String name) {
        return Tuning.getInstance().getValue(name);
    }

    /**
     * A titan room uses the titan's size, a simple room the blended size, and any other room a
     * random width in [minRoomSize, maxRoomWidth] and a random height. The height range ends lower
     * when the cut is vertical: with base 10 and max 30 the top is 15 instead of 30.
     */
    private Rectangle computeRoomRect(Rectangle prevRegion, RoomCut cut, boolean toggleSide, boolean buildTitanRoom) {
        Vector2 videoSize;
        if (buildTitanRoom) {
            videoSize = new Vector2(TitanRoom.getTitanWidth(), TitanRoom.getTitanHeight());
        } else if (segmentCount < simpleRoomCount+1) {
            videoSize = new Vector2(
                snap(minRoomSize* (1-simpleRoomSizeFactor) + maxRoomWidth * simpleRoomSizeFactor),
                snap(baseRoomSize* (1-simpleRoomSizeFactor) + maxRoomHeight * simpleRoomSizeFactor)
            );
        } else {
            double h = !Vector2.isHorizontal(cut.getDirection()) ? baseRoomSize * 0.75 + maxRoomHeight * 0.25 : maxRoomHeight;
            videoSize = new Vector2(
                snap(RandomSource.getInstance().nextDoubleBetween(minRoomSize, maxRoomWidth)),
                snap(RandomSource.getInstance().nextDoubleBetween(baseRoomSize, h))
            );
        }

        // The room is grown, never shrunk, on the cut's fixed axis so that it is at least
        // cut.getLength().
        videoSize.setComponent(
            Math.max(cut.getLength(), videoSize.getComponent(cut.isAlongX())),
            cut.isAlongX()
        );

        Vector2.Direction dir = cut.getDirection();
        boolean vertical = !Vector2.isHorizontal(dir);

        // The room is first placed beside the previous region on the travel axis. Going right from
        // a region with left 0 and width 40 with border 2 gives left 42; going left with a new
        // width of 30 gives left 0 − 30 − 2 = −32.
        Vector2 pos = new Vector2(prevRegion.getLeft(), prevRegion.getTop());
        double borderSize = getTuning("BORDER_SIZE");
        pos.addToAxis(Vector2.isPositive(dir) ? prevRegion.getExtent(!vertical) + borderSize : -videoSize.getComponent(!vertical) - borderSize, !vertical);

        double offset;
        // offsetRange is the slack of the room beyond the cut length across the travel axis. For a
        // size of 20 and a cut of 6 it is 14. Vertical travel uses 0 or the full 14 depending on
        // toggleSide; horizontal travel picks a random offset in [0, 14].
        double offsetRange = snap(videoSize.getComponent(vertical) - cut.getLength());
        if (!Vector2.isHorizontal(dir)) {
            offset = toggleSide ? offsetRange : 0;
        } else {
            offset = snap(RandomSource.getInstance().nextDoubleBetween(0, offsetRange));
        }

        // Shifting by cut start minus offset keeps the whole cut inside the new room's side,
        // because the offset never exceeds size minus cut length.
        pos.addToAxis(cut.getStart()-offset, vertical);

        Rectangle rect = new Rectangle(
            snap(pos.getXComponent()),
            snap(pos.getYComponent()),
            snap(videoSize.getXComponent()),
            snap(videoSize.getYComponent())
        );

        // A rect touching the previous room is rejected; the exception ends this attempt, and the
        // loop in doInBackground builds again.
        if (rect.intersects(prevRegion)) {
            throw new GenerationException("invalid room rect");
        }

        return rect;
    }

    /**
     * Returns the bounding box of both rectangles. Left and top are moved while keeping the right
     * and bottom edges, so the extent grows instead of shifting.
     */
    private static Rectangle unionRect(Rectangle r1, Rectangle r2) {
        Rectangle result = new Rectangle(r1);
        result.setLeftKeepRight(Math.min(result.getLeftEdge(), r2.getLeftEdge()));
        result.setTopKeepBottom(Math.min(result.getTopEdge(), r2.getTopEdge()));
        result.setRight(Math.max(result.getRight(), r2.getRight()));
        result.setBottom(Math.max(result.getBottom(), r2.getBottom()));
        return result;
    }

    /**
     * Roulette pick: r is uniform in [0, sum) and each weight is subtracted until r reaches zero.
     * With weights 0.7 and 0.3, r = 0.5 gives index 0 and r = 0.8 gives index 1.
     */
    private int pickIndex(ArrayList<Double> weights) {
        double sum = 0;
        for (var w : weights) {
            sum += w;
        }

        double r = RandomSource.getInstance().nextDouble() * sum;

        for (int i = 0; i < weights.size(); ++i) {
            r -= weights.get(i);
            if (r <= 0) {
                return i;
            }
        }

        // Reached only if rounding leaves r just above zero, or the list is empty; both yield
        // index 0.
        return 0;
    }

    /**
     * Bounding box of all current segments and of removedRects. Reading segments.get(0) requires
     * at least one segment, which every reset provides.
     */
    private Rectangle computeOccupiedBounds() {
        Rectangle result = segments.get(0).builder.getRegion();
        for (var r : removedRects) {
            result = unionRect(result, r);
        }
        for (var s : segments) {
            result = unionRect(result, s.builder.getRegion());
        }
        return result;
    }

    /**
     * With levelBaseCount 100 and levelLength 50, the level completes once the spawn count reaches
     * 151.
     */
    private boolean isLevelComplete() {
        return spawns.getCount() > levelBaseCount + levelLength;
    }

    private boolean isTitanSpawnDue() {
        double count = spawns.getCount();
        // Titan rooms are due only while the colossus is alive and titanStep spawns have
        // passed since the last mark.
        return colossus.isAlive() && count - titanSpawnMark >= titanStep;
    }

    /**
     * Reads a settings array of one to four numbers: start value, end value, start index and end
     * index. [2] gives start = end = 2 with both indices 0. [2, 5, 3] gives end 5, start index 3
     * and end index 0. Any other length throws.
     */
    private SpawnPattern.SpawnConfig readSpawnPattern(String configName) {
        JSONArray field = Settings.getInstance().getArray(configName);
        if (field.length() < 1 || 4 < field.length()) {
            throw new GenerationException("Invalid array length of spawn parameters " + configName + ": " + Integer.toString(field.length()));
        }
        SpawnPattern.SpawnConfig params = new SpawnPattern.SpawnConfig();
        params.startValue = field.getDouble(0);
        params.endValue = params.startValue;
        params.startIndex = 0;
        params.endIndex = 0;
        if (field.length() > 1) {
            params.endValue = field.getDouble(1);
        }
        if (field.length() > 2) {
            params.startIndex = field.getInt(2);
        }
        if (field.length() > 3) {
            params.endIndex = field.getInt(3);
        }
        return params;
    }

    /**
     * Removes segment 0 from the scene and the cell map, records its region in removedRects and
     * replaces the remnant box with one covering that region.
     */
    private void popOldestSegment() {
        LevelSegment oldest = segments.get(0);
        // Nodes that overlap another segment are handed over to it instead of being removed
        int i = 0;
        // Each node goes to the first segment in age order whose region meets the node's bounds.
        // The search starts at the oldest segment, so a node meeting it stays there. i is not
        // advanced after a removal because the next node has moved into slot i.
        while (i < oldest.nodes.size()) {
            SceneNode node = oldest.nodes.get(i);
            LevelSegment segmentToAdd = null;
            Rectangle nodeRect = new Rectangle();
            node.computeBounds(nodeRect);
            for (int j = 0; j < segments.size() && segmentToAdd == null; ++j) {
                LevelSegment segment = segments.get(j);
                if (segment.builder.getRegion().intersects(nodeRect)) {
                    segmentToAdd = segment;
                }
            }
            if (segmentToAdd != null && segmentToAdd != oldest) {
                oldest.nodes.remove(i);
                segmentToAdd.nodes.add(node);
                continue;
            }
            ++i;
        }

        Rectangle oldRegion = oldest.builder.getRegion();

        // Must pair with the addRoom made when this segment was added, since the cell map drops
        // its rooms oldest first.
        cellMap.removeOldestRoom();

        oldest.builder.detachComponents();
        // Only nodes still parented to the root are removed; nodes handed to another segment were
        // taken out of this list above.
        for (SceneNode node : oldest.nodes) {
            if (node.getParent() == root) {
                root.removeChild(node);
            }
        }
        segments.remove(0);

        removedRects.add(oldRegion);
        while (removedRects.size() > oldRoomRectCount) {
            removedRects.remove(0);
        }

        if (currentBox != null) {
            if (currentBox.getParent() != null) {
                root.removeChild(currentBox);
            }
            currentBox = null;
        }
        // A local gridStep is read from Tuning here, shadowing the field.
        double gridStep = getTuning("GRID_STEP");
        currentBox = new StaticBox(
            oldRegion.getLeft(),
            oldRegion.getTop(),
            oldRegion.getWidth(),
            oldRegion.getHeight(),
            gridStep
        );
        root.addChild(currentBox);
    }

    private void setTuning(String key, double value) {
        try {
            Tuning.getInstance().setValue(key, value);
        } catch (SettingsException e) {
            throw new GenerationException(e.getMessage());
        }
    }

    private double snap(double value) {
        return Tuning.getInstance().snap(value);
    }

    /**
     * Copies the current range parameters into Tuning before each build. The minimum region is
     * stored as an area: 4 cells at grid step 8 give a side of 32 and a value of 1024.
     */
    private void applyTunings() {
        setTuning("CUT_RATE", cutRate.getValue());

        double gridStep = getTuning("GRID_STEP");
        double minRegionSize = snap(minRegionCells.getValue() * gridStep);
        setTuning("MIN_REGION_SQUARE", minRegionSize * minRegionSize);

        setTuning("SPLIT_DEVIATION_RATE", splitDeviation.getValue());
    }

    /**
     * A built but not yet added segment, with its exit cut and cave layer. One instance is reused
     * for every build, so result points to at most one pending segment.
     */
    private class Candidate {
        LevelSegment segment;
        RoomCut cut;
        CaveLayer layer;

        void set(LevelSegment segment, RoomCut cut, CaveLayer layer) {
            this.segment = segment;
            this.cut = cut;
            this.layer = layer;
        }
    }

    /**
     * A room builder plus the loose scene nodes spawned for it. Nodes are added to and removed
     * from the root with the segment.
     */
    private class LevelSegment {
        public final ArrayList<SceneNode> nodes = new ArrayList<>();
        public final RoomBuilder builder;

        public LevelSegment(RoomBuilder builder) {
            this.builder = builder;
        }
    }

    /**
     * Builds the next segment off the caller's thread. The fields are scratch state reused between
     * builds; flipToggle persists and chooses the side a vertical room is offset to.
     */
    private class GenerateTask extends AsyncTask<Void, Void> {
        private boolean flipToggle = false;
        private final Rectangle prevRegion = new Rectangle();
        private final Candidate candidate = new Candidate();
        private final ArrayList<Vector2.Direction> dirs = new ArrayList<>();
        private final ArrayList<Double> weights = new ArrayList<>();
        private final Vector2 window = new Vector2();
        /**
         * Written by the builder and read and cleared by ensureCoverage and resetGeneration; null
         * means no segment is waiting.
         */
        volatile Candidate result;

        public GenerateTask() {
            super(false);
        }

        /**
         * Builds the final layout of a level: the room style follows the last room, spawns are
         * placed, and a portal is added. Its null cut makes focusCut null once added.
         */
        private void buildPortalSegment() {
            LevelSegment lastSegment = segments.get(segments.size()-1);
            final RoomBuilder lastBuilder = lastSegment.builder;
            ScreenLayout room = new ScreenLayout(
                root,
                lastBuilder.getRoomStyle(),
                focusCut
            );
            room.rebuild();

            LevelSegment segment = new LevelSegment(room);

            Collection<SceneNode> spawnedObjects = spawns.spawnFor(room);
            segment.nodes.clear();
            segment.nodes.addAll(spawnedObjects);

            PhysicsEntity portal = GameObjectFactory.getInstance().createPortal();
            double lowerStepHeight = getTuning("PLAYER_HEIGHT");
            // prevRegion is reused to hold the portal's bounds. A room centred at x 100 with a
            // portal 4 wide gives x 98. y puts the portal's bottom one player height above the
            // room's bottom.
            portal.computeBounds(prevRegion);
            double x = snap(room.getRegion().getCenterX() - prevRegion.getWidth() * 0.5);
            double y = snap(
                room.getRegion().getBottom()
                - lowerStepHeight - prevRegion.getHeight()
            );
            portal.setPosition(x, y);
            segment.nodes.add(portal);
            candidate.set(segment, null, new CaveLayer(gridStep, room, cellMap));
            result = candidate;
        }

        /**
         * Chooses the room's rect, then its exit side and exit window, then builds it through a
         * partition and the previous room's clipped cut, spawns its objects and publishes it as
         * result.
         */
        private void buildNextSegment() {
            boolean makeLevelPortal = useLevels && isLevelComplete();
            if (makeLevelPortal) {
                buildPortalSegment();
                return;
            }
            // A titan room is built only when the current cut is not along X, even if one is due.
            boolean buildTitanRoom = isTitanSpawnDue() && !focusCut.isAlongX();

            LevelSegment lastSegment = segments.get(segments.size()-1);
            final RoomBuilder lastBuilder = lastSegment.builder;
            Rectangle newRect = computeRoomRect(lastBuilder.getRegion(), focusCut, flipToggle, buildTitanRoom);
            // The titan mark is moved once the titan room's rect is accepted (a rejected rect is
            // retried as a titan room), so the next one is due only after another titanStep spawns.
            if (buildTitanRoom) {
                titanSpawnMark = spawns.getCount();
            }

            Vector2.Direction newSide;
            // After level 1 only the room built right after the start room is primary; otherwise
            // the first simpleRoomCount+1 segments are. Primary rooms always exit Right.
            boolean primaryRoom = useLevels && levelNumber > 1 ? segmentCount < 2 : segmentCount < simpleRoomCount+1;

            if (buildTitanRoom) {
                newSide = focusCut.getDirection();
            } else if (primaryRoom) {
                newSide = Vector2.Direction.Right;
            } else {
                Rectangle occupiedRegion = computeOccupiedBounds();
                Rectangle mergedRegion = unionRect(occupiedRegion, newRect);

                // Only sides where the new room sticks out of the occupied bounds are candidates,
                // so the chain keeps growing outward. If none qualify, dirs.get fails and the
                // build is retried.
                dirs.clear();
                if (mergedRegion.getLeftEdge() < occupiedRegion.getLeftEdge()) {
                    dirs.add(Vector2.Direction.Left);
                }
                if (mergedRegion.getTopEdge() < occupiedRegion.getTopEdge()) {
                    dirs.add(Vector2.Direction.Up);
                }
                if (mergedRegion.getRight() > occupiedRegion.getRight()) {
                    dirs.add(Vector2.Direction.Right);
                }
                if (mergedRegion.getBottom() > occupiedRegion.getBottom()) {
                    dirs.add(Vector2.Direction.Down);
                }

                weights.clear();
                if (focusCut.isAlongX()) {
                    ++consecutiveFixed;
                } else {
                    consecutiveFixed = 0;
                }
                // The longer the cut stays fixed, the more horizontal directions are preferred
                double p = horizontalProbability;
                // With p 0.5: zero fixed cuts give hp 0.5; one gives m 0.5 and hp 0.75; three give
                // m 0.75 and hp 0.875, so vp shrinks toward 0.
                double m = 1 - 1.0 / (consecutiveFixed + 1);
                double hp = p + (1 - p) * m;
                double vp = 1 - hp;
                for (var dir : dirs) {
                    weights.add(Vector2.isHorizontal(dir) ? hp : vp);
                }
                int index = pickIndex(weights);
                newSide = dirs.get(index);
            }

            // When travel turns from horizontal to vertical, the toggle flips about half the time,
            // so vertical rooms are offset to either side.
            if (Vector2.isHorizontal(focusCut.getDirection())
                && !Vector2.isHorizontal(newSide)
                && RandomSource.getInstance().nextInt() % 2 == 0)
            {
                flipToggle = !flipToggle;
            }

            double min;
            double max;
            RoomCut newCut;
            if (buildTitanRoom) {
                min = 0;
                max = newRect.getHeight();
                // A titan room's exit spans its full height.
                newCut = new RoomCut(newRect, newSide, min, max);
            } else {
                double playerWidth = getTuning("PLAYER_WIDTH");
                double horizontalWindowDisplacement = getTuning("H_WINDOW_DISPLACEMENT");
                // The window is the player width plus twice the horizontal displacement on one
                // axis, and V_WINDOW_SIZE on the other; the axis matching the new side sets the
                // least exit size.
                window.set(
                    snap(playerWidth + horizontalWindowDisplacement * 2),
                    snap(getTuning("V_WINDOW_SIZE"))
                );

                double sizeOnVertical = newRect.getExtent(!Vector2.isHorizontal(newSide));
                double windowSize = window.getComponent(!Vector2.isHorizontal(newSide));
                // max is the exit length and min its start. For side size 20 and window 6, max
                // might be 10, and min is then drawn from [0, 10], such as 4, giving a cut from 4
                // to 14.
                max = snap(RandomSource.getInstance().nextDoubleBetween(windowSize, sizeOnVertical));
                min = snap(RandomSource.getInstance().nextDoubleBetween(0, sizeOnVertical - max));
                newCut = new RoomCut(newRect, newSide, min, min + max);
            }
            RoomPartition partition = new RoomPartition(
                newRect,
                lastBuilder.getRoomStyle().frameFor(newRect),
                newCut
            );

            // The previous room's full side in its own direction, clipped to the new rect, gives
            // the opening where the new room joins it.
            RoomCut oldCut = new RoomCut(
                lastBuilder.getRegion(),
                lastBuilder.getRoomStyle().getDirection(),
                0,
                lastBuilder.getRegion().getExtent(!Vector2.isHorizontal(lastBuilder.getRoomStyle().getDirection()))
            ).clipTo(newRect);

            RoomBuilder room;
            if (buildTitanRoom) {
                room = new TitanRoom(root, partition, oldCut, colossus);
            } else {
                room = new RegularRoom(root, partition, oldCut, metrics);
            }
            room.rebuild();

            LevelSegment segment = new LevelSegment(room);
            Collection<SceneNode> spawnedObjects = spawns.spawnFor(room);
            segment.nodes.clear();
            segment.nodes.addAll(spawnedObjects);

            // Gap blocks become components of the room rather than loose nodes, so they are
            // attached and detached with the room, not added to the root by ensureCoverage.
            gapBlocks.clear();
            for (SceneNode node : segment.nodes) {
                if (node instanceof GapBlock) {
                    room.addComponent(node);
                    gapBlocks.add(node);
                }
            }

            segment.nodes.removeAll(gapBlocks);
            candidate.set(segment, newCut, new CaveLayer(gridStep, room, cellMap));
            result = candidate;
        }

        @Override
        protected Void doInBackground(Void data) {
            // Once the portal layout is added, no more segments are built.
            if (layoutAdded) {
                return null;
            }
            // Builds hold buildLock, so a start method waits for a running build before it resets
            // shared state.
            synchronized (buildLock) {
            // An item taken from the queue just before a reset has already built the next room.
            if (result != null) {
                return null;
            }
            result = null;
            applyTunings();

            // Keep trying until a segment has been built or the worker is interrupted
            while (result == null) {
                try {
                    buildNextSegment();
                }
                catch (RegularRoom.RegularRoomException rrException) {
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }
            }
            return null;
        }
    }

    /**
     * Reads the room counts, room size factors, titan step and level flag from Settings. Sizes
     * derive from the room metrics, and one spawn pattern is registered per settings array; a bad
     * array or a horizontal probability outside [0, 1] stops construction with a
     * GenerationException.
     */
    public LevelGenerator(SceneNode root, game.entities.Colossus colossus) {
        newInvisibleRoomCount = Settings.getInstance().getInt("new_invisible_room_count");
        oldInvisibleRoomCount = Settings.getInstance().getInt("old_invisible_room_count");
        oldRoomRectCount = Settings.getInstance().getInt("old_room_rect_count");
        simpleRoomCount = Settings.getInstance().getInt("simple_room_count");
        simpleRoomSizeFactor = Settings.getInstance().getDouble("simple_room_size_factor");

        titanStep = Settings.getInstance().getDouble("titan_spawn_step_cells");

        useLevels = Settings.getInstance().getBoolean("use_levels");

        this.root = root;
        this.colossus = colossus;

        gridStep = getTuning("GRID_STEP");

        metrics = new DefaultRoomMetrics();
        // The base room size is the larger of the minimum width and height. The maximum sizes are
        // settings factors times it: factor 3 and base 10 give 30.
        minRoomSize = Math.max(metrics.getMinWidth(), metrics.getMinHeight());
        baseRoomSize = minRoomSize;
        maxRoomWidth = Settings.getInstance().getDouble("max_room_width_factor") * baseRoomSize;
        maxRoomHeight = baseRoomSize * Settings.getInstance().getDouble("max_room_height_factor");
        horizontalProbability = Settings.getInstance().getDouble("horizontal_direction_probability");
        if (horizontalProbability < 0 || 1 < horizontalProbability) {
            throw new GenerationException("horizontalDirectionProbability must be between 0 and 1");
        }

        cellMap = new CellMap(getTuning("GRID_STEP"));

        cutRate = new RangeParam(getTuning("CUT_RATE"), 0.1, 1, 0.1);
        minRegionCells = new RangeParam(4, 4, 30, 4);
        splitDeviation = new RangeParam(getTuning("SPLIT_DEVIATION_RATE"), 0, 9, 0.4);

        spawns = new SpawnRegistry(getTuning("GRID_STEP"));

        spawns.register(new LandingSpawn(readSpawnPattern("box_spawn_params")));
        spawns.register(new BirdSpawn(readSpawnPattern("bird_spawn_params")));
        spawns.register(new BigBirdSpawn(readSpawnPattern("big_bird_spawn_params")));
        spawns.register(new RandomGroupSpawn(
            readSpawnPattern("line_box_spawn_params"),
            getTuning("GRID_STEP"),
            Settings.getInstance().getInt("line_box_width_chars")
        ));
        spawns.register(new SmallSpawn(readSpawnPattern("explosive_barrel_spawn_params")));
        spawns.register(new PlatformSpawn(readSpawnPattern("bt_bonus_spawn_params")));
        spawns.register(new TurtleSpawn(readSpawnPattern("first_aid_kit_bonus_spawn_params")));
        spawns.register(new PlainSpawn(readSpawnPattern("amplifier_spawn_params")));
        spawns.register(new RobotSpawn(readSpawnPattern("robot_spawn_params")));
        spawns.register(new DoubleHeightSpawn(readSpawnPattern("angry_box_spawn_params")));
        spawns.register(new ColossusSpawn(readSpawnPattern("colossus_spawn_params")));
        spawns.register(new DemonSpawn(readSpawnPattern("demon_spawn_params")));
        spawns.register(new FlyerSpawn(readSpawnPattern("mega_health_spawn_params")));
        spawns.register(new RailgunSpawn(readSpawnPattern("railgun_spawn_params")));
        spawns.register(new GapSpawn(readSpawnPattern("anomaly_spawn_params")));
        spawns.register(new GridWallSpawn(readSpawnPattern("amanita_plasmatica_spawn_params")));
    }

    public CellMap getCellMap() {
        return cellMap;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public Vector2 getAnchor() {
        return anchor;
    }

    /**
     * Called with the visible rectangle. When the newest segment is visible or too few segments
     * lie beyond the last visible one, it adds a finished segment, prunes old ones and starts the
     * next build. If no segment is ready, nothing changes and the next call tries again.
     */
    public void ensureCoverage(Rectangle rect) {
        if (!started) {
            return;
        }

        if (layoutAdded) {
            return;
        }

        boolean start = false;

        // first and last are the lowest and highest indexes of segments meeting rect. If none meet
        // it, first stays at the list size.
        int first = segments.size();
        int last = 0;
        for (int i = 0; i < segments.size(); ++i) {
            if (segments.get(i).builder.getRegion().intersects(rect)) {
                first = Math.min(first, i);
                last = Math.max(last, i);
            }
        }

        boolean lastSegmentIsVisible = rect.intersects(segments.get(segments.size() - 1).builder.getRegion());
        // With 6 segments and the last visible at index 3, two lie beyond; a count of 3 makes this
        // true.
        boolean lowSegmentCount = segments.size() - last - 1 < newInvisibleRoomCount;
        if (lastSegmentIsVisible | lowSegmentCount) {
            if (justReset) {
                justReset = false;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }

            Candidate newSegment;
            // result is cleared before the next execute, so each built segment is added once.
            if ((newSegment = generateTask.result) != null) {
                generateTask.result = null;

                LevelSegment segment = newSegment.segment;
                if (segment.builder instanceof ScreenLayout) {
                    layoutAdded = true;
                }
                segments.add(segment);
                ++segmentCount;
                focusCut = newSegment.cut;
                cellMap.addRoom(newSegment.layer);
                newSegment.segment.builder.attachComponents();
                // Adding nodes to the root here is paired with their removal in popOldestSegment.
                for (SceneNode node : newSegment.segment.nodes) {
                    root.addChild(node);
                }

                // Pops first − oldInvisibleRoomCount oldest segments: with first 5 and a count of
                // 2, three go and the earlier first visible segment ends at index 2.
                for (int i = first; i > oldInvisibleRoomCount; --i) {
                    popOldestSegment();
                }

                start = true;
            }
        }

        // A new build starts only after a segment has been taken, so at most one build is pending.
        if (start) {
            try {
                generateTask.execute(null);
            } catch (InterruptedException e) {
                throw new GenerationException(e);
            }
        }
    }

    /**
     * Restarts the current level: the spawn registry is started again and the room chain rebuilt,
     * with level number and length unchanged.
     */
    public void startLevel() {
        if (!useLevels) {
            throw new GenerationException("startLevel: levels are not in use!");
        }

        generateTask.cancel();
        synchronized (buildLock) {
            spawns.start();
            resetGeneration();
        }
    }

    /**
     * Begins from level 1, with the level length set from start_distance_cells and all spawn state
     * reset.
     */
    public void startGame() {
        generateTask.cancel();
        synchronized (buildLock) {
            spawns.reset();
            levelNumber = 1;
            levelBaseCount = 0;
            levelLength = Settings.getInstance().getInt("start_distance_cells");
            resetGeneration();
        }
    }

    /**
     * levelBaseCount takes the current spawn count, so the next level ends levelLength spawns from
     * here.
     */
    public void startNextLevel() {
        if (!useLevels) {
            throw new GenerationException("startNextLevel: levels are not in use!");
        }

        generateTask.cancel();
        synchronized (buildLock) {
            spawns.advanceLevel();
            ++levelNumber;
            levelBaseCount = spawns.getCount();
            // The compound assignment truncates to int: a length of 100 with factor 1.5 becomes
            // 150, and 75 with 1.5 becomes 112.
            levelLength *= Settings.getInstance().getDouble("level_increase_factor");
            resetGeneration();
        }
    }
}
