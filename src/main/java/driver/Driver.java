package driver;

import render.scene.SceneNode;

/**
 * Contract for all drivers: contact events and per-tick updates both receive the elapsed time.
 */
public interface Driver {
    /**
     * Processes the contact with the given SceneNode.
     * @param elapsedTime The time elapsed since the last update.
     * @param other The SceneNode with which contact was made.
     */
    void onContact(double elapsedTime, SceneNode other);

    /**
     * Updates the driver's state.
     * @param elapsedTime The time elapsed since the last update.
     */
    void update(double elapsedTime);
}
