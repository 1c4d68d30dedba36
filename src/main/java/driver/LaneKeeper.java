package driver;

import game.entities.Demon;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import timing.FadeTimer;
import iteration.Cursor;
import world.World;

/**
 * Driver for {@link Demon} actors.
 *
 * <p>Keeps a horizontal distance to the target, reacts to the nearest entity
 * below, aims at the target and attacks when both attack timers allow it.</p>
 */
public class LaneKeeper extends BaseDriver {
    private final Demon vehicle4;

    /** Timers controlling lateral movement. */
    private final FadeTimer leftTimer = new FadeTimer(0.15);
    private final FadeTimer rightTimer = new FadeTimer(0.16);
    private final double nearBottomGap;
    private final double farBottomGap;
    private final double nearLateral;
    private final double farLateral;
    private final FadeTimer laneWidthTimer;
    private final FadeTimer holdTimer;

    /** Current steering and action flags. */
    private boolean tertiaryFlag = false;
    private boolean secondaryFlag = false;
    private boolean startFlag = false;
    private boolean primaryFlag = false;
    private boolean attackFlag = false;
    private double lastLeft = 0;
    private double lastTop = 0;
    private boolean facingRight = true;

    /** Reused bounding boxes for geometry calculations. */
    private Rectangle ownPosition = new Rectangle();
    private Rectangle otherPosition = new Rectangle();

    /**
     * Creates a new driver for the provided demon.
     *
     * @param vehicle             controlled demon
     * @param world               the world in which the demon operates
     * @param timerDuration       duration used for target switching delay
     * @param laneWidthDuration   minimal duration between melee attacks
     * @param holdDuration        time window for engaging attacks
     */
    public LaneKeeper(Demon vehicle, World world, double timerDuration,
                           double laneWidthDuration, double holdDuration){
        super(vehicle, world, timerDuration);
        this.vehicle4 = vehicle;
        // Gaps scale with the demon's size at construction; example: 20x50 gives near 15, far 90,
        // lateral 20 and 80.
        Rectangle bb = new Rectangle();
        vehicle.computeBounds(bb);
        this.nearBottomGap = bb.getHeight() * 0.3;
        this.farBottomGap = bb.getHeight() * 1.8;
        this.nearLateral = bb.getWidth() * 1;
        this.farLateral = bb.getWidth() * 4;
        this.laneWidthTimer = new FadeTimer(laneWidthDuration);
        this.holdTimer = new FadeTimer(holdDuration);
    }

    /**
     * Aims the demon toward the current target and triggers an attack when aligned.
     *
     * @param perception perception data obtained from {@link BaseDriver#selectTarget}
     */
    private void steerToward(Perception perception) {
        if (perception.target() == null || perception.targetBox() == null) {
            holdTimer.reset();
            return;
        }

        Rectangle tRect = perception.targetBox();
        vehicle4.computeBounds(ownPosition);

        double dy = tRect.getCenterY() - ownPosition.getCenterY();
        double dx = tRect.getCenterX() - ownPosition.getCenterX();
        double angle = Math.atan2(dy, dx);
        // The angle is in radians in the range -π to π, measured from the positive x axis toward
        // the target centre.
        vehicle4.setAimAngle(angle);

        // Attacks need both timers active; holdTimer restarts whenever there is no target.
        if(!holdTimer.isActive() || !laneWidthTimer.isActive()) return;

        attackFlag = true;
    }

    /**
     * Updates the main controller state and executes lateral movement and attacks.
     *
     * @param elapsedTime time since last update
     */
    @Override
    public void update(double elapsedTime) {
        super.update(elapsedTime);
        laneWidthTimer.update(elapsedTime);
        holdTimer.update(elapsedTime);
        leftTimer.update(elapsedTime);
        rightTimer.update(elapsedTime);

        // All flags are rebuilt each tick.
        tertiaryFlag = secondaryFlag = startFlag = primaryFlag = attackFlag = false;

        // Order matters: scanTraffic sets start or primary, checkDrift may override them, and
        // updateSteering can overwrite them last.
        scanTraffic();
        checkDrift(perception());
        steerToward(perception());
        updateSteering();

        // Tertiary takes precedence over secondary, and primary over start.
        if (tertiaryFlag) {
            vehicle4.triggerTertiary();
        } else if(secondaryFlag) {
            vehicle4.triggerSecondary();
        }

        if (primaryFlag) {
            vehicle4.triggerPrimary();
        } else if (startFlag) {
            vehicle4.startAction();
        }

        if (attackFlag) {
            vehicle4.performAttack();
            // Each attack restarts laneWidthTimer, spacing attacks by its duration.
            laneWidthTimer.reset();
        }
    }

