/*
 * Follow camera: the centre and target are kept in world units and mirrored into a libGDX
 * OrthographicCamera in pixels by multiplying by the scale. follow only sets the target, and
 * update eases the centre toward it each frame. Every change to the centre or the scale ends in
 * apply, which rebuilds the libGDX camera, while respawns snap straight to the spawn point.
 */
package camera;

import app.core.Platform;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import events.GameListener;
import game.core.Settings;
import geometry.Rectangle;

/**
 * World camera. Positions are in world units; the projections are y-down. The camera eases its
 * centre toward the centre of the followed rectangle (the hero's bounds).
 */
public class Camera2D implements GameListener {

    /**
     * Share of the remaining distance covered per second while following.
     */
    private static final double FOLLOW_RATE = 5.0;

    private final OrthographicCamera camera = new OrthographicCamera();

    private final Matrix4 worldProjection = new Matrix4();

    /**
     * Pixels per world unit: scaled_visual_grid_step / grid_step.
     */
    private double scale;

    private double centerX = 0.0, centerY = 0.0;

    private double targetX = 0.0, targetY = 0.0;

    private boolean hasTarget = false;

    public Camera2D() {
        // reset runs first so that the scale is set when resize calls apply.
        reset();
        resize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
    }

    /**
     * Re-reads the scale and snaps to the followed rectangle, if any.
     */
    public void reset() {
        // Example: scaled_visual_grid_step 48 and grid_step 16 give 3 pixels per world unit.
        scale = Settings.getInstance().getDouble("scaled_visual_grid_step") / Settings.getInstance().getDouble("grid_step");
        if (hasTarget)
            setPosition(targetX, targetY);
        else
            apply();
    }

    public void resize(int width, int height) {
        // setToOrtho also moves the camera to the viewport centre, so apply must follow to restore
        // the chosen centre.
        camera.setToOrtho(true, width, height);
        apply();
    }

    /**
     * Centres the camera on (x, y), in world units.
     */
    public void setPosition(double x, double y) {
        centerX = x;
        centerY = y;
        apply();
    }

    /**
     * Sets the rectangle to follow.
     */
    public void follow(double left, double top, double width, double height) {
        targetX = left + width * 0.5;
        targetY = top + height * 0.5;
        hasTarget = true;
    }

    public void update(double delta) {
        if (!hasTarget)
            return;
        // Exponential easing: a delta of 0.016 s gives k = 0.08, covering 8% of the remaining gap
        // this frame; a delta of 0.2 s or more gives k = 1 and snaps onto the target.
        double k = Math.min(1.0, delta * FOLLOW_RATE);
        setPosition(centerX + (targetX - centerX) * k, centerY + (targetY - centerY) * k);
    }

    /**
     * Writes the visible area in world units.
     */
    public void fillVisibleBounds(Rectangle r) {
        // Pixels back to world units: a 1280-pixel viewport at scale 32 is 40 units wide.
        double w = camera.viewportWidth / scale, h = camera.viewportHeight / scale;
        r.setBounds(centerX - w * 0.5, centerY - h * 0.5, w, h);
    }

    /**
     * Projection for drawing in pixels (world units times the scale).
     */
    public Matrix4 getTransform() {
        return camera.combined;
    }

    /**
     * Projection for drawing in world units.
     */
    public Matrix4 getProjectionMatrix() {
        // worldProjection is reused, so the returned matrix is overwritten by the next call.
        return worldProjection.set(camera.combined).scale((float) scale, (float) scale, 1f);
    }

    @Override
    public void onRespawn(double x, double y) {
        // Target and centre both jump to the spawn, so the camera does not ease across the level
        // after a respawn.
        targetX = x;
        targetY = y;
        setPosition(x, y);
    }

    private void apply() {
        camera.position.set((float) (centerX * scale), (float) (centerY * scale), 0f);
        camera.update();
    }
}
