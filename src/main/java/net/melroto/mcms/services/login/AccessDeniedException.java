/*
 * Checked exception with only a message, outside the LoginException family.
 */
package net.melroto.mcms.services.login;

public class AccessDeniedException extends Exception {

	public AccessDeniedException(String msg){
		super(msg);
	}
}
