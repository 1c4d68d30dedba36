/*
 * Declares how file handles are resolved by location kind, with shortcuts for classpath and
 * internal paths and queries for the external and local storage roots.
 */
package app.core;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    
    public enum FileType {

        Classpath,

        Internal,

        External,

        Absolute,

        Local
    }
    
    FileHandle getFileHandle(String path, FileType type);
    
    FileHandle classpath(String path);
    
    FileHandle internal(String path);

    String getExternalStoragePath();
    
    String getLocalStoragePath();
}
