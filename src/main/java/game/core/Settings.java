package game.core;

import app.core.Platform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A singleton class which stores information about game settings.
 *
 * The class loads a JSON file for the required settings. */
public class Settings {
	/** The singleton instance of the settings object. */
	private static Settings		instance;

	/** The width of the application screen in pixels. */
	private int					screenWidth		=	Platform.graphics.getWidth();

	/** The height of the application screen in pixels. */
	private int					screenHeight	=	Platform.graphics.getHeight();

	/** The JSON data read from the settings file. */
	private final JSONObject data	=	JsonCache.getInstance().getJson("settings.json");

	/** The constructor is for disabling client constructors. */
	protected Settings() {}

	/** @return The singleton instance of the settings object. */
	public static Settings getInstance() {
		// The first call also loads settings.json through JsonCache; a missing file makes this
		// call throw.
		if (instance == null)
			instance = new Settings();
		return instance;
	}

	/** @param key The name of the array.
	 * @return The array read from the settings file under this key. */
	public JSONArray getArray(String key) {
		return data.getJSONArray(key);
	}

	/** @param key The name of the Boolean value.
	 * @return The Boolean value read from the settings file under this key. */
	public boolean getBoolean(String key) {
		return data.getBoolean(key);
	}

	/** @param key The name of the double value.
	 * @return The double value read from the settings file under this key. */
	public double getDouble(String key) {
		return data.getDouble(key);
	}

	/** @param key The name of the integer value.
	 * @return The integer value read from the settings file under this key. */
	public int getInt(String key) {
		return data.getInt(key);
	}

	/** @param key The name of the string value.
	 * @return The string value read from the settings file under this key. */
	public String getString(String key) {
		return data.getString(key);
	}

	/** @param key The name of the array of strings.
	 * @return The list of strings read from the settings file under this key. */
	public ArrayList<String> getStringList(String key) {
		// A new list is built on every call.
		ArrayList<String> strings = new ArrayList<String>();
		JSONArray strArray = getArray(key);
		for (int i = 0; i < strArray.length(); ++i) {
			strings.add(strArray.getString(i));
		}
		return strings;
	}

	/** Updates the visual grid step according to the device resolution and stores the frame rate.
	 * @param width The width of the application screen in pixels.
	 * @param height The height of the application screen in pixels.
	 * @param fps The frame rate to store in the settings.
	 * @param desktop Indicates whether the game is running on desktop or Android. */
	public void setResolution(int width, int height, double fps, boolean desktop) {
		screenWidth = width;
		screenHeight = height;

		// The rate divides the shorter screen side: 1080x1920 with a rate of 20 gives a visual
		// grid step of round(1080 / 20) = 54.
		String densityKey = desktop ? "desktop_grid_step_rate" : "android_grid_step_rate";
		double densityRate = getInstance().getDouble(densityKey);
		// This holds the smaller of width and height in pixels.
		double ppi = Math.min(width, height);
		// Math.round returns a long here, which is stored through the double setter.
		setValue("visual_grid_step", Math.round(ppi / densityRate));
		// This reads the screenWidth and screenHeight assigned above, so those assignments must
		// come first.
		updateScaledGridStep(desktop ? 0.0 : 1.0);

		setValue("frame_per_second", fps);
	}

	/** Sets the value of a floating-point setting.
	 * @param key The key of the setting.
	 * @param value The new value of the setting. */
	public void setValue(String key, double value) {
		data.put(key, value);
	}

	/** Updates the visual grid step according to the specified scale factor.
	 * @param scale The scale factor, where a value of 0 means desktop and a value of 1 means Android. */
	public void updateScaledGridStep(double scale) {
		double desktopRate = getInstance().getDouble("desktop_grid_step_rate");
		double androidRate = getInstance().getDouble("android_grid_step_rate");
		// This blends the two rates linearly: scale 0 gives the desktop rate, scale 1 the Android
		// rate, and 0.5 with rates 20 and 30 gives 25.
		double rate = (1.0 - scale) * desktopRate + scale * androidRate;
		double ppi = Math.min(screenWidth, screenHeight);
		// Only scaled_visual_grid_step is written; visual_grid_step is left unchanged.
		setValue("scaled_visual_grid_step", Math.round(ppi / rate));
	}
}
