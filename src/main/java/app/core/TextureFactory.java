/*
 * Declares how Sound and Music objects are created from a file handle.
 */
package app.core;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface TextureFactory {
    Sound newSound(FileHandle fileHandle);
    
    Music newMusic(FileHandle fileHandle);
}
