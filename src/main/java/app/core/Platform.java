/*
 * Holds static references to the running libGDX backend's services, so other code reads
 * Platform.graphics and the like rather than Gdx. init copies each Gdx service into its slot;
 * textureFactory is not set there.
 */
package app.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

public class Platform {
    public static Application application;
    public static Input input;
    public static Files files;
    public static Audio audio;
    public static TextureFactory textureFactory;
    
    public static Graphics graphics;
    public static GL20 gl;
    public static GL20 gl20;

    /** Fills the slots from the running backend; both starts call it before anything reads them. */
    public static void init() {
        // The static fields start out null, so calls such as Game.render or a spawn's World sizing
        // fail if they run before this.
        application = Gdx.app;
        input = Gdx.input;
        files = Gdx.files;
        audio = Gdx.audio;
        graphics = Gdx.graphics;
        gl = Gdx.gl;
        gl20 = Gdx.gl20;
    }
}
