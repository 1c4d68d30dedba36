/*
 * Contract every collision shape meets: an optional name, whether it is a sensor, whether it
 * counts as solid, and its area.
 */
package collision;

/**
 * A collision shape of a physics body, in pixels relative to the body position.
 */
public interface Collider {
    /**
     * The id given in the entity data, or null.
     */
    String getName();

    boolean isSensor();

    /**
     * Solid shapes are the ones sensors record and shots hit.
     */
    boolean isSolid();

    /**
     * In square pixels, since shapes are measured in pixels.
     */
    double area();
}
