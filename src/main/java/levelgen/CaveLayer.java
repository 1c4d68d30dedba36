package levelgen;

import app.physics.BoxEntity;
import ascii.figure.TextGrid;
import game.core.Settings;
import game.entities.GameObjectFactory;
import game.entities.LevelRow;
import geometry.Rectangle;
import geometry.Vector2;
import grid.Grid;
import iteration.Cursor;
import level.spawn.GapBlock;
import render.scene.NodeVisitor;
import render.scene.SceneNode;
import collision.Collider;
import collision.OneWayShapeSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

/**
 * Builds a cell grid over a room's region plus roomBorder cells on every side, marks cells solid,
 * lit or blocked from the room's components, then picks a tile, a border and at most one
 * decoration per cell.
 */
public class CaveLayer {
    /**
     * Both pools are static and shared by every layer; releaseAll pushes into them and the obtain
     * methods pop from them.
     */
    private static final Stack<Options> optionPool = new Stack<>();
    private static final Stack<PlacedShape> bodyPool = new Stack<>();
    private final int roomBorder = Settings.getInstance().getInt("room_border_in_cells");
    private final Random random = new Random();
    private final double cellSize;
    private final CellMap world;
    private final Set<PlacedShape> placedObjects = new HashSet<>();
    private final int originX;
    private final int originY;
    private final Grid<Cell> cells;
    private final ArrayList<MirroredShape> topDecorations;
    private final ArrayList<Double> topWeights;
    private final ArrayList<MirroredShape> bottomDecorations;
    private final ArrayList<Double> bottomWeights;
    private final ArrayList<MirroredShape> smallDecorations;
    private final ArrayList<Double> smallWeights;

    public CaveLayer(double cellSize, RoomBuilder roomBuilder, CellMap world) {
        this.cellSize = cellSize;
        this.world = world;

        // Grows the region by roomBorder cells on each side, e.g. a 10-cell-wide region with
        // roomBorder 2 becomes 14 cells wide.
        Rectangle rect = new Rectangle(
                roomBuilder.getRegion().getLeft() - roomBorder * cellSize,
                roomBuilder.getRegion().getTop() - roomBorder * cellSize,
                roomBuilder.getRegion().getWidth() + roomBorder * cellSize*2,
                roomBuilder.getRegion().getHeight() + roomBorder * cellSize*2
        );
        // The x index is taken from the top edge and the y index from the left edge, so x runs
        // vertically and y horizontally throughout this class.
        originX = toCellIndex(rect.getTop(), cellSize);
        originY = toCellIndex(rect.getLeft(), cellSize);

        // Floor division drops any partial cell at the far edge.
        int cellRows = toCellIndex(rect.getHeight(), cellSize);
        int cellCols = toCellIndex(rect.getWidth(), cellSize);

        cells = new Grid<>(cellRows, cellCols);
        for (int x = 0; x < cellRows; x++) {
            for (int y = 0; y < cellCols; y++) {
                cells.set(x, y, new Cell());
            }
        }

        // Empties everything except an outer ring roomBorder-1 cells thick, e.g. 14 rows with
        // roomBorder 2 empties rows 1 to 12 and leaves rows 0 and 13 solid; this is the same span
        // isInsideInnerArea accepts.
        int topBarrier = cellRows-roomBorder+1;
        int rightBarrier = cellCols-roomBorder+1;
        for (int x = roomBorder-1; x < topBarrier; x++) {
            for (int y = roomBorder-1; y < rightBarrier; y++) {
                cells.get(x, y).solid = false;
            }
        }

        // Refills the cells covered by the room's components and marks blocked cells; this has to
        // happen before the run lengths are computed, because they read both flags.
        BorderPainter borderPainter = new BorderPainter(cellSize, rect, cells);
        borderPainter.traverse(roomBuilder.getComponentList());

        // Run lengths have to be ready before buildGrid, because decorateCell and
        // canPlaceDecoration read forwardRun and backwardRun.
        computeRunLengths(0, cells.getRowCount(), 0, cells.getColumnCount());

        // The decorations' weights are what pickWeightedIndex draws by.
        topDecorations = new ArrayList<>(GameObjectFactory.getInstance().getTopDecorations());
        topWeights = new ArrayList<>();
        for (MirroredShape shape : topDecorations) {
            topWeights.add(shape.getWeight());
        }

        bottomDecorations = new ArrayList<>(GameObjectFactory.getInstance().getBottomDecorations());
        bottomWeights = new ArrayList<>();
        for (MirroredShape shape : bottomDecorations) {
            bottomWeights.add(shape.getWeight());
        }

        // Width-1 bottom decorations form the fallback pool for the small-decoration roll.
        smallDecorations = new ArrayList<>();
        smallWeights = new ArrayList<>();
        for (MirroredShape shape : bottomDecorations) {
            if (shape.getShape().getRowCount() == 1) {
                smallDecorations.add(shape);
                smallWeights.add(shape.getWeight());
            }
        }

        // Runs last because it needs the decoration lists and the run lengths.
        buildGrid();
    }

