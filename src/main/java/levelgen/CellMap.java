/*
 * Keeps an ordered list of overlapping CaveLayer rooms and answers cell queries across them:
 * solidity, walkability, the tile at a cell and the set of placed objects. The constructor loads
 * weighted tiles from the factory's map JSON into WeightedCell buckets and registers each bucket
 * under one or more nine-bit masks in a CellVariants table. selectVariant then picks the bucket
 * whose mask best fits a query mask and draws a tile from it. addRoom and removeOldestRoom both
 * carve the changed room's inset footprint out of the other rooms and rebuild blockedCells from
 * every remaining room.
 */
package levelgen;

import ascii.figure.TextGrid;
import org.json.JSONArray;
import org.json.JSONObject;
import game.core.LevelLoader;
import game.core.Settings;
import game.entities.GameObjectFactory;
import layout.RandomSource;
import render.scene.NodeVisitor;
import render.scene.SceneNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CellMap extends SceneNode {
    private final ArrayList<CaveLayer> rooms           = new ArrayList<>();
    private final CellVariants   variants        = new CellVariants();
    private final Set<PlacedShape> blockedCells    = new HashSet<>();
    /**
     * Scratch buffer shared by every WeightedCell. Each pick clears it and refills it with running
     * probability sums, so its contents hold only for the pick in progress.
     */
    private final ArrayList<Double>           cumulativeWeights = new ArrayList<>();


    /**
     * Bucket of interchangeable tiles. tiles, weights and distances are parallel lists that
     * addTile keeps the same length, so index i describes one tile in all three.
     */
    private class WeightedCell {
        private final ArrayList<TextGrid> tiles     = new ArrayList<>();
        private final ArrayList<Double>          weights   = new ArrayList<>();
        private final ArrayList<Double>          distances = new ArrayList<>();

        public WeightedCell() {}

        public void addTile(TextGrid tile, double weight, double distance) {
            tiles.add(tile);
            weights.add(weight);
            distances.add(distance);
        }

        /**
         * Builds a cumulative distribution from the normalized weights and returns the first tile
         * whose running sum exceeds the roll. Weights 1 and 3 give sums 0.25 and 1.0, so a roll of
         * 0.3 returns the second tile.
         */
        public TextGrid pickByWeight() {
            double cumulative = 0;
            double totalWeight = 0;
            for (Double weight : weights) {
                totalWeight += weight;
            }

            cumulativeWeights.clear();
            for (Double weight : weights) {
                cumulative += weight / totalWeight;
                cumulativeWeights.add(cumulative);
            }

            double roll = RandomSource.getInstance().nextDouble();
            for (int i = 0; i < tiles.size(); i++) {
                if (roll < cumulativeWeights.get(i)) {
                    return tiles.get(i);
                }
            }
            // Reached when no sum exceeds the roll. With no tiles the loop never runs, and with a
            // zero total weight every share is NaN and every comparison is false.
            throw new GenerationException("invalid probability map");
        }

        /**
         * Each tile weighs 1 / (abs(targetDistance - distance) * 20 + 1), so an exact match weighs
         * 1 and the weight falls off fast. Target 0.5 with distances 0.5 and 1.0 gives weights 1
         * and 1/11 and sums 11/12 and 1.0, so the first tile wins about 92% of rolls. Every weight
         * is positive, so a non-empty bucket never has a zero total.
         */
        public TextGrid pickByDistance(double targetDistance) {
            double cumulative = 0;
            double totalWeight = 0;
            for (Double distance : distances) {
                totalWeight += 1 / (Math.abs(targetDistance - distance) * 20 + 1);
            }

            cumulativeWeights.clear();
            for (Double distance : distances) {
                cumulative += 1 / (Math.abs(targetDistance - distance) * 20 + 1) / totalWeight;
                cumulativeWeights.add(cumulative);
            }

            double roll = RandomSource.getInstance().nextDouble();
            for (int i = 0; i < tiles.size(); i++) {
                if (roll < cumulativeWeights.get(i)) {
                    return tiles.get(i);
                }
            }
            throw new GenerationException("invalid probability map");
        }
    }

    /**
     * Table of masks and buckets in registration order. cellMasks and variantList are parallel
     * lists, and one bucket may sit under several masks.
     */
    public class CellVariants {
        private final ArrayList<Integer>      cellMasks    = new ArrayList<>();
        private final ArrayList<WeightedCell> variantList = new ArrayList<>();

        /**
         * Counts set bits among the low nine only; any higher bits are ignored.
         */
        private int countBits(int value) {
            int count = 0;
            for (int i = 0; i < 9; i++) {
                if ((value & (1 << i)) != 0) {
                    count++;
                }
            }
            return count;
        }

        public void addVariant(int mask, WeightedCell variant) {
            cellMasks.add(mask);
            variantList.add(variant);
        }

        /**
         * A registered mask matches when all of its bits are set in the query mask. Of the
         * matches, the one with the most bits wins, and a tie keeps the earlier registration
         * because the comparison is strict. For query 0b111111110, 0b111111110 (8 bits) beats
         * 0b110111110 and 0b111111010 (7 each) and 0b111111000 (6). Mask 0, registered by
         * registerVariants, matches every query.
         */
        public TextGrid selectVariant(int mask) {
            int maxMaskIndex = -1;
            for (int i = 0; i < cellMasks.size(); i++) {
                int currentMask = cellMasks.get(i);
                boolean maskMatches = (currentMask & mask) == currentMask;

                if (maskMatches && (maxMaskIndex == -1 || countBits(currentMask) > countBits(cellMasks.get(maxMaskIndex)))) {
                    maxMaskIndex = i;
                }
            }

            if (maxMaskIndex >= 0) {
                return variantList.get(maxMaskIndex).pickByWeight();
            }
            throw new GenerationException("can't find appropriate cell variants");
        }

        /**
         * Chooses the mask exactly as selectVariant does, but draws the tile by how close its
         * distance value is to d instead of by weight.
         */
        public TextGrid selectVariantByDistance(int mask, double d) {
            int maxMaskIndex = -1;
            for (int i = 0; i < cellMasks.size(); i++) {
                int currentMask = cellMasks.get(i);
                boolean maskMatches = (currentMask & mask) == currentMask;

                if (maskMatches && (maxMaskIndex == -1 || countBits(currentMask) > countBits(cellMasks.get(maxMaskIndex)))) {
                    maxMaskIndex = i;
                }
            }

            if (maxMaskIndex >= 0) {
                return variantList.get(maxMaskIndex).pickByDistance(d);
            }
            throw new GenerationException("can't find appropriate cell variants");
        }
    }

    private final WeightedCell defaultVariant     = new WeightedCell();
    private final WeightedCell allBusyVariant     = new WeightedCell();
    private final WeightedCell rightBusyVariant   = new WeightedCell();
    private final WeightedCell leftBusyVariant    = new WeightedCell();
    private final WeightedCell bottomBusyVariant  = new WeightedCell();
    private final WeightedCell topBusyVariant     = new WeightedCell();

    private final WeightedCell rightBottomBusyVariant = new WeightedCell();
    private final WeightedCell leftBottomBusyVariant  = new WeightedCell();
    private final WeightedCell rightTopBusyVariant    = new WeightedCell();
    private final WeightedCell leftTopBusyVariant     = new WeightedCell();

    private final WeightedCell leftTopFreeVariant     = new WeightedCell();
    private final WeightedCell rightTopFreeVariant    = new WeightedCell();
    private final WeightedCell leftBottomFreeVariant  = new WeightedCell();
    private final WeightedCell rightBottomFreeVariant = new WeightedCell();

    private final WeightedCell horizontalLineBusyVariant = new WeightedCell();
    private final WeightedCell verticalLineBusyVariant   = new WeightedCell();
    private final WeightedCell mainDiagonalFreeVariant               = new WeightedCell();
    private final WeightedCell secondaryDiagonalFreeVariant              = new WeightedCell();
    private final WeightedCell nodeBusyVariant            = new WeightedCell();

    private final double cellSize;

    /**
     * cellSize goes to SceneNode and is also kept for the coordinate conversions. Buckets are
     * registered before they are filled; the table stores references, so tiles added afterwards
     * are seen through it. Every key read below must exist, since org.json's getJSONArray throws
     * JSONException on a missing key.
     */
    public CellMap(double cellSize) {
        super(cellSize);
        this.cellSize = cellSize;
        registerVariants();

        JSONObject mapJson = GameObjectFactory.getInstance().getMapJson();

        addVariants(mapJson.getJSONArray("default"), defaultVariant);
        addVariants(mapJson.getJSONArray("all_busy"), allBusyVariant);
        addVariants(mapJson.getJSONArray("right_busy"), rightBusyVariant);
        addVariants(mapJson.getJSONArray("left_busy"), leftBusyVariant);
        addVariants(mapJson.getJSONArray("bottom_busy"), bottomBusyVariant);
        addVariants(mapJson.getJSONArray("top_busy"), topBusyVariant);

        addVariants(mapJson.getJSONArray("right_bottom_busy"), rightBottomBusyVariant);
        addVariants(mapJson.getJSONArray("left_bottom_busy"), leftBottomBusyVariant);
        addVariants(mapJson.getJSONArray("right_top_busy"), rightTopBusyVariant);
        addVariants(mapJson.getJSONArray("left_top_busy"), leftTopBusyVariant);

        addVariants(mapJson.getJSONArray("left_top_free"), leftTopFreeVariant);
        addVariants(mapJson.getJSONArray("right_top_free"), rightTopFreeVariant);
        addVariants(mapJson.getJSONArray("left_bottom_free"), leftBottomFreeVariant);
        addVariants(mapJson.getJSONArray("right_bottom_free"), rightBottomFreeVariant);

        addVariants(mapJson.getJSONArray("horizontal_line_busy"), horizontalLineBusyVariant);
        addVariants(mapJson.getJSONArray("vertical_line_busy"), verticalLineBusyVariant);
        addVariants(mapJson.getJSONArray("main_diagonal_free"), mainDiagonalFreeVariant);
        addVariants(mapJson.getJSONArray("secondary_diagonal_free"), secondaryDiagonalFreeVariant);
        addVariants(mapJson.getJSONArray("node_busy"), nodeBusyVariant);
    }

    /**
     * Order matters only for masks with equal bit counts, which selectVariant settles in favour of
     * the earlier line. nodeBusyVariant is reached from many masks.
     */
    private void registerVariants() {
        variants.addVariant(0b000000000, defaultVariant);
        variants.addVariant(0b111111111, allBusyVariant);
        variants.addVariant(0b110110110, rightBusyVariant);
        variants.addVariant(0b011011011, leftBusyVariant);
        variants.addVariant(0b111111000, bottomBusyVariant);
        variants.addVariant(0b000111111, topBusyVariant);

        variants.addVariant(0b110110000, rightBottomBusyVariant);
        variants.addVariant(0b011011000, leftBottomBusyVariant);
        variants.addVariant(0b000110110, rightTopBusyVariant);
        variants.addVariant(0b000011011, leftTopBusyVariant);

        variants.addVariant(0b111111110, leftTopFreeVariant);
        variants.addVariant(0b111111011, rightTopFreeVariant);
        variants.addVariant(0b110111111, leftBottomFreeVariant);
        variants.addVariant(0b011111111, rightBottomFreeVariant);

        variants.addVariant(0b000111000, horizontalLineBusyVariant);
        variants.addVariant(0b010010010, verticalLineBusyVariant);
        variants.addVariant(0b011111110, mainDiagonalFreeVariant);
        variants.addVariant(0b110111011, secondaryDiagonalFreeVariant);

        variants.addVariant(0b000111110, nodeBusyVariant);
        variants.addVariant(0b000111011, nodeBusyVariant);
        variants.addVariant(0b011111000, nodeBusyVariant);
        variants.addVariant(0b110111000, nodeBusyVariant);
        variants.addVariant(0b110111110, nodeBusyVariant);
        variants.addVariant(0b011111011, nodeBusyVariant);
        variants.addVariant(0b010011011, nodeBusyVariant);
        variants.addVariant(0b010110110, nodeBusyVariant);
        variants.addVariant(0b011011010, nodeBusyVariant);
        variants.addVariant(0b110110010, nodeBusyVariant);
        variants.addVariant(0b010110110, nodeBusyVariant);
        variants.addVariant(0b010110010, nodeBusyVariant);
        variants.addVariant(0b010111010, nodeBusyVariant);
        variants.addVariant(0b111111010, nodeBusyVariant);
        variants.addVariant(0b010111111, nodeBusyVariant);
        variants.addVariant(0b010011010, nodeBusyVariant);
        variants.addVariant(0b010110010, nodeBusyVariant);
        variants.addVariant(0b010111000, nodeBusyVariant);
        variants.addVariant(0b000111010, nodeBusyVariant);
    }

    /**
     * Each entry needs an "mx" grid, parsed by LevelLoader. "p" is its pick weight and "d" its
     * distance value, both 1 when absent.
     */
    private void addVariants(JSONArray cellVariants, WeightedCell cellOut) {
        for (int i = 0; i < cellVariants.length(); i++) {
            JSONObject cell = cellVariants.getJSONObject(i);
            cellOut.addTile(
                    LevelLoader.getInstance().parseGrid(cell.getJSONArray("mx"), 1, 2),
                    cell.has("p") ? cell.getDouble("p") : 1,
                    cell.has("d") ? cell.getDouble("d") : 1
                    );
        }
    }

    /**
     * Floor keeps negative positions in the right cell: -0.5 with cellSize 1 gives -1, where a
     * plain int cast would give 0.
     */
    private static int toCellIndex(double pos, double cellSize) {
        return (int) Math.floor(pos / cellSize);
    }

    /**
     * The new room goes last, so getCellAt prefers its tiles. Each earlier room then has the new
     * room's footprint cleared, shrunk on every side by room_border_in_cells - 2. With a setting
     * of 3, a room at origin (10, 20) with 8 cols and 6 rows clears x 11 to 17 and y 21 to 25.
     * blockedCells is then rebuilt from all rooms, the new one included.
     */
    public void addRoom(CaveLayer room) {
        rooms.add(room);
        blockedCells.clear();

        for (int i = 0; i < rooms.size() - 1; i++) {
            CaveLayer oldRoom = rooms.get(i);
            int border = Settings.getInstance().getInt("room_border_in_cells") - 2;
            int xi1 = room.getOriginX() + border;
            int xi2 = room.getOriginX() + room.getCellCols() - border;
            int yi1 = room.getOriginY() + border;
            int yi2 = room.getOriginY() + room.getCellRows() - border;
            oldRoom.clearRect(xi1, xi2, yi1, yi2);
        }

        for (int i = 0; i < rooms.size(); i++) {
            blockedCells.addAll(rooms.get(i).getObjects());
        }
    }

    public CellVariants getVariants() {
        return variants;
    }

    /**
     * Only col is used: col 3 with cellSize 16 gives 48. row is ignored.
     */
    public double cellYToWorld(int row, int col) {
        return col * cellSize;
    }

    /**
     * Only row is used, scaled by cellSize. col is ignored.
     */
    public double cellXToWorld(int row, int col) {
        return row * cellSize;
    }

    public int worldToCell(double coordinate) {
        return toCellIndex(coordinate, cellSize);
    }

    /**
     * Returns the live set, which addRoom, removeOldestRoom and clear empty and refill.
     */
    public Collection<PlacedShape> getBlockedCells() {
        return blockedCells;
    }

    /**
     * Keeps the last non-null tile across the rooms, so later-added rooms override earlier ones.
     * Returns null when no room has a tile there.
     */
    public TextGrid getCellAt(int row, int col) {
        TextGrid result = null;
        for (CaveLayer room : rooms) {
            TextGrid tile = room.getTileAt(row, col);
            if (tile != null) {
                result = tile;
            }
        }
        return result;
    }

    public Collection<CaveLayer> getRooms() {
        return rooms;
    }

    public int worldToCellIndex(double value) {
        return toCellIndex(value, cellSize);
    }

    /**
     * A cell outside every room's inner area counts as solid. Inside, one covering room that is
     * solid there is enough.
     */
    public boolean isSolid(int cx, int cy) {
        boolean insideAnyRoom = false;
        boolean value = false;

        for (CaveLayer room: rooms) {
            if (room.isInsideInnerArea(cx, cy)) {
                insideAnyRoom = true;
                value |= room.isSolid(cx, cy);
            }
        }

        return !insideAnyRoom || value;
    }

    /**
     * Unlike isSolid, a cell outside every room's inner area counts as walkable, so with no rooms
     * every cell is walkable. Inside, the first covering room that is lit there returns true at
     * once. A cell that is covered but lit in no room gives false.
     */
    public boolean isWalkable(int cx, int cy) {
        boolean insideAnyRoom = false;

        for (CaveLayer room: rooms) {
            if (room.isInsideInnerArea(cx, cy)) {
                if (room.isLit(cx, cy)) {
                    return true;
                }

                insideAnyRoom = true;
            }
        }

        return !insideAnyRoom;
    }

    /**
     * Removes the earliest-added room; on an empty list ArrayList.get throws
     * IndexOutOfBoundsException. Its inset footprint, computed as in addRoom, is cleared from each
     * remaining room. blockedCells is rebuilt without the removed room's objects before releaseAll
     * is called on it.
     */
    public void removeOldestRoom() {
        CaveLayer removedRoom = rooms.get(0);
        rooms.remove(0);
        blockedCells.clear();

        for (int i = 0; i < rooms.size(); i++) {
            CaveLayer oldRoom = rooms.get(i);
            int border = Settings.getInstance().getInt("room_border_in_cells") - 2;
            int xi1 = removedRoom.getOriginX() + border;
            int xi2 = removedRoom.getOriginX() + removedRoom.getCellCols() - border;
            int yi1 = removedRoom.getOriginY() + border;
            int yi2 = removedRoom.getOriginY() + removedRoom.getCellRows() - border;
            oldRoom.clearRect(xi1, xi2, yi1, yi2);
        }

        for (int i = 0; i < rooms.size(); i++) {
            blockedCells.addAll(rooms.get(i).getObjects());
        }

        removedRoom.releaseAll();
    }

    /**
     * Drops all rooms and blocked cells. The variant table and loaded tiles stay, so rooms can be
     * added again.
     */
    public void clear() {
        rooms.clear();
        blockedCells.clear();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
