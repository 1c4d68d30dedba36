/*
 * Generates bitmap fonts from one FreeType generator built on the file named by the "font_file"
 * setting, and caches one font per pixel height so each size is generated only once; dispose frees
 * every cached font and the generator, then clears the singleton so the next getInstance rebuilds
 * it.
 */
package game.core;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** A singleton class which generates and caches fonts of various heights. */
public class FontManager {
	private static FontManager				instance	=	null;

	/**
	 * Keyed by pixel height.
	 */
	private final Map<Integer, BitmapFont>			fonts		=	new HashMap<Integer, BitmapFont>();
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
		for (BitmapFont font : fonts.values())
			font.dispose();
		fontGenerator.dispose();
		instance = null;
	}

	public BitmapFont getGridFont() {
		// The grid step is written by Settings.setResolution, so this font follows the screen
		// size.
		return getFont(Settings.getInstance().getInt("visual_grid_step"));
	}

	public BitmapFont getFont(int height) {
		BitmapFont font = fonts.get(height);
		if (font != null)
			return font;

		FreeTypeFontParameter fontParams = new FreeTypeFontParameter();
		fontParams.size = height;
		// Flipped glyphs suit a y-down coordinate system.
		fontParams.flip = true;
		// Only the characters in this setting get glyphs.
		fontParams.characters = Settings.getInstance().getString("font_characters");

		font = fontGenerator.generateFont(fontParams);

		fonts.put(height, font);

		return font;
	}
}
