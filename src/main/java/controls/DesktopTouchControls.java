/*
 * Keyboard implementation of TouchControls that polls libGDX key state on each call, accepting
 * either of two keys for an action; slow mode also needs the hero effects handed over by applyTo.
 */
package controls;

import app.core.Platform;
import app.game2.HeroEffects;
import com.badlogic.gdx.Input;

/**
 * Keyboard controls (as the "controls" caption tells): Left/Right or A/D run, Up or W jump,
 * Space or J fire, Shift or X dash, Down or S slow mode, R restart.
 */
public class DesktopTouchControls implements TouchControls {
    private HeroEffects effects;

    private static boolean pressed(int first, int second) {
        return Platform.input.isKeyPressed(first) || Platform.input.isKeyPressed(second);
    }

    @Override
    public boolean isLeftPressed() {
        return pressed(Input.Keys.LEFT, Input.Keys.A);
    }

    @Override
    public boolean isRightPressed() {
        return pressed(Input.Keys.RIGHT, Input.Keys.D);
    }

    @Override
    public boolean isJumpPressed() {
        return pressed(Input.Keys.UP, Input.Keys.W);
    }

    @Override
    public boolean isFirePressed() {
        return pressed(Input.Keys.SPACE, Input.Keys.J);
    }

    @Override
    public boolean isDashPressed() {
        return pressed(Input.Keys.SHIFT_LEFT, Input.Keys.X);
    }

    @Override
    public boolean isSlowPressed() {
        // False until applyTo has supplied effects, then true only while a bonus is collected and
        // the key is held.
        return effects != null && effects.isBonusCollected() && pressed(Input.Keys.DOWN, Input.Keys.S);
    }

    @Override
    public boolean isRestartPressed() {
        // isKeyJustPressed fires once per key press, matching the touch restart's one event per
        // press.
        return Platform.input.isKeyJustPressed(Input.Keys.R);
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public void applyTo(HeroEffects effects) {
        this.effects = effects;
    }
}
