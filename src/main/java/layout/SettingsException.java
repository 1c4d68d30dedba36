/*
 * Unchecked exception that carries only a message. Tuning throws it for names that were never set.
 */
package layout;

/**
 * Error raised by Tuning and the room generator. Unchecked, so the settings code needs no throws
 * clauses.
 */
public class SettingsException extends RuntimeException {
    public SettingsException(String message) {
        super(message);
    }
}
