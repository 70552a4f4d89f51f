/*
 * Holds the fields of an album privacy change: album id, return URL, privacy mode and a list of
 * usernames. It is filled through its setters and checked by AlbumPrivacyCommandValidator.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrivacyCommand {
	
	private int albumId;
	private String doneUrl;
	private String privacyMode;
	/**
	 * Starts as an empty list, so getUsernames returns a non-null value unless setUsernames is
	 * given null; the elements are untyped.
	 */
	private List usernames = new ArrayList();

	public int getAlbumId() {
		return albumId;
	}
	public String getDoneUrl() {
		return doneUrl;
	}
	public String getPrivacyMode() {
		return privacyMode;
	}
	public List getUsernames() {
		return usernames;
	}
	
	public void setPrivacyMode(String privacyMode) {
		this.privacyMode = privacyMode;
	}
	
	public void setDoneUrl(String doneUrl) {
		this.doneUrl = doneUrl;
	}
	
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	
	public void setUsernames(List usernames) {
		this.usernames = usernames;
	}
}
