/*
 * Spring validator for AlbumPrivacyCommand. It rejects a null command, a negative album id, and a
 * missing or whitespace-only return URL or privacy mode, each against its own field.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class AlbumPrivacyCommandValidator implements Validator {

	public boolean supports(Class clazz) {
		return (clazz.equals(AlbumPrivacyCommand.class));
	}

	public void validate(Object obj, Errors errors) {
		AlbumPrivacyCommand command = (AlbumPrivacyCommand) obj;
		// A null command is reported against albumId, and validation stops there.
		if (command == null) {
			errors.rejectValue("albumId", "myphoto.error.command-object-null", 
			   null, "Command object is null.");
			return;
		}
		
		int albumId = command.getAlbumId();
		String doneUrl = command.getDoneUrl();
		String privacyMode = command.getPrivacyMode();

		if (albumId < 0) {
			errors.rejectValue("albumId", "myphoto.error.param-albumid-empty", 
			   null, "Invalid album ID: " + albumId);
		}
		
		if (doneUrl == null || doneUrl.trim().equals("")) {
			errors.rejectValue("doneUrl", "myphoto.error.no-return-url", 
			   null, "Return URL is missing.");				
		}
		
		// Only presence is checked: any non-blank mode string passes, and the usernames list is
		// not examined.
		if (privacyMode == null || privacyMode.trim().equals("")) {
			errors.rejectValue("privacyMode", "myphoto.error.no-privacy-mode", 
			   null, "Privacy mode is missing.");				
		}
	}
}
