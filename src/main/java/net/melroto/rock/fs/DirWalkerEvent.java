package net.melroto.rock.fs;

import java.util.EventObject;

/**
 * Event fired by DirWalker for every object it reaches.
 * @see DirWalker
 * @see DirWalkerListener
 * @see DirWalkerException
 */
public class DirWalkerEvent extends EventObject {
    /**
     * The ID of the event, if a directory has been reached. Equals to <code>0</code>.
     */
    public static final int ID_DIR_REACHED = 0;
    
    /**
     * The ID of the event, if a file has been reached. Equals to <code>1</code>. 
     */
    public static final int ID_FILE_REACHED = 1;

    /**
     * The ID of the event, if any other object has been reached. Equals to <code>2</code>.  
     */
    public static final int ID_UNKNOWN_OBJECT_REACHED = 2;
    
    /**
     * The ID of the event.
     */
    protected int eventID;
    
    /**
     * The path of the found file system object. On Unix a path looks like 
     * <code>/usr/home/user</code>, on Microsoft Windows a path looks like 
     * <code>C:\Programme\</code>);
     */
    protected String path;
    
    /**
     * Creates a new DirWalkerEvent.
     */
    public DirWalkerEvent(Object source) {
        // The source is the firing DirWalker. eventID stays 0, which is ID_DIR_REACHED, until it
        // is set, and path stays null.
        super(source);
    }
    
    /**
     * Gets the ID of the event object.
     */
    public int getEventID() {
        return eventID;
    }
    
    /**
     * Sets the ID of the event object.
     */
    public void setEventID(int eventID) {
        // fireDirWalkerEvent dispatches only 0, 1 and 2. Any other value reaches no listener.
        this.eventID = eventID;
    }
    
    /**
     * Returns the path of the directory/file, representing by a DirWalkerEvent.
     */
    public String getPath() {
        return this.path;
    }
    
    /**
     * Sets the path of the directory/file, representing by a DirWalkerEvent.
     */
    public void setPath(String filePath) {
        // DirWalker passes File.getPath(), which stays relative for a relative root. For example,
        // root "docs" yields "docs/a.txt" on Unix.
        this.path = filePath;
    }
}
