/*
 * Checks that FontManager makes one y-flipped font per pixel height and reuses it for the same
 * height, that its fonts include box-drawing glyphs, that the grid font matches visual_grid_step,
 * and that dispose clears the singleton.
 */
package game.core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontManagerTest {
	@BeforeClass public static void setUp() {
		Headless.start();
	}

	@Test public void generatesFlippedFontsOncePerHeight() {
		FontManager fonts = FontManager.getInstance();
		BitmapFont small = fonts.getFont(16);
		assertSame(small, fonts.getFont(16));
		assertNotSame(small, fonts.getFont(30));
		assertTrue(small.isFlipped());
		assertNotNull(small.getData().getGlyph('┌'));
		assertTrue(fonts.getFont(30).getLineHeight() > small.getLineHeight());
		assertSame(fonts.getFont(Settings.getInstance().getInt("visual_grid_step")), fonts.getGridFont());

		fonts.dispose();
		// After dispose, getInstance builds a new manager.
		assertNotSame(fonts, FontManager.getInstance());
	}
}
