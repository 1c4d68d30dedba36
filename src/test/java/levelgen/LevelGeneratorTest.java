/*
 * Runs LevelGenerator against the game's real settings through a headless GameController. Each
 * test gets a fresh PhysicsWorld root under the controller's world. drive plays the part of the
 * view: each frame it asks for coverage around the newest room, so rooms are built ahead and old
 * ones are removed. Settings changed here are saved first and written back after all tests,
 * because settings.json is cached and shared. The private fields spawns, levelLength and
 * levelBaseCount are read by reflection.
 */
package levelgen;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;


import app.game2.GameController;
import app.physics.PhysicsWorld;
import app.physics.StaticBox;
import ascii.figure.Cell;
import ascii.figure.TextGrid;
import game.core.Headless;
import game.core.JsonCache;
import game.core.Settings;
import game.entities.TextSprite;
import game.entities.TriggerZone;
import game.entities.WaitingPlatform;
import geometry.Rectangle;
import geometry.Vector2;
import iteration.Cursor;
import render.scene.PaddedNode;
import render.scene.SceneNode;

/** The level jobs, through GameController's setup and a LevelGenerator on its own root. */
public class LevelGeneratorTest {
    private static GameController controller;
    /**
     * Keys this class overwrites; their original values are kept in saved at the same index.
     */
    private static final String[] CHANGED = {"use_levels", "start_distance_cells", "titan_spawn_step_cells"};
    private static final Object[] saved = new Object[CHANGED.length];

    @BeforeClass
    public static void start() {
        Headless.start();
        for (int i = 0; i < CHANGED.length; ++i)
            saved[i] = JsonCache.getInstance().getJson("settings.json").get(CHANGED[i]);
        // Set before the controller is built, so the controller starts in level mode.
        JsonCache.getInstance().getJson("settings.json").put("use_levels", true);
        controller = new GameController((x, y) -> {});
    }

    @AfterClass
    public static void restore() {
        for (int i = 0; i < CHANGED.length; ++i)
            JsonCache.getInstance().getJson("settings.json").put(CHANGED[i], saved[i]);
    }

    private PhysicsWorld root;

    private LevelGenerator generator(double startCells, double titanCells) {
        Settings.getInstance().setValue("start_distance_cells", startCells);
        Settings.getInstance().setValue("titan_spawn_step_cells", titanCells);
        // Each call replaces root, so children only ever sees the generator made last.
        root = new PhysicsWorld(controller.getPhysicsWorld());
        return new LevelGenerator(root, controller.getTitan());
    }

    private <T> List<T> children(Class<T> type) {
        List<T> result = new ArrayList<>();
        // Lists only the direct children of root, not the nodes inside rooms.
        Cursor<SceneNode> it = root.newChildIterator();
        for (it.first(); !it.isDone(); it.next())
            if (type.isInstance(it.current()))
                result.add(type.cast(it.current()));
        return result;
    }

    /** Follows the newest room with the view for the given number of frames. */
    private Set<PaddedNode> drive(LevelGenerator gen, int frames) throws InterruptedException {
        Set<PaddedNode> seen = new HashSet<>();
        for (int i = 0; i < frames; ++i) {
            List<PaddedNode> rooms = children(PaddedNode.class);
            seen.addAll(rooms);
            // Needs at least one room; an empty root throws here.
            gen.ensureCoverage(rooms.get(rooms.size() - 1).getBounds());
            // Sleeps 40 ms per frame, so 60 frames take at least 2.4 seconds.
            Thread.sleep(40);
        }
        return seen;
    }

