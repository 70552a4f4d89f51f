package net.melroto.rock.fs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one current Folder and a name-sorted list of its children. open() builds the list and
 * close() empties it; the opened flag follows both.
 */
public class FileEngine {
    /**
     * The current directory, which this FileEngine manages.
     */
    private Folder currentDir = null;
    
    /**
     * The children inside the current directory.
     */
    private LinkedList children = new LinkedList();
    
    /**
     * Whether the current directory has been indexed.
     */
    private boolean opened = false;
    
    /**
     * Dispose the object. Should be called as soon as possible to release memory and resources.
     */
    public void dispose() {
        currentDir = null;
        disposeChildren();
    }
    
    /**
     * Called by the GarbageCollector. Don't use it manually.
     */
    protected void finalize() throws Throwable {
        dispose();
        
        super.finalize();
    }
    
    /**
     * Clears the list of children.
     */
    protected void disposeChildren()
    {
        // clear() empties the list in place, so a list obtained earlier from getChildren() or
        // passed to setChildren() is emptied too.
        if (children != null && (! children.isEmpty()))
        {
            children.clear();
        }
    }
    
    /**
     * Sets the current directory.
     * It's recommended to use the <code>open()</code> method after setting the 
     * current directory by this method, to retrieve file <i>informations</i> about all
     * the files contained in the directory.
     * @param currentDir The java.io.File representing the current directory.
     * @see #getCurrentDir()
     * @see #setCurrentDir(String)
     */
    public void setCurrentDir(File currentDir)
    {
        // Changing the directory keeps the old children and the opened flag until open() runs
        // again.
        this.currentDir = new Folder(currentDir);
    }
    
    /**
     * Sets the current directory by a String argument.
     * It's recommended to use the <code>open()</code> method after setting the 
     * current directory by this method, to retrieve file <i>informations</i> about all
     * the files contained in the directory.
     * @param absolutePath The absolute path to the current directory.
     * @see #getCurrentDir()
     * @see #setCurrentDir(File)
     */
    public void setCurrentDir(String absolutePath)
    {
        this.currentDir = new Folder(absolutePath);
    }
    
    /**
     * Returns the current directory.
     * @return The current directory.
     * @see #setCurrentDir(File)
     * @see #setCurrentDir(String)
     */
    public Folder getCurrentDir()
    {
        return currentDir;
    }

    /**
     * Indexes the current folder and retrieves the IFile objects containing information about
     * the files and other folders within the current directory.
     * @see #open(String)
     * @see #open(List, List)
     * @see #close()
     */
    public void open()
    {
        // Null include and exclude lists index every entry of the directory.
        open(null, null);
    }
    
    /**
     * Indexes the current folder. 
     * @param regexIncludePattern Regular expression which should match the files
     *        to index.
     * @see #open()
     * @see #open(List, List)
     * @see #close()
     */
    public void open(String regexIncludePattern)
    {
        List regexIncludePatterns = new ArrayList();
        
        // Unlike AbstractFile.getChildren(boolean, String), an empty string is added here. An
        // empty regex matches every name through find(), so the result is the same.
        if (regexIncludePattern != null)
        {
            regexIncludePatterns.add(regexIncludePattern);
        }
        
        open(regexIncludePatterns, null);
    }
    
    /**
     * Indexes the current folder. You can specify which files should going to be included in the
     * index and/or excluded from the index.
     * @param regexIncludePatterns List of RegEx patterns to search for.
     * @param regexExcludePatterns List of RegEx patterns which should be exluded from the index.
     * @see #open()
     * @see #open(String)
     * @see #close()
     */
    public void open(List regexIncludePatterns, List regexExcludePatterns)
    {
        // Without a directory, or for a path that is not a directory, the previous index and
        // opened flag are left untouched.
        if (currentDir == null) return;
        if (! currentDir.isDirectory()) return;
        
        if (isOpened())
        {
            // close() clears the old list in place before it is replaced.
            close();
        }
        
        // The index is always sorted by name. getPreviousChild and getNextChild navigate in this
        // order until sort() or reverseSort() change it.
        children = currentDir.getChildren(true, regexIncludePatterns, regexExcludePatterns);
        
        setOpened(true);
    }
    
    /**
     * Closes the index.
     * You have to use <code>open()</code> again before using any of the methods of the FileEngine
     * object. 
     * @see #open()
     * @see #open(String)
     * @see #open(List, List)
     */
    public void close()
    {
        disposeChildren();
        
        setOpened(false);
    }
    
    /**
     * Returns all children of the current folder indexed inside a LinkedList object.
     * @return All children indexed inside a LinkedList object.
     * @see #getChildAt(int)
     * @see #getChild(String)
     * @see #getChildrenCount()
     * @see #getIndexOf(IFile)
     * @see #setChildren(LinkedList)
     * @see #getNextChild(IFile)
     * @see #getPreviousChild(IFile)
     * @see #reverseSort()
     * @see #sort()
     */
    public LinkedList getChildren()
    {
        return children;
    }

