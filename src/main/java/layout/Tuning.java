/*
 * Process-wide singleton mapping names to doubles. It is backed by a ConcurrentHashMap, so single
 * reads and writes need no extra locking. snap and scale read GRID_STEP from the same map.
 */
package layout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table of generation constants in world units, keyed by name. It is written from the main
 * thread and from the level builder thread.
 */
public class Tuning {
    private static final Tuning instance = new Tuning();

    private final Map<String, Double> values = new ConcurrentHashMap<>();

    public static Tuning getInstance() {
        return instance;
    }

    public double getValue(String name) {
        Double value = values.get(name);
        // A name with no stored value, such as GRID_STEP before it is set, throws instead of
        // returning a default.
        if (value == null) {
            throw new SettingsException("unknown tuning value " + name);
        }
        return value;
    }

    public void setValue(String name, double value) {
        values.put(name, value);
    }

    /**
     * Rounds to the nearest multiple of GRID_STEP.
     */
    public double snap(double value) {
        // Example: step 4 and value 7 give round(1.75) = 2, so 8. Halves round up, so 6 also gives
        // 8.
        double step = getValue("GRID_STEP");
        return Math.round(value / step) * step;
    }

    /**
     * Brings a computed size or position onto the grid.
     */
    public double scale(double value) {
        return snap(value);
    }
}
