/*
 * Drives MenuScreen in a real window through GlRun.run: it counts the LabeledBox entries, reads
 * the footer text back from the TextGrid behind the footer image, and checks that the generated
 * CellMap background holds one room that is replaced on resize and again when the menu is shown
 * after returning from the credits. Navigation uses raw key codes sent straight to the stage. The
 * last part fakes Android with enable_ads off and expects the footer of a new menu to gain a
 * suffix. footer and count walk the scene2d actor tree.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.Game;
import app.core.GlRun;
import app.core.Screen;
import ascii.figure.TextGrid;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game.core.Settings;
import levelgen.CellMap;
import org.json.JSONObject;
import ui.widgets.LabeledBox;

import org.junit.Test;

/** Title menu, credits and the generated background (needs a display: Xvfb). */
public class MenuScreenTest {

    /**
     * Exposes the inherited screen field so the test can see which screen setScreen left current.
     */
    static class TestGame extends Game {
        @Override public void create() {}
        Screen current() { return screen; }
    }

    @Test(timeout = 120000)
    public void titleMenuLeadsToCreditsAndBackAndRebuildsItsBackground() {
        GlRun.run(() -> {
            Settings.getInstance().setResolution(1280, 720, 60, true);
            TestGame game = new TestGame();
            MenuScreen menu = new MenuScreen(game, 1280, 720);
            game.setScreen(menu);
            assertEquals(4, count(menu.getStage().getRoot(), LabeledBox.class)); // Start, Settings, Credits, Exit
            String version = Settings.getInstance().getString("version");
            assertEquals(version, footer(menu));

            CellMap map = (CellMap) GlRun.field(menu, "gridGroup");
            // Rooms are compared by reference: a different instance shows the map was generated
            // again, not just resized.
            Object cave = map.getRooms().iterator().next();
            menu.resize(1000, 600);
            // After the resize there must still be exactly one room.
            assertEquals(1, map.getRooms().size());
            assertNotSame(cave, map.getRooms().iterator().next());
            cave = map.getRooms().iterator().next();

            // Key events go straight to the stage, so no input processor needs installing; the
            // sequence ends on the Credits entry named in the comment below.
            menu.getStage().keyDown(20);
            menu.getStage().keyDown(20);
            menu.getStage().keyDown(66); // Credits
            assertTrue(game.current() instanceof CreditsScreen);
            ((CreditsScreen) game.current()).getStage().keyDown(66); // its only button: Back
            assertSame(menu, game.current());
            // Showing the menu again must have generated a new room.
            assertNotSame(cave, map.getRooms().iterator().next()); // rebuilt on show
            menu.render(0.016f);

            GlRun.pretend(ApplicationType.Android);
            ((JSONObject) GlRun.field(Settings.getInstance(), "data")).put("enable_ads", false);
            // The footer is read from a new MenuScreen built after the fake platform and the
            // setting change.
            assertEquals(version + " [no ads]", footer(new MenuScreen(game, 1280, 720)));
        });
    }

    private static String footer(MenuScreen menu) {
        // peek returns the last actor on the stage, which must be the footer Table; its first
        // child is an Image whose drawable holds the TextGrid.
        Table footer = (Table) menu.getStage().getActors().peek();
        TextGrid grid = (TextGrid) GlRun.field(((Image) footer.getChildren().first()).getDrawable(), "grid");
        StringBuilder text = new StringBuilder();
        // Row 0 is read cell by cell across all columns into one string.
        for (int i = 0; i < grid.getColumnCount(); i++) text.append(grid.getCell(0, i, false).getCharacter(false));
        return text.toString();
    }

    private static int count(Actor actor, Class<?> type) {
        // The actor itself counts too, then each child subtree is counted recursively.
        int n = type.isInstance(actor) ? 1 : 0;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) n += count(child, type);
        return n;
    }
}
