/*
 * Drives DefaultRoomMetrics.generate on a 20 by 12 cell room and checks the shapes it places for
 * side, ceiling and floor-level exits. Tuning is a shared singleton, so every value is rewritten
 * before each test. Sizes are in pixels with a 32-pixel grid step, while cell counts and rates are
 * plain numbers. Randomised layouts are generated 50 times to reach their different branches.
 */
package layout;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import geometry.Rectangle;
import geometry.Vector2.Direction;
import shapes.JumpPadShape;
import shapes.RectShape;
import shapes.RowShape;
import shapes.Shape;

public class DefaultRoomMetricsTest {
    private static final double G = 32;
    private final DefaultRoomMetrics metrics = new DefaultRoomMetrics();
    // 20 x 12 cells
    private final Rectangle room = new Rectangle(320, -128, 640, 384);

    /** The values GameController writes from settings.json. */
    @Before
    public void tuning() {
        // Runs before each test, which also undoes a CUT_RATE change left by the previous test.
        Tuning t = Tuning.getInstance();
        t.setValue("GRID_STEP", G);
        t.setValue("PLAYER_WIDTH", 2 * G);
        t.setValue("PLAYER_HEIGHT", 3 * G);
        t.setValue("RAW_PLAYER_HEIGHT", 2 * G);
        t.setValue("H_WINDOW_DISPLACEMENT", G);
        t.setValue("JUMP_HEIGHT", 4 * G);
        t.setValue("FLOOR_HEIGHT", 4 * G);
        t.setValue("TOP_PLATFORM_POS", 3 * G);
        t.setValue("MIN_PLATFORM_WIDTH", 3 * G);
        t.setValue("MIN_REGION_SQUARE", 16 * G * G);
        t.setValue("MIN_REGION_WIDTH_CELLS", 10);
        t.setValue("MIN_REGION_HEIGHT_CELLS", 8);
        t.setValue("SPLIT_DEVIATION_RATE", 0.4);
        t.setValue("CUT_RATE", 0.5);
        t.setValue("JUMP_PAD_WIDTH", 2 * G);
        t.setValue("MAX_JUMP_PAD_HEIGHT", 10 * G);
        t.setValue("JUMP_PAD_USE_PROB", 0.5);
    }

    private List<Shape> generate(RoomCut exit) {
        return generate(room, exit);
    }

    private List<Shape> generate(Rectangle room, RoomCut exit) {
        RoomPartition p = new RoomPartition(room, new RoomStyle(room, Direction.Right, room.getHeight()), exit);
        RoomCut entry = new RoomCut(room, Direction.Right, 0, room.getHeight());
        // generate is only called once canGenerate has accepted the partition.
        assertTrue(metrics.canGenerate(p));
        return metrics.generate(p, entry);
    }

    /**
     * Only a RectShape counts as a block, so jump pads and rows may overlap the area.
     */
    private static void assertNoBlockIn(List<Shape> shapes, Rectangle area) {
        for (Shape s : shapes)
            if (s instanceof RectShape)
                assertFalse("block at " + s.getBounds().getLeft() + "," + s.getBounds().getTop(), s.getBounds().intersects(area));
    }

