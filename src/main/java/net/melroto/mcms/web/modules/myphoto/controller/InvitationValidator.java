/*
 * Validates an Invitation. It needs a non-negative album id and at least one invitee, given either
 * as a friend username or as a non-blank address string. Each failure is recorded as a field
 * error.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.List;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class InvitationValidator implements Validator {
	public boolean supports(Class clazz) {
		// Uses an exact class match, so subclasses of Invitation are not supported.
		return clazz.equals(Invitation.class);
	}

	public void validate(Object obj, org.springframework.validation.Errors errors) {
		Invitation invitation = (Invitation) obj;
		
		if(invitation == null) {
			errors.rejectValue("albumId", "myphoto.error.invitation-object-null", null, "Invitation object is null.");
			return;
		}
		
		int albumId = invitation.getAlbumId();
		List friendUsernames = invitation.getFriendUsernames();
		String nonMemberEmail = invitation.getNonMemberEmail();
		
		// Catches the -9999 default left when no album id was bound.
		if(albumId < 0)
			errors.rejectValue("albumId", 
					"myphoto.error.param-albumid-empty", 
					null, 
					"Parameter a cannot be empty.");
		
		// Fails only when both sources are empty. For example, no friends selected and a
		// nonMemberEmail of "  ", which trims to "", is rejected.
		if(((friendUsernames == null) || (friendUsernames.isEmpty()))
				&& (nonMemberEmail.trim().equals("")))
			errors.rejectValue("friendUsernames", 
					"myphoto.error.no-invitee", 
					null, 
					"Please specify one or more invitees.");
	}
}
