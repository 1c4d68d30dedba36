/*
 * Sensor variant of CharacterEntity whose solid flag is the damageable choice made at
 * construction; its name is always null, as no name is passed to the base.
 */
package collision;

import geometry.Rectangle;

/**
 * A sensor collider. A damageable sensor counts as solid, so other sensors record it and shots
 * hit it; a plain trigger sensor does not.
 */
public class DamageableEntity extends CharacterEntity {
    private final boolean damageable;

    public DamageableEntity(Rectangle bounds) {
        // Defaults to a plain, non-damageable trigger.
        this(bounds, false);
    }

    public DamageableEntity(Rectangle bounds, boolean damageable) {
        super(bounds);
        this.damageable = damageable;
    }

    @Override
    public boolean isSensor() {
        return true;
    }

    @Override
    public boolean isSolid() {
        return damageable;
    }
}
