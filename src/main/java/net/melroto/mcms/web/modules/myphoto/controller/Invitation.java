/*
 * Form command for an album invitation. It holds the album id, the chosen friend usernames, a
 * comma-separated string of extra addresses, a message, a done URL and a cc-sender flag.
 * InvitationValidator checks it, and InvitePageController fills it and reads it.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.ArrayList;
import java.util.List;

public class Invitation {
	private String doneUrl = "";
	/**
	 * The negative default means an id that is never bound stays below zero and fails the
	 * validator's albumId check.
	 */
	private int albumId = -9999;
	private List friendUsernames = new ArrayList();	
	private String nonMemberEmail = "";
	private String message = "";
	/**
	 * Copying the sender is on by default.
	 */
	private boolean ccme = true;
	
	public int getAlbumId() {
		return albumId;
	}
	
	public List getFriendUsernames() {
		return friendUsernames;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getNonMemberEmail() {
		return nonMemberEmail;
	}
	
	public String getDoneUrl() {
		return doneUrl;
	}
	
	public boolean isCcme() {
		return ccme;
	}
	
	public void setNonMemberEmail(String nonMemberEmail) {
		this.nonMemberEmail = nonMemberEmail;
	}
	
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setDoneUrl(String doneUrl) {
		this.doneUrl = doneUrl;
	}
	
	public void setCcme(boolean ccme) {
		this.ccme = ccme;
	}
	
	public void setFriendUsernames(List friendUsernames) {
		this.friendUsernames = friendUsernames;
	}
}
