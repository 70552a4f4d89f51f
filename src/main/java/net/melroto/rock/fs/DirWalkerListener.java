package net.melroto.rock.fs;

import java.util.EventListener;

/**
 * Receives the events fired by DirWalker.
 * @see DirWalker
 * @see DirWalkerException
 */
public interface DirWalkerListener extends EventListener {
    /**
     * Called before the directory's own contents are walked.
     */
    public void onDirReached(DirWalkerEvent evt);
    
    public void onFileReached(DirWalkerEvent evt);
    
    /**
     * Called for entries that are neither a file nor a directory.
     */
    public void onUnknownObjectReached(DirWalkerEvent evt);
}
