/*
 * Checks JsonCache: data files are read once and the same objects come back, whole-line //
 * comments are dropped while // inside strings or after JSON on the same line is left alone, and a
 * missing file throws GameException naming its path. Platform.files becomes a proxy that sends
 * data/tmp/ paths to a temp directory and every other call to the real Gdx.files; Platform.init
 * restores the real one after the class.
 */
package game.core;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import app.core.Platform;
import game.entities.GameException;

public class JsonCacheTest {
	private static File dir;

	@BeforeClass public static void setUp() throws Exception {
		Headless.start();
		dir = Files.createTempDirectory("jsoncache").toFile();
		Files.writeString(new File(dir, "comments.json").toPath(),
				"// file comment\n{\n\t  // indented comment\n  \"url\": \"http://x//y\",\n  \"n\": 2\n}\n// last\n");
		// Here the comment follows a value on the same line, so it reaches the parser and the
		// parse fails.
		Files.writeString(new File(dir, "trailing.json").toPath(), "{\n  \"n\": 2 // not a whole line\n}\n");
		// internal "data/tmp/<name>" files come from the temp directory
		final com.badlogic.gdx.Files real = Gdx.files;
		Platform.files = (com.badlogic.gdx.Files)Proxy.newProxyInstance(JsonCacheTest.class.getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Files.class }, (proxy, method, args) -> {
					// 9 is the length of "data/tmp/", so the rest of the path names the file in
					// the temp directory.
					if (method.getName().equals("internal") && ((String)args[0]).startsWith("data/tmp/"))
						return real.absolute(new File(dir, ((String)args[0]).substring(9)).getPath());
					return method.invoke(real, args);
				});
	}

	@AfterClass public static void tearDown() {
		Platform.init();
	}

	@Test public void loadsAndCachesDataFiles() {
		JsonCache cache = JsonCache.getInstance();
		JSONObject settings = cache.getJson("settings.json");
		// Repeated calls return the same JSONObject and the same file handle.
		assertSame(settings, cache.getJson("settings.json"));
		assertSame(cache.getFile("content/map.json"), cache.getFile("content/map.json"));
		assertTrue(cache.getJson("content/map.json").has("node_busy"));
	}

	@Test public void dropsOnlyWholeLineComments() {
		JSONObject json = JsonCache.getInstance().getJson("tmp/comments.json");
		assertEquals("http://x//y", json.getString("url"));
		assertEquals(2, json.getInt("n"));
		// Tried twice to show a failed parse is not kept as a result: each call must throw again,
		// with the JSONException as its cause.
		for (int i = 0; i < 2; ++i) {
			try {
				JsonCache.getInstance().getJson("tmp/trailing.json");
				fail("a comment after JSON on the same line reaches the parser");
			} catch (RuntimeException expected) {
				assertTrue(expected.getCause() instanceof org.json.JSONException);
			}
		}
	}

	@Test public void missingFileThrows() {
		try {
			JsonCache.getInstance().getFile("tmp/none.json");
			fail();
		} catch (GameException expected) {
			// The message carries the full path under data/, so getFile adds data/ to the name it
			// is given.
			assertTrue(expected.getMessage().contains("data/tmp/none.json"));
		}
	}
}
