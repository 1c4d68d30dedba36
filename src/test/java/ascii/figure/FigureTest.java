/*
 * Checks Figure on a figure that LevelLoader.loadGraphics builds from DATA with cell size 10. The
 * tests cover idle looping, a one-shot attack with a frame listener, priority rules between
 * animations, mirroring with a subunit, and rejection of bad frame references. A fresh figure and
 * listener are built before each test, and the hit listener appends to events so a test can count
 * how often the hit frame was shown. Every frame check reads row 0, column 1, the only cell whose
 * character differs between frames.
 */
package ascii.figure;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import game.core.LevelLoader;

/** Figures as the program builds them: from an entity's "graphics" data through LevelLoader. */
public class FigureTest {
    /**
     * The figure is one row by three columns, and each frame's second string holds one format per
     * cell; ':r' on the middle cell of frame hit makes that cell red. attack is one-shot at
     * priority 1, while idle and walk give no priority, and the tests treat them as priority 0.
     * The gun subunit sits at column 4 and is two columns wide.
     */
    private static final String DATA = "{row_count:1, column_count:3, frames:["
            + "{id:a, matrix:['(a>', '. . .']}, {id:b, matrix:['(b>', '. . .']},"
            + "{id:c, matrix:['(c>', '. . .']}, {id:hit, matrix:['(h>', '. :r .']}],"
            + "animations:[{id:idle, frames:[a, b], frame_time_sec:0.1},"
            + "{id:attack, frames:[c, hit], is_cyclic:false, priority:1, frame_time_sec:0.1},"
            + "{id:walk, frames:[c, b]}],"
            + "subunits:[{id:gun, row:0, column:4, row_count:1, column_count:2,"
            + "frames:[{id:g, matrix:['-/', '. .']}]}]}";

    private Figure figure;
    private final List<String> events = new ArrayList<>();

    @Before
    public void load() {
        // With 10 as the cell size, cells come out 5 wide, so the 3-column body is 15 wide and the
        // gun at column 4 sits at x 20.
        figure = LevelLoader.getInstance().loadGraphics(new JSONObject(DATA), 10);
        figure.addFrameListener("hit", () -> events.add("hit"));
    }

    /**
     * Reads the unmirrored character of the middle cell, which tells which frame is shown.
     */
    private char shown() {
        return figure.getGrid().getCell(0, 1, false).getCharacter(false);
    }

    @Test
    public void idleStartsAtOnceAndLoops() {
        // idle is already playing after loading, so its first frame shows before any advance.
        assertEquals('a', shown());
        figure.advance(0.15);
        assertEquals('b', shown());
        // One long step moves through several frames and wraps around.
        figure.advance(0.2);
        // With 0.1 s frames the clock is at 0.35 after 0.15 and 0.2, which falls in the fourth
        // slot (0.3 to 0.4), frame b; the next 0.1 brings it to 0.45, the fifth slot, frame a.
        assertEquals('b', shown());
        figure.advance(0.1);
        assertEquals('a', shown());
    }

    @Test
    public void oneShotAnimationFiresFrameEventAndIdleResumes() {
        // attack, at priority 1, takes over from idle at once and shows its first frame, c.
        figure.getAnimation("attack").play();
        assertEquals('c', shown());
        // After 0.15 s the second frame, hit, is shown; its format turns the cell red and the
        // listener records one event.
        figure.advance(0.15);
        assertEquals('h', shown());
        assertEquals(Cell.Color.Red, figure.getGrid().getCell(0, 1, false).getColor());
        assertEquals(List.of("hit"), events);
        // A further 0.1 s runs past the end of the 0.2 s one-shot, so attack stops and idle is
        // back on its first frame.
        figure.advance(0.1);
        assertFalse(figure.getAnimation("attack").isPlaying());
        assertTrue(figure.getAnimation("idle").isPlaying());
        assertEquals('a', shown());
        // The frame event fires again only when the frame is shown again.
        figure.advance(0.5);
        assertEquals(1, events.size());
    }

    @Test
    public void higherPriorityBlocksLowerOneAndEqualPriorityReplaces() {
        figure.getAnimation("attack").play();
        // attack at priority 1 is playing, so play on walk, at priority 0, is refused and the
        // screen keeps showing c.
        figure.getAnimation("walk").play();
        assertFalse(figure.getAnimation("walk").isPlaying());
        assertEquals('c', shown());
        // 0.25 s runs past the 0.2 s attack, leaving idle as the playing animation.
        figure.advance(0.25);
        // attack is over: walk (priority 0) now replaces idle (priority 0).
        figure.getAnimation("walk").play();
        assertTrue(figure.getAnimation("walk").isPlaying());
        assertFalse(figure.getAnimation("idle").isPlaying());
        figure.advance(0.25);
        // walk's frames are c then b, and after 0.25 s it is on b.
        assertEquals('b', shown());
        // Stopping walk hands the figure back to idle.
        figure.getAnimation("walk").stop();
        assertTrue(figure.getAnimation("idle").isPlaying());
    }

    @Test
    public void flipMirrorsSubunitOffsetAndCharacters() {
        Figure gun = figure.getSubunit("gun");
        // Before mirroring, the value read is the gun's place: column 4 times the 5-wide cell,
        // which is 20.
        assertEquals(20, gun.getWidth(), 1e-9);
        figure.setMirrored(true);
        assertTrue(gun.isMirrored());
        // Body is 3 columns (15 wide), the gun 2 columns (10 wide) at 20: mirrored it is at -15.
        assertEquals(-15, gun.getWidth(), 1e-9);
        TextGrid grid = figure.getGrid();
        // Mirrored, the columns swap and each cell shows its reverse character, so column 0 now
        // holds the reverse of the original '>' in column 2.
        assertEquals('<', (char) grid.getCell(0, 0, true).getCharacter(true));
        assertEquals(')', (char) grid.getCell(0, 2, true).getCharacter(true));
        // The gun's '/' reads as a backslash when mirrored.
        assertEquals('\\', (char) gun.getGrid().getCell(0, 0, true).getCharacter(true));
        figure.setMirrored(false);
        // Turning mirroring off restores the original place.
        assertEquals(20, gun.getWidth(), 1e-9);
    }

    @Test
    public void badFrameReferencesAreRejected() {
        // The animation run names frame b, which is not among the frames, so loading fails.
        String data = "{row_count:1, column_count:1, frames:[{id:a, matrix:['x', '.']}], animations:[{id:run, frames:[b]}]}";
        assertThrows(FigureException.class, () -> LevelLoader.getInstance().loadGraphics(new JSONObject(data), 1));
        // Each of these throws: reusing the frame id a, selecting index 4 when only four frames (0
        // to 3) exist, and adding a second subunit named gun.
        assertThrows(FigureException.class, () -> figure.addFrame("a", new TextGrid("x")));
        assertThrows(FigureException.class, () -> figure.setFrame(4));
        assertThrows(FigureException.class, () -> figure.addSubunit("gun", new Figure(1)));
    }
}
