/*
 * Declares start, stop and reset operations for an object whose run state is controlled from
 * outside.
 */
package app.core;

public interface Lifecycle {
    
    void start();
    
    void stop();
    
    void reset();
}
