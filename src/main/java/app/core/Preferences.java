/*
 * Declares typed boolean, integer and float entries stored by key: put methods return a
 * Preferences for chaining, getters take a fallback default, and contains and flush complete the
 * set.
 */
package app.core;

public interface Preferences {

    Preferences putBoolean(String key, boolean val);

    Preferences putInteger(String key, int val);
    
    Preferences putFloat(String key, float val);
    
    boolean getBoolean(String key, boolean defValue);
    
    int getInteger(String key, int defValue);
    
    float getFloat(String key, float defValue);
    
    boolean contains(String key);
    
    void flush();
}
