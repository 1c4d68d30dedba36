/*
 * Checks Settings against the shipped settings file: typed getters, grid steps derived from the
 * screen size, and adding or replacing keys. setResolution divides the shorter screen side by a
 * rate that depends on its last argument and also stores frame_per_second, while
 * updateScaledGridStep moves only the scaled step between the two rates. Tests that change values
 * put them back, because the same instance is shared across tests.
 */
package game.core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
	@BeforeClass public static void setUp() {
		Headless.start();
	}

	@Test public void readsTypedValuesFromSettingsFile() {
		Settings s = Settings.getInstance();
		// These values come from the shipped settings file, so editing that file changes what
		// these checks expect.
		assertEquals(32.0, s.getDouble("grid_step"), 0);
		assertEquals(4, s.getInt("room_border_in_cells"));
		assertFalse(s.getBoolean("enable_ads"));
		assertEquals("DejaVuSansMono.ttf", s.getString("font_file"));
		assertEquals("theme.wav", s.getStringList("music_files").get(0));
		assertEquals(4, s.getArray("bird_spawn_params").length());
		assertSame(s, Settings.getInstance());
	}

	@Test public void resolutionSetsGridStepsFromShorterSideAndRates() {
		Settings s = Settings.getInstance();
		String[] keys = { "visual_grid_step", "scaled_visual_grid_step", "frame_per_second" };
		double[] saved = new double[keys.length];
		for (int i = 0; i < keys.length; ++i)
			saved[i] = s.getDouble(keys[i]);
		// desktop rate 30, android rate 20 in the shipped file
		s.setResolution(720, 1280, 30.0, true);
		// true picks the desktop rate of 30: 720 / 30 = 24, the scaled step starts equal to it,
		// and the third argument becomes frame_per_second.
		assertEquals(24, s.getInt("visual_grid_step"));
		assertEquals(24.0, s.getDouble("scaled_visual_grid_step"), 0);
		assertEquals(30.0, s.getDouble("frame_per_second"), 0);

		// half way between the rates: 720 / 25 = 28.8 -> 29; visual_grid_step stays
		s.updateScaledGridStep(0.5);
		assertEquals(29.0, s.getDouble("scaled_visual_grid_step"), 0);
		assertEquals(24, s.getInt("visual_grid_step"));

		// false picks the android rate of 20: 1080 / 20 = 54, again for both steps.
		s.setResolution(1080, 1920, 60.0, false);
		assertEquals(54.0, s.getDouble("visual_grid_step"), 0);
		assertEquals(54.0, s.getDouble("scaled_visual_grid_step"), 0);
		// The changed keys are restored so the other tests see the shipped values.
		for (int i = 0; i < keys.length; ++i)
			s.setValue(keys[i], saved[i]);
	}

	@Test public void setValueReplacesAndAddsKeys() {
		Settings s = Settings.getInstance();
		double old = s.getDouble("slow_mode_factor");
		s.setValue("slow_mode_factor", 0.25);
		assertEquals(0.25, s.getDouble("slow_mode_factor"), 0);
		s.setValue("slow_mode_factor", old);
		s.setValue("test_only_key", 7.9);
		// ints are read back truncated
		assertEquals(7, s.getInt("test_only_key"));
		try {
			// A missing key throws JSONException, the same way a missing key in a JSONObject does.
			s.getDouble("no_such_key");
			fail("a missing key must throw");
		} catch (org.json.JSONException expected) {
		}
	}
}
