/*
 * Lets a component receive the Batch it draws with.
 */
package grid;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface StageAware {

	public void setStage(Batch renderer);
}
