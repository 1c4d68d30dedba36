/*
 * Declares tagged logging at normal, error and debug levels; the error level also takes a
 * Throwable.
 */
package app.core;

public interface Logger {
    public void log(String tag, String message);

    public void error(String tag, String message, Throwable exception);
    
    public void debug(String tag, String message);
}
