/*
 * Base class for spawn patterns: subclasses build entities at a base point and report a footprint.
 * This class keeps a tick counter with one saved snapshot and interpolates a level-dependent value
 * from a SpawnConfig; the tick methods change only the counter.
 */
package level.spawn;

import java.util.Collection;

import render.scene.SceneNode;

public abstract class SpawnPattern {
    /**
     * A plain mutable holder; the constructor copies its fields, so later edits to a config do not
     * affect a pattern already built.
     */
    public static class SpawnConfig {
        public double startValue = 0;
        public double endValue = 0;
        public int startIndex = 0;
        public int endIndex = 0;
    }
    
    private int ticks;
    private int savedTicks;
    
    private final int startIndex;
    private final int endIndex;

    private final double startValue;
    private final double endValue;
    
    protected SpawnPattern(SpawnConfig config) {
        ticks = 0;
        savedTicks = 0;
        
        startIndex = config.startIndex;
        endIndex = config.endIndex;

        startValue = config.startValue;
        endValue = config.endValue;
    }

    public abstract Collection<SceneNode> spawnEntities(double baseX, double baseY);

    public abstract double getHeight();
    
    public abstract double getWidth();

    @SuppressWarnings("WeakerAccess")
    public int getTicks() {
        return ticks;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns 0 below startIndex, then interpolates linearly and holds endValue from endIndex on;
     * for example, indices 2 to 6 with values 10 to 30 give 20 at level 4 and 30 at level 8.
     */
    public double valueAt(int level) {
        if (level < startIndex) {
            return 0;
        }
        // Equal indices would divide by zero, so the result jumps straight to endValue at
        // startIndex.
        if (endIndex == startIndex) {
            return endValue;
        }
        final double relative = Math.min((level - startIndex) * 1.0 / (endIndex - startIndex), 1);
        return (1-relative) * startValue + relative * endValue;
    }

    public void tick() {
        ++ticks;
    }

    public void saveTicks() {
        savedTicks = ticks;
    }

    public boolean isFlying() {
        return false;
    }

    public void resetTicks() {
        ticks = 0;
    }

    /**
     * Returns to the value stored by the last saveTicks, or to 0 if saveTicks was never called.
     */
    public void restoreTicks() {
        ticks = savedTicks;
    }
}
