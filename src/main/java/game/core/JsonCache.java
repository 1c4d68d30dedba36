package game.core;

import game.entities.GameException;

import app.core.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import l0.a_2;
import o3.c_2;
import o3.g_2;

/** A singleton class for loading and caching data files and the JSON objects parsed from them. */
public class JsonCache {
	/** The singleton instance of the JSON cache. */
	private static JsonCache				instance;

	/** Contains cached file objects. */
	private final Map<String, a_2>			files	=	new TreeMap<>();

	/** Contains JSON objects parsed from the files. */
	private final Map<String, c_2>			jsons	=	new TreeMap<>();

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
	public a_2 getFile(String fileName) {
		a_2 file = files.get(fileName);
		if (file != null)
			return file;

		// Names are relative to "data/", so "settings.json" resolves to "data/settings.json". A
		// missing file throws and is not cached.
		String fullPath = "data/" + fileName;
		file = i_2.e.b(fullPath);
		if (!file.c()) {
			throw new GameException("internal file " + fullPath + " doesn't exist");
		}

		files.put(fileName, file);
		return file;
	}

	/** Loads a JSON object from the specified file.
	 * @param fileName The name of the file relative to the data directory.
	 * @return The JSON object read from the file. */
	public c_2 getJson(String fileName) {
		// Every caller asking for the same file name receives the same cached object.
		c_2 json = jsons.get(fileName);
		if (json != null)
			return json;

		a_2 file = getFile(fileName);

		try {
			// Only whole-line comments are removed; a // that follows JSON on the same line is
			// passed to the parser.
			String[] lines = file.p("UTF-8").split("\n");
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
			json = new c_2(new g_2(jsonWithoutComments));
			jsons.put(fileName, json);

			return json;
		} catch (Exception e) {
			// Any read or parse failure is rethrown unchecked. Nothing is cached in that case, so
			// the next call tries again.
			throw new RuntimeException(e);
		}
	}
}
