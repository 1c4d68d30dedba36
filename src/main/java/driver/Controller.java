package driver;

import game.entities.Blast;
import game.entities.BlasterHero;
import game.entity.Actor;
import game.entity.GroundActor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import timing.FadeTimer;
import iteration.Cursor;
import render.scene.SceneNode;
import world.World;

/**
 * Driver logic for ground actors.
 *
 * Each update runs the following steps in order:
 * <ol>
 *     <li>{@link #decide}</li>
 *     <li>{@link #checkOvertake}</li>
 *     <li>{@link #trackDrift}</li>
 *     <li>{@link #checkSideTarget}</li>
 *     <li>{@link #steer}</li>
 *     <li>{@link #checkSide}</li>
 * </ol>
 */
public class Controller extends BaseDriver {
    /** Perception timings. */
    private final FadeTimer frontTimer = new FadeTimer(0.15);
    private final FadeTimer sideTimer = new FadeTimer(1.0);
    private final FadeTimer nearTimer;
    private final FadeTimer passTimer;

    /**
     * Held as GroundActor so grounded and rotation queries need no cast.
     */
    private final GroundActor vehicle2;

    /** Proximity and maneuver state. */
    private double margin = 0;

    /** Reused geometry buffers for evaluating overlaps. */
    private final Rectangle ownBox = new Rectangle();
    private boolean leftFlag = false;
    private boolean rightFlag = false;
    private boolean brakeFlag = false;
    private boolean overtakeFlag = false;

    private boolean wasGrounded = true;
    private double lastLeft = 0;
    private boolean brakeLatched = false;
    private boolean frontActive = false;
    private boolean prevFront = false;
    private boolean sideActive = false;

    private boolean steering = false;
    private boolean goLeft = false;
    private Rectangle otherBox = new Rectangle();

    /**
     * Creates a controller for the given vehicle.
     *
     * @param vehicle        the driven vehicle
     * @param world          the world in which the vehicle operates
     * @param nearDuration   duration flag for nearby targets
     * @param timerDuration  duration used for target switching delay
     * @param passDuration   duration for the passing timer
     */
    protected Controller(GroundActor vehicle, World world, double nearDuration,
                      double timerDuration, double passDuration) {
        super(vehicle, world, timerDuration);
        this.vehicle2 = vehicle;
        this.nearTimer = new FadeTimer(nearDuration);
        this.passTimer = new FadeTimer(passDuration);
    }

    @Override
    public void onContact(double elapsedTime, SceneNode other) {
        // Same filter as the base class, checked against the typed vehicle reference.
        if (other != vehicle2 && other instanceof Actor actor) {
            perception().setTarget(actor);
        }
    }

    /**
     * Performs a general decision step evaluating blockers and lane status.
     * Subclasses implement specific behaviors.
     *
     * @param perception perception snapshot
     */
    protected void decide(Perception perception) {
        throw null;
    }

    /**
     * Determines whether an entity acts as an obstacle.
     *
     * @param entity the entity to evaluate
     * @return true if the entity should be treated as a blocker
     */
    @Override
    protected boolean isBlocker(PhysicsEntity entity) {
        return entity instanceof BlasterHero;
    }

    /**
     * Checks side hitbox overlaps as a fallback when no action is taken.
     *
     * @param perception perception snapshot
     */
    protected void checkSide(Perception perception) {
        // Runs last, so it sees the flags from every earlier step of this tick; braking or
        // overtaking already decided wins.
        if (brakeFlag || overtakeFlag)
            return;
        if (!(leftFlag || rightFlag))
            return;
        if(perception.targetBox() == null) return;
        // Continues only for a right flag with the vehicle flipped, or a left flag with it unflipped.
        if (vehicle2.isFlipped() != rightFlag)
            return;

        boolean collision = false;
        Cursor<PhysicsEntity> it = world().entities();
        // Stops at the first threat; ownBox was computed once at the start of the tick.
        for (it.first(); !it.isDone() && !collision; it.next()) {
            it.current().computeBounds(otherBox);
            collision = isThreat(ownBox, otherBox, it.current());
        }

        if (collision) {
            overtakeFlag = true;
        }
    }

    /** Convenience accessor for the controlled vehicle. */
    protected GroundActor vehicle() { return vehicle2; }

    /** Returns the reused bounding box for the vehicle. */
    protected Rectangle ownBox() { return ownBox; }

    /** Provides an iterator over world entities. */
    protected Cursor<PhysicsEntity> traffic() { return world().entities(); }

