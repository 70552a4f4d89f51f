/*
 * Bridges Acegi to the AuthenticationService. The token's name and credentials go in, and the
 * service's checked login failures come out as Acegi exceptions. On success, a new
 * UsernamePasswordAuthenticationToken is built whose authorities are the UserObject's role
 * strings.
 */
package net.melroto.mcms.services.login;

import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationException;
import org.acegisecurity.AuthenticationServiceException;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.DisabledException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.AuthenticationProvider;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;

/**
 * Acegi provider that logs in through the AuthenticationService, local or remote; the
 * Authentication's principal is the UserObject.
 */
public class AuthenticationServiceProvider implements AuthenticationProvider {

	private AuthenticationService authenticationService;

	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String username = authentication.getName();
		// toString is only called on non-null credentials; AuthenticationServiceImpl then rejects
		// a null password as invalid.
		String password = authentication.getCredentials() == null ? null : authentication.getCredentials().toString();
		UserObject userObject;
		try {
			userObject = authenticationService.authenticate(username, password);
		} catch (UsernameNotFoundException e) {
			throw new BadCredentialsException(e.getMessage());
		} catch (InvalidCredentialException e) {
			throw new BadCredentialsException(e.getMessage());
		} catch (AccountDisabledException e) {
			throw new DisabledException(e.getMessage());
		} catch (RuntimeException e) {
			throw new AuthenticationServiceException(e.getMessage(), e);
		}
		List roles = userObject.getRoles();
		// Example: roles [ROLE_USER, ROLE_FRIEND] give a two-element array; each element must be a
		// String or the cast fails.
		GrantedAuthority[] authorities = new GrantedAuthority[roles.size()];
		for (int i = 0; i < authorities.length; i++) {
			authorities[i] = new GrantedAuthorityImpl((String) roles.get(i));
		}
		return new UsernamePasswordAuthenticationToken(userObject, password, authorities);
	}

	public boolean supports(Class authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}

	public void setAuthenticationService(AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}
}
