/*
 * Spring validator for AlbumCommand forms. It rejects a null command, a negative album id, and a
 * missing or whitespace-only return URL, name or description. Each failure is registered against
 * its field.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class AlbumCommandValidator implements Validator {

	public boolean supports(Class clazz) {
		return (clazz.equals(AlbumCommand.class));
	}

	public void validate(Object obj, Errors errors) {
		AlbumCommand command = (AlbumCommand) obj;
		// A null command is reported against the name field, and validation stops before any
		// getter runs.
		if (command == null) {
			errors.rejectValue("name", "myphoto.error.command-object-null", 
			   null, "Command object is null.");
			return;
		}
		
		int albumId = command.getAlbumId();
		String doneUrl = command.getDoneUrl();
		String name = command.getName();
		String description = command.getDescription();

		// Zero passes and only negatives fail; for example, -1 gives "Invalid album ID: -1". The
		// later checks still run, so several errors can be reported together.
		if (albumId < 0) {
			errors.rejectValue("albumId", "myphoto.error.param-albumid-empty", 
			   null, "Invalid album ID: " + albumId);
		}
		
		if (doneUrl == null || doneUrl.trim().equals("")) {
			errors.rejectValue("doneUrl", "myphoto.error.no-return-url", 
			   null, "Return URL is missing.");				
		}
		
		if (name == null || name.trim().equals("")) {
			errors.rejectValue("name", "myphoto.error.album-name-empty", 
			   null, "Album name cannot be empty.");
		}
		
		if (description == null || description.trim().equals("")) {
			errors.rejectValue("description", "myphoto.error.album-description-empty", 
					   null, "Album description cannot be emtpy.");
		}
	}
}
