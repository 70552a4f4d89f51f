/*
 * Keeps the list of AlbumIndexingThread objects that are currently indexing, so callers can check
 * whether an album already has one. Threads add themselves with register at the start of run and
 * remove themselves with unregister when the walk ends. Register, unregister and hasThreadForAlbum
 * synchronize on the manager.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Manages {@link AlbumIndexingThread} objects.</p>
 * 
 *
 */
public class AlbumIndexingThreadManager {

	public static final String ALBUMINDEXINGTHREADMANAGER_KEY = "albumIndexingThreadManager";

	private List indexingThreads = new ArrayList();
		
	/**
	 * @throws Throwable
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		if (indexingThreads!=null) {
			indexingThreads.clear();
		}
		super.finalize();
	}

  public synchronized boolean hasThreadForAlbum(int albumId) {
		boolean foundThread = false;
		Iterator it = this.indexingThreads.iterator();
		while (it.hasNext()) {
			AlbumIndexingThread thread = (AlbumIndexingThread)it.next();
			if (thread.getAlbum().getId() == albumId) {
				foundThread = true;
				break;
			}
		}
		return foundThread;    
  }
  
	public synchronized void register(AlbumIndexingThread thread) {
		
		// The contains check keeps each thread listed at most once, so registering twice has no
		// effect.
		if (!indexingThreads.contains(thread)) {
			indexingThreads.add(thread);
		}
	}
  
	public synchronized void unregister(AlbumIndexingThread thread) {		
		if (indexingThreads.contains(thread)) {
			indexingThreads.remove(thread);
		}
	}
		
	public List getIndexingThreads() {
		return indexingThreads;
	}

}
