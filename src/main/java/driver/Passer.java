package driver;

import game.entities.Blast;
import game.entities.ExplosiveBarrel;
import game.entity.Actor;
import game.entity.GroundActor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.Settings;
import geometry.Rectangle;
import timing.FadeTimer;
import iteration.Cursor;
import world.World;

/**
 * Controller that sets the overtake flag when the nearest entity in its row
 * is the target, or when the target is in the row behind a suitable entity.
 */
public class Passer extends Controller {
    private final double clearance;
    private final FadeTimer passTimer2;
    private final double gridStep = Settings.getInstance().getDouble("grid_step");
    private Rectangle otherBox2 = new Rectangle();

    /**
     * Creates a new passer driver.
     *
     * @param vehicle        controlled vehicle
     * @param world          world instance
     * @param nearDuration   duration for detecting nearby targets
     * @param timerDuration  duration used for target switching delay
     * @param passDuration   timer for overtaking attempts
     * @param passTimerDuration timer for passing decisions
     * @param clearance      vertical range above the vehicle checked for the target
     */
    public Passer(GroundActor vehicle, World world, double nearDuration,
                     double timerDuration, double passDuration, double passTimerDuration, double clearance){
        super(vehicle, world, nearDuration, timerDuration, passDuration);
        this.clearance = clearance;
        this.passTimer2 = new FadeTimer(passTimerDuration);
    }

    /**
     * Determines whether a candidate entity should be treated as passable.
     *
     * @param b the entity potentially blocking the lane
     * @return true if the entity is passable
     */
    private boolean isPassable(PhysicsEntity b){
        if(b == null) return false;
        // Blockers are passable at any distance.
        if(isBlocker(b)) return true;
        b.computeBounds(otherBox2);
        // Barrels are passable only at least seven grid steps away, e.g. 224 for a grid step of
        // 32.
        double dx = gridStep * 7;
        boolean firstBlock = Math.abs(ownBox().getCenterX() - otherBox2.getCenterX()) >= dx;
        // Other candidates must be creatures that are neither blasts nor actors.
        return b instanceof Creature && !(b instanceof Blast)
                && !(b instanceof Actor)
                && (!(b instanceof ExplosiveBarrel) || firstBlock);
    }

    /**
     * Checks whether an entity resides within the current lane bounds.
     */
    private boolean isInLane(boolean boxFixed,
                             Rectangle ownBox,
                             Rectangle other) {
        // Same lane rule as Merger: own centre Y within the other box widened by half a grid step,
        // on the facing side.
        double ownCenterY = (ownBox.getTopEdge() + ownBox.getBottom()) * 0.5;
        double tol        = gridStep * 0.5;
        double otherCentX = other.getCenterX();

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
     * Evaluates whether the vehicle should attempt to pass a target.
     *
     * @param perception perception snapshot
     */
    @Override
    protected void decide(Perception perception){
        Rectangle tBox = perception.targetBox();
        Actor target = perception.target();
        if(tBox == null || target == null) {
            // With no target the margin returns to 0, so checkOvertake compares exact edges.
            this.setSpeed(0);
            return;
        }

        PhysicsEntity b = null;
        double minDist = 0;
        boolean hasTarget = false;

        Cursor<PhysicsEntity> it = traffic();
        for(it.first(); !it.isDone(); it.next()){
            PhysicsEntity b2 = it.current();
            b2.computeBounds(otherBox2);
            if(b2 instanceof Blast || !isInLane(vehicle().isFlipped(), ownBox(), otherBox2)){
                continue;
            }
            // The target may be in the lane without being the nearest entity.
            if(b2 == target) hasTarget = true;
            double dist = Math.abs(ownBox().getCenterX() - otherBox2.getCenterX());
            if(b == null || dist < minDist){
                b = b2;
                minDist = dist;
            }
        }

        double speedMargin = 0;
        // The margin widens to half the world width, e.g. 400 for 800, only when the nearest
        // in-lane entity is the target and the vehicle is grounded.
        if (b == target && this.vehicle().isGrounded()) {
            speedMargin = 0.5 * this.world().getWidth();
        }
        // decide runs before checkOvertake, so this margin applies in the same tick.
        this.setSpeed(speedMargin);

        // Passing is allowed when the target is nearest, or when it is in the lane behind a
        // passable entity.
        boolean canPass = b == target || (hasTarget && isPassable(b));

        if (canPass && passTimer2.isActive()) {
            setOvertake(true);
        }

        // The timer restarts on every tick without a pass chance.
        if(!canPass)
            passTimer2.reset();
    }

    @Override
    protected void advance(double elapsedTime){
        passTimer2.update(elapsedTime);
    }

    @Override
    protected void checkSideTarget(Perception perception){
        // The base side-target braking still applies before this extra check.
        super.checkSideTarget(perception);
        Rectangle tBox = perception.targetBox();
        Actor target = perception.target();
        if(tBox == null || target == null) return;

        double tol = ownBox().getHeight() * 1;
        // Example: own centre 100, height 40 and clearance 60 require a target bottom under 100
        // and a target centre above 0.
        boolean behind = tBox.getBottom() < ownBox().getCenterY()
                && tBox.getCenterY() > (ownBox().getCenterY() - clearance - tol);
        boolean grounded = target instanceof GroundActor a && a.isGrounded();

        if(behind && grounded && canAct()){
            setBrake(true);
        }
    }
}
