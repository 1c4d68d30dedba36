/*
 * Touch implementation of TouchControls: seven LabeledBox buttons become children of this group as
 * the fields initialise, sizeChanged lays them out whenever the group is resized, and the queries
 * read their pressed state. Restart is turned into one event per press, and applyTo shows or hides
 * the slow button from the hero's bonus state.
 */
package controls;

import app.game2.HeroEffects;
import ascii.figure.Cell;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.widgets.LabeledBox;

/**
 * On-screen buttons. The stage is y-down, so the buttons sit in the rows at the bottom of the
 * screen: left and right on the left side, dash, fire and jump on the right side, restart and
 * slow one row above. GameScreen sizes the group to the screen and hides it while a menu is open.
 */
public class AndroidTouchControls extends Group implements TouchControls {
    /**
     * Field initialisers run before the constructor body, so every button is already a child when
     * setTouchable and setVisible run.
     */
    private final LabeledBox left = createButton(" < ");
    private final LabeledBox right = createButton(" > ");
    private final LabeledBox jump = createButton("jump");
    private final LabeledBox fire = createButton("fire");
    private final LabeledBox dash = createButton("dash");
    private final LabeledBox slow = createButton("slow");
    private final LabeledBox restart = createButton("restart");

    private boolean restartHeld = false;

    public AndroidTouchControls() {
        // Only the buttons take touches, the rest of the screen stays free.
        setTouchable(Touchable.childrenOnly);
        slow.setVisible(false);
    }

    private LabeledBox createButton(String text) {
        LabeledBox button = new LabeledBox(text, Cell.Color.LightGray, Cell.Color.Yellow, true);
        addActor(button);
        return button;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Example: with buttons 40 high in a 720-high group, pad is 20, the bottom row sits at y
        // 660 and the upper row at y 600.
        float pad = left.getHeight() * 0.5f;
        float bottomY = getHeight() - pad - left.getHeight();
        float upperY = bottomY - pad - left.getHeight();

        left.setPosition(pad, bottomY);
        right.setPosition(left.getRight() + pad, bottomY);
        restart.setPosition(pad, upperY);

        // The right-hand row is placed from the edge inward, jump then fire then dash, since each
        // position is taken from the button placed before it.
        jump.setPosition(getWidth() - pad - jump.getWidth(), bottomY);
        fire.setPosition(jump.getX() - pad - fire.getWidth(), bottomY);
        dash.setPosition(fire.getX() - pad - dash.getWidth(), bottomY);
        slow.setPosition(getWidth() - pad - slow.getWidth(), upperY);
    }

    @Override
    public boolean isLeftPressed() {
        return left.isPressed();
    }

    @Override
    public boolean isRightPressed() {
        return right.isPressed();
    }

    @Override
    public boolean isJumpPressed() {
        return jump.isPressed();
    }

    @Override
    public boolean isFirePressed() {
        return fire.isPressed();
    }

    @Override
    public boolean isDashPressed() {
        return dash.isPressed();
    }

    @Override
    public boolean isSlowPressed() {
        // Counts only while the button is shown, that is, while the last applyTo saw a collected
        // bonus.
        return slow.isVisible() && slow.isPressed();
    }

    @Override
    public boolean isRestartPressed() {
        // One restart per press, however long the button is held.
        boolean pressed = restart.isPressed() && !restartHeld;
        // Updated on every call: a press on the first frame gives true, the same press held on the
        // next frame gives false, and release clears it. A second call in the same frame also
        // gives false.
        restartHeld = restart.isPressed();
        return pressed;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    /**
     * The slow button shows only while a bullet-time bonus is collected.
     */
    @Override
    public void applyTo(HeroEffects effects) {
        slow.setVisible(effects.isBonusCollected());
    }
}
