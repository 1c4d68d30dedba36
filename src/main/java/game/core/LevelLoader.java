package game.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ascii.figure.Animation;
import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.FigureException;
import ascii.figure.TextGrid;
import geometry.Rectangle;
import org.json.JSONArray;
import org.json.JSONObject;
import collision.CharacterEntity;
import collision.Collider;
import collision.DamageableEntity;
import collision.OneWayShapeSpec;
import render.scene.SceneData;

/** A helper class which serves for loading levels, grids and figures. */
public class LevelLoader {
	/** The singleton instance of the level loader. */
	private static LevelLoader								instance	=	new LevelLoader();

	/** Storage for already loaded grids, keyed by the JSON array they were parsed from. */
	private static HashMap<JSONArray, TextGrid>					gridCache	=	new HashMap<JSONArray, TextGrid>();

	/** Color names used in various formats. */
	private Map<String, Cell.Color>							colorNames;

	/** The cached logo grid. */
	private TextGrid										logoGrid;

	/** Disabled constructor. */
	private LevelLoader() {}

	/** Parses one cell of a text grid.
	 * @param character The character of the cell.
	 * @param format A string which describes the character and colors of the cell.
	 * @param defaultForegroundColor The default foreground color, in case if no foreground color is specified in the
	 *            format string.
	 * @return A cell initialized with the specified parameters. */
	private Cell parseCell(char character, String format, Cell.Color defaultForegroundColor) {
		// A "." entry keeps no reverse character and takes the foreground color of the cell to its
		// left.
		if (format.equals(".")) {
			return new Cell(character, defaultForegroundColor);
		} else {
			// Otherwise the format is "reverse:color". The -1 limit keeps trailing empty fields,
			// so "x:" gives two fields and passes the check. For example, "*:r" gives reverse '*'
			// in red, and ":" gives no reverse character in LightGray.
			String[] fields = format.split(":", -1);
			if (fields.length != 2)
				throw new FigureException("invalid format string: " + format);
			Cell cell = new Cell(character);
			String reverseField = fields[0];
			// The reverse field may be empty or exactly one character; anything longer is
			// rejected.
			if (reverseField.length() > 1)
				throw new FigureException("invalid reverse character: " + reverseField);
			if (!reverseField.isEmpty())
				cell.setPairedCharacter(reverseField.charAt(0));
			cell.setColor(parseColor(fields[1]));
			return cell;
		}
	}

	/** @return The singleton instance of the level loader. */
	public static LevelLoader getInstance() {
		return instance;
	}

	/** Translates a rectangle object represented by a JSON object to a geometric rectangle.
	 * @param rectangleObject The JSON object, representing the rectangle.
	 * @param scale A factor to scale the values in the JSON object by.
	 * @return A rectangle object represented internally in the game. */
	private Rectangle toRect(JSONObject rectangleObject, double scale) {
		// Every value is multiplied by scale, e.g. a width of 4 at scale 0.5 gives 2.
		return new Rectangle(
				scale * rectangleObject.getDouble("x"),
				scale * rectangleObject.getDouble("y"),
				scale * rectangleObject.getDouble("width"),
				scale * rectangleObject.getDouble("height"));
	}

	/** @return The logo text grid. */
	public TextGrid loadLogo() {
		// The logo is parsed once per loader; later calls return the same grid object.
		if (logoGrid != null)
			return logoGrid;

		JSONObject levelDesc = JsonCache.getInstance().getJson("content/logo.json");
		int rowCount = levelDesc.getInt("row_count");
		int columnCount = levelDesc.getInt("column_count");
		logoGrid = parseGrid(levelDesc.getJSONArray("matrix"), rowCount, columnCount);
		return logoGrid;
	}

	/** Loads the content of a grid from a file.
	 * @param level A name which describes a level. The name of the file is constructed based on this name.
	 * @return A text grid which corresponds to the specified level. */
	public TextGrid loadGrid(String level) {
		// The file name is built from the level name, e.g. "intro" reads content/intro.json.
		JSONObject levelDesc = JsonCache.getInstance().getJson("content/" + level + ".json");
		int rowCount = levelDesc.getInt("row_count");
		int columnCount = levelDesc.getInt("column_count");
		return parseGrid(levelDesc.getJSONArray("matrix"), rowCount, columnCount);
	}

