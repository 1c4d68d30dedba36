/*
 * Follower whose side-target step does nothing, so a grounded target below never triggers braking
 * there; every other Controller update step runs unchanged.
 */
package driver;

import game.entity.GroundActor;
import world.World;

/**
 * Variant of {@link Follower} without the side-target braking check.
 */
public class Overtaker extends Follower {
    public Overtaker(GroundActor vehicle,
                     World world,
                     double nearDuration,
                     double timerDuration,
                     double passDuration){
        super(vehicle,world,nearDuration,timerDuration,passDuration);
    }

    /**
     * Empty override replaces Controller's check, though trackDrift can still set the brake flag.
     */
    @Override
    protected void checkSideTarget(Perception perception) {}
}
