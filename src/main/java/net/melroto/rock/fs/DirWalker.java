package net.melroto.rock.fs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Walks a directory tree recursively and notifies the registered listeners
 * about every directory, file and other object it reaches.
 * @see DirWalkerListener
 * @see DirWalkerEvent
 * @see DirWalkerException
 */
public class DirWalker {
    /**
     * The directory at which, the deep path starts.
     */
    protected File root;
    
    /**
     * The registered listeners.
     */
    private ArrayList dirWalkerListeners = new ArrayList();
    
    /**
     * Real paths of the directories being walked, so a link back to one of them is not walked again.
     */
    private HashSet walkPath = new HashSet();
    
    /**
     * Creates a new DirWalker.
     * @param dir The name of the directory, at which DirWalker will start.
     */
    public DirWalker(String dir) {
        // The path is not checked here. Existence and type are checked only when start() runs.
        this.root = new File(dir);
    }
    
    /**
     * Creates a new DirWalker.
     * @param dir The File object representing the directory, at which DirWalker will start.
     */
    public DirWalker(File dir) {
        this.root = dir;
    }
    
    /**
     * Starts DirWalker.
     */
    public void start() throws DirWalkerException {
        // Existence is checked first, so a missing path reports "not found" instead of "not a
        // directory".
        if (! root.exists()) {
            throw new DirWalkerException("Directory " + root.getPath() + " not found.");
        }
        
        if (! root.isDirectory()) {
            throw new DirWalkerException(root.getPath() + " is not a directory.");
        }
        
        walk(root);
    }
    
    /**
     * Walks depth-first. A directory's event fires before its contents are visited. Recursion
     * depth equals the depth of the tree; a link to a directory on the walk path is not followed.
     */
    protected void walk(File d) {
        File[] files = d.listFiles();
        
        // listFiles() returns null if the directory can't be read
        if (files == null) return;
        String realPath;
        try {
            realPath = d.getCanonicalPath();
        } catch (IOException e) {
            realPath = d.getAbsolutePath();
        }
        if (! walkPath.add(realPath)) return;
        // Entries are visited in listFiles order, which is unsorted and depends on the platform.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile()) {
                DirWalkerEvent evt = new DirWalkerEvent(this);
                evt.setEventID(DirWalkerEvent.ID_FILE_REACHED);
                evt.setPath(files[i].getPath());
                fireDirWalkerEvent(evt);
            } else if (files[i].isDirectory()) {
                DirWalkerEvent evt = new DirWalkerEvent(this);
                evt.setEventID(DirWalkerEvent.ID_DIR_REACHED);
                evt.setPath(files[i].getPath());
                fireDirWalkerEvent(evt);
                // The recursive call comes after the event, so listeners see each parent before
                // any of its children.
                walk(files[i]);
            } else {
                // This branch receives entries that are neither a regular file nor a directory,
                // for example an entry removed between listing and testing.
                DirWalkerEvent evt = new DirWalkerEvent(this);
                evt.setEventID(DirWalkerEvent.ID_UNKNOWN_OBJECT_REACHED);
                evt.setPath(files[i].getPath());
                fireDirWalkerEvent(evt);
            }
        }
        walkPath.remove(realPath);
    }
    
    /**
     * Fires a DirWalker event.
     */
    public void fireDirWalkerEvent(DirWalkerEvent evt) {
        int eid = evt.getEventID();
        ArrayList l = null;

        // notify a copy, so listeners may be changed while firing
        synchronized (this) {
            // Listeners run on this snapshot outside the lock. A listener added or removed during
            // dispatch takes effect from the next event.
            l = (ArrayList) dirWalkerListeners.clone();
        }
        
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                // An event ID outside the three constants notifies no listener.
                switch (eid) {
                    case DirWalkerEvent.ID_DIR_REACHED:
                        ((DirWalkerListener) l.get(i)).onDirReached(evt);
                        break;
                    
                    case DirWalkerEvent.ID_FILE_REACHED:
                        ((DirWalkerListener) l.get(i)).onFileReached(evt);
                        break;
                    
                    case DirWalkerEvent.ID_UNKNOWN_OBJECT_REACHED:
                        ((DirWalkerListener) l.get(i)).onUnknownObjectReached(evt);
                        break;
                }
            }
        }
    }
    
    /**
     * Registers a listener, unless it is already registered.
     */
    public void addDirWalkerListener(DirWalkerListener dwListener) {
        // contains() uses equals(), so a listener equal to one already registered is ignored.
        if (! this.dirWalkerListeners.contains(dwListener)) {
            this.dirWalkerListeners.add(dwListener);
        }
    }
    
    /**
     * Removes a registered listener.
     */
    public void removeDirWalkerListener(DirWalkerListener dwListener) {
        if (this.dirWalkerListeners.contains(dwListener)) {
            this.dirWalkerListeners.remove(dwListener);
        }
    }
    
    /**
     * Walks the directory given as the first argument.
     */
    public static void main(String[] args) {
        // A directory argument is required; calling without arguments throws
        // ArrayIndexOutOfBoundsException.
        String dir = args[0];
        
        // No listener is registered here, so the walk itself produces no output; only a failed
        // start is printed.
        DirWalker dw = new DirWalker(dir);
        try {
            dw.start();
        } catch (DirWalkerException e) {
            e.printStackTrace();
        }
        
    }
}