	/** Parses a text grid from JSON data according to the given row and column count.
	 * @param matrixArray The JSON array which represents the matrix of the grid.
	 * @param rowCount The number of rows of the grid.
	 * @param columnCount The number of columns of the grid.
	 * @return The parsed text grid. */
	public TextGrid parseGrid(JSONArray matrixArray, int rowCount, int columnCount) {
		// Grids are cached by the matrix array alone. On a hit, the earlier grid is returned even
		// if rowCount or columnCount differ, and the size checks below are skipped.
		TextGrid grid = gridCache.get(matrixArray);
		if (grid != null)
			return grid;

		// The matrix alternates a character row and a format row, so it must hold exactly two
		// entries per grid row, e.g. 6 entries for 3 rows.
		if (matrixArray.length() != 2 * rowCount)
			throw new FigureException("invalid row count");

		grid = new TextGrid(rowCount, columnCount, ' ');

		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			// Even entries hold the characters, exactly one per column.
			String rowCharacters = matrixArray.getString(2 * rowIndex);
			if (rowCharacters.length() != columnCount)
				throw new FigureException("invalid column count at row " + rowIndex);

			// Odd entries hold whitespace-separated formats, one per column. Trimming first keeps
			// split from yielding an empty leading field.
			String rowFormat = matrixArray.getString(2 * rowIndex + 1).trim();
			String[] fields = rowFormat.split("\\s+");
			if (fields.length != columnCount)
				throw new FigureException("invalid format entry count at row " + rowIndex + ": '" + rowFormat + "'");

			// Each row restarts from LightGray, so a "." in column 0 is always LightGray.
			Cell.Color leftColor = Cell.Color.LightGray;
			for (int colIndex = 0; colIndex < columnCount; ++colIndex) {
				Cell cell = parseCell(rowCharacters.charAt(colIndex), fields[colIndex], leftColor);
				// Carrying the parsed color forward makes a run of "." cells repeat the last
				// explicit color to their left.
				leftColor = cell.getColor();
				grid.setCell(rowIndex, colIndex, cell);
			}
		}