    /**
     * A point counts as solid if any room whose inner area holds it reports it solid, and also when
     * no room holds it. This layer is checked on its own while it is not yet in the world's room
     * list, as during construction.
     */
    private boolean isSolidInAnyChunk(int globalX, int globalY) {
        boolean anyChunk = false;
        boolean anySolid = false;

        for (CaveLayer chunk : world.getRooms()) {
            if (chunk.isInsideInnerArea(globalX, globalY)) {
                anyChunk = true;
                anySolid |= chunk.isSolid(globalX, globalY);
            }
        }

        if (!world.getRooms().contains(this)) {
            if (isInsideInnerArea(globalX, globalY)) {
                anyChunk = true;
                anySolid |= isSolid(globalX, globalY);
            }
        }

        // Outside all chunks counts as solid
        return !anyChunk || anySolid;
    }

    /**
     * Same rule as isSolidInAnyChunk, applied to the lit flag.
     */
    private boolean isLitInAnyChunk(int globalX, int globalY) {
        boolean anyChunk = false;
        boolean anyOpen = false;

        for (CaveLayer chunk : world.getRooms()) {
            if (chunk.isInsideInnerArea(globalX, globalY)) {
                anyChunk = true;
                anyOpen |= chunk.isLit(globalX, globalY);
            }
        }

        if (!world.getRooms().contains(this)) {
            if (isInsideInnerArea(globalX, globalY)) {
                anyChunk = true;
                anyOpen |= isLit(globalX, globalY);
            }
        }

        // Outside all chunks counts as lit
        return !anyChunk || anyOpen;
    }


    private boolean isSolidLocal(int localX, int localY) {
        return isSolid(originX + localX, originY + localY);
    }

    /**
     * Floor, not a cast, so negative positions land in the lower cell, e.g. -0.5 cells gives -1
     * and not 0.
     */
    private static int toCellIndex(double positionComponent, double cellSize) {
        return (int)Math.floor(positionComponent / cellSize);
    }

    /**
     * Along the top the decoration starts at x; along the bottom it ends at x, e.g. width 3 at x =
     * 10 starts at 8. Only the ceil(height/2) cells from y onward are marked, e.g. height 3 marks
     * 2 cells.
     */
    private void placeDecoration(TextGrid rows, int x, int y, boolean alongTop) {
        int decorationLength = rows.getRowCount();
        int decorationHeight = rows.getColumnCount();

        int startX = alongTop ? x : x - decorationLength + 1;

        double left = cellSize * (originY + y);
        double top = cellSize * (originX + startX);
        PlacedShape object = obtainObject(rows, left, top, cellSize);
        placedObjects.add(object);

        // mark the covered cells with the placed object
        int middleHeight = (int) Math.ceil(decorationHeight / 2.0);
        for (int i = y; i < y+middleHeight; i++) {
            cells.get(x, i).object = object;
        }
    }

    /**
     * e.g. snapDown(7.5, 2) = 6 and snapUp(7.5, 2) = 8.
     */
    private static double snapDown(double value, double step) {
        return step*Math.floor(value / step);
    }

    private static double snapUp(double value, double step) {
        return step*Math.ceil(value / step);
    }

