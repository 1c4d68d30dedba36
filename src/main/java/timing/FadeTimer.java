/*
 * Adds up the time passed to update or advance and reports whether it has reached the duration;
 * reset and restart both set it back to zero. Nothing caps elapsed, so it keeps growing past the
 * duration.
 */
package timing;

/**
 * Counts elapsed time up to a duration. isFinished and isActive both tell that the duration has
 * passed since the last reset.
 */
public class FadeTimer {
    private double duration;
    private double elapsed = 0;

    public FadeTimer(double duration) {
        this.duration = duration;
    }

    public void update(double dt) {
        elapsed += dt;
    }

    public void advance(double dt) {
        update(dt);
    }

    public boolean isFinished() {
        return elapsed >= duration;
    }

    public boolean isActive() {
        return isFinished();
    }

    public void reset() {
        elapsed = 0;
    }

    public void restart() {
        reset();
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Keeps the elapsed time.
     */
    public void setDuration(double duration) {
        // Example: with elapsed 3, cutting the duration from 5 to 2 makes isFinished true at once.
        this.duration = duration;
    }

    public double getElapsed() {
        return elapsed;
    }
}