    /** Utility to check two doubles within tolerance. */
    private static boolean nearlyEqual(double a, double b){return Math.abs(a-b)<0.1;}

    /**
     * Finds the nearest horizontally overlapping entity below and sets the
     * start or primary flag by its distance.
     */
    private void scanTraffic() {
        vehicle4.computeBounds(ownPosition);

        boolean hasMin = false;
        double minDY = 0.0;

        Cursor<PhysicsEntity> hit = world().entities();

        for (hit.first(); !hit.isDone(); hit.next()) {
            PhysicsEntity e2 = hit.current();
            e2.computeBounds(otherPosition);

            boolean overlapX =
                    otherPosition.getLeftEdge() <= ownPosition.getRight()
                            && ownPosition.getLeftEdge() <= otherPosition.getRight();

            // Only entities whose top edge lies past own bottom qualify; the demon's own box gives
            // a negative dy and is skipped.
            double dy = otherPosition.getTopEdge() - ownPosition.getBottom();
            if (overlapX && dy > 0 && (dy < minDY || !hasMin)) {
                minDY = dy;
                hasMin = true;
            }
        }

        // With near 15 and far 90: a gap of 10 sets start, 50 sets neither, and 100 or no entity
        // sets primary.
        if (hasMin && minDY < nearBottomGap) {
            startFlag = true;
        }else if (!hasMin || minDY > farBottomGap) {
            primaryFlag = true;
        }
    }

    /**
     * Manages force steering based on recent lateral activity.
     */
    private void updateSteering() {
        // Timers restart whenever no lateral flag is set, so they measure continuous lateral
        // steering.
        if (!tertiaryFlag && !secondaryFlag) {
            leftTimer.reset();
            rightTimer.reset();
            return;
        }

        vehicle4.computeBounds(ownPosition);

        // Changes of 0.1 or more count as movement.
        boolean posChanged  = !nearlyEqual(ownPosition.getLeft(),  lastLeft);
        boolean rotChanged  = !nearlyEqual(ownPosition.getTop(), lastTop);

        lastLeft = ownPosition.getLeft();
        lastTop = ownPosition.getTop();

        if (posChanged) {
            // Facing follows the horizontal velocity sign; zero counts as right.
            facingRight = vehicle4.getOffsetX() >= 0.0;
            leftTimer.reset();
            rightTimer.reset();
        }

        if (rotChanged){
            rightTimer.reset();
        }

        boolean leftActive  = leftTimer.isActive();
        boolean rightActive = rightTimer.isActive();

        // Both timers active means the facing is flipped and the right timer restarts.
        if (leftActive && rightActive) {
            facingRight = !facingRight;
            rightTimer.reset();
        }

        // Overrides the start and primary flags set by scanTraffic and checkDrift.
        if (leftActive) {
            primaryFlag = facingRight;
            startFlag = !primaryFlag;
        }
    }

    /**
     * Adjusts steering based on the lateral distance from the target vehicle.
     *
     * @param perception perception snapshot
     */
    private void checkDrift(Perception perception) {
        Rectangle tBox = perception.targetBox();
        if(tBox == null) return;
        vehicle4.computeBounds(ownPosition);

        double dx = tBox.getCenterX() - ownPosition.getCenterX();
        double halfSum = (tBox.getWidth() + ownPosition.getWidth()) * 0.5;

        // Non-overlapping boxes use the edge gap; example: dx 50 with widths 20 and 40 gives
        // halfSum 30 and dx 20.
        if (Math.abs(dx) >= halfSum) {
            double sign = Math.signum(dx);
            dx = (Math.abs(dx) - halfSum) * sign;
        }

        double adx = Math.abs(dx);
        // Below nearLateral and above farLateral set opposite flags for the same sign of dx; in
        // between neither is set.
        if (adx < nearLateral) {
            tertiaryFlag = dx < 0;
            secondaryFlag = dx >= 0;
        } else if (adx > farLateral) {
            tertiaryFlag = dx >= 0;
            secondaryFlag = dx < 0;
        }

        // Forces start and clears primary when own bottom exceeds the target bottom minus
        // nearBottomGap.
        if (perception.target() != null &&
            ownPosition.getBottom() > tBox.getBottom() - nearBottomGap) {
            startFlag = true;
            primaryFlag = false;
        }

        // Applies only when no vertical or lateral flag has been set so far.
        if (perception.target() != null &&
            !startFlag && !primaryFlag
            && !tertiaryFlag && !secondaryFlag
            && ownPosition.getBottom() <
                tBox.getBottom() - farBottomGap) {
            startFlag = false;
            primaryFlag = true;
        }
    }
}
