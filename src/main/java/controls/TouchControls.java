/*
 * Input contract shared by the touch and keyboard implementations: six action queries, a flag that
 * freezes the world and a hook that receives the hero effects.
 */
package controls;

import app.game2.HeroEffects;

/**
 * Player input for the play screen. GameScreen polls the pressed states once per frame while
 * the world runs and hands the hero state back through applyTo.
 */
public interface TouchControls {
    boolean isLeftPressed();

    boolean isRightPressed();

    boolean isJumpPressed();

    boolean isFirePressed();

    boolean isDashPressed();

    /**
     * True only while a bullet-time bonus is collected.
     */
    boolean isSlowPressed();

    /**
     * Both implementations report one true per press, not one per held frame.
     */
    boolean isRestartPressed();

    /**
     * True freezes the world step.
     */
    boolean isBlocked();

    void applyTo(HeroEffects effects);
}
