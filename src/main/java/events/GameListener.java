/*
 * Single spawn callback; Camera2D implements it to snap onto the spawn point.
 */
package events;

/**
 * Told by the game controller when the hero is placed at its spawn point.
 */
public interface GameListener {
    void onRespawn(double x, double y);
}
