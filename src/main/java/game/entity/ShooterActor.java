/*
 * Ground actor that fires shots built by the subclass's createShot. Firing is rate-limited by a
 * timer that grows each step and must reach 1/fireRate. Each allowed attack plays the blaster shot
 * animation and sound, then does exactly one of three things: a plasma jump, a point-blank push,
 * or spawning the shot at the muzzle with recoil. The plasma jump needs the actor airborne with a
 * static body in the plasma_jump sensor. The push needs an Actor other than a Colossus in the push
 * sensor. firedThisFrame and firedLastFrame, rolled over in onPostAnimate, detect when firing
 * stops so the cooling sound can play.
 */
package game.entity;

import ascii.figure.Animation;
import app.physics.ActorEntity;
import app.physics.ContactSensor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.Settings;
import game.core.SoundManager;
import game.entities.Colossus;
import geometry.Rectangle;
import geometry.Vector2;
import physics.bridge.PhysicsBody;
import render.scene.SceneData;
import render.scene.SceneNode;

public abstract class ShooterActor extends GroundActor {
    private boolean firedThisFrame = false;
    private boolean firedLastFrame = false;

    private final double fireInterval;
    private final double backImpulse;
    private final String attackSound;
    private final String coolingSound;
    private final String hurtSound;

    /**
     * Read once at construction; it scales the upward part of every recoil and push.
     */
    private final double verticalImpulse = Settings.getInstance().getDouble("vertical_impulse_factor");

    protected ShooterActor(double x,
                           double y,
                           SceneData scene,
                           double gridStep,
                           double gravity,
                           double runSpeed,
                           double acceleration,
                           double jumpHeight,
                           double density,
                           double maxHealth,
                           double fireRate,
                           double backImpulse,
                           String attackSound,
                           String coolingSound,
                           String hurtSound,
                           int power) {
        super(x, y, gridStep, gravity, runSpeed, acceleration, jumpHeight, power);

        applySceneData(scene);
        setScaleFor(density);
        setMaxHealth(maxHealth, true);
        // For example, fireRate 4 gives a 0.25 interval.
        fireInterval = 1.0 / fireRate;
        // The timer starts full, so the first attack fires at once.
        fireTimer = getFireInterval();

        shotAnim = getFrame().getSubunit("blaster").getAnimation("shot");

        this.backImpulse = backImpulse;
        this.attackSound = attackSound;
        this.coolingSound = coolingSound;
        this.hurtSound = hurtSound;

        plasmaJumpSensor = hasSensor("plasma_jump") ? getSensor("plasma_jump") : null;
        pushSensor = hasSensor("push") ? getSensor("push") : null;
    }

    @Override
    protected void onPostAnimate(double worldTime) {
        super.onPostAnimate(worldTime);

        // coolingSound plays on the first frame after attack input stops.
        if (!firedThisFrame && firedLastFrame) {
            SoundManager.getInstance().queueSound(coolingSound, getPositionX(), getPositionY(), false);
        }

        firedLastFrame = firedThisFrame;
        firedThisFrame = false;
    }

    @Override
    protected void onPreAnimate(double worldTime) {
        super.onPreAnimate(worldTime);

        // The timer grows without limit between shots; onAttack resets it to 0.
        fireTimer += worldTime;
    }

    protected abstract ActorEntity createShot(double x, double y);

    protected double getBackImpulse() {
        return backImpulse;
    }

    private Animation shotAnim;

    protected Animation getShotAnim() {
        return shotAnim;
    }

    protected double getFireInterval() {
        return fireInterval;
    }

    protected String getAttackSound() {
        return attackSound;
    }

    private double fireTimer;
    private ContactSensor plasmaJumpSensor;
    private ContactSensor pushSensor;
    private final Rectangle targetRect = new Rectangle();
    private final Vector2 componentA = new Vector2();

    protected boolean canPlasmaJump() {
        return true;
    }

    protected boolean canPush() {
        return true;
    }

