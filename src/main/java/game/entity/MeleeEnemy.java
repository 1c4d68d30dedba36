/*
 * Ground enemy with a melee attack. onAttack starts the attack animation, and its attack_hit frame
 * calls AttackHitListener. That listener re-arms one reused Hitbox, sized from the hit sensor's
 * fixture, and queues it in the parent scene. While the attack plays, canAct is false, so
 * GroundActor holds turns and limits movement.
 */
package game.entity;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import game.core.SoundManager;
import render.scene.SceneData;

public class MeleeEnemy extends GroundActor {
    private Animation attackState;

    private final Hitbox hitbox;

    protected MeleeEnemy(double x, double y,
                         SceneData scene,
                         double gridStep,
                         double gravity,
                         double runSpeed,
                         double acceleration,
                         double jumpHeight,
                         double density,
                         double maxHealth,
                         double damage,
                         double knockback,
                         int power) {
        super(x, y, gridStep, gravity, runSpeed, acceleration, jumpHeight, power);

        // Scene data must be applied before the hitbox and frame listener below, since both read
        // the frame and its sensors. This also sets attackState.
        applySceneData(scene);
        setMaxHealth(maxHealth, true);
        setScaleFor(density);

        // The hitbox is built once and reused for every swing.
        hitbox = new Hitbox(this, getSensor("hit").getFixture(), knockback, damage);

        AttackHitListener listener = new AttackHitListener(this);

        getFrame().addFrameListener("attack_hit", listener);
    }

    private void activateHitbox() {
        // Without a parent the swing hits nothing.
        if (getParent() != null) {
            // Removal is queued before re-arming, so a hitbox left from an earlier swing is
            // cleared before it is added again.
            getParent().markForRemoval(hitbox);

            hitbox.activate();

            getParent().markForAddition(hitbox);
        }
    }

    @Override
    protected boolean canAct() {
        return !attackState.isPlaying();
    }

    @Override
    protected void applySceneData(SceneData frame) {
        super.applySceneData(frame);

        attackState = getFrame().getAnimation("attack");
    }

    @Override
    protected void onAttack() {
        boolean attackActive = attackState.isPlaying();
        attackState.setPlaying(true);

        // The miss sound plays only when this call started the animation, not when it was already
        // running.
        if (!attackActive && attackState.isPlaying()) {
            SoundManager.getInstance().queueSound("melee_miss", getPositionX(), getPositionY(), false);
        }
    }

    private static class AttackHitListener implements FrameListener {
        private final MeleeEnemy owner;

        public AttackHitListener(MeleeEnemy owner) {
            this.owner = owner;
        }

        @Override
        public void onFrame() {
            owner.activateHitbox();
        }
    }
}
