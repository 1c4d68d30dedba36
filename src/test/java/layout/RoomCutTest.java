/*
 * Checks the coordinate arithmetic of RoomCut, RoomStyle and RoomPartition. A cut's offsets are
 * measured from its rectangle's top or left edge. Clipping or rebasing converts them to another
 * rectangle while keeping the same absolute position.
 */
package layout;

import static org.junit.Assert.*;

import org.junit.Test;

import geometry.Rectangle;
import geometry.Vector2;
import geometry.Vector2.Direction;

public class RoomCutTest {
    private static final double E = 1e-9;

    @Test
    public void clipToKeepsTheOverlapMeasuredFromTheNewRect() {
        // right side of a room at y 100..300; the next room spans y 200..500
        RoomCut cut = new RoomCut(new Rectangle(0, 100, 50, 200), Direction.Right, 0, 200);
        Rectangle next = new Rectangle(60, 200, 80, 300);
        // The absolute overlap is y 200..300, which becomes 0..100 when measured from the new top
        // at 200.
        RoomCut clipped = cut.clipTo(next);
        assertSame(next, clipped.getBounds());
        assertEquals(Direction.Right, clipped.getDirection());
        assertEquals(0, clipped.getStart(), E);
        assertEquals(100, clipped.getEnd(), E);
        assertEquals(100, clipped.getLength(), E);
        assertFalse(clipped.isAlongX());

        // a bottom opening at x 40..70 on a rect starting at x 10, clipped to one starting at 0
        RoomCut down = new RoomCut(new Rectangle(10, 0, 100, 50), Direction.Down, 30, 60);
        // Absolute x 40..70 stays 40..70 because the new rectangle starts at x 0.
        RoomCut inner = down.clipTo(new Rectangle(0, 60, 200, 50));
        assertTrue(inner.isAlongX());
        assertEquals(40, inner.getStart(), E);
        assertEquals(70, inner.getEnd(), E);
    }

    @Test
    public void roomStyleGivesTheDoorwayPointAndKeepsItWhenRebased() {
        RoomStyle style = new RoomStyle(new Rectangle(0, 100, 50, 200), Direction.Right, 150);
        // A Right style puts the doorway on the right edge, x 50, and 150 below the top, y 250;
        // getCorner(true) gives the left edge instead.
        Vector2 door = style.getCorner(false);
        assertEquals(50, door.getXComponent(), E);
        assertEquals(250, door.getYComponent(), E);
        assertEquals(0, style.getCorner(true).getXComponent(), E);

        // Rebasing onto the rectangle at x 60 with width 80 moves x to its right edge at 140 and
        // keeps y at 250.
        RoomStyle rebased = style.frameFor(new Rectangle(60, 200, 80, 300));
        assertEquals(Direction.Right, rebased.getDirection());
        assertEquals(250, rebased.getCorner(false).getYComponent(), E);
        assertEquals(140, rebased.getCorner(false).getXComponent(), E);

        // For Up the offset runs along x, so 10 + 30 = 40, on the top edge at y 20.
        Vector2 top = new RoomStyle(new Rectangle(10, 20, 100, 50), Direction.Up, 30).getCorner(false);
        assertEquals(40, top.getXComponent(), E);
        assertEquals(20, top.getYComponent(), E);
    }

    @Test
    public void exitStyleOfAPartitionIsAtTheEndOfItsCut() {
        Rectangle r = new Rectangle(0, 0, 320, 256);
        // The partition's style follows its exit cut: the Left edge at x 0, at the cut's end, 192.
        RoomPartition p = new RoomPartition(r, new RoomStyle(r, Direction.Right, 256), new RoomCut(r, Direction.Left, 32, 192));
        assertEquals(Direction.Left, p.getStyle().getDirection());
        assertEquals(0, p.getStyle().getCorner(false).getXComponent(), E);
        assertEquals(192, p.getStyle().getCorner(false).getYComponent(), E);
    }
}
