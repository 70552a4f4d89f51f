/*
 * Authenticates against the user table. UserDao supplies the user, the stored password is
 * compared, and the enabled flag is checked. Only after all three checks pass are roles, friends
 * and the reverse friend list gathered into a UserObject. UserUtil is handed the
 * ApplicationContext this bean receives, so setApplicationContext and setUserDao must both run
 * before authenticate.
 */
package net.melroto.mcms.services.login;

import java.util.List;

import net.melroto.mcms.dao.UserDao;
import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.User;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The central service's AuthenticationService: checks the user against the database.
 */
public class AuthenticationServiceImpl implements AuthenticationService, ApplicationContextAware {
	private static final Log log = LogFactory.getLog(AuthenticationServiceImpl.class);

	private UserDao userDao;
	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public UserObject authenticate(String username, String password)
		throws UsernameNotFoundException, InvalidCredentialException, AccountDisabledException {

		User user = userDao.findUser(username);
		// The checks run in this order, so an unknown name is reported before any password check,
		// and a disabled account is reported only after a correct password.
		if (user == null) {
			throw new UsernameNotFoundException("User " + username + " not found.");
		}
		if (password == null || !password.equals(user.getPassword())) {
			throw new InvalidCredentialException("Invalid password for user " + username + ".");
		}
		if (!user.isEnabled()) {
			throw new AccountDisabledException("User " + username + "'s account is disabled.");
		}

		List roles = UserUtil.getRoles(username, applicationContext);
		List friends = UserUtil.getFriendList(user.getUserId(), applicationContext);
		List friendOfList = userDao.getFriendOfUsernames(user.getUserId());
		log.debug("Authenticated " + username + " with roles " + roles);
		return new UserObject(user, roles, friends, friendOfList);
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
}
