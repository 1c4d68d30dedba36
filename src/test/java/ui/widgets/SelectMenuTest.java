/*
 * Drives a SelectMenu on a real Stage with libGDX key codes and a synthetic mouse move. Up and
 * Down wrap around, Left and Right step a slider, and Enter fires the selected item's
 * ChangeListener. Hovering moves the selection, a menu with sound off ignores keys, and a menu
 * with nothing selectable leaves arrow keys unhandled. fired records which listeners ran, in
 * order.
 */
package ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.core.GlRun;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import ascii.figure.Cell;
import game.core.Settings;

import org.junit.Test;

/** Desktop menu navigation on a real stage (needs a display: Xvfb). */
public class SelectMenuTest {
    private final StringBuilder fired = new StringBuilder();

    private ChangeListener record(String name) {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                fired.append(name);
            }
        };
    }

    @Test(timeout = 120000)
    public void keysWrapMoveSlidersAndActivateAndHoverSelects() {
        GlRun.run(() -> {
            Settings.getInstance().setValue("visual_grid_step", 16);
            OrthographicCamera cam = new OrthographicCamera();
            cam.setToOrtho(true, 1280, 720);
            Stage stage = new Stage(new ScreenViewport(cam));
            SelectMenu menu = new SelectMenu(16, false, false);
            // Sound stays off while items are added and is turned on afterwards, because a menu
            // with sound off ignores keys.
            menu.setSoundEnabled(false);
            stage.addActor(menu);
            menu.addLabeledItem("A", record("A"));
            StepBar slider = new StepBar(11, 16, Cell.Color.LightGray);
            slider.setValue(0.5f);
            menu.addItemWithLabel(slider, "Volume");
            LabeledBox b = menu.addLabeledItem("B", record("B"));
            menu.addLabeledItem("C", record("C"));
            menu.setSize(1280, 720);
            menu.setSoundEnabled(true);
            // One act and draw lay the menu out, which the hover step needs for b's stage
            // coordinates.
            stage.act(0);
            stage.draw();

            // Key codes are libGDX's: 19 Up, 20 Down, 21 Left, 22 Right, 66 Enter; selection
            // starts on A, so Up then Enter fires C and Down then Enter fires A.
            stage.keyDown(19); // Up from the first wraps to the last
            stage.keyDown(66);
            stage.keyDown(20); // Down from the last wraps to the first
            stage.keyDown(66);
            assertEquals("CA", fired.toString());

            // Down from A lands on the slider; each Right or Left moves it by 0.1, so 0.5 becomes
            // 0.6, then 0.4.
            stage.keyDown(20);
            stage.keyDown(22);
            assertEquals(0.6f, slider.getValue(), 1e-4);
            stage.keyDown(21);
            stage.keyDown(21);
            assertEquals(0.4f, slider.getValue(), 1e-4);

            Vector2 p = b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2));
            InputEvent hover = new InputEvent();
            hover.setType(InputEvent.Type.mouseMoved);
            hover.setStage(stage);
            hover.setStageX(p.x);
            hover.setStageY(p.y);
            // A mouse move over b's centre selects it, so Enter now fires B.
            menu.fire(hover);
            stage.keyDown(66);
            assertEquals("CAB", fired.toString());

            // A silenced menu (hidden behind another panel) ignores keys.
            menu.setSoundEnabled(false);
            stage.keyDown(66);
            assertEquals("CAB", fired.toString());

            // Arrow keys pass through a menu with nothing selectable.
            SelectMenu empty = new SelectMenu(16, false, false);
            stage.addActor(empty);
            empty.addItem(new TextLine("text", false));
            stage.setKeyboardFocus(empty);
            // false means the stage left the key unhandled.
            assertFalse(stage.keyDown(20));
            assertFalse(stage.keyDown(19));
            stage.dispose();
        });
    }
}
