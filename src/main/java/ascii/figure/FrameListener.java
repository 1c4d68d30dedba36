/*
 * Callback with one argument-free method, run when the frame its figure belongs to is shown.
 */
package ascii.figure;

/**
 * Called by Figure.setFrame when the frame it was added to is shown.
 */
public interface FrameListener {
	public void onFrame();
}
