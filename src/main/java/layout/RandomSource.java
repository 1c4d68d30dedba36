/*
 * Process-wide random source: one unseeded java.util.Random behind a singleton, so layouts differ
 * between runs.
 */
package layout;

import java.util.Random;

/**
 * Random numbers shared by the level generator and the cave map.
 */
public class RandomSource {
    private static final RandomSource instance = new RandomSource();

    private final Random random = new Random();

    public static RandomSource getInstance() {
        return instance;
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public double nextDoubleBetween(double low, double high) {
        // Scales a draw in [0, 1) into the range: low 2, high 5 and a draw of 0.5 give 3.5.
        return low + (high - low) * random.nextDouble();
    }

    public int nextInt() {
        return random.nextInt();
    }
}
