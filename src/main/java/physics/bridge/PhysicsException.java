/*
 * Unchecked error raised for unsupported shape setups.
 */
package physics.bridge;

public class PhysicsException extends RuntimeException {
    public PhysicsException(String message) {
        super(message);
    }
}
