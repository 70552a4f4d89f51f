/*
 * Wraps a video file as a FileObject, reusing the given object's file.
 */
package net.melroto.mcms.web.modules.myphoto;

import net.melroto.rock.fs.FileObject;

public class Video extends FileObject {

	public Video(FileObject fileObject) {
		super(fileObject.getFile());
	}

}
