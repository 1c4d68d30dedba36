/*
 * Contract between a game object and the physics world: the world reads type, mass, restitution,
 * flags, surface type and shapes, and writes position and velocity back after each step.
 */
package physics.bridge;

import iteration.Cursor;
import collision.Collider;

public interface PhysicsBody {
    enum BodyType {
        Static,
        Movable,
        Dynamic
    }

    enum SurfaceType {
        Default,
        CharacterRun,
        CharacterStand
    }

    BodyType getBodyType();
    double getMass();
    double getRestitution();
    double getPositionX(); // in pixels
    double getPositionY(); // in pixels
    /**
     * Offsets act as velocity in pixels per second, converted to meters per second.
     */
    double getOffsetX(); // in pixels
    double getOffsetY(); // in pixels

    void setVelocity(double x, double y);

    boolean isGravityEnabled();
    boolean isFlipped();
    boolean isBullet();
    void setPosition(double x, double y);
    boolean isActive();
    SurfaceType getSurfaceType();

    Cursor<Collider> getShapes();

    void onBeginContact(Collider myShape, PhysicsBody otherBody, Collider theirShape);

    void onEndContact(Collider myShape, PhysicsBody otherBody, Collider theirShape);
}
