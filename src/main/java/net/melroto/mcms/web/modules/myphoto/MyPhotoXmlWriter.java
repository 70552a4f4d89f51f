/*
 * Serializes an owner, an optional description and a list of Album objects into the myalbum XML
 * layout that MyPhotoXmlRuleSet reads back. write ensures the parent directory exists, builds the
 * dom4j tree in createDocument and writes it pretty-printed, closing the writer even on failure.
 * The album list is held by reference, so changes made to it before write show up in the output.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melroto.mcms.services.login.access.Permission;
import net.melroto.mcms.services.login.access.Roles;
import net.melroto.mcms.services.login.access.User;
import net.melroto.mcms.web.modules.myphoto.controller.Owner;
import net.melroto.rock.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MyPhotoXmlWriter {
	private static final Log log = LogFactory.getLog(MyPhotoXmlWriter.class);
	
	private String description;
	
	private Owner owner;
	
	private List albums = new ArrayList();
	
	protected void finalize() throws Throwable {
		// Only the reference is dropped: the list belongs to the caller.
		albums = null;
		super.finalize();
	}

	public MyPhotoXmlWriter(String description, Owner owner, List albums) {
		super();
		this.description = description;
		this.owner = owner;
		this.albums = albums;
	}

	public MyPhotoXmlWriter(Owner owner, List albums) {
		this(null, owner, albums);
	}
	
	public void write(File myphotoXml) throws IOException {
		// mkdirs creates any missing ancestors, so the target can sit several levels below an
		// existing directory.
		if (!myphotoXml.getParentFile().exists()) {
			myphotoXml.getParentFile().mkdirs();
		}
		Document document = createDocument();
		OutputFormat format = OutputFormat.createPrettyPrint();
		// The stream is encoded as the format says (UTF-8), as the header declares.
		XMLWriter writer = new XMLWriter(new FileOutputStream(myphotoXml), format);
		try {
			writer.write(document);
		} finally {
			writer.close();
		}
		log.info("Updated " + myphotoXml.getAbsolutePath());
	}
	
	private Document createDocument() {
		Document document = DocumentHelper.createDocument();
		
		Element eleRoot = document.addElement("myalbum");
		
		// The root description is optional, while the owner and albums elements are always
		// written, even when there are no albums.
		if (this.description != null) {
			eleRoot.addAttribute("description", description);
		}
		
		Element eleOwner = eleRoot.addElement("owner");
		// owner must be non-null, and each of its attributes is written only when set.
		if (owner.getUsername() != null) {
			eleOwner.addAttribute("username", owner.getUsername());
		}
		if (owner.getPassword() != null) {
			eleOwner.addAttribute("password", owner.getPassword());
		}
		if (owner.getDisplayName() != null) {
			eleOwner.addAttribute("display-name", owner.getDisplayName());
		}
		Element eleAlbums = eleRoot.addElement("albums");
		Iterator it = this.albums.iterator();
		while (it.hasNext()) {
			// Every list entry must be an Album, or the cast fails.
			Album album = (Album) it.next();
			Element eleAlbum = eleAlbums.addElement("album")
				.addAttribute("id", album.getIdAsString())
				.addAttribute("name", album.getName()).addAttribute("description", album.getDescription())
				.addAttribute("source-dir", album.getSourceDirectory());
			// now write permissions
			if (album.getPermissions() != null) {
				Element elePermissions = eleAlbum.addElement("permissions");
				// Only the map's values are written. The keys are dropped, and element order
				// follows the map's iteration order.
				Map permissions = album.getPermissions().getPermissionMap();
				Iterator itPerm = permissions.entrySet().iterator();
				while (itPerm.hasNext()) {
					Map.Entry entry = (Map.Entry) itPerm.next();
					Permission permission = (Permission) entry.getValue();
					Element elePermission = elePermissions.addElement("permission").addAttribute("name",
						permission.getName());
					Iterator itRoles = permission.getRoles().iterator();
					while (itRoles.hasNext()) {
						Roles roles = (Roles) itRoles.next();
						// Each Roles entry becomes one roles element with its required roles
						// joined by commas, so admin and editor give
						// required-roles="admin,editor".
						String[] roleArray = (String[]) roles.getRequiredRoles().toArray(new String[roles.getRequiredRoles().size()]);
						elePermission.addElement("roles").addAttribute("required-roles",
							StringUtil.join(roleArray, ","));
					}
					Iterator itUser = permission.getUsers().iterator();
					while (itUser.hasNext()) {
						// Only the username is written for each user.
						User user = (User) itUser.next();
						elePermission.addElement("user").addAttribute("username",
							user.getUsername());
					}
				} // while
			}
		}
		return document;
	}

	/**
	 * @param albums the albums to set
	 */
	public void setAlbums(List albums) {
		this.albums = albums;
	}

	/**
	 * @return the albums
	 */
	public List getAlbums() {
		return albums;
	}
	
}
