package grid;

import n0.a_2;

/**
 * Receives the renderer to draw with. GraphRenderer draws a full pass as soon as it receives one.
 */
public interface StageAware {

	public void setStage(a_2 renderer);
}
