/*
 * Wraps one synchronous call to ImageUtil.scaleImage with a fixed source, target and size bound.
 * The caller builds it, calls scale, and may then read getException, which is null unless a call
 * to scale failed.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;

import net.melroto.rock.image.ImageUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Scales an image file to the given size, keeping any failure for later inspection.
 */
public class ScaleImageThread {
	private static final Log log = LogFactory.getLog(ScaleImageThread.class);

	private File imageFile;
	private File thumbnailFile;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private Exception exception;
	
	public ScaleImageThread(File imageFile, File thumbnailFile, int thumbnailWidth, int thumbnailHeight) {
		this.imageFile = imageFile;
		this.thumbnailFile = thumbnailFile;
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
	}
	
	public void scale() {
		try {
			ImageUtil.scaleImage(getImageFile(), getThumbnailFile(), 
				getThumbnailWidth(), getThumbnailHeight());
		}
		catch (Exception e) {
			// No Exception escapes scale. The full stack trace is logged only when debug logging
			// is on; otherwise only the message is logged, in both cases at error level.
			this.exception = e;
			if (log.isDebugEnabled()) {
				log.error(e.toString(), e);
			}
			else {
				log.error(e.toString());
			}
		}		
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}
	
	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public File getThumbnailFile() {
		return thumbnailFile;
	}

	public File getImageFile() {
		return imageFile;
	}
	
	public Exception getException() {
		return exception;
	}
}
