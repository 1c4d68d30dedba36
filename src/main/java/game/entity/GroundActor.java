/*
 * Adds running, jumping, turning and ground-based animation choice to Actor. The input hooks
 * onSecondary (left), onTertiary (right) and onActionStart (jump) only set one-step request flags.
 * onPreAnimate applies them in updateMovement, picks an animation in updateAnimation, then clears
 * them, so inputs must be re-sent every step to hold. Grounding comes from an optional stand
 * sensor or a set of bodies kept by the contact callbacks. Facing changes wait in pendingDirection
 * until canAct and canMove both allow them.
 */
package game.entity;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import app.physics.ContactSensor;
import app.physics.PhysicsEntity;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import collision.CharacterEntity;
import collision.Collider;
import render.scene.NodeVisitor;
import render.scene.SceneData;

import java.util.HashSet;
import java.util.Set;

public abstract class GroundActor extends Actor {
    private Animation jumpAnim;
    private Animation fallAnim;
    private Animation slideAnim;
    private Animation slideBackAnim;
    private Animation runAnim;
    private Animation standAnim;
    private ContactSensor groundSensor;

    /**
     * Time spent airborne while jump is held. It is set to Double.MAX_VALUE whenever jump is
     * released, so holding jump in mid-air never starts a new jump until the actor is grounded
     * again.
     */
    private double jumpTimer;

    /**
     * Bodies judged as standing surfaces. onEndContact adds them, onBeginContact removes them, and
     * bodies whose parent is null are pruned.
     */
    private final Set<PhysicsBody> groundContacts = new HashSet<>();

    private boolean moveRight = false;
    private boolean moveLeft = false;
    private boolean jumpRequested = false;
    private boolean sliding = false;

    @Override
    public double getRunSpeed() {
        return maxSpeed;
    }

    @Override
    protected void onPreAnimate(double worldTime) {
        super.onPreAnimate(worldTime);

        updateMovement(worldTime);
        updateAnimation(worldTime);

        // The flags are cleared only after movement and animation have read them.
        moveRight = false;
        moveLeft = false;
        jumpRequested = false;

        Direction direction = pendingDirection;
        // A queued turn waits while the actor can't act or move, for example during a MeleeEnemy
        // attack, and is applied once both allow it.
        if (direction != Direction.None && canAct() && canMove()) {
            setFlipped(pendingDirection == Direction.Reverse);
            pendingDirection = Direction.None;
        }
    }

    enum Direction {
        None,
        Forward,
        Reverse,
    }

    private Direction pendingDirection = Direction.None;

    private final double jumpSpeed;
    private final double jumpWindow;
    private final double turnThreshold;

    /**
     * Scratch set so that removals happen after iterating groundContacts, since removing during
     * that loop would throw ConcurrentModificationException.
     */
    private final Set<PhysicsBody> staleContacts = new HashSet<>();
    private final double maxSpeed;
    private final double accel;

    private boolean isStandingOn(Collider selfFixture,
                                 PhysicsBody otherObject,
                                 Collider objectFixture) {
        // Only non-sensor CharacterEntity fixtures on both sides can count as standing.
        if (!((selfFixture instanceof CharacterEntity) && (objectFixture instanceof CharacterEntity)) ||
                selfFixture.isSensor() || objectFixture.isSensor()) {
            return false;
        }

        CharacterEntity characterA = (CharacterEntity)selfFixture;
        CharacterEntity characterB = (CharacterEntity)objectFixture;

        // Each fixture's bounds are offset by its own body's position.
        contactA.setBounds(getPositionX() + characterA.getBounds().getLeft(),
                getPositionY() + characterA.getBounds().getTop(),
                characterA.getBounds().getWidth(),
                characterA.getBounds().getHeight());

        contactB.setBounds(otherObject.getPositionX() + characterB.getBounds().getLeft(),
                otherObject.getPositionY() +  characterB.getBounds().getTop(),
                characterB.getBounds().getWidth(),
                characterB.getBounds().getHeight());

        double dx = contactA.getCenterX();
        double dy = contactB.getCenterX();

        // Positive when the boxes overlap horizontally. For example, widths 1 and 1 with centres 0
        // and 0.8 give 1 − 0.8 = 0.2.
        double horizontalDepth = (contactA.getWidth() + contactB.getWidth()) / 2 - Math.abs(dx - dy);

        // Also requires this actor's top edge to be smaller than the other's; jumps use negative y
        // velocity, so smaller y is higher.
        return horizontalDepth > 0 &&
                contactA.getTopEdge() < contactB.getTopEdge();
    }

