/*
 * Register, unregister bodies and advance simulated time.
 */
package physics.bridge;

public interface PhysicsWorld {
    void addBody(PhysicsBody body);
    void removeBody(PhysicsBody body);
    void step(double unitTime);
}
