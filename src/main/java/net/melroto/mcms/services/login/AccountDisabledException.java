/*
 * Thrown by AuthenticationServiceImpl when the user's enabled flag is false.
 */
package net.melroto.mcms.services.login;

public class AccountDisabledException extends LoginException {

	public AccountDisabledException(String msg){
		super(msg);
	}
}
