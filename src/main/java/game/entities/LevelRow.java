/*
 * Builds a static tree from tile variants. The trunk is stacked from whole segments, each
 * switching side so that it zigzags, and every segment gets a branch platform beside it. The first
 * segment also gets a ground branch and, where one fits, a top piece; the last gets a blocking
 * rectangle. '<' and '>' cells inside tiles are blanked and turned into short hazard branches. All
 * placement draws from one Random and the shared tree configuration, and px serves as a moving
 * cursor.
 */
package game.entities;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import app.physics.PhysicsEntity;
import game.core.Settings;
import geometry.Rectangle;
import level.spawn.GapBlock;
import levelgen.PlayerEntity;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SizedNode;
import collision.OneWayShapeSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelRow extends PhysicsEntity {

    private static final double gridStep = Settings.getInstance().getDouble("grid_step");
    /**
     * With grid step 1, the derived sizes are: segment and block spacing 4, gap 12, edge width 5,
     * small step 2, large step 4 and margin 2.5.
     */
    private static final double segmentLength = gridStep * 4;
    private static final double blockSpacing = segmentLength;
    private static final double gapLength = 3 * blockSpacing;
    private static final double edgeWidth = snapToGrid(1.25 * blockSpacing);
    private static final double shortRunLimit = edgeWidth;
    private static final double smallStep = snapToGrid(.5 * blockSpacing);
    private static final double largeStep = snapToGrid(1.2 * blockSpacing);
    private static final double margin = gridStep * .5 * 5;

    private final TreeVariantConfig treeConf = GameObjectFactory.getInstance().getTreeData();
    private final Random random = new Random();
    private final ArrayList<TextGrid> narrowTiles = new ArrayList<TextGrid>();
    private final ArrayList<TextGrid> wideTiles = new ArrayList<TextGrid>();
    private final ArrayList<TextGrid> endTiles = new ArrayList<TextGrid>();

    public LevelRow(double px, double startY, double height, double offset, double width, boolean flipped) {
        super(PhysicsBody.BodyType.Static, px, startY - height, gridStep);
        setPosition(px, startY - height);

        // Tiles with the largest column count become wide tiles; all the others are narrow.
        int maxh = 0;
        for (TextGrid g : treeConf.getTrunkVariants()) {
            maxh = Math.max(maxh, g.getColumnCount());
        }
        for (TextGrid g : treeConf.getTrunkVariants()) {
            if (g.getColumnCount() == maxh)
                wideTiles.add(g);
            else
                narrowTiles.add(g);
        }

        // Only whole segments are stacked, and the remainder becomes the starting y. A height of
        // 18 with segment 4 gives 4 segments starting at 2.
        int nsec = (int) (height / segmentLength);
        double segOffset = height - nsec * segmentLength;

        // the first value of the generator is skipped
        random.nextDouble();

        double y = segOffset;
        // px is reused as the horizontal cursor of the trunk, starting near the chosen edge
        if (flipped)
            px = margin + edgeWidth;
        else
            px = width - margin - edgeWidth;

        for (int t = 0; t < nsec; ++t) {
            TextGrid tile = pickTile(px, width, flipped);
            double tilew = gridStep * (tile.getColumnCount() * .5);
            // Flipped tiles grow rightward from px; the others end at px.
            double rx = flipped ? px : px - tilew;
            double ry = y + t * segmentLength;
            PlayerEntity tileEntity = new PlayerEntity(tile, flipped, gridStep, rx, ry);

            addChild(tileEntity);
            if (t == nsec - 1) {
                // Half a grid step wider than the tile on each side.
                GapBlock endBlock = new GapBlock(new Rectangle(rx - gridStep*.5, ry, tilew + gridStep * 1.0, segmentLength));
                addChild(endBlock);
            }

            if (t == 0) {
                addGround(px, ry, flipped, width, edgeWidth);
                // The room above this segment is passed as offset - height + ry, which addEndPiece
                // uses to reject tall top pieces.
                addEndPiece(flipped, rx, ry, tilew, offset - height + ry);
            } else {
                addGap(px, ry, flipped, width);
            }

            // '<' and '>' cells mark where branches grow out of the tile
            for (int r = 0; r < tile.getRowCount(); ++r) {
                for (int c = 0; c < tile.getColumnCount(); ++c) {
                    Cell cell = tile.getCell(r, c, flipped);
                    char ch = cell.getCharacter(flipped);
                    if (ch != '<' && ch != '>')
                        continue;
                    cell.setCharacter(' ');
                    // On the last segment, only markers in the top two rows grow hazards; markers
                    // are blanked in every case.
                    if (t != nsec - 1 || r < 2) {
                        boolean left = (ch == '<');
                        // A '<' branch starts at the right edge of its cell, and a '>' branch at
                        // the left edge.
                        double hx = rx + gridStep * .5 * (left ? c + 1 : c);
                        double hy = ry + gridStep * r;
                        addHazard(hx, hy, left, width);
                    }
                }
            }

            // Moves the cursor past this tile in the direction it grew, then switches sides for
            // the next segment.
            if (flipped)
                px += tilew;
            else
                px -= tilew;
            flipped = !flipped;
        }
    }

    /**
     * Truncates toward zero to a whole multiple of gridStep; with grid step 1, 4.8 becomes 4.
     */
    private static double snapToGrid(double x) {
        return ((int)(x / gridStep)) * gridStep;
    }

    private TextGrid pickTile(double px, double width, boolean flipped) {
        // Room left between the cursor and the margin on the growing side. When it is at least
        // shortRunLimit a narrow tile is used, otherwise a wide one.
        double variance = flipped ? px - margin : width - margin - px;
        if (variance >= shortRunLimit) {
            return new TextGrid(narrowTiles.get(random.nextInt(narrowTiles.size())));
        } else {
            return new TextGrid(wideTiles.get(random.nextInt(wideTiles.size())));
        }
    }

    private void addHazard(double px, double py, boolean flipped, double width) {
        placeBlock(px, py, flipped, width, smallStep, largeStep, treeConf.getAddBranchEndings());
    }

    private void addGround(double px, double py, boolean flipped, double width, double len) {
        placeBlock(px, py, flipped, width, len, len, treeConf.getBranchEndings());
    }

    private void placeBlock(double px, double py, boolean flipped, double width, double minLen, double maxLen, List<TextGrid> endTiles) {
        // Room between px and the margin on the side the block grows toward; it caps both lengths.
        double spanRemaining = flipped ? px - margin : width - margin - px;

        double l1 = Math.min(maxLen, spanRemaining);
        double l2 = Math.min(minLen, spanRemaining);

        double t = random.nextDouble();

        // A random blend from the longer cap to the shorter one, then snapped. Grid step 1, minLen
        // 2, maxLen 4, room 10 and t 0.25 give 3.5, snapped to 3, which is 6 characters at two per
        // grid step.
        double wallLen = snapToGrid((1 - t) * l1 + t * l2);
        int nchars = (int) (wallLen / (gridStep * .5));

        TextGrid wall = new TextGrid(1, nchars, new Cell('=', Cell.Color.Gray));
        for (int c = 0; c < nchars; ++c) {
            char ch = treeConf.getPlatformChars().charAt(random.nextInt(treeConf.getPlatformChars().length()));
            wall.getCell(0, c, false).setCharacter(ch);
        }

        // Flipped blocks extend left of px, the others to the right.
        double x = flipped ? px - wallLen : px;
        addChild(new SizedNode(x, py, gridStep, wall));
        // A one-way fixture, which Arrow refuses to stick into.
        addFixture(new OneWayShapeSpec(new Rectangle(x, py, wallLen, 1*gridStep)));

        TextGrid tile = new TextGrid(endTiles.get(random.nextInt(endTiles.size())));

        // The end tile sits past the wall's free end and is raised two grid steps.
        double tx = flipped ? px - wallLen - 2*gridStep : px + wallLen;
        double ty = py - 2*gridStep;
        double tilew = 4*gridStep;
        double tileh = 4*gridStep*.5;
        addChild(new PlayerEntity(tile, flipped, gridStep, tx, ty));
        addChild(new GapBlock(new Rectangle(tx, ty, tileh, tilew)));
    }

    private void addGap(double px, double py, boolean flipped, double width) {
        placeBlock(px, py, flipped, width, blockSpacing, gapLength, treeConf.getBranchEndings());
    }

    private void addEndPiece(boolean flipped, double px, double py, double tilew, double offset) {
        // The endTiles field is rebuilt on each call from the top variants whose height in grid
        // steps fits within offset.
        endTiles.clear();
        for (TextGrid g : treeConf.getTopVariants()) {
            double lx = g.getRowCount() * gridStep;
            if (lx > offset)
                continue;
            endTiles.add(g);
        }
        // When no variant fits, no top piece is added.
        if (endTiles.isEmpty())
            return;
        TextGrid tile = new TextGrid(endTiles.get(random.nextInt(endTiles.size())));
        double tilew1 = gridStep * tile.getRowCount();
        double tileh1 = gridStep * tile.getColumnCount() * .5;

        // The top piece faces the opposite side; when that side is flipped, it is shifted past the
        // trunk tile.
        flipped = !flipped;
        if (flipped) {
            px += tilew;
        }

        double tx = flipped ? px - tileh1 : px;
        // Placed directly above the segment, by the tile's height.
        double ty = py - tilew1;

        addChild(new PlayerEntity(tile, flipped, gridStep, tx, ty));
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