    private final Rectangle contactA = new Rectangle();
    private final Rectangle contactB = new Rectangle();

    private void updateAnimation(double worldTime) {
        // Sliding latches on above turnThreshold (45% of max speed) and latches off only at
        // exactly zero horizontal speed.
        if (getOffsetX() == 0) {
            sliding = false;
        } else if (Math.abs(getOffsetX()) > turnThreshold) {
            sliding = true;
        }

        // Negative vertical offset means rising, which selects jump rather than fall.
        boolean inAir = !isGrounded() && getOffsetY() < 0;
        boolean fall = !isGrounded() && getOffsetY() >= 0;
        // Java binds && before ||, so moving right counts as moving even when not grounded.
        boolean move = isGrounded() && moveLeft || moveRight;
        boolean stop = isGrounded() && !move && Math.abs(getOffsetX()) > turnThreshold * 0.1 && sliding;
        boolean mirrored = getFrame() != null && getFrame().isMirrored();
        // True when the velocity sign matches the mirror flag: positive with mirrored,
        // non-positive without.
        boolean reverse = isGrounded() && Math.abs(getOffsetX()) > turnThreshold * 0.1 && getOffsetX() > 0 == mirrored && sliding;

        Animation activeAnimation = null;

        // The first match wins in this order: jump, fall, slide back, slide, run, stand. Missing
        // animations are skipped.
        if (inAir && jumpAnim != null) {
            activeAnimation = jumpAnim;
        } else if (fall && fallAnim != null) {
            activeAnimation = fallAnim;
        } else if (reverse && slideBackAnim != null) {
            activeAnimation = slideBackAnim;
        } else if (stop && slideAnim != null) {
            activeAnimation = slideAnim;
        } else if (move && runAnim != null) {
            // Faster running gives shorter frames. For example, gridStep 1 at speed 4 gives 0.109
            // / 2 = 0.0545.
            runAnim.setFrameDuration(getGridStep() * 0.109 / Math.sqrt(Math.abs(getOffsetX())));

            activeAnimation = runAnim;
        } else if (standAnim != null) {
            activeAnimation = standAnim;
        }

        if (activeAnimation != null) {
            activeAnimation.setPlaying(true);
        }

        // The fall sound plays only on the step when grounding begins.
        if (!wasGrounded && isGrounded()) {
            SoundManager.getInstance().queueSound("fall", getPositionX(), getPositionY(), false);
        }
        wasGrounded = isGrounded();
    }

    private void updateMovement(double worldTime) {
        PhysicsBody.SurfaceType surfaceType = PhysicsBody.SurfaceType.CharacterStand;

        if (moveLeft || moveRight) {
            // Closes a fixed fraction of the gap to max speed each step. For example, max 5,
            // current 1, accel 4 and step 0.05 give +0.8, so the new speed is 1.8.
            double acc = ((moveLeft ? -maxSpeed : maxSpeed) - getOffsetX()) * accel * worldTime;
            setVelocity(getOffsetX() + acc, getOffsetY());

            // Input that agrees with the current velocity gets CharacterRun. Pushing against the
            // current motion keeps CharacterStand.
            surfaceType = (moveRight && getOffsetX() >= 0) || (moveLeft && getOffsetX() <= 0) ?
                    PhysicsBody.SurfaceType.CharacterRun :
                    PhysicsBody.SurfaceType.CharacterStand;
        }

        setCategory(surfaceType);

        if (jumpRequested) {
            if (isGrounded()) {
                jumpTimer = 0;
            } else {
                jumpTimer += worldTime;
            }

            // Upward velocity is reapplied while jump is held, up to jumpWindow plus two steps of
            // slack, so holding longer jumps higher.
            if (jumpTimer < jumpWindow + worldTime * 2) {
                setVelocity(getOffsetX(), -jumpSpeed);
            }
        } else {
            jumpTimer = Double.MAX_VALUE;
        }
    }

    @Override
    protected void onActionStart() {
        if (canMove()) {
            jumpRequested = true;
        }

        super.onActionStart();
    }

