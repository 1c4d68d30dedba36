package grid;

import m0.b_2;

import m0.k_2;

import m0.m_2;

import u0.d_2;

/**
 * A 2x2 pixmap holds one colour per corner, and linear filtering blends them across the texture.
 */
public class GradientTexture implements d_2 {
	private final k_2 pixmap = new k_2(2, 2, k_2.c_2.RGBA8888);
	private final m_2 texture;

	public GradientTexture(b_2 top_left, b_2 top_right, b_2 bottom_left,
			b_2 bottom_right) {
		pixmap.R(k_2.a_2.None);

		// Row 0 holds the bottom colours and row 1 the top ones.
		pixmap.k(0, 0, b_2.d(bottom_left));
		pixmap.k(1, 0, b_2.d(bottom_right));
		pixmap.k(0, 1, b_2.d(top_left));
		pixmap.k(1, 1, b_2.d(top_right));

		this.texture = new m_2(pixmap);
		texture.m(m_2.a_2.Linear, m_2.a_2.Linear);

		new n0.h_2(texture);
	}
}
