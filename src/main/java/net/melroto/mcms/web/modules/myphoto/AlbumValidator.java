/*
 * Checks an Album command for Spring validation and normalizes it in place. A blank name or source
 * directory is rejected. Otherwise the directory is resolved by processSourceDir and checked on
 * disk for existence, directory type and readability, with at most one of these three reported.
 * The album's sourceDirectory and description may be rewritten even when errors are recorded.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class AlbumValidator implements Validator {

	public boolean supports(Class clazz) {
		return clazz.equals(Album.class);
	}
	
	public void validate(Object obj, Errors errors) {
		Album album = (Album)obj;
		if (album == null) {
			errors.rejectValue("name", "myphoto.error.album-command-null", null, "Album command object is null.");
			return;
		}
		String name = album.getName();
		String sourceDir = album.getSourceDirectory();
		// Whitespace-only counts as empty, and both checks run, so a name error and a directory
		// error can be reported together.
		if (name == null || name.trim().equals("")) {
			errors.rejectValue("name", "myphoto.error.album-name-empty", null, "Album name cannot be empty.");
		}
		if (sourceDir == null || sourceDir.trim().equals("")) {
			errors.rejectValue("sourceDirectory", "myphoto.error.album-source-dir-empty", null, "Source directory cannot be empty.");
		}
		else {
			// The disk checks below use the possibly rewritten path, and each error message also
			// quotes that rewritten path.
			sourceDir = processSourceDir(album);
			File dir = new File(sourceDir);
			if (!dir.exists()) {
				errors.rejectValue("sourceDirectory", "myphoto.error.album-source-dir-not-exist",
					new String[]{sourceDir},
					"Source directory " + sourceDir + " does not exist.");
			}
			else {
				if (!dir.isDirectory()) {
					errors.rejectValue("sourceDirectory", "myphoto.error.not-a-dir",
						new String[]{sourceDir},
						sourceDir + " is not a directory. Please modify the directory field to make it a directory.");
				}
				else if (!dir.canRead()) {
					errors.rejectValue("sourceDirectory", "myphoto.error.dir-not-readable",
						new String[]{sourceDir},
						"Directory " + sourceDir + " is not readable.");
				}
			}
		}
		if (album.getDescription() != null) {
			album.setDescription(album.getDescription().trim());
		}
	}
	
	private String processSourceDir(Album album) {
		String sourceDir = album.getSourceDirectory();
		if (sourceDir.endsWith("/") || sourceDir.endsWith("\\")) {
			return sourceDir;
		} else {
			// we must determine this is a path that shouldn't end with slash.
			// It must be a path pointing to a file. If sourceDir uses backward
			// slash, the whole path should be blacklashes. If sourceDir uses
			// forward slash, the whole path should be forward slashes.
			if (sourceDir.indexOf("\\") >= 0) {
				// Backslash is tested first, so a path with both separators is split on backslash.
				// A path with neither separator is returned unchanged and the album is left alone.
				sourceDir = Album.getParentPath(sourceDir, "\\");
				album.setSourceDirectory(sourceDir);
			}
			else if (sourceDir.indexOf("/") >= 0) {
				sourceDir = Album.getParentPath(sourceDir, "/");
				album.setSourceDirectory(sourceDir);
			}
		}
		
		return sourceDir;
	}
}
