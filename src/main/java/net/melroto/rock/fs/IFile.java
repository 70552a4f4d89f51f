package net.melroto.rock.fs;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Contract of the file wrappers. getChildren returns null for a path that is not a directory and
 * an empty list for an empty one. Directories come back as Folder and everything else as
 * FileObject. The name order is case-sensitive, so "Z" sorts before "a". Include patterns are
 * combined with OR, and an empty or null include list means all entries. Patterns use
 * Matcher.find(), so a partial match is enough: "txt" matches "a.txt.bak". Any exclude match
 * removes an entry even if an include pattern matched. getChild does not require the named entry
 * to exist. getLastModifiedTime returns 0L for a missing path. The interface extends Serializable,
 * so implementations are serialized together with their wrapped java.io.File, which is itself
 * Serializable. Most methods use the wrapped file directly, so a file must be set before they are
 * called.
 */
public interface IFile extends Serializable
{
    /**
     * Evaluates, if the file is a directory.
     * Uses <code>java.io.File.isDirectory()</code> internally.
     * @return Is a directory or not.
     */
    boolean isDirectory();
    
    /**
     * Evaluates, if the file is a normal file.
     * Uses <code>java.io.File.isFile()</code> internally.
     * @return Is a normal file or not.
     */
    boolean isFile();

    /**
     * Evaluates, if the file is readalbe (access rights).
     * Uses <code>java.io.File.canRead()</code> internally.
     * @return Is readable or not.
     */
    boolean isReadable();
    
    /**
     * Evaluates, if the file or directory exists.
     * Uses internally java.io.File.exists().
     * @return true, if the file or directory exists, false otherwise.
     */
    boolean exists();
    
    /**
     * Retrieves the filename.
     * @return The filename.
     */
    String getName();

    /**
     * Returns the path to the object.
     * Uses the <code>java.io.File.getAbsolutePath()</code> internally.
     * @return The path.
     */
    String getPath();
    
    /**
     * Returns the base name of the file without extension.
     * @return The filename without extension.
     */
    String getFileBaseName();

    /**
     * Returns the file extension.
     * @return The file extension without the dot!
     */
    String getFileExtension();

    /**
     * Returns a list containing the children of this object.
     * @param sortByName Specify <code>true</code> here, if the list should be sorted by file name.
     * @return A list containing the children of the object (represented as IFile objects),
     *         or <code>null</code> if the object is not a directory.
     *         If the directory is empty, an empty list will be returned.
     * @see #getChildren(boolean, String)
     * @see #getChildren(boolean, List, List)
     */
    LinkedList getChildren(boolean sortByName);

    /**
     * The same as <code>getChildren(boolean sortByName)</code>, but you can additionally
     * specify a regular expression, which will be used to find the matching files.
     * @param sortByName Specify <code>true</code> here, if the list should be sorted by file name.
     * @param regexIncludePattern The pattern to search for. 
     * @return A list containing the children of the object (represented as IFile objects),
     *         or <code>null</code> if the object is not a directory.
     *         If the directory is empty, an empty list will be returned.
     * @see #getChildren(boolean)
     * @see #getChildren(boolean, List, List)
     */
    LinkedList getChildren(boolean sortByName, String regexIncludePattern);
    
    /**
     * The same as <code>getChildren(boolean sortByName, String regexFilter)</code>, 
     * but you can additionally specify exlude patterns, which will be used for the 
     * exclusion of certain files.
     * @param sortByName Specify <code>true</code> here, if the list should be sorted by file name.
     * @param regexIncludePatterns List of RegEx patterns to search for.
     * @param regexExcludePatterns List of RegEx patterns of files to leave out.
     * @return A list containing the children of the object (represented as IFile objects),
     *         or <code>null</code> if the object is not a directory.
     *         If the directory is empty, an empty list will be returned.
     * @see #getChildren(boolean, List, List)
     */
    LinkedList getChildren(boolean sortByName, List regexIncludePatterns, List regexExcludePatterns);

    /**
     * Returns a wrapped file specified by name.
     * @param child The name of the file to return. Note, you can only return a file, which is
     *        in the same directory as the object.
     * @return The wrapper of the file as <code>IFile</code>.
     * @see #getChildren(boolean)
     * @see #getChildren(boolean, String)
     * @see #getChildren(boolean, List, List)
     */
    IFile getChild(String child);

    /**
     * Returns the last modified time of the object.
     * @return The timestamp (last modified time) of the object, or <code>0L</code> if the
     *         file or directory does not exist. 
     * @see #getLastModifiedTimeAsString()
     */
    long getLastModifiedTime();

    /**
     * The same as <code>getLastModifiedTime()</code>, but returns the timestamp as
     * a string value.
     * @return The timestamp (last modified time) of the object as a string.
     * @see #getLastModifiedTime()
     */
    String getLastModifiedTimeAsString();

    /**
     * The size of the object.
     * @return The size in bytes.
     * @see #getSizeAsKB()
     */
    long getSize();
    
    /**
     * The same as <code>getSize()</code>, but returns the size in KB.
     * @return The size in KB.
     * @see #getSize()
     */
    String getSizeAsKB();
    
    /**
     * Returns the wrapped java.io.File object.
     * @return The java.io.File object.
     * @see #setFile(File)
     */
    File getFile();

    /**
     * Sets the wrapped java.io.File object.
     * @param file The java.io.File object to wrap.
     * @see #getFile()
     */
    void setFile(File file);
}
