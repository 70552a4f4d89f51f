/*
 * Maps the myalbum XML layout onto objects for Digester: a MyAlbumConfig root, an ArrayList of
 * Album objects, and per album a Permissions holder of Permission objects with roles and users.
 * Each created object is pushed on the Digester stack. When its element closes, the object is
 * handed to its parent through the set-next method registered for it. The attribute names match
 * the ones MyPhotoXmlWriter emits, so a written file reads back.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.util.ArrayList;

import net.melroto.mcms.services.login.access.Permission;
import net.melroto.mcms.services.login.access.Permissions;
import net.melroto.mcms.services.login.access.User;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class MyPhotoXmlRuleSet extends RuleSetBase {
    public MyPhotoXmlRuleSet() {
    }

    public void addRuleInstances(Digester digester) {
		digester.addObjectCreate("myalbum", MyAlbumConfig.class);
		digester.addSetProperties("myalbum", "description", "description");
		// No object is created for owner, so these attributes land on the MyAlbumConfig still on
		// top of the stack.
		digester.addSetProperties("myalbum/owner", "username", "ownerUsername");
		digester.addSetProperties("myalbum/owner", "password", "ownerPassword");
		digester.addSetProperties("myalbum/owner", "display-name", "ownerDisplayName");
		
		digester.addObjectCreate("myalbum/albums", ArrayList.class);
		
		
		/*
		 * albums
		 */

		digester.addObjectCreate("myalbum/albums/album", Album.class);
		digester.addSetProperties("myalbum/albums/album", "id", "id");
		digester.addSetProperties("myalbum/albums/album", "name", "name");
		digester.addSetProperties("myalbum/albums/album", "description", "description");
		digester.addSetProperties("myalbum/albums/album", "source-dir", "sourceDirectory");
		
		/* permissions */
		digester.addObjectCreate("myalbum/albums/album/permissions", Permissions.class);
		digester.addObjectCreate("myalbum/albums/album/permissions/permission", Permission.class);
		digester.addSetProperties("myalbum/albums/album/permissions/permission", "name", "name");
		// specific parsing is needed for parsing this tag because one permission has 1 or more roles,
		// and each role can have 1 or more required roles.
		digester.addRule("myalbum/albums/album/permissions/permission/roles", new AddRolesRule());
		digester.addObjectCreate("myalbum/albums/album/permissions/permission/user", User.class);
		digester.addSetProperties("myalbum/albums/album/permissions/permission/user", "username", "username");
		// A user is added to its enclosing Permission, and when the permission element ends, the
		// Permission is added to the Permissions holder.
		digester.addSetNext("myalbum/albums/album/permissions/permission/user", "addUser");
		digester.addSetNext("myalbum/albums/album/permissions/permission", "addPermission");
		digester.addSetNext("myalbum/albums/album/permissions", "setPermissions");
		// The parent here is the ArrayList, so add appends each album in document order.
		digester.addSetNext("myalbum/albums/album", "add");
		digester.addSetNext("myalbum/albums", "setAlbums");
    }
}
