/*
 * Maps each Cell.Color to a libGDX Color read from Settings as a hex string. The table is built on
 * the first getInstance call and reused after that. Colors are stored in a list indexed by enum
 * ordinal, so colorOf needs only one list lookup.
 */
package grid;

import ascii.figure.Cell;

import game.core.Settings;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public class ColorPalette {
	private final ArrayList<Color> colors = new ArrayList<Color>();
	private static ColorPalette instance;

	private ColorPalette() {
		// The list first gets one entry per enum constant so that set(ordinal, ...) has a slot for
		// each one. Any constant not set below keeps the light gray value.
		for (Cell.Color c : Cell.Color.values()) {
			colors.add(parseColor("light_gray_color"));
		}

		colors.set(Cell.Color.LightGray.ordinal(), parseColor("light_gray_color"));
		colors.set(Cell.Color.Black.ordinal(), parseColor("black_color"));
		colors.set(Cell.Color.Red.ordinal(), parseColor("red_color"));
		colors.set(Cell.Color.Green.ordinal(), parseColor("green_color"));
		colors.set(Cell.Color.Blue.ordinal(), parseColor("blue_color"));
		colors.set(Cell.Color.Yellow.ordinal(), parseColor("yellow_color"));
		colors.set(Cell.Color.Cyan.ordinal(), parseColor("cyan_color"));
		colors.set(Cell.Color.Magenta.ordinal(), parseColor("magenta_color"));
		colors.set(Cell.Color.White.ordinal(), parseColor("white_color"));
		colors.set(Cell.Color.Gray.ordinal(), parseColor("gray_color"));
		colors.set(Cell.Color.LightRed.ordinal(), parseColor("light_red_color"));
		colors.set(Cell.Color.LightGreen.ordinal(), parseColor("light_green_color"));
		colors.set(Cell.Color.LightBlue.ordinal(), parseColor("light_blue_color"));
		colors.set(Cell.Color.LightYellow.ordinal(), parseColor("light_yellow_color"));
		colors.set(Cell.Color.LightCyan.ordinal(), parseColor("light_cyan_color"));
		colors.set(Cell.Color.LightMagenta.ordinal(), parseColor("light_magenta_color"));
	}

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static ColorPalette getInstance() {
		if(instance == null) {
			instance = new ColorPalette();
		}

		return instance;
	}

	public Color parseColor(String name) {
		Settings settings = Settings.getInstance();
		// The value is parsed as a Long and then narrowed to int, so eight-digit values above
		// 7FFFFFFF, such as "FF0000FF", still parse. Color(int) reads the result as RGBA8888,
		// giving opaque red in that example.
		int rgba = (int) Long.parseLong(settings
				.getString(name), 16);
		return new Color(rgba);
	}

	public Color colorOf(Cell.Color cellColor) {
		return colors.get(cellColor.ordinal());
	}

	public Color withAlpha(Color color, double alpha) {
		// Returns a new Color and leaves the argument unchanged. The alpha value is narrowed from
		// double to float.
		return new Color(color.r, color.g, color.b, (float)alpha);
	}
}
