/*
 * A user account bean: login name and password, contact and name fields, flags for enabled and
 * online, four timestamps, and a set of friends. AuthenticationServiceImpl compares the stored
 * password with the one given and refuses disabled accounts. UserDao's reverse-friend query joins
 * this friends collection on userId.
 */
package net.melroto.mcms.dom;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A user account of the central service; friends are the users it lists.
 */
public class User implements Serializable {

	private long userId;
	private String username;
	private String password;
	private String email;
	private String firstName;
	private String middleName;
	private String lastName;
	/**
	 * False on a new User; AuthenticationServiceImpl throws AccountDisabledException while it is
	 * false.
	 */
	private boolean enabled;
	private boolean online;
	private Date timeCreated;
	private Date lastUpdated;
	private Date lastLogOn;
	private Date lastLogOff;
	/**
	 * Starts as an empty HashSet, so getFriends returns a usable set unless setFriends was given
	 * null.
	 */
	private Set friends = new HashSet();

	/**
	 * Leaves userId at 0 and all strings and dates null; createAnonymousUserObject uses it with
	 * only the username set.
	 */
	public User() {
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Date getTimeCreated() {
		return timeCreated;
	}

	public void setTimeCreated(Date timeCreated) {
		this.timeCreated = timeCreated;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public Date getLastLogOn() {
		return lastLogOn;
	}

	public void setLastLogOn(Date lastLogOn) {
		this.lastLogOn = lastLogOn;
	}

	public Date getLastLogOff() {
		return lastLogOff;
	}

	public void setLastLogOff(Date lastLogOff) {
		this.lastLogOff = lastLogOff;
	}

	public Set getFriends() {
		return friends;
	}

	/**
	 * Holds the given set itself, not a copy, so later changes the caller makes to that set show
	 * here.
	 */
	public void setFriends(Set friends) {
		this.friends = friends;
	}
}