		// Only grids that passed every check are cached; a failing parse throws before this point
		// and leaves the cache unchanged.
		gridCache.put(matrixArray, grid);
		return grid;
	}

	/** Parses a color name into the corresponding color value used internally in the game.
	 * @param colorString The string which describes the color.
	 * @return The parsed color. */
	public Cell.Color parseColor(String colorString) {
		// The name table is built on the first call and kept for the lifetime of the loader.
		if (colorNames == null) {
			colorNames = new TreeMap<String, Cell.Color>();
			colorNames.put("d",     Cell.Color.LightGray);
			colorNames.put("bk",    Cell.Color.Black);
			colorNames.put("r",     Cell.Color.Red);
			colorNames.put("g",     Cell.Color.Green);
			colorNames.put("b",     Cell.Color.Blue);
			colorNames.put("y",     Cell.Color.Yellow);
			colorNames.put("c",     Cell.Color.Cyan);
			colorNames.put("m",     Cell.Color.Magenta);
			colorNames.put("w",     Cell.Color.White);
			colorNames.put("gr",    Cell.Color.Gray);
			colorNames.put("lr",    Cell.Color.LightRed);
			colorNames.put("lg",    Cell.Color.LightGreen);
			colorNames.put("lb",    Cell.Color.LightBlue);
			colorNames.put("ly",    Cell.Color.LightYellow);
			colorNames.put("lc",    Cell.Color.LightCyan);
			colorNames.put("lm",    Cell.Color.LightMagenta);
		}

		// An empty name gives LightGray, the same as "d". Unknown names throw instead of falling
		// back to a default.
		if (colorString.isEmpty())
			return Cell.Color.LightGray;
		else if (colorNames.containsKey(colorString))
			return colorNames.get(colorString);
		else
			throw new FigureException("invalid color string: " + colorString);
	}

	/** Loads the data of a level from the specified level description.
	 * @param o The level description object.
	 * @param scale The factor to scale the coordinates by.
	 * @return The graphics, geometry, and sensors based on the level description. */
	public SceneData loadLevelData(JSONObject o, double scale) {
		// Each section is optional; a missing one reaches SceneData as null, not as an empty
		// collection.
		Figure graphics = o.has("graphics") ? loadGraphics(o.getJSONObject("graphics"), scale) : null;
		Collection<Collider> geometry = o.has("geometry") ? loadGeometry(o.getJSONArray("geometry"), scale) : null;
		Map<String, DamageableEntity> sensors = o.has("sensors") ? loadSensors(o.getJSONArray("sensors"), scale) : null;
		return new SceneData(graphics, geometry, sensors);
	}

	/** Parses the geometry of a level from the specified geometry description.
	 * @param geometryArray The geometry description object.
	 * @param scale The factor to scale the coordinates by.
	 * @return A list of collider objects parsed from the geometry description argument. */
	public Collection<Collider> loadGeometry(JSONArray geometryArray, double scale) {
		Collection<Collider> geometry = new ArrayList<Collider>();

		for (int objectIndex = 0; objectIndex < geometryArray.length(); ++objectIndex) {
			JSONObject rectangleObject = geometryArray.getJSONObject(objectIndex);
			Rectangle rect = toRect(rectangleObject, scale);
			// Both flags are false when their key is absent.
			boolean isCharacterStand = rectangleObject.has("character_stand") && rectangleObject.getBoolean("character_stand");
			boolean isOneSide = rectangleObject.has("one_side") && rectangleObject.getBoolean("one_side");
			// The id is optional and null when absent.
			String id = rectangleObject.has("id") ? rectangleObject.getString("id") : null;
			// one_side takes precedence, so a one-sided shape ignores character_stand.
			if (isOneSide)
				geometry.add(new OneWayShapeSpec(rect, id));
			else
				geometry.add(new CharacterEntity(rect, isCharacterStand, id));
		}

		return geometry;
	}

	/** Parses a figure with its frames, animations and subunits from the specified graphics description.
	 * @param graphicsObject The graphics description object.
	 * @param scale The factor to scale the coordinates by.
	 * @return The figure parsed from the specified graphics description. */
	public Figure loadGraphics(JSONObject graphicsObject, double scale) {
		int rowCount = graphicsObject.getInt("row_count");
		int columnCount = graphicsObject.getInt("column_count");

		Figure graphics = new Figure(scale);

		JSONArray frames = graphicsObject.getJSONArray("frames");
		for (int frameIndex = 0; frameIndex < frames.length(); ++frameIndex) {
			JSONObject frameObject = frames.getJSONObject(frameIndex);
			graphics.addFrame(frameObject.getString("id"), parseGrid(frameObject.getJSONArray("matrix"), rowCount, columnCount));
		}

		// All frames are added before any animation, so the names given to addFrameByName can
		// refer to any frame of this figure.
		if (graphicsObject.has("animations")) {
			JSONArray animations = graphicsObject.getJSONArray("animations");
			for (int animIndex = 0; animIndex < animations.length(); ++animIndex) {
				JSONObject animationObject = animations.getJSONObject(animIndex);
				String id = animationObject.getString("id");
				JSONArray animFrames = animationObject.getJSONArray("frames");
				// is_cyclic defaults to true when absent, unlike the other boolean flags here,
				// which default to false.
				boolean isCyclic = !animationObject.has("is_cyclic") || animationObject.getBoolean("is_cyclic");
				int priority = animationObject.has("priority") ? animationObject.getInt("priority") : 0;
				Animation animation = new Animation(graphics, isCyclic, priority);
				graphics.addAnimation(id, animation);
				// Without frame_time_sec, the animation keeps whatever frame duration it was
				// constructed with.
				if (animationObject.has("frame_time_sec"))
					animation.setFrameDuration(animationObject.getDouble("frame_time_sec"));
				for (int frameIndex = 0; frameIndex < animFrames.length(); ++frameIndex)
					animation.addFrameByName(animFrames.getString(frameIndex));
			}
		}

		if (graphicsObject.has("subunits")) {
			JSONArray subunits = graphicsObject.getJSONArray("subunits");
			for (int subunitIndex = 0; subunitIndex < subunits.length(); ++subunitIndex) {
				JSONObject subunitObject = subunits.getJSONObject(subunitIndex);
				// Subunits are parsed recursively with the same scale and may contain their own
				// subunits.
				Figure subunit = loadGraphics(subunitObject, scale);
				String id = subunitObject.getString("id");
				int rows = subunitObject.getInt("row");
				int cols = subunitObject.getInt("column");
				// Width is half a scale unit per column and height a full unit per row: 4 columns
				// and 2 rows at scale 10 give 20 by 20.
				subunit.setSize(0.5 * scale * cols, rows * scale);
				graphics.addSubunit(id, subunit);
			}
		}

		return graphics;
	}

	/** Parses the sensors from the sensor description.
	 * @param sensorsArray The sensor description object.
	 * @param scale The factor to scale the coordinates by.
	 * @return A map which associates IDs to the parsed sensors. */
	public Map<String, DamageableEntity> loadSensors(JSONArray sensorsArray, double scale) {
		// Sensors are kept sorted by id; a duplicate id replaces the earlier sensor.
		Map<String, DamageableEntity> sensors = new TreeMap<String, DamageableEntity>();

		for (int sensorIndex = 0; sensorIndex < sensorsArray.length(); ++sensorIndex) {
			JSONObject sensorObject = sensorsArray.getJSONObject(sensorIndex);
			String id = sensorObject.getString("id");
			Rectangle rect = toRect(sensorObject, scale);
			boolean damageable = sensorObject.has("damageable") && sensorObject.getBoolean("damageable");
			DamageableEntity sensor = new DamageableEntity(rect, damageable);
			sensors.put(id, sensor);
		}

		return sensors;
	}
}
