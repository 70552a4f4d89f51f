package net.melroto.rock.fs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.melroto.rock.util.FileUtil;

/**
 * Provides all necessary file functionalities. 
 */
public abstract class AbstractFile implements IFile {
    /**
     * The wrapped file is null after the no-argument constructor or dispose(). Only
     * getChildren(boolean, List, List) checks for null; the other accessors dereference it
     * directly, so a file must be set before they are used.
     */
    File file;    

    /**
     * Constructs a new AbstractFile object.
     */
    public AbstractFile() {
        
    }
    
    /**
     * Constructs a new AbstractFile object.
     * @param file The java.io.File object to wrap.
     */
    public AbstractFile(File file) {
        this.file = file;
    }
    
    /**
     * Constructs a new AbstractFile object.
     * @param absolutePath The absolute path to the file or folder to wrap.
     */
    public AbstractFile(String absolutePath) {
        this.file = new File(absolutePath);
    }
    
    /**
     * Dispose the object. Should be called as soon as possible to release memory and resources.
     */
    public void dispose() {
        // After this call getChildren returns null, and the other accessors need a new file from
        // setFile(File) before they can be used again.
        this.file = null;
    }
    
    /**
     * Called by the GarbageCollector. Don't use it manually.
     */
    protected void finalize() throws Throwable {
        dispose();
        
        super.finalize();
    }
    
    /**
     * Evaluates, if the file is a directory.
     * Uses <code>java.io.File.isDirectory()</code> internally.
     * @return Is a directory or not.
     */    
    public boolean isDirectory() {
        return this.file.isDirectory();
    }
    
    /**
     * Evaluates, if the file is a normal file.
     * Uses <code>java.io.File.isFile()</code> internally.
     * @return Is a normal file or not.
     */
    public boolean isFile() {
        return this.file.isFile();
    }
    
    /**
     * Evaluates, if the file is readalbe (access rights).
     * Uses <code>java.io.File.canRead()</code> internally.
     * @return Is readable or not.
     */
    public boolean isReadable()
    {
        return file.canRead();
    }
    
    /**
     * Retrieves the filename.
     * @return The filename.
     */
    public String getName() {
        return this.file.getName();
    }

    /**
     * Returns the path to the object.
     * Uses the <code>java.io.File.getAbsolutePath()</code> internally.
     * @return The path.
     */
    public String getPath()
    {
        return this.file.getAbsolutePath();
    }
    
    /**
     * Returns the base name of the file without extension.
     * @return The filename without extension.
     */
    public String getFileBaseName()
    {
        return FileUtil.getFileBaseName(file);
    }
    
    /**
     * Returns the file extension.
     * @return The file extension without the dot!
     */
    public String getFileExtension()
    {
        return FileUtil.getFileExtension(file);
    }
    
