package net.melroto.mcms.web.modules.myphoto;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumConfig {
	private String ownerUsername;
	
	private String ownerPassword;
	
	private String ownerDisplayName;
	
	private String description;
	
	private List albums = new ArrayList();
	
	public void dispose() {
		if (albums != null) {
			albums.clear();
		}
	}
	
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * @return the albums
	 */
	public List getAlbums() {
		return albums;
	}

	/**
	 * @return the password
	 */
	public String getOwnerPassword() {
		return ownerPassword;
	}

	/**
	 * @return the username
	 */
	public String getOwnerUsername() {
		return ownerUsername;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * @return the displayName
	 */
	public String getOwnerDisplayName() {
		return ownerDisplayName;
	}

	/**
	 * @param username the username to set
	 */
	public void setOwnerUsername(String username) {
		this.ownerUsername = username;
	}

	/**
	 * @param password the password to set
	 */
	public void setOwnerPassword(String password) {
		this.ownerPassword = password;
	}

	/**
	 * @param albums the albums to set
	 */
	public void setAlbums(List albums) {
		this.albums = albums;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setOwnerDisplayName(String displayName) {
		this.ownerDisplayName = displayName;
	}

}
