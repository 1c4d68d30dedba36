package render.scene;

import ascii.figure.Figure;
import collision.Collider;
import collision.DamageableEntity;

import java.util.Collection;
import java.util.Map;

/**
 * Holds one frame, the colliders and the sensors keyed by name; the collections are kept by
 * reference, so later changes by the caller show through.
 */
public class SceneData {
    private final Figure frame;

    private final Collection<Collider> collidersObject;

    private final Map<String, DamageableEntity> dynamicsObject;

    public SceneData(Figure f, Collection<Collider> c, Map<String, DamageableEntity> m) {
        this.frame = f;
        this.collidersObject = c;
        this.dynamicsObject = m;
    }

    public Collection<Collider> getItems() {
        return this.collidersObject;
    }

    public Figure getFrame() {
        return this.frame;
    }

    public Map<String, DamageableEntity> getNamedItems() {
        return this.dynamicsObject;
    }
}
