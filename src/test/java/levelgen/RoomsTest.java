/*
 * Builds single rooms headless and checks their geometry through the BoxEntity blocks they hold.
 * Class setup copies the game's settings into Tuning the way GameController does, scaling cell
 * counts by a 32-pixel grid step. CUT_RATE is fixed at 0 so regular rooms never become tree rows.
 * One test swaps Platform.application for a desktop proxy, and the after-test hook puts the real
 * headless application back.
 */
package levelgen;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.core.Platform;
import app.physics.BoxEntity;
import app.physics.PhysicsWorld;
import game.core.Settings;
import game.entities.TextCaption;
import geometry.Rectangle;
import geometry.Vector2.Direction;
import iteration.Cursor;
import layout.DefaultRoomMetrics;
import layout.RoomCut;
import layout.RoomPartition;
import layout.RoomStyle;
import layout.Tuning;
import render.scene.SceneNode;

/** Room builders: the start room, a regular room's walls and the rock texture around a room. */
public class RoomsTest {
    private static final double G = 32;

    @BeforeClass
    public static void start() {
        // Gdx.app is global, so a headless application is only started if no other test class has
        // one.
        if (Gdx.app == null)
            new HeadlessApplication(new ApplicationAdapter() {});
        Platform.init();
        Tuning t = Tuning.getInstance();
        Settings s = Settings.getInstance();
        // the values GameController writes
        for (String[] k : new String[][]{{"GRID_STEP", "grid_step"}, {"PLAYER_WIDTH", "hero_width_cells"},
                {"PLAYER_HEIGHT", "hero_height_cells"}, {"RAW_PLAYER_HEIGHT", "raw_hero_height_cells"},
                {"BORDER_SIZE", "border_size_cells"}, {"H_WINDOW_DISPLACEMENT", "h_window_displacement_cells"},
                {"JUMP_HEIGHT", "jump_height_cells"}, {"FLOOR_HEIGHT", "floor_height_cells"},
                {"TOP_PLATFORM_POS", "top_platform_pos_cells"}, {"MIN_PLATFORM_WIDTH", "min_platform_width_cells"},
                {"JUMP_PAD_WIDTH", "jump_pad_width_cells"}, {"MAX_JUMP_PAD_HEIGHT", "max_jump_pad_height_cells"}})
            t.setValue(k[0], k[0].equals("GRID_STEP") ? G : s.getDouble(k[1]) * G);
        // An area in cells becomes pixels when multiplied by G squared.
        t.setValue("MIN_REGION_SQUARE", s.getDouble("min_split_square_cells") * G * G);
        t.setValue("MIN_REGION_WIDTH_CELLS", s.getDouble("min_region_width_cells"));
        t.setValue("MIN_REGION_HEIGHT_CELLS", s.getDouble("min_region_height_cells"));
        t.setValue("SPLIT_DEVIATION_RATE", s.getDouble("split_deviation_rate"));
        t.setValue("CUT_RATE", 0);
        t.setValue("JUMP_PAD_USE_PROB", s.getDouble("jump_pad_use_prob"));
    }

    @After
    public void backend() {
        // Runs after every test so that a proxied application never leaks into the next one.
        Platform.application = Gdx.app;
    }

    private static List<SceneNode> components(RoomBuilder room) {
        List<SceneNode> result = new ArrayList<>();
        Cursor<SceneNode> it = room.getComponentList();
        for (it.first(); !it.isDone(); it.next())
            result.add(it.current());
        return result;
    }

    /**
     * A BoxEntity's rectangle starts at its position and takes its box size; the first overlap
     * ends the search.
     */
    private static boolean blocked(List<SceneNode> nodes, Rectangle area) {
        for (SceneNode n : nodes)
            if (n instanceof BoxEntity && new Rectangle(n.getPositionX(), n.getPositionY(),
                    ((BoxEntity) n).getBoxWidth(), ((BoxEntity) n).getBoxHeight()).intersects(area))
                return true;
        return false;
    }

    @Test
    public void startRoomShowsTheControlsOnDesktopOnly() {
        ScreenLayout room = new ScreenLayout(new PhysicsWorld(null), 0, 0);
        room.rebuild();
        // Under the headless backend the type is not Desktop, so no control captions appear.
        assertTrue(components(room).stream().noneMatch(n -> n instanceof TextCaption));

        Platform.application = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        // rebuild reads the platform type again, so captions now appear.
        room.rebuild();
        assertTrue(components(room).stream().anyMatch(n -> n instanceof TextCaption));
        // the start room opens to the right over its whole height
        Rectangle r = room.getRegion();
        assertFalse(blocked(components(room), new Rectangle(r.getRight(), r.getTop(), 2 * G, r.getHeight())));
        // A 2-cell strip left of the region is walled.
        assertTrue(blocked(components(room), new Rectangle(r.getLeft() - 2 * G, r.getTop(), 2 * G, r.getHeight())));
    }

