package app.core;

import m0.Audio;
import m0.Batch;

/**
 * Global service slots; each stays null until something assigns it.
 */
public class Platform {
    public static Application application;
    public static Input input;
    public static Files files;
    public static Audio audio;
    public static TextureFactory textureFactory;
    
    public static Graphics graphics;
    public static Batch spriteBatch;
    public static Batch shapeBatch;
}