    @Override
    protected void onHit(double worldTime, double health, double directionX, SceneNode damageInitiator) {
        super.onHit(worldTime, health, directionX, damageInitiator);

        // The hurt sound is skipped when the hit was fatal.
        if (getHealth() > 0) {
            SoundManager.getInstance().queueSound(hurtSound, getPositionX(), getPositionY(),true);
        }
    }

    @Override
    protected void onAttack() {
        super.onAttack();
        // Set before the rate check, so held input that is being throttled still defers the
        // cooling sound.
        firedThisFrame = true;

        if (fireTimer < getFireInterval()) {
            return;
        }

        fireTimer = 0;

        getShotAnim().play();

        SoundManager.getInstance().queueSound(getAttackSound(), getPositionX(), getPositionY(), true);

        boolean jump = false;

        if (canPlasmaJump()) {
            boolean hasGrounds = false;
            if (plasmaJumpSensor != null) {
                for (PhysicsEntity creature : plasmaJumpSensor.contactList()) {
                    // Only static bodies count as something to push off.
                    if (creature.getBodyType() == PhysicsBody.BodyType.Static) {
                        hasGrounds = true;
                    }
                }
            }

            if (hasGrounds && !isGrounded()) {
                jump = true;
            }

            // shooting into a wall while airborne pushes the actor upwards
            if (jump) {
                // The impulse magnitude is mass × 6.4 × backImpulse × jumpSpeed.
                double jumpSpeed = getMass() * 6.4 * getBackImpulse() * getJumpSpeed();

                // The factor (−2J − vy)/(−2J) is clamped to [0, 1], where J is jumpSpeed. Falling
                // or still gives the full boost, rising at J gives half, and rising at 2J or
                // faster gives none.
                translate(0.0,
                        Math.min(Math.max((getJumpSpeed() * -2.0 - getOffsetY()) / (getJumpSpeed() * -2.0), 0.0), 1.0) * -1.0 * jumpSpeed);
            }
        }

        if (canPush() && !jump) {
            if (pushSensor != null) {
                boolean hasCreature = false;
                for (PhysicsEntity creature : pushSensor.contactList()) {
                    // A Colossus alone never starts a push, but once one starts, the loop below
                    // strikes every Actor in range, Colossus included.
                    if (hasCreature || (creature instanceof Actor && !(creature instanceof Colossus))) {
                        hasCreature = true;
                    }
                }

                if (hasCreature) {
                    // This shot is never added to the scene; it only supplies speed, mass and
                    // damage.
                    ActorEntity nextShot = createShot(0, 0);
                    double shotVel = Math.abs(nextShot.getOffsetX()) * nextShot.getMass() * (isFlipped() ? -1 : 1);
                    double impulse = -2 * shotVel;
                    // For example, shot speed 10 and mass 0.5 give shotVel 5 (−5 when flipped),
                    // recoil −10 and target push 40.
                    double projectileVel = 8 * shotVel;

                    for (PhysicsEntity creature : pushSensor.contactList()) {
                        if (!(creature instanceof Actor)) {
                            continue;
                        }

                        creature.translate(projectileVel, -verticalImpulse * Math.abs(projectileVel));
                        ((Creature)creature).takeDamage(nextShot.getDamage(),
                                0, 0, this);
                    }

                    translate(impulse, -verticalImpulse * Math.abs(impulse));

                    // A push replaces the normal shot, so nothing is spawned.
                    return;
                }
            }
        }

        computeBounds(targetRect);

        // The muzzle sits at the left or right bound depending on isFlipped, at half height.
        componentA.set(isFlipped() ? 0 : targetRect.getWidth(),
                targetRect.getHeight() * 0.5);
        componentA.translate(getPositionX(), getPositionY());

        PhysicsEntity nextShot = createShot(componentA.getXComponent(), componentA.getYComponent());

        // Without a parent the shot is dropped, though recoil still applies.
        if (getParent() != null) {
            getParent().markForAddition(nextShot);
        }

        // The recoil opposes the shot's momentum. For example, momentum 5 with backImpulse 0.5
        // gives −2.5 sideways and −verticalImpulse × 2.5 vertically.
        double impulse = -nextShot.getMomentumX() * getBackImpulse();
        translate(impulse, -verticalImpulse * Math.abs(impulse));
    }
}
