/*
 * Checks that cursors walk with the first, isDone, next and current protocol, and that a
 * ListCursor reads its list at walk time rather than holding a copy.
 */
package iteration;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListCursorTest {
    /**
     * Starts with first() on every call, so the same cursor can be walked again and again.
     */
    private static List<String> walk(Cursor<String> c) {
        List<String> seen = new ArrayList<>();
        for (c.first(); !c.isDone(); c.next())
            seen.add(c.current());
        return seen;
    }

    @Test
    public void listCursorIsALiveViewOfTheList() {
        List<String> list = new ArrayList<>();
        ListCursor<String> cursor = new ListCursor<>(list);
        assertTrue(walk(cursor).isEmpty());

        // changes made after the cursor was built are seen, as PhysicsWorld refills its results
        list.add("a");
        list.add("b");
        assertEquals(List.of("a", "b"), walk(cursor));
        list.clear();
        list.add("c");
        assertEquals(List.of("c"), walk(cursor));
    }

    @Test
    public void singleCursorYieldsItsElementOncePerPass() {
        SingleCursor<String> cursor = new SingleCursor<>("x");
        assertEquals(List.of("x"), walk(cursor));
        // A second pass still yields the element, so first() resets the cursor.
        assertEquals(List.of("x"), walk(cursor));
    }
}
