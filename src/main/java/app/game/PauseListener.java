/*
 * Callback through which PauseNotifier reports play being paused or resumed.
 */
package app.game;

public interface PauseListener {

    void onPauseChanged(boolean paused);
}
