/*
 * Checks the high-score table on a headless libGDX application whose preferences live in a
 * directory used only by this test. Every test starts a new application and nulls the PrefsManager
 * and HighScores singletons by reflection, so the next getInstance builds fresh objects that read
 * the stored preferences again. The restart test relies on this to show that scores and their
 * times are persisted. The table is cleared before each test, and the preference files are deleted
 * from the user's home directory after the class.
 */
package app.game2;

import app.core.Platform;
import app.game.PrefsManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** The high-score table: five best scores, newest placement returned, kept in the preferences. */
public class HighScoresTest {
    /**
     * Relative path; removePrefs looks for it under the user.home directory when deleting.
     */
    private static final String DIR = ".prefs-highscores-test/";
    private static HeadlessApplication app;

    /** A fresh application (its own preferences read from disk) and fresh singletons. */
    private static void startApp() throws Exception {
        // Only the first call finds app null; later calls exit the running application before the
        // static reference is replaced.
        if (app != null)
            app.exit();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = DIR;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        Platform.init();
        // Done after the new application exists, so the singletons rebuilt on the next getInstance
        // belong to it.
        forgetPrefs();
    }

    private static void forgetPrefs() throws Exception {
        // Both classes keep their singleton in a static field named instance; setting it to null
        // makes the next getInstance create a new object. A renamed field makes getDeclaredField
        // throw NoSuchFieldException.
        for (Class<?> c : new Class<?>[] {PrefsManager.class, HighScores.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void emptyTable() throws Exception {
        startApp();
        // Clearing here means files left by an earlier run cannot change the expected placements.
        HighScores.getInstance().clear();
    }

    @AfterClass
    public static void removePrefs() throws Exception {
        forgetPrefs();
        app.exit();
        File dir = new File(System.getProperty("user.home"), DIR);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing, so an absent directory is skipped
        // instead of throwing.
        if (files != null)
            for (File f : files)
                f.delete();
        // File.delete removes only an empty directory, so the files go first.
        dir.delete();
    }

    @Test
    public void keepsFiveBestInDescendingOrderAndReturnsTheNewPlace() {
        HighScores scores = HighScores.getInstance();
        assertEquals(5, scores.getCapacity());
        // Trace: 10 into an empty table is place 0; 50 beats it, place 0; 30 sits between, place
        // 1; 40 gives 50,40,30,10, place 1; 20 gives place 3.
        assertEquals(0, scores.addScore(10));
        assertEquals(0, scores.addScore(50));
        assertEquals(1, scores.addScore(30));
        assertEquals(1, scores.addScore(40));
        assertEquals(3, scores.addScore(20));
        // a sixth, better score pushes the lowest one out
        assertEquals(2, scores.addScore(35));
        int[] expected = {50, 40, 35, 30, 20};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], scores.getScore(i));
        // an equal score ranks after the older one
        assertEquals(2, scores.addScore(40));
        assertEquals(35, scores.getScore(3));
        // nothing better than the lowest: ignored, no slot (capacity) is highlighted
        assertEquals(5, scores.addScore(30));
        assertEquals(5, scores.addScore(0));
        assertEquals(30, scores.getScore(4));
        // each placed score carries its save time in epoch seconds
        long now = System.currentTimeMillis() / 1000;
        // Five seconds of tolerance absorbs the time between adding the score and reading the
        // clock.
        assertTrue(Math.abs(scores.getScoreTime(0) - now) < 5);
    }

    @Test
    public void tableSurvivesARestartAndClearEmptiesIt() throws Exception {
        HighScores.getInstance().addScore(70);
        HighScores.getInstance().addScore(90);
        // Score times are whole seconds held in an int.
        int time = HighScores.getInstance().getScoreTime(0);

        startApp();
        HighScores loaded = HighScores.getInstance();
        assertEquals(90, loaded.getScore(0));
        assertEquals(70, loaded.getScore(1));
        // Empty slots read back as 0 for both the score and the time.
        assertEquals(0, loaded.getScore(2));
        assertEquals(time, loaded.getScoreTime(0));
        assertEquals(0, loaded.getScoreTime(2));

        loaded.clear();
        // After the restart every slot is still zero, so clear must also have written the emptied
        // table to the preferences.
        startApp();
        for (int i = 0; i < 5; i++) {
            assertEquals(0, HighScores.getInstance().getScore(i));
            assertEquals(0, HighScores.getInstance().getScoreTime(i));
        }
    }
}
