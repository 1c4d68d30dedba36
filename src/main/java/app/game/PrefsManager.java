package app.game;

import app.core.Platform;
import com.badlogic.gdx.Preferences;

/**
 * Simple singleton wrapper around the game's preferences
 * that provides typed access to values.
 */
public class PrefsManager {

    private static PrefsManager instance;

    /**
     * All values live in the "UnsignedCharacter" store, fetched once when the singleton is
     * created.
     */
    private Preferences prefs = Platform.application.getPreferences("UnsignedCharacter");

    private PrefsManager() {
    }

    private Preferences getPrefs() {
        return prefs;
    }

    /**
     * Returns the singleton instance of this preference manager.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * Checks whether the underlying preferences contain a key.
     */
    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Returns boolean value for the given key or the provided default when missing.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Returns float stored for the given key or the provided default when missing.
     */
    public double getFloat(String key, double defaultValue) {
        return getPrefs().getFloat(key, (float) defaultValue);
    }

    /**
     * Returns integer value for the key or the provided default when missing.
     */
    public int getInteger(String key, int defaultValue) {
        return getPrefs().getInteger(key, defaultValue);
    }

    /**
     * Stores a boolean value under the given key and flushes.
     */
    public void putBoolean(String key, boolean value) {
        getPrefs().putBoolean(key, value);
        getPrefs().flush();
    }

    /**
     * Stores a float value under the given key and flushes.
     */
    public void putFloat(String key, double value) {
        getPrefs().putFloat(key, (float) value);
        getPrefs().flush();
    }

    /**
     * Stores an integer value under the given key and flushes.
     */
    public void putInteger(String key, int value) {
        getPrefs().putInteger(key, value);
        getPrefs().flush();
    }

}
