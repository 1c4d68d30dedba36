/*
 * Wraps the hero actor and reacts to its contacts. Touching debris, coins, barrels, walls or
 * pillars changes the bonus flag, health, amplifier or rail mode, and touching a waiting platform
 * plays the disappear animation. The animation's disappear_full frame sets a flag that
 * GameController polls to respawn the hero, and startAppear clears that flag. The amplifier
 * features need the hero to be a BlasterHero; otherwise they do nothing and the amplifier getters
 * return 0.0.
 */
package app.game2;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import collision.Collider;
import game.core.SoundManager;
import game.entities.Barrel;
import game.entities.BlasterHero;
import game.entities.Coin;
import game.entities.Debris;
import game.entities.Pillar;
import game.entities.WaitingPlatform;
import game.entities.Wall;
import game.entity.Actor;
import physics.bridge.PhysicsBody;

public class HeroEffects {
    /**
     * Set by the first debris contact and by setBonusCollected; while it is true, further debris
     * is ignored.
     */
    private boolean bonusCollected = false;
    /**
     * Stays true from the disappear_full frame until the next startAppear.
     */
    private boolean disappearFull = false;
    private final Actor hero;
    /**
     * The same object as hero when the hero is a BlasterHero, otherwise null; every use checks for
     * null first.
     */
    private final BlasterHero amplifier;
    /**
     * Either animation is null when the hero's frame lacks it; startAppear and playDisappear then
     * skip playing it.
     */
    private final Animation appearEffect, disappearEffect;

    public HeroEffects(Actor hero) {
        this.hero = hero;
        this.amplifier = hero instanceof BlasterHero ? (BlasterHero)hero : null;

        if (hero.getFrame().hasAnimation("appear"))
            appearEffect = hero.getFrame().getAnimation("appear");
        else
            appearEffect = null;

        if (hero.getFrame().hasAnimation("disappear"))
            disappearEffect = hero.getFrame().getAnimation("disappear");
        else
            disappearEffect = null;

        hero.setStateListener(new Actor.ContactListener() {
            @Override
            public void onContactBegin(PhysicsBody thisEntity, Collider thisCollider,
                                       PhysicsBody otherEntity, Collider otherCollider) {

            }

            // The project's onEndContact is the start of a contact (see Actor), so bonuses are
            // taken when the hero touches them, not when a contact ends (e.g. on the hero's death).
            @Override
            public void onContactEnd(PhysicsBody thisEntity, Collider thisCollider,
                                     PhysicsBody otherEntity, Collider otherCollider) {

                if (thisCollider.isSensor()) // ignore sensor events
                    return;

                // the first debris hit counts as the bonus
                if (!bonusCollected && otherEntity instanceof Debris) {
                    bonusCollected = true;
                    Debris obj = (Debris) otherEntity;
                    if (obj.getParent() != null)
                        obj.getParent().markForRemoval(obj);
                }
                else if (otherEntity instanceof Coin) {
                    Coin c = (Coin)otherEntity;
                    // At full health a coin is left in place and stays active, so it can be picked
                    // up later once the hero is hurt; an inactive coin is also ignored, with no
                    // sound.
                    if (hero.getHealth() >= hero.getMaxHealth())
                        return;

                    if (c.isActive()) {
                        hero.heal(c.getPoints());
                        c.deactivate();
                        if (c.getParent() != null)
                            c.getParent().markForRemoval(c);
                    }
                    else
                        return;
                }
                else if (otherEntity instanceof Barrel) {
                    Barrel b = (Barrel)otherEntity;
                    if (b.isArmed()) {
                        // The barrel sets health rather than adding to it: the maximum times the
                        // barrel's radius, rounded. For example, a maximum of 100 and a radius of
                        // 0.35 give 35.
                        hero.setHealth(Math.round(hero.getMaxHealth() * b.getRadius()));
                        b.deactivate();
                        if (b.getParent() != null)
                            b.getParent().markForRemoval(b);
                    }
                    else
                        return;
                }
                else if (otherEntity instanceof Wall) {
                    // Without a BlasterHero the wall stays in the scene. Walls play the amplifier
                    // sound and return early, so they skip the bonus_pick sound.
                    if (amplifier == null)
                        return;

                    Wall wall = (Wall)otherEntity;
                    amplifier.activateAmplifier();
                    if (wall.getParent() != null)
                        wall.getParent().markForRemoval(wall);
                    SoundManager.getInstance().queueSound("amplifier", hero.getPositionX(), hero.getPositionY(), true);
                    return;
                }
                else if (otherEntity instanceof Pillar) {
                    if (amplifier == null)
                        return;

                    Pillar p = (Pillar) otherEntity;
                    amplifier.setRailMode(true);
                    // The pillar is detached rather than marked for removal, and the branch falls
                    // through to the bonus_pick sound.
                    p.detach();
                }
                else {
                    // Any other contact, including debris once the bonus is already taken, ends
                    // here without a sound.
                    if (otherEntity instanceof WaitingPlatform)
                        playDisappear();
                    return;
                }

                // Reached only by the first debris, a healing coin, an armed barrel or a pillar
                // touched by a BlasterHero.
                SoundManager.getInstance().queueSound("bonus_pick", hero.getPositionX(), hero.getPositionY(), true);
            }
        });

        // The listener is registered only if the frame exists; without that frame, disappearFull
        // is never set by the animation.
        if (hero.getFrame().hasFrame("disappear_full")) {
            hero.getFrame().addFrameListener("disappear_full", new FrameListener() {
                @Override
                public void onFrame() {
                    disappearFull = true;
                }
            });
        }
    }

    public boolean isBonusCollected() {
        return bonusCollected;
    }

    public boolean isDisappearFull() {
        return disappearFull;
    }

    public void setBonusCollected(boolean bonusCollected) {
        this.bonusCollected = bonusCollected;
    }

    public void resetAmplifier() {
        if (amplifier != null)
            amplifier.resetAmplifier();
    }

    public void startAppear() {
        if (appearEffect != null)
            appearEffect.play();
        // Cleared even when there is no appear animation, so update no longer sees a finished
        // disappearance.
        disappearFull = false;
    }

    public void playDisappear() {
        if (disappearEffect != null) {
            // Not restarted while already playing, so repeated platform contacts do not rewind it.
            if (!disappearEffect.isPlaying())
                disappearEffect.play();
        }
    }

    public void setAmplifierActive(boolean isActive) {
        if (amplifier != null)
            amplifier.setRailMode(isActive);
    }

    public Actor getHero() {
        return hero;
    }

    public double getAmplifierLevel() {
        if (amplifier != null)
            return amplifier.getMaxAmplifierValue();
        return 0.0;
    }

    public double getAmplifierScale() {
        if (amplifier != null)
            return amplifier.getAmplifierTimer();
        return 0.0;
    }
}
