package net.melroto.mcms.services.login;

/**
 * Checks a user's credentials and returns the user with its roles and friends.
 */
public interface AuthenticationService {
	public UserObject authenticate(String username, String password)
		throws UsernameNotFoundException, InvalidCredentialException, AccountDisabledException;
}
