package driver;

import game.entity.GroundActor;
import geometry.Rectangle;
import world.World;

/**
 * Controller that sets the overtake flag when the target overlaps the
 * vehicle's bounds on the side the vehicle faces.
 */
public class Follower extends Controller {
    public Follower(GroundActor vehicle,
                    World world,
                    double nearDuration,
                    double timerDuration,
                    double passDuration) {
        super(vehicle, world, nearDuration, timerDuration, passDuration);
    }

    /**
     * Decides whether to overtake a blocking target based on relative positions.
     *
     * @param perception perception snapshot
     */
    @Override
    protected void decide(Perception perception) {
        // Whenever target is non-null a target has been set since the last clear, so tBox is
        // non-null here.
        if(perception.target() == null) return;
        Rectangle tBox = perception.targetBox();
        // Each flag means the boxes are separated on one side; all four must be false for the
        // boxes to overlap.
        boolean freeMaxX = ownBox().getRight() < tBox.getLeftEdge();
        boolean freeMinX = ownBox().getLeftEdge() > tBox.getRight();
        boolean freeMaxY = tBox.getBottom() < ownBox().getTopEdge();
        boolean freeMinY = tBox.getTopEdge() > ownBox().getBottom();
        // The target centre must also lie on the side matching the rotation flag.
        boolean sameOrientation = vehicle().isFlipped()
                == (tBox.getCenterX() < ownBox().getCenterX());
        boolean overtake = !freeMaxX && !freeMinX
                && !freeMaxY && !freeMinY && sameOrientation;
        if (overtake) {
            setOvertake(true);
        }
    }
}
