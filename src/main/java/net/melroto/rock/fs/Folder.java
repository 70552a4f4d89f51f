package net.melroto.rock.fs;

import java.io.File;

/**
 * Represents a directory.
 */
public class Folder extends AbstractFile {
    /**
     * Constructs a new Folder object.
     * @param file Specifies the java.io.File object to wrap.
     */
    public Folder(File file) {
        // The path is not checked to be a directory. isDirectory() reports the file system state
        // at the time of the call.
        super(file);
    }
    
    /**
     * Constructs a new Folder object.
     * @param absolutePath The absolute path to the folder to wrap.
     */
    public Folder(String absolutePath) {
        super(absolutePath);
    }
}
