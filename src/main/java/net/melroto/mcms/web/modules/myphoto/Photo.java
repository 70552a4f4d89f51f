/*
 * Represents one image file in an album and works out where its thumbnail and scaled copies live,
 * both as query strings for web requests and as absolute paths under the album config directory.
 * The settings, album and folder path must be supplied through init or the setters before any
 * path, URI or generation method runs, because every one of them reads them. dispose clears them
 * again. Freshness checks compare the source file's modification time with the derived file's, and
 * the generate methods write those derived files.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

import net.melroto.rock.fs.FileObject;
import net.melroto.rock.image.ImageFormatException;
import net.melroto.rock.image.ImageUtil;
import net.melroto.rock.util.FileUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Photo extends FileObject {
	public static final String SCALE_NORMAL = "normal";
	public static final String SCALE_LARGE = "large";
	
	private static final Log log = LogFactory.getLog(Photo.class);

	private MyPhotoSettings myphotoSettings;
	private Album album;
	/**
	 * Folder path placed between the album working folder and the derived-image subdirectory; it
	 * is joined with "/" in URIs and with File.separator in real paths.
	 */
	private String folderRelativePath;
	private ServletContext servletContext;
	
	public Photo(FileObject fileObject) {
		super(fileObject.getFile());
	}

	/**
	 * Sets all four collaborators in one call, the same as calling the four setters; neither
	 * constructor sets them.
	 */
	public void init(MyPhotoSettings myphotoSettings, Album album, String folderRelativePath, ServletContext servletContext) {
		this.myphotoSettings = myphotoSettings;
		this.album = album;
		this.folderRelativePath = folderRelativePath;
		this.servletContext = servletContext;
	}

	public Photo(File file) {
		super(file);
	}
	
	@Override
	public void dispose() {
		// After this, path and URI methods fail with NullPointerException on the cleared album or
		// settings, so dispose must come last.
		servletContext = null;
		album = null;
		myphotoSettings = null;
		
		super.dispose();
	}
	
	public String getThumbnailUri() {
	    String uri = "a=" + album.getId()
		+ "&f=" + getFolderRelativePath() + "/" + myphotoSettings.getThumbnailDir()
		+ "&n=" + getName();
	    uri = FileUtil.removeRedundantSeparator(uri, "/");

	    return uri;
	}

	public String getScaledNormalImageUri() {
		return getScaledImageUri(SCALE_NORMAL);
	}
	
	public String getScaledLargeImageUri() {
		return getScaledImageUri(SCALE_LARGE);
	}
	
	/**
	 * Resolves <config dir>/<working dir>/<album working folder>/<folder>/<scaled dir>/<name>.
	 * SCALE_LARGE picks the large directory, and any other value, unknown ones included, picks the
	 * normal one. A null scaleSize throws NullPointerException at the first equals call.
	 */
	public String getScaledImageRealPath(String scaleSize) {
		String relPath = myphotoSettings.getWorkingDirName() + File.separator + album.getWorkingFolder()
		+ File.separator + getFolderRelativePath();

		if (scaleSize.equals(SCALE_LARGE)) {
			relPath += File.separator + myphotoSettings.getScaledLargeImageDir();
		}
		else if (scaleSize.equals(SCALE_NORMAL)) {
			relPath += File.separator + myphotoSettings.getScaledImageDir();
		}
		else {
			relPath += File.separator + myphotoSettings.getScaledImageDir();
		}
		
		relPath += File.separator + getName();

		// The base directory comes from a static call, so every photo resolves against the same
		// root.
		File scaledImageFile = new File(MyPhotoSettings.getMyAlbumConfigDir(), relPath);

		return scaledImageFile.getAbsolutePath();
	}

	/**
	 * Chooses the subdirectory exactly as getScaledImageRealPath does, so the URI and the file on
	 * disk name the same scale.
	 */
	private String getScaledImageUri(String scaleSize) {
	    String uri = "a=" + album.getId()
		+ "&f=" + getFolderRelativePath();
	    
		if (scaleSize.equals(SCALE_LARGE)) {
			uri += "/" + myphotoSettings.getScaledLargeImageDir();
		}
		else if (scaleSize.equals(SCALE_NORMAL)) {
			uri += "/" + myphotoSettings.getScaledImageDir();
		}
		else {
			uri += "/" + myphotoSettings.getScaledImageDir();
		}
		
		uri += "&n=" + getName();

	    uri = FileUtil.removeRedundantSeparator(uri, "/");

	    return uri;	
	}
	
	public boolean isThumbnailUpToDate() {
		boolean upToDate = false;
		File thumbnailFile = new File(getThumbnailRealPath());
		
		// Equal timestamps count as fresh: a source at 1000 and a thumbnail at 1000 gives true,
		// and a source at 1001 gives false.
		if (thumbnailFile.exists() && this.getLastModifiedTime() <= thumbnailFile.lastModified()) {
			upToDate = true;
		}
		
		return upToDate;
	}

	public boolean isThumbnailAvailable() {
		// Checks existence only, so a stale thumbnail still counts as available.
		File thumbnailFile = new File(getThumbnailRealPath());
		return thumbnailFile.exists();
	}
	
	/**
	 * Synchronized on this photo, so two calls for the same photo do not write its thumbnail at
	 * once, while other photos are not blocked. Scaling runs on the calling thread, and
	 * ScaleImageThread catches and stores its failures instead of propagating them.
	 */
	public synchronized void generateThumbnail() throws IOException, ImageFormatException {
		File thumbnailFile = new File(getThumbnailRealPath());

		log.debug("Generating thumbnail for photo " + getName());
		
		ScaleImageThread scaleImage = new ScaleImageThread(this.getFile(), thumbnailFile, 
				myphotoSettings.getThumbnailWidth(), myphotoSettings.getThumbnailHeight());
		
		scaleImage.scale();
	}

	public String getThumbnailRealPath() {
		// Same layout as the scaled-image path, but with the thumbnail directory as the last
		// folder.
		File thumbnailFile = new File(MyPhotoSettings.getMyAlbumConfigDir(),
			myphotoSettings.getWorkingDirName() + File.separator + album.getWorkingFolder()
			+ File.separator + getFolderRelativePath()
			+ File.separator + myphotoSettings.getThumbnailDir()
			+ File.separator + getName());
			
		return thumbnailFile.getAbsolutePath();
	}
	
	//////////////////////// Scaled Image ////////////////////////
	
	public boolean isScaledImageUpToDate(String scaleSize) {
		// Applies the same timestamp rule as isThumbnailUpToDate to the file for the given scale
		// size.
		boolean upToDate = false;
		File scaledImageFile = new File(getScaledImageRealPath(scaleSize));
		
		if (scaledImageFile.exists() && this.getLastModifiedTime() <= scaledImageFile.lastModified()) {
			upToDate = true;
		}
		
		return upToDate;	
	}

	public synchronized void generateScaledImage(String scaleSize) throws IOException, ImageFormatException {
		File scaledImageFile = new File(getScaledImageRealPath(scaleSize));

		// Starts from the normal dimensions and overrides them only for SCALE_LARGE, matching the
		// directory choice in getScaledImageRealPath.
		int width = myphotoSettings.getScaledImageWidth();
		int height = myphotoSettings.getScaledImageHeight();
		
		if (scaleSize.equals(SCALE_LARGE)) {
			width = myphotoSettings.getScaledLargeImageWidth();
			height = myphotoSettings.getScaledLargeImageHeight();
		}

		log.debug("Generating scaled image for photo " + getName() + ": (" + width + "," + height + ")");

		// Unlike thumbnail generation, exceptions from this call reach the caller.
		ImageUtil.scaleImage(this.getFile(), scaledImageFile, width, height);
	}

	///////////////////// Getters and Setters ////////////////////

	public String getFolderRelativePath() {
		return folderRelativePath;
	}

	public Album getAlbum() {
		return album;
	}

	public MyPhotoSettings getMyphotoSettings() {
		return myphotoSettings;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public void setFolderRelativePath(String folderRelativePath) {
		this.folderRelativePath = folderRelativePath;
	}

	public void setMyPhotoSettings(MyPhotoSettings myphotoSettings) {
		this.myphotoSettings = myphotoSettings;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
