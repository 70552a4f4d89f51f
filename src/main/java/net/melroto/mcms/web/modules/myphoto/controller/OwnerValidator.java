/*
 * Spring Validator for Owner commands. supports matches the Owner class exactly, not subclasses.
 * validate records a field error for each blank required field instead of stopping at the first
 * one.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class OwnerValidator implements Validator {

	public boolean supports(Class clazz) {
		return (clazz.equals(Owner.class));
	}

	/**
	 * Username and password are required; whitespace-only strings count as empty.
	 */
	public void validate(Object obj, Errors errors) {
		Owner owner = (Owner) obj;
		// A null command is reported on the username field and ends validation; the cast above
		// lets null through without error.
		if (owner == null) {
			errors.rejectValue("username", "myphoto.error.command-object-null", 
			   null, "Command object is null.");
			return;
		}

		if (owner.getUsername() == null || owner.getUsername().trim().equals("")) {
			errors.rejectValue("username", "myphoto.error.owner-username-empty", 
			   null, "Username cannot be empty.");
		}

		if (owner.getPassword() == null || owner.getPassword().trim().equals("")) {
			errors.rejectValue("password", "myphoto.error.owner-password-empty", 
			   null, "Password cannot be empty.");
		}
	}
}
