/*
 * Thrown by AuthenticationServiceImpl when no user has the given username.
 */
package net.melroto.mcms.services.login;

public class UsernameNotFoundException extends LoginException {

	public UsernameNotFoundException(String msg){
		super(msg);
	}
}
