/*
 * Wraps a plain file object's underlying file as an audio media item.
 */
package net.melroto.mcms.web.modules.myphoto;

import net.melroto.rock.fs.FileObject;

public class Audio extends FileObject {

	public Audio(FileObject fileObject) {
		super(fileObject.getFile());
	}

}
