/*
 * Builds a y-down stage the size of the display, adds AndroidTouchControls and drives its buttons
 * with stage touch events. It checks where the buttons sit, held and released states with their
 * 0.1 s hold, a slow button that only appears and works while a bullet-time bonus is held, and
 * restart reported once per press. Everything runs inside GlRun.run; any failure is stored in an
 * array and rethrown once run returns.
 */
package controls;

import app.core.GlRun;
import app.core.Platform;
import app.game2.HeroEffects;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import game.entities.GameObjectFactory;
import org.junit.Test;
import viewport.ScalingViewport;

import static org.junit.Assert.*;

/** The on-screen buttons on a y-down stage, as GameScreen sets them up on Android (needs a display, e.g. Xvfb). */
public class AndroidTouchControlsTest {

    private static void touch(Stage stage, Actor button, int pointer, boolean down) {
        // With the y-down camera filling the screen, stage and screen coordinates coincide, so the
        // centre of the actor can be passed to touchDown as it is.
        int x = (int) (button.getX() + button.getWidth() / 2), y = (int) (button.getY() + button.getHeight() / 2);
        if (down)
            stage.touchDown(x, y, pointer, 0);
        else
            stage.touchUp(x, y, pointer, 0);
    }

    private static Actor button(AndroidTouchControls controls, String name) throws Exception {
        // The buttons are private fields of AndroidTouchControls read by reflection, so name must
        // match the field name exactly.
        java.lang.reflect.Field f = AndroidTouchControls.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Actor) f.get(controls);
    }

    @Test
    public void buttonsSitAtTheBottomAndReportHeldTouches() {
        Throwable[] failure = new Throwable[1];
        GlRun.run(() -> {
            try {
                int w = Platform.graphics.getWidth(), h = Platform.graphics.getHeight();
                OrthographicCamera cam = new OrthographicCamera(w, h);
                // true flips the camera so y grows downward, as on the game screen.
                cam.setToOrtho(true, w, h);
                Stage stage = new Stage(new ScalingViewport(cam));
                // true centres the camera, putting stage (0,0) at the top-left of the screen.
                stage.getViewport().update(w, h, true);
                AndroidTouchControls controls = new AndroidTouchControls();
                stage.addActor(controls);
                // The controls take the whole screen size before the button positions are read.
                controls.setSize(w, h);

                Actor left = button(controls, "left"), jump = button(controls, "jump"), slow = button(controls, "slow"),
                        restart = button(controls, "restart");
                // y-down: the lower half of the screen, left and right sides
                assertTrue(left.getY() > h / 2f && left.getY() + left.getHeight() <= h);
                assertTrue(left.getX() < w / 2f && jump.getX() > w / 2f && jump.getX() + jump.getWidth() <= w);
                // Different pointer numbers act as two fingers, so left and jump are held at the
                // same time.
                touch(stage, left, 0, true);
                touch(stage, jump, 1, true);
                assertTrue(controls.isLeftPressed() && controls.isJumpPressed());
                assertFalse(controls.isRightPressed() || controls.isFirePressed() || controls.isDashPressed());
                touch(stage, left, 0, false);
                // a button shows pressed for 0.1 s after it is let go, so short taps are seen
                Thread.sleep(150);
                assertFalse(controls.isLeftPressed());
                // jump is still down on pointer 1, so it keeps reporting pressed after left has
                // cleared.
                assertTrue(controls.isJumpPressed());
                touch(stage, jump, 1, false);

                // slow mode only while a bullet-time bonus is held
                HeroEffects effects = new HeroEffects(GameObjectFactory.getInstance().createHero());
                controls.applyTo(effects);
                // Before the bonus is collected the slow button is hidden, and a touch on it does
                // not count as pressed.
                assertFalse(slow.isVisible());
                touch(stage, slow, 0, true);
                assertFalse(controls.isSlowPressed());
                touch(stage, slow, 0, false);
                // The new bonus state reaches the button only when applyTo is called again.
                effects.setBonusCollected(true);
                controls.applyTo(effects);
                assertTrue(slow.isVisible());
                touch(stage, slow, 0, true);
                assertTrue(controls.isSlowPressed());
                touch(stage, slow, 0, false);

                // one restart per press
                touch(stage, restart, 0, true);
                // Reading isRestartPressed uses up the press: a second call during the same press
                // returns false.
                assertTrue(controls.isRestartPressed());
                assertFalse(controls.isRestartPressed());
                touch(stage, restart, 0, false);
                // After release and the 0.1 s hold no restart is left over; a new press yields one
                // again.
                Thread.sleep(150);
                assertFalse(controls.isRestartPressed());
                touch(stage, restart, 0, true);
                assertTrue(controls.isRestartPressed());
                assertFalse(controls.isBlocked());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // The stored failure is wrapped in an AssertionError so JUnit reports it with its cause.
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }
}