    /**
     * Returns a list containing the children of this object.
     * @param sortByName Specify <code>true</code> here, if the list should be sorted by file name.
     * @return A list containing the children of the object (represented as IFile objects),
     *         or <code>null</code> if the object is not a directory.
     *         If the directory is empty, an empty list will be returned.
     * @see #getChildren(boolean, String)
     * @see #getChildren(boolean, List, List)
     */
    public LinkedList getChildren(boolean sortByName)
    {
        // Null include and exclude lists make RegExFilenameFilter accept every entry in the
        // directory.
        return getChildren(sortByName, null, null);
    }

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
    public LinkedList getChildren(boolean sortByName, String regexIncludePattern)
    {
        List regexIncludePatterns = new ArrayList();
        
        // A null or empty pattern leaves the include list empty, and the filter treats an empty
        // include list as "accept everything".
        if (regexIncludePattern != null && ! regexIncludePattern.equals(""))
        {
            regexIncludePatterns.add(regexIncludePattern);
        }

        // An empty exclude list is handled by the filter exactly like null.
        return getChildren(sortByName, regexIncludePatterns, new ArrayList());
    }
    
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
    public LinkedList getChildren(boolean sortByName, List regexIncludePatterns, List regexExcludePatterns)
    {
        // This check covers a wrapper after dispose() or after the no-argument constructor.
        if (this.file == null) return null;
        // A missing path or a regular file returns null. An empty directory returns an empty list,
        // so callers can tell the two cases apart.
        if (! this.file.isDirectory()) return null;
        
        LinkedList children = new LinkedList();
        File[] files = null;
        
        RegExFilenameFilter filter = 
            new RegExFilenameFilter(regexIncludePatterns, regexExcludePatterns);
        // listFiles returns null on an I/O error. In that case an empty list is returned, the same
        // as for an empty directory.
        files = this.file.listFiles(filter);
        
        if (files != null)
        {
	        for (int i = 0; i < files.length; i++)
	        {
	            IFile fo = null;
	            
	            // The wrapper type is fixed by the file system state at listing time. Anything
	            // that is not a directory, including an entry that vanished in the meantime,
	            // becomes a FileObject.
	            if (files[i].isDirectory())
	            {
	                fo = new Folder(files[i]);
	            }
	            else
	            {
	                fo = new FileObject(files[i]);
	            }
	            
	            children.add(fo);
	        }
	        
	        if (sortByName)
	        {
	            // compareTo compares UTF-16 code units, so the order is case-sensitive: "B.txt"
	            // sorts before "a.txt" because 'B' is 66 and 'a' is 97.
	            Collections.sort(children, new Comparator() {
	                public int compare(Object o1, Object o2) {
	                    IFile fo1 = (IFile) o1;
	                    IFile fo2 = (IFile) o2;
	                    
                        String name1 = fo1.getName();
                        String name2 = fo2.getName();
	                    
	                    return name1.compareTo(name2);
	                }
	            });
	        }
        }
        
        return children;
    }

    /**
     * Returns a wrapped file specified by name.
     * @param child The name of the file to return. Note, you can only return a file, which is
     *        in the same directory as the object.
     * @return The wrapper of the file as <code>IFile</code>; a Folder if it is a directory,
     *         otherwise a FileObject.
     * @see #getChildren(boolean)
     * @see #getChildren(boolean, String)
     * @see #getChildren(boolean, List, List)
     */
    public IFile getChild(String child)
    {
        IFile fo = null;
        
        // The child need not exist. A missing name yields a FileObject, because isDirectory() is
        // false for a path that does not exist.
        File childFile = new File(this.file, child);
        
        if (childFile.isDirectory())
        {
            fo = new Folder(childFile);
        }
        else
        {
            fo = new FileObject(childFile);
        }
        
        return fo;
    }

    /**
     * Evaluates, if the file or directory exists.
     * Uses internally java.io.File.exists().
     * @return true, if the file or directory exists, false otherwise.
     */
    public boolean exists()
    {
        return this.file.exists();
    }

    /**
     * Returns the wrapped java.io.File object.
     * @return The java.io.File object.
     * @see #setFile(File)
     */
    public File getFile()
    {
        return file;
    }

    /**
     * Returns the last modified time of the object.
     * @return The timestamp (last modified time) of the object, or <code>0L</code> if the
     *         file or directory does not exist. 
     * @see #getLastModifiedTimeAsString()
     */
    public long getLastModifiedTime()
    {
        // java.io.File.lastModified() also returns 0L on an I/O error, not only for a missing
        // file.
        return file.lastModified();
    }
    
    /**
     * The same as <code>getLastModifiedTime()</code>, but returns the timestamp as
     * a string value.
     * @return The timestamp (last modified time) of the object as a string.
     * @see #getLastModifiedTime()
     */
    public String getLastModifiedTimeAsString()
    {
        return FileUtil.getFileTimestamp(file);
    }

    /**
     * The size of the object.
     * @return The size in bytes.
     * @see #getSizeAsKB()
     */
    public long getSize()
    {
        // Returns 0L for a missing file. java.io.File leaves the value for directories
        // unspecified.
        return file.length();
    }
    
    /**
     * The same as <code>getSize()</code>, but returns the size in KB.
     * @return The size in KB.
     * @see #getSize()
     */
    public String getSizeAsKB()
    {
        return FileUtil.getFileSizeAsKB(file);
    }
    
    /**
     * Sets the wrapped java.io.File object.
     * @param file The java.io.File object to wrap.
     * @see #getFile()
     */
    public void setFile(File file)
    {
        // Only the wrapped file changes. The object stays a Folder or a FileObject whatever the
        // new path denotes.
        this.file = file;
    }
}