    /**
     * Updates drift tracking to decide when to brake while steering.
     *
     * @param perception perception snapshot
     */
    protected void trackDrift(Perception perception) {
        // Without a target lastLeft is not updated, so it can be stale when a target reappears.
        if(perception.targetBox() == null) return;

        // Drifting means the box moved toward the flagged side since the last tick while not
        // steering.
        boolean drifting = (!steering)
                && ((leftFlag && ownBox.getLeft() < lastLeft)
                || (rightFlag && ownBox.getLeft() > lastLeft));

        // Any horizontal movement of 0.1 or more restarts both timers.
        if (!nearlyEqual(ownBox.getLeft(), lastLeft)) {
            frontTimer.reset();
            sideTimer.reset();
        }

        lastLeft = ownBox.getLeft();
        frontActive = frontTimer.isActive() || drifting;
        sideActive = sideTimer.isActive();

        // Once latched, braking repeats every tick until landing, but still only while canAct
        // allows it.
        if ((brakeLatched || (frontActive && !sideActive && (leftFlag || rightFlag))) && canAct()) {
            brakeFlag = true;
            brakeLatched = true;
        }

        // wasGrounded still holds the previous tick's value here because update refreshes it after
        // all steps.
        if (vehicle2.isGrounded() && !wasGrounded) {
            brakeLatched = false;
        }
    }

    /**
     * Initiates braking when obstacles approach from the side.
     *
     * @param perception perception snapshot
     */
    protected void checkSideTarget(Perception perception) {
        Rectangle tBox = perception.targetBox();
        if(tBox == null || perception.target() == null) return;

        if ((leftFlag || rightFlag) && !sideActive) {
            // Example: own height 40 and bottom 200 require a target bottom below 196.
            boolean below = tBox.getBottom() < ownBox.getBottom() - ownBox.getHeight() * 0.1;
            // Example: a world width of 800 allows a centre distance of up to 320.
            boolean near = Math.abs(tBox.getCenterX() - ownBox.getCenterX()) <
                    (world().getWidth() * 0.4);
            boolean grounded = perception.target() instanceof GroundActor a && a.isGrounded();
            if (below && near && grounded && canAct()) {
                brakeFlag = true;
            }
        }
    }

    /**
     * Sets the left or right flag towards the target's side.
     *
     * @param perception perception snapshot
     */
    protected void checkOvertake(Perception perception) {
        Rectangle tBox = perception.targetBox();
        if(tBox == null) return;

        boolean fixedRotation = vehicle2.isFlipped();
        // The relational test binds tighter than ==, so this compares the rotation flag with
        // "target is at a lower left".
        boolean sameSide = (fixedRotation == tBox.getLeft()<ownBox.getLeft());

        // margin is set through setSpeed and stays 0 unless a subclass changes it.
        boolean fixedInFront = ownBox.getRight() < tBox.getLeftEdge() - margin;
        boolean freeBehind = ownBox.getLeftEdge() > tBox.getLeftEdge() + margin;
        boolean fixedChanging = !sameSide && vehicle2.isFlipped();
        boolean freeChanging = !sameSide && !vehicle2.isFlipped();

        boolean leftPass = fixedInFront || fixedChanging;
        // leftPass takes precedence, so at most one of the two is true.
        boolean rightPass = !leftPass && (freeBehind || freeChanging);

        boolean overtake = (leftPass && vehicle2.isFlipped())
                || (rightPass && !vehicle2.isFlipped());

        // A pass in the facing direction sets no flag until passTimer is active; any other case
        // restarts the timer every tick.
        if (overtake && !passTimer.isActive()) return;

        if(!overtake)
            passTimer.reset();

        if (leftPass)
            leftFlag = true;
        else if (rightPass)
            rightFlag = true;
    }

    /** Determines whether the driver can act based on grounded state and timers. */
    protected boolean canAct(){
        // True while airborne, or while nearTimer is active; it is restarted on each takeoff.
        return nearTimer.isActive() || !vehicle2.isGrounded();
    }

    /** Hook for subclasses to process time-based updates. */
    protected void advance(double elapsedTime){}

