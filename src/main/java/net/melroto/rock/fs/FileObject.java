package net.melroto.rock.fs;

import java.io.File;

/**
 * Wraps a java.io.File object.
 */
public class FileObject extends AbstractFile {
    /**
     * Constructs a new FileObject.
     * @param file The java.io.File to wrap.
     */
    public FileObject(File file) {
        // The path is not checked to be a regular file. getChildren still lists it if it is a
        // directory.
        super(file);
    }
    
    /**
     * Constructs a new FileObject.
     * @param absolutePath The absolute path to the file to wrap.
     */
    public FileObject(String absolutePath) {
        super(absolutePath);
    }
}
