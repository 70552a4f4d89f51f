/*
 * Checked LoginException that AuthenticationService.authenticate may throw, carrying only a
 * message.
 */
package net.melroto.mcms.services.login;

public class InvalidCredentialException extends LoginException {

	public InvalidCredentialException(String msg){
		super(msg);
	}
}