    /**
     * Executes steering logic based on perception data.
     */
    protected void steer(Perception perception){
        Rectangle tBox = perception.targetBox();
        if (tBox == null) {
            resetState();
            return;
        }

        double tol = ownBox.getHeight() * 0.1;
        boolean flags = leftFlag || rightFlag;
        // tol is 10% of own height; example: height 40, bottom 200 give a limit of 196.
        boolean below = tBox.getTopEdge() >= ownBox.getBottom() - tol;
        boolean instantTurn = below && !flags;

        boolean ok = (below && sideActive && vehicle2.isGrounded()) || instantTurn;

        if (!steering && ok) {
            // The direction is chosen once when steering starts and is kept until resetState.
            steering = true;
            // While sideActive, rotation alone decides the side and any earlier flag is ignored.
            boolean mismatchedFixed = sideActive && vehicle2.isFlipped();
            boolean mismatchedFree = sideActive && !vehicle2.isFlipped();
            if (mismatchedFixed) {
                goLeft = true;
            } else if (mismatchedFree) {
                goLeft = false;
            } else if (rightFlag) {
                goLeft = false;
            } else if (leftFlag) {
                goLeft = true;
            } else {
                goLeft = !vehicle2.isFlipped();
            }
        } else if (steering && ((frontActive && !prevFront) || !below)) {
            // Steering stops on the rising edge of frontActive or when the target is no longer
            // below.
            resetState();
        }

        prevFront = frontActive;

        if (!steering) return;

        // Steering overrides the flags from earlier steps and always sets exactly one side.
        setLeft(goLeft);
        setRight(!goLeft);
    }

    /** Configures the driving speed margin. */
    protected void setSpeed(double s){ this.margin = s; }
    /** Sets whether the driver should overtake. */
    protected void setOvertake(boolean o){ this.overtakeFlag = o; }
    /** Sets the braking state. */
    protected void setBrake(boolean b){ this.brakeFlag = b; }
    /** Sets the rightward steering assistance flag. */
    protected void setRight(boolean r){ this.rightFlag = r; }
    /** Sets the leftward steering assistance flag. */
    protected void setLeft(boolean l){
        this.leftFlag = l;
    }

    /**
     * Applies common controller timers and decision logic.
     */
    @Override
    public void update(double elapsedTime) {
        // Target selection for this tick happens before any decision step.
        super.update(elapsedTime);
        nearTimer.update(elapsedTime);
        passTimer.update(elapsedTime);
        frontTimer.update(elapsedTime);
        sideTimer.update(elapsedTime);

        // Computed once per tick; every step below reads this box.
        vehicle2.computeBounds(ownBox);

        // These flags are rebuilt each tick; steering, brakeLatched and the timers persist.
        leftFlag = rightFlag = brakeFlag = overtakeFlag = false;

        // Runs before decide so subclass timers are current when it reads them.
        advance(elapsedTime);
        decide(perception());
        checkOvertake(perception());
        trackDrift(perception());
        checkSideTarget(perception());
        steer(perception());
        checkSide(perception());

        // Restarts nearTimer only on the transition from grounded to airborne.
        if (wasGrounded && !vehicle2.isGrounded()) {
            nearTimer.reset();
        }
        wasGrounded = vehicle2.isGrounded();

        // The left flag takes precedence when both are set.
        if(leftFlag){
            vehicle2.triggerTertiary();
        } else if(rightFlag){
            vehicle2.triggerSecondary();
        }

        if(brakeFlag){
            vehicle2.startAction();
        }

        if(overtakeFlag){
            vehicle2.performAttack();
        }
    }

    /** Restores steering and timer state to defaults. */
    private void resetState(){
        steering = false;
        frontTimer.reset();
        sideTimer.reset();
        brakeLatched = false;
        setBrake(false);
    }

    /** Compares two doubles with a small tolerance. */
    private static boolean  nearlyEqual(double a, double b){return Math.abs(a-b)<0.1;}

    /**
     * Checks if an entity poses a potential threat along the lane.
     */
    private boolean isThreat(Rectangle ownBox,
                             Rectangle otherRect,
                             PhysicsEntity other){
        // Only creatures that are neither actors nor blasts count.
        boolean typeMatch = other instanceof Creature
                && !(other instanceof Actor)
                && !(other instanceof Blast);

        if(!typeMatch) return false;

        // Requires vertical overlap of the two boxes.
        boolean sameDir = otherRect.getBottom() > ownBox.getTopEdge()
                && otherRect.getTopEdge() < ownBox.getBottom();
        if(!sameDir) return false;

        // One unit of slack; example: widths 30 and 20 allow a centre distance of up to 26.
        boolean alignedX = Math.abs(ownBox.getCenterX() - otherRect.getCenterX())
                <= ((ownBox.getWidth() + otherRect.getWidth()) * 0.5 +1);
        if(!alignedX) return false;

        // The other box must lie on the side matching the rotation flag; precedence is the same as
        // in checkOvertake.
        return vehicle2.isFlipped() == otherRect.getLeft() < ownBox.getLeft();
    }
}
