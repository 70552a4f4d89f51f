package net.melroto.mcms.web.modules.myphoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.melroto.rock.fs.FileEngine;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.fs.Folder;
import net.melroto.rock.fs.IFile;

public class MyPhotoFileEngine extends FileEngine {
	public static final String MYPHOTO_FILE_ENGINE_KEY = "myPhotoFileEngine";

	private MyPhotoSettings myPhotoSettings;
	
	private FileFilter fileFilter;
	
	/** List object contains module object References of child folders. */
	private List childFolders = new ArrayList();
	
	/**
	 * List object contains module object references of child objects of
	 * following types:
	 * (1) Photo
	 * (2) Video
	 * (3) Audio
	 * (4) FileObject
	 */
	private List childItems = new ArrayList();
	
	private int itemCursor = 0;
	
    /* (non-Javadoc)
	 * @see net.melroto.rock.fs.FileEngine#dispose()
	 */
	public void dispose() {
		myPhotoSettings = null;
		fileFilter = null;
		if (childFolders != null) {
			childFolders.clear();
		}
		if (childItems != null) {
			childItems.clear();
		}
		super.dispose();
	}

    public void open() {
        super.open(null, fileFilter.getExcludeRegexPatterns());
        LinkedList rehashed = rehash(getChildren(), childFolders, childItems);
		disposeChildren();
		setChildren(rehashed);
    }

 	/* (non-Javadoc)
	 * @see net.melroto.rock.fs.FileEngine#close()
	 */
	public void close() {
		if (childFolders != null) {
			childFolders.clear();
		}
		if (childItems != null) {
			childItems.clear();
		}
		super.close();
	}

	/**
     * This method rearranges the 'inList' and reorders its components. At the
     * end of the method, the reordered list is returned. The list is ordered
     * as follow:
     * All children of 'Folder' class will be put at the head, i.e., index 0
     * and forward, and are also added to 'folders'.
     * All other file children (photo, video, audio or plain file objects) will
     * be put at the tail, and are also added to 'items'.
     * This makes it easier to render the folders separately from other items.
     * @param inList List of currently contained objects.
     */
	private LinkedList rehash(List inList, List folders, List items) {
		LinkedList outList = new LinkedList();
		List clonedInList = new ArrayList(inList.size());
		clonedInList.addAll(inList);
		Iterator it = clonedInList.iterator();
		while (it.hasNext()) {
			IFile fo = (IFile) it.next();
			if (fo instanceof Folder) {
				folders.add(fo);
			}
			else if (fo instanceof FileObject) {
				if (isPhoto((FileObject) fo)) {
					items.add(new Photo((FileObject) fo));
				}
				else if (isVideo((FileObject) fo)) {
					items.add(new Video((FileObject) fo));
				}
				else if (isAudio((FileObject) fo)) {
					items.add(new Audio((FileObject) fo));
				}
				else {
					items.add((FileObject) fo);
				}
			}
		}
		clonedInList.clear();
		outList.addAll(folders);
		outList.addAll(items);
		return outList;
	}
    
    /**
     * Indicates whether the given file is a photo or not.
     * @param fileObject Candidate file to be tested.
     * @return Returns true if the given file is a photo; otherwise false.
     */
    public boolean isPhoto(FileObject fileObject) {
        boolean supported = false;
        String fileExtension = fileObject.getFileExtension();
        fileExtension = fileExtension.toLowerCase();
        if (myPhotoSettings.getSupportedPhotoFileExtensions().contains(fileExtension)) {
            supported = true;
        }
        return supported;
    }
	
    /**
     * Indicates whether the given file is a video or not.
     * @param fileObject Candidate file to be tested.
     * @return Returns true if the given file is a video; otherwise false.
     */
	public boolean isVideo(FileObject fileObject) {
        boolean supported = false;
        String fileExtension = fileObject.getFileExtension();
        fileExtension = fileExtension.toLowerCase();
        if (myPhotoSettings.getSupportedVideoFileExtensions().contains(fileExtension)) {
            supported = true;
        }
        return supported;
	}
    
    /**
     * Indicates whether the given file is an audio file or not.
     * @param fileObject Candidate file to be tested.
     * @return Returns true if the given file is an audio file; otherwise false.
     */
    public boolean isAudio(FileObject fileObject) {
        boolean supported = false;
        String fileExtension = fileObject.getFileExtension();
        fileExtension = fileExtension.toLowerCase();
        if (myPhotoSettings.getSupportedAudioFileExtensions().contains(fileExtension)) {
            supported = true;
        }
        return supported;
    }
    
	/**
	 * @return Returns the fileFilter.
	 */
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	/**
	 * @return the myPhotoSettings
	 */
	public MyPhotoSettings getMyPhotoSettings() {
		return myPhotoSettings;
	}

	/**
	 * @return the childItems
	 */
	public List getChildItems() {
		return childItems;
	}

	/**
	 * @return the childFolders
	 */
	public List getChildFolders() {
		return childFolders;
	}

	/**
	 * @return the itemCursor
	 */
	public int getItemCursor() {
		return itemCursor;
	}

	/**
	 * @param fileFilter The fileFilter to set.
	 */
	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	/**
	 * @param myPhotoSettings the myPhotoSettings to set
	 */
	public void setMyPhotoSettings(MyPhotoSettings myPhotoSettings) {
		this.myPhotoSettings = myPhotoSettings;
	}
	
	/**
	 * @param itemCursor the itemCursor to set
	 */
	public void setItemCursor(int itemCursor) {
		this.itemCursor = itemCursor;
	}

	/**
	 * Gets the index of the given item in the list of child media items.
	 * If the item is not found in the list, -1 is returned.
	 * @param childItem The child item to be searched in the list of child
	 * media items.
	 * @return If foud, the zero-based index of the item; otherwise -1.
	 */
	public int getIndexOfItem(IFile childItem) {
		int i = childItems.indexOf(childItem);
		return i;
	}
	
	public synchronized IFile getPreviousItem() {
		IFile previous = null;
		if (itemCursor > 0) {
			itemCursor--;
			previous = (IFile) childItems.get(itemCursor);
		}
		else {
			previous = getFirstItem();
		}
		return previous;
	}
	
	public synchronized IFile getNextItem() {
		IFile next = null;
		if (itemCursor < getChildItemCount() - 1) {
			itemCursor++;
			next = (IFile) childItems.get(itemCursor);
		}
		else {
			next = getLastItem();
		}
		return next;
	}
	
	public synchronized IFile getFirstItem() {
		this.itemCursor = 0;
		return (IFile) this.childItems.get(0);
	}
	
	public synchronized IFile getLastItem() {
		this.itemCursor = this.childItems.size() - 1;
		return (IFile) this.childItems.get(this.itemCursor);
	}
	
	public IFile getCurrentItem() {
		return (IFile) childItems.get(itemCursor);
	}
	
	/**
	 * Sets the current item in the list of child items.
	 * @param item The media item. If it is not in the childItems list,
	 * item cursor will remain unchanged.
	 */
	public synchronized void setCurrentItem(IFile item) {
		if (item == null) {
			return;
		}
		int idx = childItems.indexOf(item);
		if (idx >= 0) {
			setItemCursor(idx);
		}
	}
	
	/**
	 * Gets the number of child media items (photo, video, audio)
	 * in the current folder.
	 * @return int The number of child items.
	 */
	public int getChildItemCount() {
		return childItems.size();
	}
}
