package render.scene;

import ascii.figure.Figure;
import physics.bridge.Collider;
import physics.bridge.PhysicsBody;

import java.util.Collection;
import java.util.Map;

/**
 * Holds one frame, the colliders and the bodies keyed by name; the collections are kept by
 * reference, so later changes by the caller show through.
 */
public class SceneData {
    private final Figure frame;

    private final Collection<Collider> collidersObject;

    private final Map<String, PhysicsBody> dynamicsObject;

    public SceneData(Figure f, Collection<Collider> c, Map<String, PhysicsBody> m) {
        this.frame = f;
        this.collidersObject = c;
        this.dynamicsObject = m;
    }

    public Collection<Collider> getCollidersObject() {
        return this.collidersObject;
    }

    public Figure getFrame() {
        return this.frame;
    }

    public Map<String, PhysicsBody> getDynamicsObject() {
        return this.dynamicsObject;
    }
}
