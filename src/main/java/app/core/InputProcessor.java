/*
 * Redeclares the libGDX input callbacks in this package; each returns true when it consumed the
 * event, and that stops InputMultiplexer from offering the event to later processors.
 */
package app.core;

public interface InputProcessor extends com.badlogic.gdx.InputProcessor {
    
    boolean keyDown(int keycode);

    boolean keyUp(int keycode);

    boolean keyTyped(char character);

    boolean touchDown(int x, int y, int pointer, int button);

    boolean touchUp(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    boolean mouseMoved(int x, int y);

    boolean scrolled(float amountX, float amountY);
}
