/*
 * Builds a 2x2 texture with one corner color in each pixel, using linear filtering so the colors
 * blend across the surface when it is stretched. Bottom colors are written to pixel row 0 and top
 * colors to row 1.
 */
package grid;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GradientTexture {
	private final Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
	private final Texture texture;

	public GradientTexture(Color top_left, Color top_right, Color bottom_left,
			Color bottom_right) {
		// With blending off, drawPixel stores each RGBA value exactly instead of mixing it with
		// what is already in the pixmap.
		pixmap.setBlending(Pixmap.Blending.None);

		pixmap.drawPixel(0, 0, Color.rgba8888(bottom_left));
		pixmap.drawPixel(1, 0, Color.rgba8888(bottom_right));
		pixmap.drawPixel(0, 1, Color.rgba8888(top_left));
		pixmap.drawPixel(1, 1, Color.rgba8888(top_right));

		this.texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		new TextureRegion(texture);
	}
}
