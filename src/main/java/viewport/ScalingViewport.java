package viewport;

import com.badlogic.gdx.graphics.Camera;

public class ScalingViewport
extends Viewport
{
	private float scale = 1f;

	/** Creates a new ScalingViewport with the specified camera. The world size is the screen size multiplied by the scale,
	 * which is 1 by default, so the world size is equal to the screen size. */
	public ScalingViewport (Camera camera) {
		setCamera(camera);
	}

	@Override
	public void update (int screenWidth, int screenHeight, boolean centerCamera) {
		setScreenBounds(0, 0, screenWidth, screenHeight);
		// World size follows the screen times scale, so with scale 1 an 800x600 screen gives an
		// 800x600 world.
		setWorldSize(screenWidth * scale, screenHeight * scale);
		apply(centerCamera);
	}
}
