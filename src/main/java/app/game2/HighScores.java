/*
 * Keeps the five best scores in descending order, each with the time it was set. The scores are
 * loaded from preferences when the singleton is first used and written back on every change.
 */
package app.game2;

import java.util.Date;

import app.game.PrefsManager;

public class HighScores {// singleton
    private static HighScores instance = null;
    private final static int capacity = 5;

    /**
     * Index 0 holds the highest score; empty slots hold 0, so only positive scores can enter the
     * table.
     */
    private final int[] scores = new int[capacity]; // zeroes by default
    private final int[] scoreTimes = new int[capacity];

    private HighScores() {
        load();
    }

    public static HighScores getInstance() {
        if (instance == null)
            instance = new HighScores();
        return instance;
    }

    private void load() {
        for (int i = 0; i < capacity; ++i) {
            scores[i] = PrefsManager.getInstance().getInteger("score_" + i, 0);
            scoreTimes[i] = PrefsManager.getInstance().getInteger("score_time_" + i, 0);
        }
    }

    private void save() {
        for (int i = 0; i < capacity; ++i) {
            PrefsManager.getInstance().putInteger("score_" + i, scores[i]);
            PrefsManager.getInstance().putInteger("score_time_" + i, scoreTimes[i]);
        }
    }

    // returns index of the score [0, capacity-1]; if capacity is returned, the added score was ignored
    public int addScore(int score) {
        // For example, with scores 50,40,30,20,10 and a new score of 35, the loop stops at index 2
        // and the shift drops 10, giving 50,40,35,30,20. A tie is placed after the equal score.
        if (score > scores[capacity-1]) {
            int index = 0;
            while (score <= scores[index])
                ++index;

            for (int i = capacity-1; i > index; --i) {
                scores[i] = scores[i-1];
                scoreTimes[i] = scoreTimes[i-1];
            }

            final Date date = new Date();
            scores[index] = score;
            // Seconds since the epoch, truncated to int.
            scoreTimes[index] = (int)(date.getTime() * 0.001);
            save();
            return index;
        }

        return capacity;
    }

    public int getScore(int index) {
        return scores[index];
    }

    public int getCapacity() {
        return capacity;
    }

    public int getScoreTime(int index) {
        return scoreTimes[index];
    }

    public void clear() {
        for (int i = 0; i < capacity; ++i) {
            scores[i] = 0;
            scoreTimes[i] = 0;
        }
        save();
    }
}
