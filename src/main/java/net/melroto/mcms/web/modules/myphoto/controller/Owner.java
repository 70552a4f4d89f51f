/*
 * A getter/setter bean holding the owner's username, password and display name. All three start
 * null, and OwnerValidator requires the first two to be non-blank.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

/**
 * The site owner: the set owner form's command, kept in myalbum.xml.
 */
public class Owner {
	private String username;
	private String password;
	private String displayName;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
