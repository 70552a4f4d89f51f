/*
 * Checks item requests. validate rejects a negative album id on the bound ItemCommand. Two static
 * helpers resolve a folder under an album's source directory and a file within a folder, each
 * recording at most one error. Both helpers return the File whatever the outcome, so callers must
 * check the Errors they passed before using it.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;

import net.melroto.mcms.web.modules.myphoto.Album;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class ItemCommandValidator implements Validator {	
	public boolean supports(Class clazz) {
		return clazz.equals(ItemCommand.class);
	}

	public void validate(Object obj, Errors errors) {
		ItemCommand itemCommand = (ItemCommand) obj;
		
		if(itemCommand == null) {
			errors.rejectValue("a", "myphoto.error.item-command-null", null, "ItemCommand object is null.");
			return;
		}
		
		int albumId = itemCommand.getA();
		String folderRelPath = itemCommand.getF();
		
		// Rejects the -99999 default left when a was never bound.
		if(albumId < 0)
			errors.rejectValue("a", 
					"myphoto.error.param-albumid-empty", 
					null, 
					"Parameter a cannot be empty.");
		
		if((folderRelPath == null) || (folderRelPath.trim().equals("")))
			folderRelPath = ItemCommand.DEFAULT_FOLDER;
	}
	
	public static File validateFolder(Album album, String folderRelPath, net.melroto.mcms.web.util.Errors errors) {
		// The path is resolved against the album's source directory; the checks below run in order
		// and stop at the first failure.
		File folder = new File(album.getSourceDirectory(), folderRelPath);		
		String folderAbsPath = folder.getAbsolutePath();
		
		// A ".." segment is rejected before any file system check.
		if(hasParentReference(folderRelPath))
			errors.addError("error.myphoto.not-a-folder",
					new String[]{folderRelPath},
					"Path \"" + folderRelPath + "\" is not a valid folder.");
		else if(!folder.exists())
			errors.addError("error.myphoto.fold-not-exists",
					new String[]{folderAbsPath},
					"Folder \"" + folderAbsPath + "\" does not exist.");
		else if(!folder.isDirectory())
			errors.addError("error.myphoto.not-a-folder",
					new String[]{folderAbsPath},
					"Path \"" + folderAbsPath + "\" is not a valid folder.");	
		else if(!folder.canRead())
			errors.addError("error.myphoto.folder-not-readable",
					new String[]{folderAbsPath},
					"Folder \"" + folderAbsPath + "\" is not readable.");
		
		return folder;
	}
	
	public static File validateFilename(File parent, String filename, net.melroto.mcms.web.util.Errors errors) {
		File f = new File(parent, filename);
		
		// Same order as validateFolder, except that a directory is an error here; a name with a
		// ".." segment is reported as not existing.
		if(hasParentReference(filename))
			errors.addError("myphoto.error.fileitem-not-exists",
					new String[]{filename}, 
					"File \"" + filename + "\" does not exist.");
		
		else if(!f.exists())
			errors.addError("myphoto.error.fileitem-not-exists",
					new String[]{filename}, 
					"File \"" + filename + "\" does not exist.");
		
		else if(f.isDirectory())
			errors.addError("error.myphoto.not-a-fileitem", 
					new String[]{filename},
					filename + "\" is a directory not a file.");
		
		else if(!f.canRead())
			errors.addError("error.myphoto.folder-not-readable",
					new String[]{filename},
					"File \"" + filename + "\" is not readable.");
		
		return f;
	}
	
	private static boolean hasParentReference(String relPath) {
		if(relPath == null)
			return false;
		// Splits on both slash and backslash. For example, "a/../b" yields a, .., b and returns
		// true, while "a..b" stays one segment and returns false. A null path returns false.
		String[] segments = relPath.split("[/\\\\]");
		for(int i = 0; i < segments.length; i++) {
			if(segments[i].equals(".."))
				return true;
		}
		return false;
	}
}
