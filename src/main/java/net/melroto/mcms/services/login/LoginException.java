/*
 * Checked, message-only exception; catching it also catches InvalidCredentialException, which
 * extends it.
 */
package net.melroto.mcms.services.login;

public class LoginException extends Exception {

	public LoginException(String msg){
		super(msg);
	}
}
