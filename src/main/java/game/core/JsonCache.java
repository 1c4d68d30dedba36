package game.core;

import game.entities.GameException;

import app.core.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.badlogic.gdx.files.FileHandle;
import org.json.JSONObject;
import org.json.JSONTokener;

/** A singleton class for loading and caching data files and the JSON objects parsed from them. */
public class JsonCache {
	/** The singleton instance of the JSON cache. */
	private static JsonCache				instance;

	/** Contains cached file objects. */
	private final Map<String, FileHandle>			files	=	new TreeMap<>();

	/** Contains JSON objects parsed from the files. */
	private final Map<String, JSONObject>			jsons	=	new TreeMap<>();

	/** To avoid accidental instance creation by clients. */
	protected JsonCache() {}

	/** @return The singleton instance of the JSON cache. */
	public static JsonCache getInstance() {
		if (instance == null)
			instance = new JsonCache();
		return instance;
	}

	/** Returns the internal file with the specified name, caching it for later calls.
	 * @param fileName The name of the file relative to the data directory.
	 * @return The file handle. */
	public FileHandle getFile(String fileName) {
		FileHandle file = files.get(fileName);
		if (file != null)
			return file;

		// Names are relative to "data/", so "settings.json" resolves to "data/settings.json". A
		// missing file throws and is not cached.
		String fullPath = "data/" + fileName;
		file = Platform.files.internal(fullPath);
		if (!file.exists()) {
			throw new GameException("internal file " + fullPath + " doesn't exist");
		}

		files.put(fileName, file);
		return file;
	}

	/** Loads a JSON object from the specified file.
	 * @param fileName The name of the file relative to the data directory.
	 * @return The JSON object read from the file. */
	public JSONObject getJson(String fileName) {
		// Every caller asking for the same file name receives the same cached object.
		JSONObject json = jsons.get(fileName);
		if (json != null)
			return json;

		FileHandle file = getFile(fileName);

		try {
			// Only whole-line comments are removed; a // that follows JSON on the same line is
			// passed to the parser.
			String[] lines = file.readString("UTF-8").split("\n");
			// Lines which hold only a // comment are dropped before parsing.
			List<String> cleanedLines = new ArrayList<String>();
			for (String line : lines) {
				if (!line.matches("\\s*//.*"))
					cleanedLines.add(line);
			}
			StringBuilder builder = new StringBuilder();
			for (String line : cleanedLines) {
				// A newline is put before each kept line, so the text begins with "\n" and the
				// line breaks are preserved.
				builder.append("\n");
				builder.append(line);
			}

			String jsonWithoutComments = builder.toString();
			json = new JSONObject(new JSONTokener(jsonWithoutComments));
			jsons.put(fileName, json);

			return json;
		} catch (Exception e) {
			// Any read or parse failure is rethrown unchecked. Nothing is cached in that case, so
			// the next call tries again.
			throw new RuntimeException(e);
		}
	}
}
