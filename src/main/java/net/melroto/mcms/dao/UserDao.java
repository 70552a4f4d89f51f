package net.melroto.mcms.dao;

import java.util.List;

import net.melroto.mcms.dom.User;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Users of the central service. Each call opens its own session, so each returns fresh objects.
 */
public class UserDao extends HibernateDaoSupport {

	public User findUser(String username) {
		List users = getHibernateTemplate().find("from User u where u.username = ?", username);
		return users.isEmpty() ? null : (User) users.get(0);
	}

	/**
	 * The hosts the user owns.
	 */
	public List getHosts(String username) {
		return getHibernateTemplate().find(
			"select h from Host h, User u where h.ownerId = u.userId and u.username = ?", username);
	}

	/**
	 * Usernames of the users that list the given user as a friend.
	 */
	public List getFriendOfUsernames(long userId) {
		return getHibernateTemplate().find(
			"select u.username from User u join u.friends f where f.userId = ?", new Long(userId));
	}

	public void save(User user) {
		getHibernateTemplate().save(user);
	}
}
