package viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/** Manages a virtual display backed by a camera. */
public abstract class Viewport extends com.badlogic.gdx.utils.viewport.Viewport {
	/**
	 * Null until setCamera is called, and apply, unproject and calculateScissors all dereference it.
	 */
	private Camera camera;
	private float worldWidth, worldHeight;
	private int screenX, screenY, screenWidth, screenHeight;
	/**
	 * Shared scratch vector, so unproject calls on the same viewport must not overlap.
	 */
	private final Vector3 tempVector = new Vector3();

	/** Applies the screen bounds to the GL viewport and the world size to the camera, then updates the camera.
	 * @param centerCamera If true, the camera is moved to the center of the world. */
	public void apply (boolean centerCamera) {
		HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);
		Camera camera = this.camera;
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		// The arguments are half the world size, so an 800x600 world gives (400, 300, 0).
		if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
		camera.update();
	}

	/** Transforms the specified screen coordinate to world coordinates.
	 * @param screenCoords the coordinate to unproject. The x and y components are relative to the viewport */
	public Vector2 unproject (Vector2 screenCoords) {
		// Depth is fixed at 1 and only x and y are copied back afterwards.
		tempVector.set(screenCoords.x, screenCoords.y, 1);
		camera.unproject(tempVector, screenX, screenY, screenWidth, screenHeight);
		// The caller's object is overwritten in place and returned, not copied.
		screenCoords.set(tempVector.x, tempVector.y);
		return screenCoords;
	}

	public void calculateScissors (Matrix4 viewProjection, Rectangle worldCoords, Rectangle sceneCoords) {
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, viewProjection, worldCoords, sceneCoords);
	}

	/** Update the viewport's screen position and size.
	 * @param screenWidth The new screen width.
	 * @param screenHeight The new screen height.
	 * @param centerCamera If true, the viewport's camera will be centered. */
	public abstract void update (int screenWidth, int screenHeight, boolean centerCamera);

	public Camera getCamera () {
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

	public void setCamera (Camera camera) {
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
