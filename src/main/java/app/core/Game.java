/*
 * Forwards every lifecycle callback to the current Screen and ignores them while no screen is set.
 * setScreen hides the old screen first, then shows the new one and sizes it to the display.
 */
package app.core;

public abstract class Game implements ApplicationListener {
    protected Screen screen;

    public void pause() {
        if (screen != null)
            screen.pause();
    }

    public void resume() {
        if (screen != null)
            screen.resume();
    }

    public void resize(int width, int height) {
        if (screen != null)
            screen.resize(width, height);
    }

    public void render() {
        if (screen != null)
            screen.render(Platform.graphics.getDeltaTime());
    }

    public void dispose() {
        if (screen != null)
            screen.hide();
    }

    /**
     * Resizing right after show gives the new screen the current display size before its first
     * render; passing null only hides the old screen.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.hide();
        this.screen = screen;
        if (this.screen != null) {
            this.screen.show();
            this.screen.resize(Platform.graphics.getWidth(), Platform.graphics.getHeight());
        }
    }
}
