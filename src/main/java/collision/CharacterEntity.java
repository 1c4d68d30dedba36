/*
 * Base collider over a shared Rectangle: it reports the rectangle's area, a solid non-sensor role
 * and an optional name, and subclasses override the sensor and solid flags.
 */
package collision;

import geometry.Rectangle;

/**
 * A solid rectangular collider; with characterStand set it becomes a circle, which must be square.
 * The bounds are kept by reference, so changing them moves the collider.
 */
public class CharacterEntity implements Collider {
    private final Rectangle bounds;
    private final boolean characterStand;
    private final String name;

    public CharacterEntity(Rectangle bounds) {
        // One-argument form: a rectangle, not a circle, with no name.
        this(bounds, false, null);
    }

    public CharacterEntity(Rectangle bounds, boolean characterStand, String name) {
        this.bounds = bounds;
        this.characterStand = characterStand;
        this.name = name;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Writes into the same Rectangle passed to the constructor, so every holder of it sees the
     * change.
     */
    public void setBounds(double left, double top, double width, double height) {
        bounds.setBounds(left, top, width, height);
    }

    public boolean isCircle() {
        return characterStand;
    }

    public double getArea() {
        // Width times height of the bounds, which also serves as the Collider area.
        return bounds.getWidth() * bounds.getHeight();
    }

    @Override
    public double area() {
        return getArea();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSensor() {
        return false;
    }

    @Override
    public boolean isSolid() {
        return true;
    }
}
