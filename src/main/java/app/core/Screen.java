/*
 * Declares the callbacks that Game calls on its current screen, from show through render, resize,
 * pause and resume to hide.
 */
package app.core;

public interface Screen {
    
    void show();
    
    void render(float delta);
    
    void resize(int width, int height);
    
    void pause();
    
    void resume();
    
    void hide();
}
