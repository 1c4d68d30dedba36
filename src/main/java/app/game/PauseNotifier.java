/*
 * Lazily created singleton holding at most one PauseListener. setListener replaces any earlier
 * listener, and notifyPauseChanged forwards the flag, doing nothing while no listener is set.
 */
package app.game;

/**
 * Простой наблюдатель паузы. Любой экран может вызвать
 * {@link #notifyPauseChanged(boolean)}, слушатель получит уведомление.
 */
public class PauseNotifier {

    private static PauseNotifier instance;
    private PauseListener listener;

    public static PauseNotifier getInstance() {
        if (instance == null) {
            instance = new PauseNotifier();
        }
        return instance;
    }

    public void setListener(PauseListener listener) {
        this.listener = listener;
    }

    public void notifyPauseChanged(boolean paused) {
        if (listener != null) {
            listener.onPauseChanged(paused);
        }
    }
}
