/*
 * A plain getter/setter bean bound from request parameters. The int albumId starts at 0 and the
 * strings at null until set. doneUrl is carried exactly as given and is not checked here.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

/**
 * Form-backing object for editing an album's name and description.
 */
public class AlbumCommand {
	
	private int albumId;
	private String doneUrl;
	private String name;
	private String description;

	public int getAlbumId() {
		return albumId;
	}
	public String getDoneUrl() {
		return doneUrl;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	
	public void setDoneUrl(String doneUrl) {
		this.doneUrl = doneUrl;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