    private void buildGrid() {
        int cellCols = cells.getRowCount();
        int cellRows = cells.getColumnCount();

        for (int cellX = 0; cellX < cellCols; cellX++) {
            for (int cellY = 0; cellY < cellRows; cellY++) {
                computeCell(cellX, cellY);
            }
        }
    }

    /**
     * Empty cells get no border. A solid cell's border is enabled only when the cell at x-1 is
     * empty.
     */
    private void computeCell(int currentCellX, int currentCellY) {
        int x = originX + currentCellX;
        int y = originY + currentCellY;

        cells.get(currentCellX,currentCellY).tile = null;
        cells.get(currentCellX,currentCellY).tile = chooseTile(x, y);

        Options border;
        if (!isSolidInAnyChunk(x, y)) {
            // If the current tile is empty, leave it blank.
            cells.get(currentCellX,currentCellY).border = null;
        } else {
            border = obtainBorder();
            border.enabled = !isSolidInAnyChunk(x - 1, y);
            // the remaining neighbours are queried but not stored
            isSolidInAnyChunk(x + 1, y);
            isSolidInAnyChunk(x, y - 1);
            isSolidInAnyChunk(x, y + 1);
            isSolidInAnyChunk(x - 1, y - 1);
            isSolidInAnyChunk(x - 1, y + 1);
            isSolidInAnyChunk(x + 1, y - 1);
            isSolidInAnyChunk(x + 1, y + 1);
            cells.get(currentCellX,currentCellY).border = border;
        }
        decorateCell(currentCellX,currentCellY);
    }


    /**
     * For each cell whose x-1 neighbour is solid, counts the empty, unblocked cells going in +x
     * from it. A solid cell therefore gets a run of 0. Example: x-1 solid, x to x+2 empty, x+3
     * solid gives forwardRun 3 on x and backwardRun 3 on x+2. Solidity here comes from this layer
     * alone.
     */
    private void computeRunLengths(int startX, int endX, int startY, int endY) {
        for (int cellX = startX; cellX < endX; cellX++) {
            for (int cellY = startY; cellY < endY; cellY++) {
                Cell cell = cells.get(cellX, cellY);
                cell.forwardRun = 0;

                if (isSolidLocal(cellX-1, cellY)) { // if solid above
                    for (int i = cellX; i < cells.getRowCount(); i++) {
                        if (isSolidLocal(i,cellY) || cells.get(i,cellY).blocked) { // stop at a solid or blocked cell
                            break;
                        }
                        cell.forwardRun++;
                    }
                }
                if (cell.forwardRun > 0) {
                    cells.get(cellX+cell.forwardRun-1, cellY).backwardRun = cell.forwardRun;
                }
            }
        }
    }

    /**
     * Needs an empty, free cell with the next two cells in +x solid, and at least one side
     * neighbour of x+1 solid.
     */
    private boolean canPlaceWideBottom(int x, int y) {
        int globalX = originX + x;
        int globalY = originY + y;
        return !isSolidInAnyChunk(globalX, globalY) // is empty
                && cells.get(x, y).object == null // and no object placed yet
                && isSolidInAnyChunk(globalX + 1, globalY)
                && isSolidInAnyChunk(globalX + 2, globalY)
                && (isSolidInAnyChunk(globalX + 1, globalY - 1) || isSolidInAnyChunk(globalX + 1, globalY + 1));
    }