    protected double getJumpSpeed() {
        return jumpSpeed;
    }

    protected GroundActor(double x, double y, double gridStep, double gravity, double runSpeed, double acceleration, double jumpHeight, int power) {
        super(x, y, gridStep, power);

        maxSpeed = runSpeed;
        accel = acceleration;
        // 45% of max speed. updateAnimation uses it to latch sliding and, at 10%, as the minimum
        // speed for slide animations.
        turnThreshold = maxSpeed * 0.45;
        // Same form as sqrt(2·a·h) with h ≈ 0.3 × jumpHeight. For example, gravity 20 and
        // jumpHeight 1 give ≈3.46, and jumpWindow ≈ 0.7 / 3.46 ≈ 0.20.
        jumpSpeed = Math.sqrt(2 * gravity * (0.30000000000000004 * jumpHeight));
        jumpWindow = jumpHeight * 0.7 / jumpSpeed;
    }

    public boolean isGrounded() {
        // The ground set and the optional stand sensor each suffice on their own.
        return !groundContacts.isEmpty() || (groundSensor != null && !groundSensor.contactList().isEmpty());
    }

    protected boolean canMove() {
        return true;
    }

    protected boolean canAct() {
        return true;
    }

    @Override
    protected void applySceneData(SceneData frame) {
        super.applySceneData(frame);

        jumpAnim = getFrame().getAnimation("jump");
        fallAnim = getFrame().getAnimation("fall");
        slideAnim = getFrame().getAnimation("slide");
        slideBackAnim = getFrame().getAnimation("slide_back");
        runAnim = getFrame().getAnimation("run");
        standAnim = getFrame().getAnimation("stand");

        // The stand sensor is optional; without it, grounding relies only on groundContacts.
        groundSensor = hasSensor("stand") ? getSensor("stand") : null;

        // The frame data must contain a run animation, because runAnim is used here without a null
        // check. Its last frame plays the step sound.
        getFrame().addFrameListener(runAnim.getFrame(runAnim.getFrameCount() - 1), new FrameListener() {
            @Override
            public void onFrame() {
                SoundManager.getInstance().queueSound("step", getPositionX(), getPositionY(), false);
            }
        });
    }

    @Override
    public void setFlipped(boolean flipped) {
        // An explicit flip discards any queued turn, so it can't be overridden later.
        pendingDirection = Direction.None;

        super.setFlipped(flipped);
    }

    private boolean wasGrounded = false;

    @Override
    public boolean isBullet() {
        return true;
    }

    @Override
    public void onEndContact(Collider selfFixture, PhysicsBody otherObject, Collider objectFixture) {
        super.onEndContact(selfFixture, otherObject, objectFixture);

        if (isStandingOn(selfFixture, otherObject, objectFixture)) {
            groundContacts.add(otherObject);
        }
    }

    @Override
    public void onBeginContact(Collider selfFixture, PhysicsBody otherObject, Collider objectFixture) {
        super.onBeginContact(selfFixture, otherObject, objectFixture);

        // Bodies are removed when contact begins, which mirrors onEndContact adding them.
        if (groundContacts.contains(otherObject)) {
            groundContacts.remove(otherObject);
        }

        // drop contacts whose bodies have left the scene
        staleContacts.clear();
        for (PhysicsBody contact : groundContacts) {
            // The cast requires every ground body to be a PhysicsEntity. A null parent marks a
            // body that has left the scene.
            if (((PhysicsEntity) contact).getParent() == null) {
                staleContacts.add(contact);
            }
        }

        for (PhysicsBody contact : staleContacts) {
            groundContacts.remove(contact);
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void onSecondary() {
        // While it can't act, the actor moves left only if isFlipped is already true, the facing
        // that Reverse sets. It keeps moving forward but does not turn mid-action.
        if (canMove() && (canAct() || isFlipped())) {
            moveRight = false;
            moveLeft = true;
        }
        pendingDirection = Direction.Reverse;

        super.onSecondary();
    }

    @Override
    protected void onTertiary() {
        if (canMove() && (canAct() || !isFlipped())) {
            moveRight = true;
            moveLeft = false;
        }
        pendingDirection = Direction.Forward;

        super.onTertiary();
    }
}
