/*
 * Checks that building a LevelGenerator validates the length of the box_spawn_params settings
 * array. Other lengths must throw a GenerationException whose message names the key. setUp first
 * copies the grid and region-split settings into Tuning, once for the class.
 */
package game.core;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

import layout.Tuning;
import levelgen.GenerationException;
import levelgen.LevelGenerator;

/** Spawn arrays in settings.json hold 1 to 4 numbers; the level generator rejects other lengths. */
public class SpawnSettingsTest {
	@BeforeClass public static void setUp() {
		Headless.start();
		Settings s = Settings.getInstance();
		Tuning t = Tuning.getInstance();
		t.setValue("GRID_STEP", s.getDouble("grid_step"));
		t.setValue("CUT_RATE", s.getDouble("cut_rate"));
		t.setValue("SPLIT_DEVIATION_RATE", s.getDouble("split_deviation_rate"));
		t.setValue("MIN_REGION_WIDTH_CELLS", s.getDouble("min_region_width_cells"));
		t.setValue("MIN_REGION_HEIGHT_CELLS", s.getDouble("min_region_height_cells"));
	}

	@Test public void spawnArraysOfOneToFourNumbersAreAccepted() {
		JSONArray params = Settings.getInstance().getArray("box_spawn_params");
		// The shared settings array is changed in place. Only its first entry is saved, and the
		// finally block puts that entry back on its own.
		Object saved = params.get(0);
		try {
			for (int length = 0; length <= 5; ++length) {
				params.clear();
				for (int i = 0; i < length; ++i)
					params.put(i == 0 ? 1.0 : i);
				try {
					// Null arguments are enough to reach the spawn check; success or the exception
					// decides which length rule is asserted.
					new LevelGenerator(null, null);
					assertTrue("length " + length, length >= 1 && length <= 4);
				} catch (GenerationException e) {
					assertTrue("length " + length + ": " + e.getMessage(), length < 1 || length > 4);
					assertTrue(e.getMessage().contains("box_spawn_params"));
				}
			}
		} finally {
			params.clear();
			params.put(saved);
		}
	}
}
