/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package game.entities;

public class GameException extends RuntimeException {
    public GameException(String message) {
        super(message);
    }
}
