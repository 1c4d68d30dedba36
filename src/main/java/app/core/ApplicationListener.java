/*
 * Restates the libGDX lifecycle callbacks in this package, so app types implement a single local
 * interface.
 */
package app.core;

public interface ApplicationListener extends com.badlogic.gdx.ApplicationListener {
    
    void create();
    
    void render();
        
    void resize(int width, int height);

    void pause();

    void resume();

    void dispose();
}
