/*
 * Bundles a User with three lists: role names, friend Users, and the usernames of users who list
 * this one. The constructor copies each given list into its own ArrayList, so later changes to the
 * caller's lists do not show here. The getters, however, hand out the held lists themselves.
 */
package net.melroto.mcms.services.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.melroto.mcms.dom.User;

/**
 * A user with its roles (Strings), its friends (Users) and the usernames of the users that list
 * it as a friend. Serializable, so it crosses the HTTP invoker.
 */
public class UserObject implements Serializable {

	public static final String ANONYMOUS_USERNAME = "anonymous";

	public static final String[] RESERVED_USERNAMES = {
		ANONYMOUS_USERNAME, "admin", "administrator", "root", "webmaster", "support", "info", "www", "mail"
	};

	private User user;
	private List roles = new ArrayList();
	private List friends = new ArrayList();
	private List friendOfList = new ArrayList();

	public UserObject(User user, List roles, List friends, List friendOfList) {
		this.user = user;
		// Each argument list must be non-null, because addAll on null throws NullPointerException.
		this.roles.addAll(roles);
		this.friends.addAll(friends);
		this.friendOfList.addAll(friendOfList);
	}

	/**
	 * A user named anonymous holding only ROLE_ANONYMOUS.
	 */
	public static UserObject createAnonymousUserObject() {
		User user = new User();
		user.setUsername(ANONYMOUS_USERNAME);
		UserObject userObject = new UserObject(user, new ArrayList(), new ArrayList(), new ArrayList());
		userObject.addRole("ROLE_ANONYMOUS");
		return userObject;
	}

	/**
	 * Empties the three lists and drops the user; afterwards getUsername returns null.
	 */
	public void dispose() {
		roles.clear();
		friends.clear();
		friendOfList.clear();
		user = null;
	}

	public User getUser() {
		return user;
	}

	public String getUsername() {
		return user == null ? null : user.getUsername();
	}

	public List getRoles() {
		return roles;
	}

	public void addRole(String role) {
		// Keeps roles unique: adding ROLE_ANONYMOUS twice leaves one entry.
		if (!roles.contains(role)) {
			roles.add(role);
		}
	}

	public List getFriends() {
		return friends;
	}

	public User findFriend(String username) {
		for (Iterator it = friends.iterator(); it.hasNext();) {
			User friend = (User) it.next();
			// Calls equals on each friend's username, so a friend with a null username throws
			// NullPointerException; a null argument matches nothing and yields null.
			if (friend.getUsername().equals(username)) {
				return friend;
			}
		}
		return null;
	}

	public List getFriendOfListAsUsernames() {
		return friendOfList;
	}
}
