package viewport;

import com.badlogic.gdx.graphics.glutils.f_2;
import com.badlogic.gdx.math.Matrix4;

import math.h_2;
import math.i_2;
import math.j_2;

/** Manages a virtual display backed by a camera. */
public abstract class Viewport {
	/**
	 * Null until setCamera is called, and apply, unproject and renderRegion all dereference it.
	 */
	private m0.a_2 camera;
	private float worldWidth, worldHeight;
	private int screenX, screenY, screenWidth, screenHeight;
	/**
	 * Shared scratch vector, so unproject calls on the same viewport must not overlap.
	 */
	private final j_2 tempVector = new j_2();

	/** Applies the screen bounds to the GL viewport and the world size to the camera, then updates the camera.
	 * @param centerCamera If true, the camera is moved to the center of the world. */
	public void apply (boolean centerCamera) {
		f_2.b(screenX, screenY, screenWidth, screenHeight);
		m0.a_2 camera = this.camera;
		camera.j = worldWidth;
		camera.k = worldHeight;
		// The arguments are half the world size, so an 800x600 world gives (400, 300, 0).
		if (centerCamera) camera.a.k(worldWidth / 2, worldHeight / 2, 0);
		camera.d();
	}

	/** Transforms the specified screen coordinate to world coordinates.
	 * @param screenCoords the coordinate to unproject. The x and y components are relative to the viewport */
	public i_2 unproject (i_2 screenCoords) {
		// Depth is fixed at 1 and only x and y are copied back afterwards.
		tempVector.k(screenCoords.b, screenCoords.c, 1);
		camera.c(tempVector, screenX, screenY, screenWidth, screenHeight);
		// The caller's object is overwritten in place and returned, not copied.
		screenCoords.d(tempVector.b, tempVector.c);
		return screenCoords;
	}

	public void renderRegion (Matrix4 viewProjection, h_2 worldCoords, h_2 sceneCoords) {
		t0.f_2.a(camera, screenX, screenY, screenWidth, screenHeight, viewProjection, worldCoords, sceneCoords);
	}

	/** Update the viewport's screen position and size.
	 * @param screenWidth The new screen width.
	 * @param screenHeight The new screen height.
	 * @param centerCamera If true, the viewport's camera will be centered. */
	public abstract void update (int screenWidth, int screenHeight, boolean centerCamera);

	public m0.a_2 getCamera () {
		return camera;
	}

	public int getScreenHeight () {
		return screenHeight;
	}

	public int getScreenWidth () {
		return screenWidth;
	}

	/** The left gutter (black bar) width in screen coordinates. */
	public int getScreenX () {
		return screenX;
	}

	/** The bottom gutter (black bar) height in screen coordinates. */
	public int getScreenY () {
		return screenY;
	}

	public float getWorldHeight () {
		return worldHeight;
	}

	public float getWorldWidth () {
		return worldWidth;
	}

	public void setCamera (m0.a_2 camera) {
		this.camera = camera;
	}

	/** Sets the bounds of the viewport in screen coordinates.
	 * @param screenX The left gutter (black bar) width in screen coordinates.
	 * @param screenY The bottom gutter (black bar) height in screen coordinates.
	 * @param screenWidth The width of the viewport in screen coordinates.
	 * @param screenHeight The height of the viewport in screen coordinates. */
	public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setWorldSize (float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}
	
}
