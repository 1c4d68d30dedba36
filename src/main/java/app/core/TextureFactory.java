package app.core;

import i0.Music;
import i0.Sound;
import l0.FileHandle;

/**
 * Each method builds its result from the given file handle.
 */
public interface TextureFactory {
    Sound createTexture(FileHandle fileHandle);
    
    Music createPixmap(FileHandle fileHandle);
}
