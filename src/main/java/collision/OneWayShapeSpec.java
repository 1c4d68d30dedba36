/*
 * Rectangular platform collider with an optional name and a mutable enabled flag that starts true;
 * it keeps the base class's solid, non-sensor role.
 */
package collision;

import geometry.Rectangle;

/**
 * A one-way platform: bodies pass it from below and land on it from above while it is enabled.
 */
public class OneWayShapeSpec extends CharacterEntity {
    private boolean enabled = true;

    public OneWayShapeSpec(Rectangle bounds) {
        this(bounds, null);
    }

    public OneWayShapeSpec(Rectangle bounds, String name) {
        super(bounds, false, name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
