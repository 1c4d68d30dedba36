package driver;

import game.entities.BlasterHero;
import game.entity.Actor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import timing.FadeTimer;
import iteration.Cursor;
import render.scene.SceneNode;
import world.World;

/**
 * Common driver logic for target tracking.
 */
public class BaseDriver implements Driver {
    /**
     * Perception data used by drivers to evaluate their surroundings.
     */
    protected static class Perception {
        private Actor target;
        private final Rectangle targetBox = new Rectangle();

        public Actor target() {
            return target;
        }

        public Rectangle targetBox() {
            // Null until a non-null target has been set since the last clear; callers treat null
            // as "no target".
            return hasTarget ? targetBox : null;
        }

        // Flag indicating if a target is available for the driver.
        private boolean hasTarget = false;

        public void clear() {
            target = null;
            hasTarget = false;
        }

        public void setTarget(Actor target) {
            this.target = target;
            if (target != null) {
                // The box is a snapshot taken here; it is refreshed only by a later setTarget
                // call.
                target.computeBounds(targetBox);
                this.hasTarget = true;
            }
        }
    }

    private final Actor vehicle;
    private final World world;
    private final FadeTimer timer;

    /** Reusable perception storage. */
    private Perception perception = new Perception();

    /**
     * Creates a driver for the given actor.
     *
     * @param vehicle       the controlled actor
     * @param world         the world containing the actor
     * @param timerDuration duration used for target switching delay
     */
    protected BaseDriver(Actor vehicle, World world, double timerDuration) {
        this.vehicle = vehicle;
        this.world = world;
        this.timer = new FadeTimer(timerDuration);
    }

    /**
     * Registers contact events with other entities and updates the perceived target.
     *
     * @param elapsedTime time since last update
     * @param other       the other scene node involved in the contact
     */
    @Override
    public void onContact(double elapsedTime, SceneNode other) {
        // Contacts with the driven actor itself and with non-Actor nodes are ignored.
        if (other != vehicle && other instanceof Actor actor) {
            perception.setTarget(actor);
        }
    }

    /**
     * Updates the driver's perception and target selection.
     *
     * @param elapsedTime the time elapsed since the last update
     */
    @Override
    public void update(double elapsedTime) {
        // The timer advances before selection, so isActive reflects this tick.
        timer.update(elapsedTime);
        selectTarget(perception);
    }

    /**
     * Returns the perception data used for driving decisions.
     *
     * @return the perception instance
     */
    protected Perception perception() {
        return perception;
    }

    /**
     * Provides the game world for iteration.
     *
     * @return the world instance
     */
    protected World world() {
        return world;
    }

    /**
     * Determines whether the given entity may be chosen as a target.
     *
     * @param entity the entity to check
     * @return true if the entity is a target candidate
     */
    protected boolean isBlocker(PhysicsEntity entity) {
        return entity instanceof BlasterHero;
    }

    /**
     * Keeps the current target while it is alive, otherwise picks the first
     * matching entity; switching to another entity waits for the timer.
     *
     * @param perception data container updated with the selected target
     */
    protected void selectTarget(Perception perception) {
        Creature target = perception.target();
        Actor candidate = null;

        // A dead target is dropped so the scan below may choose a different entity.
        if (target != null && target.getHealth() <= 0) {
            perception.clear();
            target = null;
        }

        Cursor<PhysicsEntity> it = world.entities();

        // With a current target the scan stops as soon as it is reached; without one it runs to
        // the end and keeps the last matching blocker.
        for (it.first(); !it.isDone() && (candidate == null || candidate != target); it.next()) {
            PhysicsEntity entity = it.current();

            if (entity == target || isBlocker(entity)) {
                // The cast requires isBlocker overrides to return true only for Actor instances,
                // otherwise this throws ClassCastException.
                candidate = (Actor) entity;
            }
        }

        // A new candidate is adopted only while the timer is active; every adoption, including
        // keeping the current target, resets the timer.
        if (candidate == null || timer.isActive() || candidate == target) {
            perception.setTarget(candidate);
            timer.reset();
        }
    }
}