    /**
     * Evaluates, if the FileEngine is indexed with the current directory.
     * @return true if the FileEngine denotes the index, false otherwise.
     * @see #open()
     * @see #close()
     */
    public boolean isOpened()
    {
        return opened;
    }
    
    /**
     * Returns a specified child by name, if the file name exists in the current directory.
     * It's a very easy way to retrieve a child, if you have entered the current directory
     * by the corresponding <code>setCurrentDir()</code> method 
     * and calling the <code>open()</code> method afterwards. 
     * @param childFilename The name of the child file, which should be returned.
     * @return The IFile object of the requested file/folder, or <code>null</code> if not found.
     * @see #getChildren()
     * @see #getChildAt(int)
     */
    public IFile getChild(String childFilename)
    {
        IFile result = null;
        
        // Returns the first match. Names are unique within one directory.
        Iterator it = children.iterator();
        
        while (it.hasNext())
        {
            IFile child = (IFile) it.next();
            
            // The match is exact and case-sensitive.
            if (child.getName().equals(childFilename))
            {
                result = child;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Returns the file at a specific index within the list of children.
     * @param index The position of the child. 
     * @return The IFile object of the requested file/folder.
     * @see #getChildren()
     * @see #getChild(String)
     */
    public IFile getChildAt(int index)
    {
        // An index outside 0..getChildrenCount()-1 throws IndexOutOfBoundsException.
        // LinkedList.get walks the list, so each call costs time linear in the index.
        IFile child = (IFile) children.get(index);
        
        return child;
    }

    /**
     * Sorts the children in ascending order.
     * @see #reverseSort()
     * @see #getChildren()
     */
    public void sort()
    {
        if (children != null && (! children.isEmpty()))
        {
            // Uses the same case-sensitive comparator as AbstractFile.getChildren.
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
    
    /**
     * Reverses the order of the children.
     * @see #sort()
     * @see #getChildren()
     */
    public void reverseSort()
    {
        if (children != null && (! children.isEmpty()))
        {
            // This reverses the current order, so it gives descending names only if the list was
            // sorted first. Calling it twice restores the previous order.
            Collections.reverse(children);
        }
    }

    /**
     * Returns the child preceding the given one in the <code>getChildren()</code> list.
     * @param child The child whose predecessor should be returned.
     * @return The preceding child, or <code>null</code> if there is none.
     * @see #getChildren()
     * @see #getNextChild(IFile) 
     */
    public IFile getPreviousChild(IFile child)
    {
        int idx = getIndexOf(child);
        
        IFile previous = null;
        
        // The first child (index 0) has no predecessor, and a child not in the list gives -1. Both
        // return null.
        if (idx > 0)
        {
            previous = (IFile) children.get(idx - 1);
        }
        else
        {
            previous = null;
        }
        
        return previous;
    }
    
    /**
     * Returns the child following the given one in the <code>getChildren()</code> list.
     * @param child The child whose successor should be returned.
     * @return The following child, or <code>null</code> if the given one is the last.
     * @see #getChildren()
     * @see #getPreviousChild(IFile)
     */
    public IFile getNextChild(IFile child)
    {
        int idx = getIndexOf(child);
        
        IFile next = null;
        
        // With 5 children the valid indices are 0..4, so index 4 returns null. A child not in the
        // list gives -1, and null is returned.
        if (idx >= 0 && idx < getChildrenCount() - 1)
        {
            next = (IFile) children.get(idx + 1);
        }
        else
        {
            next = null;
        }
        
        return next;
    }
    
    /**
     * Returns the index of a child.
     * @param child The child which index in the children list you want to be returned.
     * @return The index or -1 (not found).
     * @see #getChildren()
     */
    public int getIndexOf(IFile child)
    {
        // indexOf uses equals(), which AbstractFile does not override. Only the very instance held
        // in the list is found; a new wrapper for the same path gives -1.
        int i = children.indexOf(child);
        
        return i;
    }


    /**
     * Returns the count of children in the index.
     * @return The children count.
     * @see #getChildren()
     * @see #setChildren(LinkedList)
     */
    public int getChildrenCount()
    {
        // children is null only after setChildren(null).
        if (children == null) return 0;
        
        return children.size();
    }

    /**
     * Sets the IFile children of this FileEngine object.
     * @param children The children as a LinkedList object containing IFile objects.
     */
    public void setChildren(LinkedList children)
    {
        // The list is stored as given. sort(), reverseSort() and close() then change the caller's
        // list as well.
        this.children = children;
    }

    /**
     * Sets the opened flag.
     * @param opened Specify true, if FileEngine should be set as opened, otherwise false.
     * @see #isOpened()
     * @see #open()
     * @see #close()
     */
    public void setOpened(boolean opened)
    {
        // Only the flag changes; children are neither loaded nor cleared.
        this.opened = opened;
    }
}
