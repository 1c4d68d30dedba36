/*
 * Implements a flying, gravity-free enemy steered by input callbacks: primary, secondary, tertiary
 * and action-start set intent flags that last one frame. onPreAnimate turns these flags into a
 * smoothed velocity and then clears them, so they must be set again each frame for movement to
 * continue. Attacks are gated by a cooldown timer, and onAttack only starts the attack animation.
 * The shot itself comes from a listener on the animation's "attack_shot" frame. That listener
 * spawns a Blast at the current aim angle, restarts the cooldown and pushes the demon back.
 */
package game.entities;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import game.core.SoundManager;
import game.entity.Actor;
import timing.FadeTimer;
import geometry.Rectangle;
import geometry.Vector2;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class Demon extends Actor {
    private Animation normalAnim;
    private Animation horizontalAnim;
    private Animation attackAnim;

    /**
     * onPreAnimate reads all four flags and then resets them.
     */
    private boolean movingRight = false, movingLeft = false, verticalBlocked = false, movingUp = false;
    private double aimAngle = 0;
    private final Rectangle attackArea = new Rectangle();
    private final Vector2 attackPoint = new Vector2();
    private final double maxSpeed;
    private final double accelerationFactor;
    private final double recoilForce;
    private final FadeTimer attackCooldown;

    public Demon(double cellX, double cellY, final SceneData sceneData, double gridStep, double maxSpeed,
                 double accelerationFactor, double scale, double health, double shotPerSec, double recoil, int layer) {
        super(cellX, cellY, gridStep, layer);
        this.maxSpeed = maxSpeed;
        this.accelerationFactor = accelerationFactor;
        this.recoilForce = recoil;
        // The cooldown length is the shot period; e.g. 2 shots per second gives 0.5 s.
        attackCooldown = new FadeTimer(1.0 / shotPerSec);
        applySceneData(sceneData);
        setScaleFor(scale);
        setMaxHealth(health, true);
        setCategory(PhysicsBody.SurfaceType.Default);
    }

    private boolean isEnabled() {
        return true;
    }

    private Blast createShot(double cellX, double cellY) {
        return GameObjectFactory.getInstance().obtainDemonShot(this, cellX, cellY, isFlipped());
    }

    private void fireShot() {
        SoundManager.getInstance().queueSound("demon_shot", getPositionX(), getPositionY(), true);

        computeBounds(attackArea);

        // The shot origin is half the bounds width and height added to the demon's position.
        attackPoint.set(attackArea.getWidth() * 0.5, attackArea.getHeight() * 0.5);
        attackPoint.translate(getPositionX(), getPositionY());

        final Blast b = createShot(attackPoint.getXComponent(), attackPoint.getYComponent());
        b.setAngle(aimAngle);

        if (getParent() != null)
            getParent().markForAddition(b);

        attackCooldown.restart();

        // The recoil shift is opposite to the shot's horizontal velocity, scaled by its mass and
        // recoilForce; e.g. velocity 10, mass 0.5 and recoil 0.2 give a shift of -1.
        final double backForce = recoilForce * -b.getOffsetX() * b.getMass();
        translate(backForce, 0);
    }

    private void updateAnimation(double delta) {
        final boolean intentionalMovement = movingRight || movingLeft;

        final Animation a = intentionalMovement ? horizontalAnim : normalAnim;
        a.setPlaying(true);
    }

    private void applyMovement(double delta) {
        // Right wins over left, and verticalBlocked, which onActionStart sets, wins over movingUp
        // and gives -1.
        double normalizedX = movingRight ? 1.0 : movingLeft ? -1.0 : 0.0;
        double normalizedY = verticalBlocked ? -1.0 : movingUp ? 1.0 : 0.0;

        // Diagonal input is scaled by 1/sqrt(2), about 0.707, on both axes, so the target speed
        // stays maxSpeed.
        final boolean diagonal = normalizedX != 0.0 && normalizedY != 0.0;

        final double normalizationFactor = diagonal ? 1.0 / Math.sqrt(2) : 1.0;

        normalizedX *= diagonal ? 1.0 / Math.sqrt(2) : 1.0;
        normalizedY *= normalizationFactor;

        final double velX = maxSpeed * normalizedX;
        final double velY = maxSpeed * normalizedY;

        // Each frame closes the fraction accelerationFactor*delta of the gap to the target
        // velocity; e.g. target 10, current 4, factor 5 and delta 0.1 give 4 + 3 = 7. A product of
        // 1 or more reaches or overshoots the target.
        final double accelerationX = (velX - getOffsetX()) * accelerationFactor * delta;
        final double accelerationY = (velY - getOffsetY()) * accelerationFactor * delta;

        setVelocity(getOffsetX() + accelerationX, getOffsetY() + accelerationY);
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        if (isEnabled())
            verticalBlocked = true;
    }

    @Override
    protected void onPreAnimate(double delta) {
        super.onPreAnimate(delta);
        // Order matters: the cooldown ticks, movement and the animation choice read the flags, and
        // only then are the flags cleared for the next frame's input.
        attackCooldown.update(delta);
        applyMovement(delta);
        updateAnimation(delta);
        movingRight = false;
        movingLeft = false;
        verticalBlocked = false;
        movingUp = false;
    }

    public void setAimAngle(double aimAngle) {
        this.aimAngle = aimAngle;
    }

    @Override
    protected void applySceneData(SceneData sceneData) {
        super.applySceneData(sceneData);

        normalAnim = getFrame().getAnimation("normal");
        horizontalAnim = getFrame().getAnimation("horizontal_move");
        attackAnim = getFrame().getAnimation("attack");

        final int shotFrameIndex = getFrame().getFrameIndex("attack_shot");
        // The shot fires each time the attack animation reaches this frame, whatever started the
        // animation.
        getFrame().addFrameListener(shotFrameIndex, new FrameListener() {
            @Override
            public void onFrame() {
                fireShot();
            }
        });
    }

    @Override
    public boolean isGravityEnabled() {
        return false;
    }

    @Override
    protected void onHit(double blastAngle, double impulse, double damage, SceneNode from) {
        super.onHit(blastAngle, impulse, damage, from);

        SoundManager.getInstance().queueSound("demon_hurt", getPositionX(), getPositionY(), true);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void onAttack() {
        super.onAttack();

        // A request made during the cooldown is dropped, not queued.
        if (!attackCooldown.isFinished())
            return;

        attackAnim.setPlaying(true);
    }

    @Override
    protected void onPrimary() {
        super.onPrimary();
        if (isEnabled())
            movingUp = true;
    }

    @Override
    protected void onSecondary() {
        super.onSecondary();
        if (isEnabled()) {
            movingLeft = true;
            // Facing follows the last horizontal input, and createShot passes that facing on as
            // the shot's flipped state.
            setFlipped(true);
        }
    }

    @Override
    protected void onTertiary() {
        super.onTertiary();
        if (isEnabled()) {
            movingRight = true;
            setFlipped(false);
        }
    }
}
