package driver;

import game.entities.ArcherPlayer;
import game.entities.Blast;
import game.entity.Actor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.Settings;
import geometry.Rectangle;
import timing.FadeTimer;
import iteration.Cursor;
import world.World;

/**
 * Follower for the archer player.
 *
 * <p>Adds a melee attack when the target is close and a bow shot when the
 * target is in the row ahead and far enough away.</p>
 */
public class Merger extends Follower {
    /**
     * Read once per instance at construction.
     */
    private final double gridStep = Settings.getInstance().getDouble("grid_step");
    private final Rectangle bounds = new Rectangle();
    private final double safeGap;

    private final FadeTimer brakeTimer;
    private final FadeTimer yieldTimer;
    private final ArcherPlayer vehicle3;

    /**
     * Creates a new merger driver.
     *
     * @param vehicle        controlled archer player
     * @param world          world instance
     * @param nearDuration   duration flag for nearby targets
     * @param baseDuration   duration used for target switching delay
     * @param passDuration   timer for overtaking decisions
     * @param brakeDuration  minimal duration between melee attacks
     * @param yieldDuration  minimal duration between bow shots
     */
    public Merger(ArcherPlayer vehicle, World world, double nearDuration,
                  double baseDuration, double passDuration,
                  double brakeDuration, double yieldDuration) {
        super(vehicle, world, nearDuration, baseDuration, passDuration);
        this.vehicle3 = vehicle;
        this.brakeTimer = new FadeTimer(brakeDuration);
        this.yieldTimer = new FadeTimer(yieldDuration);
        // bounds is later reused as scratch space in checkAhead; safeGap is twice the height, e.g.
        // 32 gives 64.
        vehicle.computeBounds(bounds);
        this.safeGap = bounds.getHeight() * 2;
    }

    /**
     * Fires a bow shot when the target is in the row ahead at least
     * {@code safeGap} away and the nearest entity there may be shot at.
     *
     * @param perception perception snapshot
     */
    private void checkAhead(Perception perception){
        if (perception.target() == null) return;
        // A bow shot needs yieldTimer active and the archer grounded.
        if (!yieldTimer.isActive() || !vehicle3.isGrounded()) return;

        Actor target = perception.target();
        PhysicsEntity blocker = null;
        double minDistance = 0;
        boolean foundTarget = false;

        Cursor<PhysicsEntity> it = traffic();
        for(it.first(); !it.isDone(); it.next()){
            PhysicsEntity b2 = it.current();
            b2.computeBounds(bounds);
            // Blasts and entities outside the lane on the facing side are skipped.
            if(b2 instanceof Blast || !isInLane(vehicle().isFlipped(),
                    ownBox(), bounds)){
                continue;
            }
            double dist = Math.abs(ownBox().getCenterX() - bounds.getCenterX());
            // The target counts only when it is at least safeGap away horizontally.
            if(b2 == target && dist >= safeGap){
                foundTarget = true;
            }
            // blocker ends as the nearest in-lane entity, possibly the target itself.
            if(blocker == null || dist < minDistance){
                blocker = b2;
                minDistance = dist;
            }
        }

        // Shoots only if the target is far enough away and the nearest in-lane entity is a blocker
        // or a creature.
        boolean foundBlocker = foundTarget && isBlocker2(blocker);
        if (foundBlocker) {
            yieldTimer.reset();
            vehicle3.startBowShot();
        }
    }

    /**
     * Determines whether a candidate blocks the merge lane.
     *
     * @param boxFixed whether the agent is flipped
     * @param ownBox   bounds of the active agent
     * @param other    candidate bounds to test
     * @return true if the candidate sits in the lane within tolerance
     */
    private boolean isInLane(boolean boxFixed,
                             Rectangle ownBox,
                             Rectangle other) {
        // tol is half a grid step, e.g. 32 gives 16; own centre Y must fall within the other box
        // widened by tol.
        double ownCenterY = (ownBox.getTopEdge() + ownBox.getBottom()) * 0.5;
        double tol        = gridStep * 0.5;
        double otherCentX = other.getCenterX();

        // When flipped the lane extends toward lower x; otherwise toward higher x.
        if (boxFixed) {
            return otherCentX < ownBox.getCenterX()
                    && other.getTopEdge() - tol <= ownCenterY
                    && ownCenterY <= other.getBottom() + tol;
        } else {
            return otherCentX > ownBox.getCenterX()
                    && other.getTopEdge() - tol <= ownCenterY
                    && ownCenterY <= other.getBottom() + tol;
        }
    }

    /**
     * Checks whether the provided entity should be treated as a blocker during the merge.
     *
     * @param e the candidate entity
     * @return {@code true} if the entity is considered an obstacle, {@code false} if null
     */
    private boolean isBlocker2(PhysicsEntity e){
        if(e == null) return false;
        return isBlocker(e) || e instanceof Creature;
    }

    private void checkOncoming(Perception perception){
        if (perception.target() == null) return;
        if (!brakeTimer.isActive() || !vehicle3.isGrounded()) return;

        // tBox is non-null whenever target is non-null.
        Rectangle tBox = perception.targetBox();
        double dx = Math.abs(ownBox().getCenterX() - tBox.getCenterX());
        // Uses the smaller distance from own bottom to either the target's bottom or its top edge.
        double dy = Math.min(Math.abs(ownBox().getBottom() - tBox.getBottom()),
                Math.abs(ownBox().getBottom() - tBox.getTopEdge()));
        // Example: half sizes 20 and 10 hit when dx is at most 20 and dy is at most 10.
        boolean collision = dx <= vehicle3.getAltHitHalfWidth()
                && dy <= vehicle3.getAltHitHalfHeight();
        if (collision) {
            brakeTimer.reset();
            vehicle3.meleeAttack();
        }
    }

    @Override
    protected void decide(Perception perception){
        // Melee is checked before the bow shot, then the Follower overtake test runs; timers were
        // advanced in advance().
        checkOncoming(perception);
        checkAhead(perception);
        super.decide(perception);
    }

    @Override
    protected void advance(double elapsedTime){
        brakeTimer.update(elapsedTime);
        yieldTimer.update(elapsedTime);
    }

    /**
     * Disables the inherited side-target braking.
     */
    @Override
    protected void checkSideTarget(Perception perception) {}
}
