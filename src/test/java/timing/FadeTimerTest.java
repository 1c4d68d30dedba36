/*
 * Walks one FadeTimer through counting, reset, restart and a change of duration.
 */
package timing;

import org.junit.Test;

import static org.junit.Assert.*;

public class FadeTimerTest {
    @Test
    public void finishesOnceTheDurationHasPassedSinceTheReset() {
        FadeTimer t = new FadeTimer(0.135);
        assertFalse(t.isFinished());
        // update adds time without making the timer active; advance makes it active, and 0.1 +
        // 0.05 = 0.15 passes the 0.135 duration.
        t.update(0.1);
        assertFalse(t.isActive());
        t.advance(0.05);
        assertTrue(t.isFinished());
        assertTrue(t.isActive());
        assertEquals(0.15, t.getElapsed(), 1e-9);

        t.reset();
        assertFalse(t.isFinished());
        t.update(1);
        assertTrue(t.isFinished());
        t.restart();
        assertEquals(0, t.getElapsed(), 0);

        // a new duration keeps the elapsed time
        t.update(0.5);
        t.setDuration(0.4);
        assertTrue(t.isFinished());
        assertEquals(0.4, t.getDuration(), 0);
    }
}
