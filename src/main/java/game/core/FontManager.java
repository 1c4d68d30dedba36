package game.core;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import n0.b_2;

/** A singleton class which generates and caches fonts of various heights. */
public class FontManager {
	/**
	 * Created on the first getInstance() call; dispose() clears it so that the next call builds a
	 * new generator.
	 */
	private static FontManager				instance	=	null;

	private final Map<Integer, b_2>			fonts		=	new HashMap<Integer, b_2>();
	FreeTypeFontGenerator					fontGenerator;

	private FontManager() {
		fontGenerator = new FreeTypeFontGenerator(JsonCache.getInstance().getFile(Settings.getInstance().getString("font_file")));
	}

	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		return instance;
	}

	public void dispose() {
		fontGenerator.a();
		// Clearing the instance makes the next getInstance() read the font_file setting and build
		// a fresh generator.
		instance = null;
	}

	public b_2 getGridFont() {
		return getFont(Settings.getInstance().getInt("visual_grid_step"));
	}

	/**
	 * Fonts are generated once per pixel height; later calls with the same height return the same
	 * cached object.
	 */
	public b_2 getFont(int height) {
		b_2 font = fonts.get(height);
		if (font != null)
			return font;

		FreeTypeFontParameter fontParams = new FreeTypeFontParameter();
		fontParams.a = height;
		fontParams.w = true;
		fontParams.t = Settings.getInstance().getString("font_characters");

		font = fontGenerator.r(fontParams);

		fonts.put(height, font);

		return font;
	}
}
