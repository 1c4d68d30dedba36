/*
 * Exercises SpawnRegistry. Registered patterns are ticked once per room, and each room adds its
 * width in cells to a running count. Placement puts pattern blocks on the floor or on top of
 * blocks, or hovering SPAWN_REGION_HEIGHT above them, and never lets two blocks overlap. LibGDX
 * runs headless so that the physics and scene classes can be built. advanceLevel marks a point
 * that start returns to, and reset clears the count and ticks.
 */
package level.spawn;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.core.Platform;
import app.physics.BoxEntity;
import geometry.Rectangle;
import layout.RoomStyle;
import layout.Tuning;
import levelgen.RoomBuilder;
import render.scene.SceneNode;

public class SpawnRegistryTest {
    private static final double G = 32;
    /**
     * 20 by 10 cells, with the floor at y 320.
     */
    private static final Rectangle REGION = new Rectangle(0, 0, 640, 320);
    // block over the left half of the room, its top at y 192
    private static final Rectangle BLOCK = new Rectangle(0, 192, 320, 128);

    /** A room of 20 x 10 cells holding one block. */
    static class Room extends RoomBuilder {
        Room() {
            // No parent is passed; the room only provides its region and the one block added
            // below.
            super(null);
            addComponent(new BoxEntity(BLOCK.getLeft(), BLOCK.getTop(), BLOCK.getWidth(), BLOCK.getHeight(), G));
        }

        @Override protected void build() {}
        @Override public RoomStyle getRoomStyle() { return null; }
        @Override public Rectangle getRegion() { return REGION; }
    }

    /** Spawns a gap block of 2 x 2 cells standing on the base line. */
    static class Pattern extends SpawnPattern {
        final boolean flying;

        Pattern(double start, double end, int startIndex, int endIndex, boolean flying) {
            super(config(start, end, startIndex, endIndex));
            this.flying = flying;
        }

        static SpawnConfig config(double start, double end, int startIndex, int endIndex) {
            SpawnConfig c = new SpawnConfig();
            c.startValue = start;
            c.endValue = end;
            c.startIndex = startIndex;
            c.endIndex = endIndex;
            return c;
        }

        @Override public Collection<SceneNode> spawnEntities(double x, double baseY) {
            List<SceneNode> r = new ArrayList<>();
            // The block's bottom sits on baseY, so it rises from the line it stands on.
            r.add(new GapBlock(new Rectangle(x, baseY - getHeight(), getWidth(), getHeight())));
            return r;
        }
        @Override public double getWidth() { return 2 * G; }
        @Override public double getHeight() { return 2 * G; }
        @Override public boolean isFlying() { return flying; }
    }

    /**
     * A new registry is built for each test instance, so every test starts with a zero count and
     * zero ticks.
     */
    private final SpawnRegistry registry = new SpawnRegistry(G);

    @BeforeClass
    public static void app() {
        // Gdx.app is global, so only one headless application is started across test classes.
        if (Gdx.app == null)
            new HeadlessApplication(new ApplicationAdapter() {});
        Platform.init();
    }

    @Before
    public void tuning() {
        Tuning.getInstance().setValue("GRID_STEP", G);
        Tuning.getInstance().setValue("SPAWN_REGION_HEIGHT", 3 * G);
    }


    @Test
    public void eachRoomSpawnsTheValueAtThePatternsTickAndCountsCells() {
        Pattern none = new Pattern(0, 0, 0, 0, false);
        Pattern later = new Pattern(1, 1, 2, 2, false);
        registry.register(none);
        registry.register(later);
        Room room = new Room();

        // ticks 0 and 1 lie below the start index 2
        assertEquals(0, registry.spawnFor(room).size());
        assertEquals(0, registry.spawnFor(room).size());
        assertEquals(1, registry.spawnFor(room).size());
        // Three rooms of 20 cells each give a count of 60.
        assertEquals(60, registry.getCount());
        // Each spawnFor call ticks the pattern once, taking it through 0, 1 and 2 to 3.
        assertEquals(3, later.getTicks());

        // a new level keeps count and ticks; a restart returns to them, a new game to zero
        registry.advanceLevel();
        registry.spawnFor(room);
        // start returns to the state recorded by advanceLevel, undoing the fourth room.
        registry.start();
        assertEquals(60, registry.getCount());
        assertEquals(3, later.getTicks());
        registry.reset();
        assertEquals(0, registry.getCount());
        // After reset the tick is back at 0, below the start index of 2.
        assertEquals(0, registry.spawnFor(room).size());
    }

    @Test
    public void spawnsStandOnTheFloorOrBlocksWithoutOverlapping() {
        // A ground pattern with value 3 and a flying one with value 1 are both active from tick 0,
        // which allows at most 4 blocks.
        registry.register(new Pattern(3, 3, 0, 0, false));
        registry.register(new Pattern(1, 1, 0, 0, true));
        // a spawn whose tries all land on taken ground is dropped, so a round may fall short
        int most = 0;
        for (int round = 0; round < 20; ++round) {
            List<Rectangle> placed = new ArrayList<>();
            for (SceneNode n : registry.spawnFor(new Room())) {
                GapBlock b = (GapBlock) n;
                Rectangle r = new Rectangle(b.getPositionX(), b.getPositionY(), b.getWidth(), b.getHeight());
                assertTrue(r.getLeft() >= REGION.getLeft() && r.getRight() <= REGION.getRight() && r.getTop() >= REGION.getTop());
                assertFalse(r.intersects(BLOCK));
                double bottom = r.getBottom();
                // Ground spawns sit on the floor right of the block or on its top at y 192; flying
                // ones hover 3 cells, 96 pixels, above either.
                boolean onFloor = bottom == REGION.getBottom() && r.getLeft() >= BLOCK.getRight()
                        || bottom == BLOCK.getTop() && r.getRight() <= BLOCK.getRight();
                boolean hovering = bottom == REGION.getBottom() - 3 * G || bottom == BLOCK.getTop() - 3 * G;
                assertTrue(onFloor || hovering);
                for (Rectangle other : placed)
                    assertFalse(other.intersects(r));
                placed.add(r);
            }
            assertTrue(placed.size() <= 4);
            most = Math.max(most, placed.size());
        }
        // Over 20 rounds, all four blocks fit at least once.
        assertEquals(4, most);
    }
}
