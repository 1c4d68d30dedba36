/*
 * Checks LevelLoader against the shipped logo and controls grids and against inline JSON. The
 * tests cover how colour codes map to Cell.Color, how a matrix of character rows and format rows
 * becomes a TextGrid, which matrices are rejected, and how loadLevelData turns graphics, geometry
 * and sensors into a SceneData. The loader is the shared singleton, and Headless.start must run
 * first so the data files can be read.
 */
package game.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.FigureException;
import ascii.figure.TextGrid;
import collision.CharacterEntity;
import collision.Collider;
import collision.DamageableEntity;
import collision.OneWayShapeSpec;
import render.scene.SceneData;

public class LevelLoaderTest {
	private static final LevelLoader loader = LevelLoader.getInstance();

	@BeforeClass public static void setUp() {
		Headless.start();
	}

	private static JSONArray rows(String... lines) {
		return new JSONArray(lines);
	}

	@Test public void loadsShippedGrids() {
		TextGrid logo = loader.loadLogo();
		// loadLogo caches its grid: a second call returns the same object.
		assertSame(logo, loader.loadLogo());
		JSONObject desc = JsonCache.getInstance().getJson("content/logo.json");
		assertEquals(desc.getInt("row_count"), logo.getRowCount());
		assertEquals(desc.getInt("column_count"), logo.getColumnCount());
		assertTrue(loader.loadGrid("controls").getColumnCount() > 0);
	}

	@Test public void parseColorKnowsEveryCode() {
		// The codes are listed in the order of Cell.Color, so index i here must name the i-th
		// constant.
		String[] codes = { "d", "bk", "r", "g", "b", "y", "c", "m", "w", "gr", "lr", "lg", "lb", "ly", "lc", "lm" };
		for (int i = 0; i < codes.length; ++i)
			assertEquals(Cell.Color.values()[i], loader.parseColor(codes[i]));
		assertEquals(Cell.Color.LightGray, loader.parseColor(""));
		try {
			loader.parseColor("x");
			fail();
		} catch (FigureException expected) {
		}
	}

	@Test public void parseGridReadsCharactersColoursAndMirrors() {
		// Two rows by three columns: each row is a string of characters followed by a format
		// string with one space-separated entry per column.
		TextGrid grid = loader.parseGrid(rows("a(b", ". *:r .", "xyz", ". :g :"), 2, 3);
		// A cell without an explicit colour is LightGray.
		assertEquals('a', (char)grid.getCell(0, 0, false).getCharacter(false));
		assertEquals(Cell.Color.LightGray, grid.getCell(0, 0, false).getColor());
		// explicit reverse character and colour, then "." keeps the colour on its left
		assertEquals('*', (char)grid.getCell(0, 1, false).getCharacter(true));
		assertEquals(Cell.Color.Red, grid.getCell(0, 2, false).getColor());
		// each row starts again from LightGray; ":" alone is LightGray
		assertEquals(Cell.Color.LightGray, grid.getCell(1, 0, false).getColor());
		// ':g' sets green for cell (1,1) only; the next cell does not inherit it.
		assertEquals(Cell.Color.Green, grid.getCell(1, 1, false).getColor());
		assertEquals(Cell.Color.LightGray, grid.getCell(1, 2, false).getColor());
	}

	@Test public void parseGridRejectsBadMatrices() {
		List<JSONArray> bad = new ArrayList<>();
		bad.add(rows("ab", ". ."));                // 1 row pair for 2 rows
		bad.add(rows("abc", ". .", "ab", ". ."));  // 3 characters in a 2-column row
		bad.add(rows("ab", ".", "ab", ". ."));     // 1 format for 2 columns
		bad.add(rows("ab", "r .", "ab", ". ."));   // format without ':'
		bad.add(rows("ab", "xy:r .", "ab", ". ."));// two reverse characters
		bad.add(rows("ab", ":q .", "ab", ". ."));  // unknown colour
		// Each matrix is parsed as 2 by 2 and must throw FigureException; the fail message names
		// the matrix that got through.
		for (JSONArray matrix : bad) {
			try {
				loader.parseGrid(matrix, 2, 2);
				fail(matrix.toString());
			} catch (FigureException expected) {
			}
		}
	}

	@Test public void loadLevelDataBuildsFigureShapesAndSensors() {
		JSONObject o = new JSONObject("{graphics: {row_count: 1, column_count: 2,"
				+ " frames: [{id: 'a', matrix: ['()', '. .']}, {id: 'b', matrix: ['[]', '. .']}],"
				+ " animations: [{id: 'idle', frames: ['a', 'b'], priority: 2}],"
				+ " subunits: [{id: 'gun', row: 2, column: 4, row_count: 1, column_count: 1,"
				+ "   frames: [{id: 'g', matrix: ['-', ':']}]}]},"
				+ " geometry: [{x: 1, y: 0, width: 2, height: 2, character_stand: true},"
				+ "   {x: 0, y: 1, width: 3, height: 1, one_side: true, character_stand: true, id: 'hand'}],"
				+ " sensors: [{id: 'hit', x: 0, y: 0, width: 1, height: 1, damageable: true},"
				+ "   {id: 'stand', x: 0, y: 2, width: 1, height: 1}]}");
		// With cell size 10, geometry and sensor coordinates given in cells come out multiplied by
		// 10: x 1 gives left 10, and width 2 gives 20.
		SceneData data = loader.loadLevelData(o, 10);

		Figure figure = data.getFrame();
		assertEquals(2, figure.getFrameCount());
		assertTrue(figure.hasAnimation("idle"));
		assertEquals(2, figure.getAnimation("idle").getFrameCount());
		// The gun sits at row 2 and column 4, and both values read 20: the row times 10, and the
		// column times the 5-wide cell.
		assertEquals(20.0, figure.getSubunit("gun").getWidth(), 0);
		assertEquals(20.0, figure.getSubunit("gun").getHeight(), 0);

		List<Collider> shapes = new ArrayList<>(data.getItems());
		// Geometry items come back in input order; the first one, a 2 by 2 character_stand block,
		// becomes a CharacterEntity that is a circle.
		CharacterEntity stand = (CharacterEntity)shapes.get(0);
		assertTrue(stand.isCircle());
		assertEquals(10.0, stand.getBounds().getLeft(), 0);
		assertEquals(20.0, stand.getBounds().getWidth(), 0);
		// one_side turns the second entry into a OneWayShapeSpec, and its id becomes its name.
		assertTrue(shapes.get(1) instanceof OneWayShapeSpec);
		assertEquals("hand", shapes.get(1).getName());

		DamageableEntity hit = data.getNamedItems().get("hit");
		// damageable gives a sensor that is also solid; the plain sensor stand is not solid.
		assertTrue(hit.isSensor() && hit.isSolid());
		assertFalse(data.getNamedItems().get("stand").isSolid());

		// Without graphics, geometry or sensors the results are null, not empty.
		SceneData empty = loader.loadLevelData(new JSONObject("{}"), 10);
		assertNull(empty.getFrame());
		assertNull(empty.getItems());
		assertNull(empty.getNamedItems());
	}
}