    @Test
    public void sideExitGetsALedgeAtItsFloorAndEntryAndExitStayOpen() {
        double gap = 4 * G;
        for (int i = 0; i < 50; ++i) {
            // exit on the right wall, 5 cells tall, its floor 4 cells above the room floor
            List<Shape> shapes = generate(new RoomCut(room, Direction.Right, 3 * G, 8 * G));
            boolean ledge = false;
            for (Shape s : shapes)
                ledge |= s instanceof RectShape && s.getBounds().getTop() == room.getTop() + 8 * G
                        && s.getBounds().getRight() == room.getRight();
            assertTrue(ledge);
            // at times a jump pad on the floor beside the ledge launches to above it
            for (Shape s : shapes)
                if (s instanceof JumpPadShape) {
                    // The room ends at x 960, so the pad's right edge is 960 - 128 = 832; its
                    // height of 7 cells, 224 pixels, reaches 3 cells above the ledge top.
                    assertEquals(room.getRight() - 4 * G, s.getBounds().getRight(), 1e-9);
                    assertEquals(room.getBottom(), s.getBounds().getBottom(), 1e-9);
                    assertEquals(4 * G + 3 * G, s.getBounds().getHeight(), 1e-9);
                    assertNoBlockIn(shapes, s.getBounds());
                }
            // The exit doorway must stay clear: the last 4 columns across its 5-cell height.
            assertNoBlockIn(shapes, new Rectangle(room.getRight() - gap, room.getTop() + 3 * G, gap, 5 * G));
            // The first 4 columns are kept clear over the whole height as well.
            assertNoBlockIn(shapes, new Rectangle(room.getLeft(), room.getTop(), gap, room.getHeight()));
            // every block lies inside the room and leaves the hero's height free above the floor
            for (Shape s : shapes)
                if (s instanceof RectShape)
                    assertTrue(s.getBounds().getBottom() <= room.getBottom() - 2 * G && s.getBounds().getTop() >= room.getTop());
        }
    }

    @Test
    public void ceilingExitGetsAJumpPadWithAFreeColumnAbove() {
        for (int i = 0; i < 50; ++i) {
            // An opening in the ceiling spanning cells 8 to 12.
            List<Shape> shapes = generate(new RoomCut(room, Direction.Up, 8 * G, 12 * G));
            JumpPadShape pad = null;
            for (Shape s : shapes)
                if (s instanceof JumpPadShape)
                    pad = (JumpPadShape) s;
            assertNotNull(pad);
            assertEquals(room.getBottom(), pad.getBounds().getBottom(), 1e-9);
            // The 2-cell pad is centred under the 4-cell opening, so cells 8..12 give 9..11 and
            // its left edge is 320 + 288 = 608.
            assertEquals(room.getLeft() + 9 * G, pad.getBounds().getLeft(), 1e-9);
            // the launch range is the room height, capped by MAX_JUMP_PAD_HEIGHT
            assertEquals(10 * G, pad.getBounds().getHeight(), 1e-9);
            // No block may sit inside the pad's 320-pixel launch column.
            assertNoBlockIn(shapes, pad.getBounds());
        }
    }

    @Test
    public void floorExitRoomsGetATreeRowByCutRate() {
        // Exit on the right wall from 7 to 12 cells down, so its lower edge meets the room floor.
        RoomCut floorExit = new RoomCut(room, Direction.Right, 7 * G, 12 * G);
        // A rate of 1 always takes the tree row branch, and the room then holds no plain blocks.
        Tuning.getInstance().setValue("CUT_RATE", 1);
        List<Shape> shapes = generate(floorExit);
        assertTrue(shapes.stream().anyMatch(s -> s instanceof RowShape));
        assertTrue(shapes.stream().noneMatch(s -> s instanceof RectShape));

        // a tree row needs a room wide enough for two regions
        Rectangle narrow = new Rectangle(0, 0, 19 * G, 12 * G);
        // 19 cells is one short of two regions of MIN_REGION_WIDTH_CELLS 10, so no row appears
        // even at rate 1.
        shapes = generate(narrow, new RoomCut(narrow, Direction.Right, 7 * G, 12 * G));
        assertTrue(shapes.stream().noneMatch(s -> s instanceof RowShape));

        // A rate of 0 never cuts, so the room falls back to blocks.
        Tuning.getInstance().setValue("CUT_RATE", 0);
        shapes = generate(floorExit);
        assertTrue(shapes.stream().noneMatch(s -> s instanceof RowShape));
        assertTrue(shapes.stream().anyMatch(s -> s instanceof RectShape));
    }
}
