/*
 * Walks an album's source directory on a background thread of the lowest priority. For each file
 * the MyPhotoFileEngine recognizes as a photo, it regenerates the thumbnail and the normal-size
 * scaled image when they are not up to date. DirWalker drives the walk and calls back into the
 * three listener methods here. The thread registers itself with the shared
 * AlbumIndexingThreadManager when run begins and unregisters when the walk ends, so other code can
 * ask whether an album is already being indexed. After unregistering it calls dispose, which
 * clears every reference it holds.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

import net.melroto.rock.fs.DirWalker;
import net.melroto.rock.fs.DirWalkerEvent;
import net.melroto.rock.fs.DirWalkerException;
import net.melroto.rock.fs.DirWalkerListener;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.image.ImageFormatException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Walks the source directory of an album and generates missing or outdated
 * thumbnails and scaled images for its photos.</p>
 * 
 * 
 */
public class AlbumIndexingThread extends Thread implements DirWalkerListener {
	
  private static final Log log = LogFactory.getLog(AlbumIndexingThread.class);
    
	private static final String THREAD_NAME = "Album_Indexing_Thread";
	private Album album = null;

	private MyPhotoFileEngine myPhotoFileEngine;
	private ServletContext servletContext;
	private AlbumIndexingThreadManager indexingThreadManager;
	
	public AlbumIndexingThread(Album album, MyPhotoFileEngine myPhotoFileEngine, 
	                           ServletContext servletContext,
	                           AlbumIndexingThreadManager indexingThreadManager) {
		// Every instance uses the same thread name, so the name does not tell two albums' threads
		// apart.
		super(THREAD_NAME);
		setPriority(Thread.MIN_PRIORITY);
		this.album = album;
		this.myPhotoFileEngine = myPhotoFileEngine;
		this.servletContext = servletContext;
		this.indexingThreadManager = indexingThreadManager;
	}
	
	public void dispose() {
	  this.album = null;
	  this.myPhotoFileEngine = null;
	  this.servletContext = null;
	  this.indexingThreadManager = null;
	}
	
  	/**
	 * @throws Throwable
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
      dispose();
	  super.finalize();
	}


	@Override
	public void run() {
		// Registration happens inside run, on the new thread, so hasThreadForAlbum reports this
		// album only once the thread is actually running, not merely after construction.
		this.indexingThreadManager.register(this);
		
		DirWalker dw = new DirWalker(album.getSourceDirectory()); 
		dw.addDirWalkerListener(this);

       try {
      		log.debug("Start to index album directoy " + album.getSourceDirectory());
      		// A DirWalkerException ends the whole walk. Failures on single images are caught per
      		// file in onFileReached, so one bad image does not stop the walk.
      		dw.start();
      		log.debug("Finished indexing album directory " + album.getSourceDirectory());
		} catch (DirWalkerException e) {
		  // The full stack trace is logged only when debug logging is on; otherwise only the
		  // exception text is logged.
		  if (log.isDebugEnabled()) {
		    log.error(e.toString(), e);
		  } else {
		    log.error(e.toString());
		  }		
		} finally {
			// Must run before dispose(), and even when the walk fails. hasThreadForAlbum reads
			// getAlbum() on every registered thread, and dispose() sets the album to null.
			this.indexingThreadManager.unregister(this);   
		}
		
		// clean up
		dispose();
	}


	/**
	 * @see net.melroto.rock.fs.DirWalkerListener#onFileReached(net.melroto.rock.fs.DirWalkerEvent)
	 */
	public void onFileReached(DirWalkerEvent evt) {
		String path = evt.getPath(); // absolute path
		FileObject fo = new FileObject(path);

		if (myPhotoFileEngine.isPhoto(fo)) { // is a picture
			Photo photo = new Photo(fo);
			
			// Strips the source directory prefix, so the path must start with that string. With
			// source "/photos/a" and path "/photos/a/trip/x.jpg" this gives "/trip/x.jpg", whose
			// parent is "/trip".
			String fileRelPath = path.substring(album.getSourceDirectory().length());
			
			String folderRelPath = Album.getParentPath(fileRelPath, File.separator);
			// Covers a source directory that ends with a separator. Source "/photos/a/" gives
			// "trip/x.jpg", parent "trip", then "/trip". A file directly in the source gives
			// "x.jpg", whose parent is "/".
			if (!folderRelPath.startsWith(File.separator)) {
				folderRelPath = File.separator + folderRelPath;
			}
			photo.init(myPhotoFileEngine.getMyPhotoSettings(), album, folderRelPath, 
			           this.servletContext);
			
			// generate thumbnail if needed
			if (!photo.isThumbnailUpToDate()) {
			  // Thumbnail and scaled image catch their own IO and format errors, so a failed
			  // thumbnail still lets the scaled image be tried.
			  try {
		      photo.generateThumbnail();
        } catch(IOException e) {
          if (log.isDebugEnabled()) {
            log.error(e.toString(), e);
          } else {
            log.error(e.toString());
          }
        } catch(ImageFormatException e) {
          if (log.isDebugEnabled()) {
            log.error(e.toString(), e);
          } else {
            log.error(e.toString());
          }
        }
			}
			
			// generate scaled image for "normal" image size if needed
			if (!photo.isScaledImageUpToDate(Photo.SCALE_NORMAL)) {
			  try {
			    photo.generateScaledImage(Photo.SCALE_NORMAL);
        } catch(IOException e) {
          if (log.isDebugEnabled()) {
            log.error(e.toString(), e);
          } else {
            log.error(e.toString());
          }
        } catch(ImageFormatException e) {
          if (log.isDebugEnabled()) {
            log.error(e.toString(), e);
          } else {
            log.error(e.toString());
          }
        }
			}
			
			
		  // The Photo is disposed here, and the FileObject below for every file, photo or not.
		  photo.dispose();
		}

    fo.dispose();
	}

	/**
	 * @see net.melroto.rock.fs.DirWalkerListener#onDirReached(net.melroto.rock.fs.DirWalkerEvent)
	 */
	public void onDirReached(DirWalkerEvent evt) {
		String p = evt.getPath();
		log.debug("Dir: " + p);
	}

	/**
	 * Entries that are neither file nor directory are skipped.
	 */
	public void onUnknownObjectReached(DirWalkerEvent evt) {
    // do nothing
	}
  
	/**
	 * Used by AlbumIndexingThreadManager.hasThreadForAlbum to match threads by album id; it
	 * returns null once dispose has run.
	 */
	public Album getAlbum() {
	    return this.album;
	}
	
}