    @Test
    public void regularRoomWallsOpenAtEntryAndExitOnly() {
        // 20 by 12 cells starting at x 640, with the exit at y 96..256 on the right wall.
        Rectangle r = new Rectangle(640, 0, 640, 384);
        RoomCut exit = new RoomCut(r, Direction.Right, 3 * G, 8 * G);
        RoomPartition p = new RoomPartition(r, new RoomStyle(r, Direction.Right, r.getHeight()), exit);
        // entered from the left through y 64..256
        RoomCut entry = new RoomCut(r, Direction.Right, 2 * G, 8 * G);
        RegularRoom room = new RegularRoom(new PhysicsWorld(null), p, entry, new DefaultRoomMetrics());
        room.rebuild();
        List<SceneNode> nodes = components(room);
        // The strip left of the room is open across the entry, y 64..256.
        assertFalse(blocked(nodes, new Rectangle(r.getLeft() - 2 * G, r.getTop() + 2 * G, 2 * G, 6 * G)));
        // Above the entry, y 0..64, the left wall is closed.
        assertTrue(blocked(nodes, new Rectangle(r.getLeft() - 2 * G, r.getTop(), 2 * G, 2 * G)));
        // Below the entry, y 256..384, the left wall is closed too.
        assertTrue(blocked(nodes, new Rectangle(r.getLeft() - 2 * G, r.getTop() + 8 * G, 2 * G, 4 * G)));
        assertFalse(blocked(nodes, new Rectangle(r.getRight(), r.getTop() + 3 * G, 2 * G, 5 * G)));
        // On the right, the wall below the exit, y 256..384, is closed.
        assertTrue(blocked(nodes, new Rectangle(r.getRight(), r.getTop() + 8 * G, 2 * G, 4 * G)));
        // The ceiling above and the floor below are solid across the full width.
        assertTrue(blocked(nodes, new Rectangle(r.getLeft(), r.getTop() - 2 * G, r.getWidth(), 2 * G)));
        assertTrue(blocked(nodes, new Rectangle(r.getLeft(), r.getBottom(), r.getWidth(), 2 * G)));
    }

    @Test
    public void jumpPadPitIsCentredBetweenTheWalls() {
        // 20 by 8 cells starting at x 64 and y 32, so the floor row is the last one, at y 288 - 32
        // = 256.
        Rectangle r = new Rectangle(2 * G, G, 20 * G, 8 * G);
        RoomBuilder builder = new JumpPadBuilder(new PhysicsWorld(null), r, G, true);
        builder.rebuild();
        List<SceneNode> nodes = components(builder);
        // floor blocks of 6 cells on each side leave the middle 8 of the 20 open
        double floor = r.getBottom() - G;
        // Cell 5 is the last of the left floor blocks, cells 6..13 form the pit and cell 14 starts
        // the right blocks.
        assertTrue(blocked(nodes, new Rectangle(r.getLeft() + 5 * G, floor, G, G)));
        assertFalse(blocked(nodes, new Rectangle(r.getLeft() + 6 * G, floor, 8 * G, G)));
        assertTrue(blocked(nodes, new Rectangle(r.getLeft() + 14 * G, floor, G, G)));
    }

    @Test
    public void caveTextureIsRockAroundTheRoomAndEmptyInside() {
        // the menu background: a room with a jump pad pit, as BaseScreen builds it
        Rectangle bounds = new Rectangle(2 * G, G, 20 * G, 8 * G);
        RoomBuilder builder = new JumpPadBuilder(new PhysicsWorld(null), bounds, G, true);
        builder.rebuild();
        CellMap map = new CellMap(G);
        double top = Settings.getInstance().getDouble("top_decoration_probability");
        // Forced to 1 so the ceiling always gets decorations, and restored in finally because
        // Settings is shared.
        Settings.getInstance().setValue("top_decoration_probability", 1);
        try {
            map.addRoom(new CaveLayer(G, builder, map));
        } finally {
            Settings.getInstance().setValue("top_decoration_probability", top);
        }
        // decorations hang from the ceiling and are drawn as blocked cells
        assertFalse(map.getBlockedCells().isEmpty());
        // rows run down, columns across; the wall left of the room is at column 1
        int row = 4;
        // The room starts at x 64 and y 32, so row 4 lies inside it, column 10 is inside the room
        // and column 1 is the wall just left of the room's first column, 2.
        assertFalse(map.isSolid(row, 10));
        assertTrue(map.isSolid(row, 1));
        // A solid wall cell has a Cell object, while a cell inside the room gives null.
        assertNotNull(map.getCellAt(row, 1));
        assertNull(map.getCellAt(row, 10));
    }
}
