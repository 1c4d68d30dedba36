/*
 * Declares what a running backend provides: its platform type, graphics, active listener, queued
 * runnables, named preferences, exit, and tagged logging at debug, error and normal levels.
 */
package app.core;

public interface Application {
    
    public enum ApplicationType {
        Android,
        Desktop,
        HeadlessDesktop,
        Applet,
        WebGL, 
        iOS
    }
    
    ApplicationType getType();
    
    com.badlogic.gdx.Graphics getGraphics();
    
    ApplicationListener getApplicationListener();
    
    void postRunnable(Runnable runnable);
    
    Preferences getPreferences(String name);
    
    void exit();
    
    void debug(String tag, String message);

    void error(String tag, String message, Throwable exception);
    
    void log(String tag, String message);
}