    /**
     * Checks each of the ceil(height/2) cells the decoration would mark. Free space is the run
     * length minus the width of any object already at the run's other end, e.g. forwardRun 5 with
     * a 2-wide object at the run's last cell leaves room for 3.
     */
    private boolean canPlaceDecoration(TextGrid rows, int x, int y, boolean alongTop) {
        int height = (int) Math.ceil(rows.getColumnCount() / 2.0);
        // Bottom pieces wider than 1 must also pass the wide bottom test at the same cell, and width-1
        // pieces must pass the bottom test.
        boolean checkWideBottom = !alongTop & rows.getRowCount() > 1;
        boolean forceSmall = !alongTop & rows.getRowCount() == 1;
        for (int i = y; i < y+height; i++) {
            Cell cell = cells.get(x,i);
            Cell backwardCell = cells.get(x + cell.forwardRun-1, i);
            Cell forwardCell = cells.get(x - cell.backwardRun+1, i);
            PlacedShape backwardObject = backwardCell.object;
            PlacedShape forwardObject = forwardCell.object;
            int widthBW = backwardObject == null ? 0 : backwardObject.getShape().getRowCount();
            int widthFW = forwardObject == null ? 0 : forwardObject.getShape().getRowCount();

            int extraSpaceBW = cell.forwardRun - widthBW;
            int extraSpaceFW = cell.backwardRun - widthFW;
            if (alongTop && rows.getRowCount() > extraSpaceBW) {
                return false;
            } else if (!alongTop && rows.getRowCount() > extraSpaceFW) {
                return false;
            }
            if (alongTop && !canPlaceTop(x,i)) {
                return false;
            }
            if (forceSmall && !canPlaceBottom(x, i)) {
                return false;
            }
            if (checkWideBottom && !canPlaceWideBottom(x,i)) {
                return false;
            }
            // Top decorations need the cell at x-1 to be lit.
            if (alongTop) {
                if (!cells.get(x - 1, i).lit) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs an empty, free cell with x+1 solid and at least one side neighbour of x+1 solid.
     */
    private boolean canPlaceBottom(int x, int y) {
        int globalX = originX + x;
        int globalY = originY + y;

        return !isSolidInAnyChunk(globalX, globalY) // is empty
                && cells.get(x, y).object == null // and no object placed yet
                && isSolidInAnyChunk(globalX + 1, globalY)
                && (isSolidInAnyChunk(globalX + 1, globalY - 1) || isSolidInAnyChunk(globalX + 1, globalY + 1));
    }

    /**
     * Mirror of canPlaceBottom, looking at x-1 instead of x+1.
     */
    private boolean canPlaceTop(int x,int y) {
        int globalX = originX + x;
        int globalY = originY + y;

        return !isSolidInAnyChunk(globalX, globalY) // is empty
                && cells.get(x, y).object == null // and no object placed yet
                && isSolidInAnyChunk(globalX - 1, globalY)
                && (isSolidInAnyChunk(globalX - 1, globalY - 1) || isSolidInAnyChunk(globalX - 1, globalY + 1));
    }

    private Options obtainBorder() { return optionPool.empty() ? new Options() : optionPool.pop(); }
    /**
     * A pooled body is moved with setPlacement instead of being built again.
     */
    private PlacedShape obtainObject(TextGrid tileData, double left, double top, double cellSize) {
        if (bodyPool.empty()) {
            return new PlacedShape(tileData, left, top, cellSize);
        }
        PlacedShape object = bodyPool.pop();
        object.setPlacement(tileData, left, top, cellSize);
        return object;
    }

    private void decorateCell(int x, int y) {
        int cols = cells.getRowCount();
        int rows = cells.getColumnCount();
        // Skips cells within roomBorder of any edge, so the x+1 lookups below stay inside the grid
        // when roomBorder is at least 1.
        if (x < roomBorder || cols - roomBorder <= x || y < roomBorder || rows - roomBorder <= y) {
            return;
        }

        Cell cell = cells.get(x,y);
        // When the cell at x+1 is lit, both chances come from the settings. Otherwise the small
        // roll always passes and the large bottom roll never does.
        double decorationScale = cells.get(x+1,y).lit ? Settings.getInstance().getDouble("small_bottom_decoration_probability") : 1.0;
        double bottomDecoration = cells.get(x+1,y).lit ? Settings.getInstance().getDouble("bottom_decoration_probability") : 0.0;
        // The top roll comes first; if it passes but the decoration does not fit, no bottom
        // decoration is tried for this cell.
        if (cell.forwardRun > 0 && (random.nextDouble() < Settings.getInstance().getDouble("top_decoration_probability"))) {
            int index = pickWeightedIndex(topWeights);
            MirroredShape decorationSpec = topDecorations.get(index);

            if (!canPlaceDecoration(decorationSpec.getShape(), x, y, true)) {
                return;
            }

            // Picks at random between the mirrored and the plain shape.
            boolean variant = random.nextBoolean();
            TextGrid tileData = pickDecorationTile(decorationSpec, variant);

            placeDecoration(tileData, x, y, true);
        } else {
            int index;
            MirroredShape decorationSpec = null;
            if (cell.backwardRun > 0 && random.nextDouble() < bottomDecoration) {
                index = pickWeightedIndex(bottomWeights);
                decorationSpec = bottomDecorations.get(index);
                if (!canPlaceDecoration(decorationSpec.getShape(), x, y, false)) {
                    return;
                }
            } else if (cell.backwardRun > 0 && random.nextDouble() < decorationScale) {
                index = pickWeightedIndex(smallWeights);
                decorationSpec = smallDecorations.get(index);
                if (!canPlaceDecoration(decorationSpec.getShape(), x, y, false)) {
                    return;
                }
            } else {
                return;
            }

            boolean variant = random.nextBoolean();
            TextGrid tileData = pickDecorationTile(decorationSpec, variant);

            placeDecoration(tileData, x, y, false);
        }
    }

    /**
     * Only cells that are both solid and lit get a tile; every other cell returns null.
     */
    private TextGrid chooseTile(int x, int y) {
        TextGrid tile = null;
        if (isSolidInAnyChunk(x, y) && isLitInAnyChunk(x, y)) {
            // build a mask of the solid 3x3 neighbourhood
            int cellNeighbors = 0;
            for (int offsetX = 0; offsetX < 3; offsetX++) {
                for (int offsetY = 0; offsetY < 3; offsetY++) {
                    if (isSolidInAnyChunk(-1 + offsetX + x, -1 + offsetY + y)) {
                        // Bit offsetX*3+offsetY stands for neighbour (x-1+offsetX, y-1+offsetY),
                        // so the centre is bit 4 and a fully solid block is 511.
                        cellNeighbors |= 1 << (offsetX * 3 + offsetY);
                    }
                }
            }

            if (cellNeighbors != 0b111111111) {
                return world.getVariants().selectVariant(cellNeighbors);
            } else {
                // see if cell neighbors has enough depth
                int borderDepthInCells = Settings.getInstance().getInt("room_border_in_cells");
                // Finds the Chebyshev distance to the nearest empty cell within roomBorder;
                // roomBorder+1 means none was found. Since the 3x3 block is fully solid, the
                // distance found is at least 2.
                int nearestObstacleDepth = borderDepthInCells + 1;
                for (int offsetX = -borderDepthInCells; offsetX <= borderDepthInCells; offsetX++) {
                    for (int offsetY = -borderDepthInCells; offsetY <= borderDepthInCells; offsetY++) {
                        if (!isSolidInAnyChunk(x + offsetX, y + offsetY)) {
                            nearestObstacleDepth =  Math.min(nearestObstacleDepth, Math.max(Math.abs(offsetX), Math.abs(offsetY)));
                        }
                    }
                }
                // pick a tile based on that depth -> linear interpolation from 0-1 -> 100% probability to 0%
                double depth = (nearestObstacleDepth - 1.0) / borderDepthInCells;
                double path = 1.0 - depth;
                boolean chance = random.nextDouble() < depth;
                // A tile is placed with chance path = 1 - depth, e.g. roomBorder 4 and an obstacle
                // at distance 2 give depth 0.25 and a 75% chance. With no obstacle in range the
                // cell gets no tile.
                if (nearestObstacleDepth <= borderDepthInCells && !chance) {
                    tile = world.getVariants().selectVariantByDistance(cellNeighbors, path);
                }
            }
        }
        return tile;
    }

    private void recycleBorder(Options border) {
        // Empty cells hold a null border, so they put nothing back into the pool.
        if (border != null) {
            optionPool.push(border);
        }
    }

    private void recycleObject(PlacedShape object) { bodyPool.push(object); }

    /**
     * Cells start solid and lit. Blocked cells end run lengths but do not change solid or lit.
     */
    private class Cell {
        TextGrid tile;
        Options border;
        PlacedShape object;
        boolean solid = true;
        boolean lit = true;
        int backwardRun = 0;
        int forwardRun = 0;
        boolean blocked = false;
    }

    private class BorderPainter extends NodeVisitor {
        private final double cellSize;
        private final Rectangle bounds;
        private final Grid<Cell> cells;
        private final Rectangle scratchRect = new Rectangle();
        private final Vector2 scratchVector = new Vector2();

        public BorderPainter(double cellSize, Rectangle rect, Grid<Cell> cells) {
            this.cellSize = cellSize;
            this.bounds = rect;
            this.cells = cells;
        }

        /**
         * Coordinates are made relative to the layer bounds. Start indices are floored and clamped
         * to 0, end indices are floored, exclusive and clamped to the grid, e.g. 0.5 to 2.5 cells
         * marks cells 0 and 1.
         */
        private void markCells(double left, double top, double width, double height, boolean solid, boolean lit) {
            scratchRect.setBounds(left-bounds.getLeft(), top-bounds.getTop(), width, height);

            double relativeTopEdge = scratchRect.getTopEdge();
            double relativeBottomEdge = scratchRect.getBottom();
            double relativeLeftEdge = scratchRect.getLeftEdge();
            double relativeRightEdge = scratchRect.getRight();

            int startRow = Math.max(toCellIndex(relativeTopEdge, cellSize), 0);
            int endRow = Math.min(toCellIndex(relativeBottomEdge, cellSize),cells.getRowCount());
            int startCol = Math.max(toCellIndex(relativeLeftEdge, cellSize),0);
            int endCol = Math.min(toCellIndex(relativeRightEdge, cellSize),cells.getColumnCount());

            for (int row = startRow; row < endRow; row++) {
                for (int col = startCol; col < endCol; col++) {
                    cells.get(row,col).solid = solid;
                    cells.get(row,col).lit = lit;
                }
            }
        }

        @Override
        public void visit(LevelRow node) {
            // Children are painted before this row's one-way colliders.
            visitDefault(node);
            Cursor<Collider> iterator = node.getShapes();
            iterator.first();
            while(!iterator.isDone()) {
                Collider shape = iterator.current();
                if (shape instanceof OneWayShapeSpec) {
                    Rectangle rect = ((OneWayShapeSpec) shape).getBounds();
                    // Snapping the left edge up and the right edge down keeps only the cells the
                    // platform fully spans, e.g. 2.3 to 5.8 with cell size 1 becomes 3 to 5. Those
                    // cells are made solid but left unlit.
                    double cellLeft = snapUp(node.getPositionX()+rect.getLeft(), cellSize);
                    double cellRight = snapDown(node.getPositionX()+rect.getLeft()+rect.getWidth(), cellSize);
                    double width = cellRight-cellLeft;
                    markCells(cellLeft, node.getPositionY()+rect.getTop(), width, rect.getHeight(), true, false);
                }
                iterator.next();
            }
        }

        @Override
        public void visitDefault(SceneNode node) {
            traverse(node.newChildIterator());
        }

        @Override
        public void visit(BoxEntity node) {
            // Box entities make the cells they cover solid and lit.
            markCells(node.getPositionX(), node.getPositionY(), node.getBoxWidth(), node.getBoxHeight(), true, true);
        }

        @Override
        public void visit(GapBlock node) {
            node.computePositionRelativeTo(scratchVector, null);
            scratchRect.setBounds(scratchVector.getXComponent()-bounds.getLeft(), scratchVector.getYComponent()-bounds.getTop(), node.getWidth(), node.getHeight());

            int startRow = Math.max(toCellIndex(scratchRect.getTopEdge(), cellSize), 0);
            int endRow = Math.min(toCellIndex(scratchRect.getBottom(), cellSize),cells.getRowCount());
            int startCol = Math.max(toCellIndex(scratchRect.getLeftEdge(), cellSize),0);
            int endCol = Math.min(toCellIndex(scratchRect.getRight(), cellSize),cells.getColumnCount());

            // Gap blocks only set the blocked flag; solid and lit stay as they were.
            for (int row = startRow; row < endRow; row++) {
                for (int col = startCol; col < endCol; col++) {
                    cells.get(row,col).blocked = true;
                }
            }
        }
    }

    public int getCellCols() {
        return cells.getRowCount();
    }

    public int getOriginX() {
        return originX;
    }

    /**
     * Takes global coordinates. Anything outside this grid counts as solid.
     */
    public boolean isSolid(int x, int y) {
        if (!isInside(x,y)) {
            return true;
        }

        int localX = x - originX;
        int localY = y - originY;
        return cells.get(localX, localY).solid;
    }

    public boolean isInside(int x, int y) {
        return originX <= x && x < (originX + cells.getRowCount()) &&
                originY <= y && y < (originY + cells.getColumnCount());
    }

    /**
     * Leaves out the outer ring roomBorder-1 cells thick, matching the area the constructor
     * empties.
     */
    public boolean isInsideInnerArea(int x, int y) {
        return originX+roomBorder-1 <= x && x < (originX + cells.getRowCount()-roomBorder+1) &&
                originY+roomBorder-1 <= y && y < (originY + cells.getColumnCount()-roomBorder+1);
    }

    public boolean isLit(int x, int y) {
        if (!isInside(x,y)) {
            return true;
        }

        int localX = x - originX;
        int localY = y - originY;
        return cells.get(localX, localY).lit;
    }

    /**
     * Takes global coordinates, clamps them to the grid and treats the ends as exclusive. Objects
     * touching the rectangle are returned to the pool, then the cells inside it are computed
     * again.
     */
    public void clearRect(int startX, int endX, int startY, int endY) {
        startX = Math.max(0, Math.min(cells.getRowCount(),(startX-originX)));
        endX = Math.max(0, Math.min(cells.getRowCount(),(endX-originX)));
        startY = Math.max(0, Math.min(cells.getColumnCount(),(startY-originY)));
        endY = Math.max(0, Math.min(cells.getColumnCount(),(endY-originY)));

        for (int cellX = startX; cellX < endX; cellX++) {
            for (int cellY = startY; cellY < endY; cellY++) {
                PlacedShape object = cells.get(cellX,cellY).object;
                if (object != null) {
                    recycleObject(object);
                    placedObjects.remove(object);
                    cells.get(cellX,cellY).object = null;
                    // placeDecoration marks a contiguous line of cells along the second index with
                    // the same object, so the clear walks both ways until the object changes.
                    for (int i = cellY-1; i >= 0; i--) {
                        if (cells.get(cellX,i).object == object) {
                            cells.get(cellX,i).object = null;
                        } else {
                            break;
                        }
                    }
                    for (int i = cellY+1; i < cells.getColumnCount(); i++) {
                        if (cells.get(cellX,i).object == object) {
                            cells.get(cellX,i).object = null;
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        for (int cellX = startX; cellX < endX; cellX++) {
            for (int cellY = startY; cellY < endY; cellY++) {
                computeCell(cellX, cellY);
            }
        }
    }

    /**
     * Returns every border and placed object to the shared pools.
     */
    public void releaseAll() {
        int cols = cells.getRowCount();
        int rows = cells.getColumnCount();
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                recycleBorder(cells.get(x,y).border);
            }
        }
        for (PlacedShape object : placedObjects) {
            recycleObject(object);
        }
    }

    public TextGrid getTileAt(int x, int y) {
        if (!isInside(x,y)) {
            return null;
        }

        int localX = x - originX;
        int localY = y - originY;
        return cells.get(localX,localY).tile;
    }

    public int getCellRows() {
        return cells.getColumnCount();
    }

    public int getOriginY() {
        return originY;
    }

    /**
     * Returns the live set, so later placements and clears show up in it.
     */
    public Collection<PlacedShape> getObjects() {
        return placedObjects;
    }

    private TextGrid pickDecorationTile(MirroredShape decorationSpec, boolean variant) {
        TextGrid tileData;
        if (variant) {
            tileData = decorationSpec.getMirrored();
        } else {
            tileData = decorationSpec.getShape();
        }
        return tileData;
    }

    /**
     * Subtracts weights in order until the remainder reaches 0, e.g. weights [1, 3] and a draw of
     * 2.5 give index 1. Returns 0 when no weight brings it to 0.
     */
    private int pickWeightedIndex(ArrayList<Double> decorations) {
        double totalWeight = 0.0;
        for (double weight : decorations) {
            totalWeight += weight;
        }

        double random = this.random.nextDouble() * totalWeight;
        int index = 0;
        for (int i = 0; i < decorations.size(); i++) {
            random -= decorations.get(i);
            if (random <= 0.0) {
                index = i;
                break;
            }
        }
        return index;
    }
}
