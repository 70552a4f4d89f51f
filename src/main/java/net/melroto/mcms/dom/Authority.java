/*
 * An entity that pairs one username with one role string; AuthorityDao queries these by username.
 */
package net.melroto.mcms.dom;

import java.io.Serializable;

/**
 * A role granted to a user.
 */
public class Authority implements Serializable {

	private long authorityId;
	private String username;
	private String authority;

	public Authority() {
	}

	/**
	 * Fills only the two strings; authorityId stays 0 until setAuthorityId is called.
	 */
	public Authority(String username, String authority) {
		this.username = username;
		this.authority = authority;
	}

	public long getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(long authorityId) {
		this.authorityId = authorityId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}
}