    private String label() {
        List<TextSprite> labels = children(TextSprite.class);
        assertEquals(1, labels.size());
        TextGrid grid = labels.get(0).getFrame().getGrid();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getColumnCount(); ++i)
            text.append(grid.getCell(0, i, false).getCharacter(false));
        return text.toString();
    }

    private static int spawnCount(LevelGenerator gen) throws Exception {
        Field f = LevelGenerator.class.getDeclaredField("spawns");
        f.setAccessible(true);
        return ((level.spawn.SpawnRegistry) f.get(gen)).getCount();
    }

    @Test
    public void newGameStartsInTheStartRoomAndChainsRoomsClosingOldOnes() throws Exception {
        // Distances of 100000 cells keep portal and titan rooms out of reach.
        LevelGenerator gen = generator(100000, 100000);
        gen.startGame();
        assertEquals(1, gen.getLevelNumber());
        assertEquals("Level 1", label());
        // the hero starts on the floor of the start room at the origin
        PaddedNode startRoom = children(PaddedNode.class).get(0);
        Rectangle first = startRoom.getBounds();
        Vector2 anchor = gen.getAnchor();
        assertTrue(anchor.getXComponent() > first.getLeft() && anchor.getXComponent() < first.getRight());
        // The anchor sits two grid steps above the start room's floor.
        assertEquals(first.getBottom() - 2 * Settings.getInstance().getDouble("grid_step"), anchor.getYComponent(), 1e-9);

        Set<PaddedNode> seen = drive(gen, 60);
        assertTrue("rooms built: " + seen.size(), seen.size() >= 6);
        // the oldest rooms are gone, leaving old_invisible_room_count behind the visible one
        assertTrue(children(PaddedNode.class).size() <= 4);
        assertFalse(children(PaddedNode.class).contains(startRoom));
        // Exactly one StaticBox remains at root level.
        assertEquals(1, children(StaticBox.class).size());
        // the rock texture covers the live rooms only
        assertEquals(children(PaddedNode.class).size(), gen.getCellMap().getRooms().size());
        assertTrue(spawnCount(gen) > 0);
    }

    @Test
    public void nextLevelGrowsTheLengthAndRestartReturnsToTheLevelStart() throws Exception {
        // A start distance of 200 cells sets the first level's length.
        LevelGenerator gen = generator(200, 100000);
        gen.startGame();
        drive(gen, 10);
        gen.startNextLevel();
        assertEquals(2, gen.getLevelNumber());
        assertEquals("Level 2", label());
        Field length = LevelGenerator.class.getDeclaredField("levelLength");
        length.setAccessible(true);
        // The next level's length is the previous 200 times level_increase_factor, truncated to an
        // int.
        assertEquals((int) (200 * Settings.getInstance().getDouble("level_increase_factor")), length.getInt(gen));

        // a restart goes back to the count at the level start; the builder may have counted the
        // first new room (at most 3 x 10 cells wide) since
        Field base = LevelGenerator.class.getDeclaredField("levelBaseCount");
        base.setAccessible(true);
        int levelStart = base.getInt(gen);
        drive(gen, 25);
        // After 25 more frames the count has passed the level start by more than 40 cells.
        assertTrue(spawnCount(gen) > levelStart + 40);
        gen.startLevel();
        assertEquals(2, gen.getLevelNumber());
        assertTrue(spawnCount(gen) >= levelStart && spawnCount(gen) <= levelStart + 40);
        // A restart leaves only one room under root.
        assertEquals(1, children(PaddedNode.class).size());
    }

    @Test
    public void aPortalRoomEndsTheLevel() throws Exception {
        // A level length of 1 cell brings the portal room within 20 frames.
        LevelGenerator gen = generator(1, 100000);
        gen.startGame();
        drive(gen, 20);
        // The portal room holds one WaitingPlatform.
        assertEquals(1, children(WaitingPlatform.class).size());
        // nothing is built past the portal room
        int rooms = children(PaddedNode.class).size();
        drive(gen, 5);
        assertEquals(rooms, children(PaddedNode.class).size());
    }

    @Test
    public void aTitanArenaComesAfterTitanSpawnStepCells() throws Exception {
        // A titan step of 1 cell brings a titan arena, marked by a TriggerZone, within 20 frames.
        LevelGenerator gen = generator(100000, 1);
        gen.startGame();
        drive(gen, 20);
        assertFalse(children(TriggerZone.class).isEmpty());
    }

    @Test(expected = GenerationException.class)
    public void restartNeedsLevelMode() {
        // The flag is cleared only for this test and set back in finally, so later tests keep
        // level mode even when the expected exception is thrown.
        JsonCache.getInstance().getJson("settings.json").put("use_levels", false);
        try {
            generator(200, 100000).startLevel();
        } finally {
            JsonCache.getInstance().getJson("settings.json").put("use_levels", true);
        }
    }
}
