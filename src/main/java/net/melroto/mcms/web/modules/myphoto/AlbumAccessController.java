package net.melroto.mcms.web.modules.myphoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.services.login.access.Permission;
import net.melroto.mcms.services.login.access.Permissions;
import net.melroto.mcms.services.login.access.Roles;
import net.melroto.mcms.services.login.access.User;
import net.melroto.mcms.web.session.SessionInfo;

/**
 * <p>Provide things such as <code>hasReadAccess()</code>,<code>setDefaultPermissions()</code>, etc. to
 * {@link Album Album}.</p>
 * 
 * 
 */
public class AlbumAccessController  {
	
	/**
	 * 
	 * @param request
	 * @param album
	 * @return true if the user has read access to the album.
	 * 
	 */
	public static boolean hasReadAccess(HttpServletRequest request, Album album) {
    // A null user object is treated as an anonymous caller by hasAccess.
    UserObject userObj = SessionInfo.getSessionInfo(request).getUserObject();
    return hasReadAccess(userObj, album);
	}
  
  /**
   * 
   * @param userObj
   * @param album
   * @return true if the user has read access to the album.
   */
  public static boolean hasReadAccess(UserObject userObj, 
                                      Album album) {
    // Read and write are checked independently. A missing Permissions, or a missing READ entry,
    // grants access.
    Permissions permissions = album.getPermissions();
    if (permissions==null) { // no permissions - open access
      return true;
    } else { // check read permission
      Permission permission = permissions.getPermission("READ");
      if (permission==null) { // no permission - open access
        return true;
      }
      return hasAccess(userObj, permission);
    }    
  }

	public static boolean hasWriteAccess(HttpServletRequest request, Album album) {
    UserObject userObj = SessionInfo.getSessionInfo(request).getUserObject();
    return hasWriteAccess(userObj, album);
	}
	
  /**
   * 
   * @param userObj
   * @param album
   * @return true if the user has write access to the album.
   */
  public static boolean hasWriteAccess(UserObject userObj, 
                                       Album album) {
    Permissions permissions = album.getPermissions();
    if (permissions==null) { // no permissions - open access
      return true;
    } else { // check write permission
      Permission permission = permissions.getPermission("WRITE");
      if (permission==null) { // no permission - open access
        return true;
      }
      return hasAccess(userObj, permission);
    }
  }
	
  /**
   * 
   * @param userObj
   * @param permission
   * @return true if the user can access the cms resource.
   */
  private static boolean hasAccess(UserObject userObj, 
                                   Permission permission) {

    boolean hasAccess = false;
        
    List roleList = permission.getRoles();
    List userList = permission.getUsers();
    
    // Access is granted if any one Roles entry is fully held by the user. If none is, the user
    // list is checked.
    if (roleList.isEmpty() && userList.isEmpty()) {
      // if both lists are empty, then it is open access
      return true;
    }
    
    Iterator it = roleList.iterator();
    while (it.hasNext()) {
      Roles roles = (Roles)it.next();

      List userRoles = null;
      // Anonymous callers hold only ROLE_ANONYMOUS. They can match a Roles with no requirement,
      // with only ROLE_EVERYONE, or with only ROLE_ANONYMOUS.
      if (userObj == null) { // anonymous
        userRoles = new ArrayList(1);
        userRoles.add("ROLE_ANONYMOUS");        
      } else {
        userRoles = userObj.getRoles();
      }
      
      // if user has the required roles, then grant access
      if (satisfy(userRoles, roles)) {
        hasAccess = true;
        break;
      }      
    }

    if (!hasAccess) { // check userlist
      // Anonymous callers never match the user list.
      if (userObj != null && userList!=null && !userList.isEmpty()) {
        Iterator it1 = userList.iterator();
        while (it1.hasNext()) {
          User user = (User)it1.next();
          // Usernames are matched exactly and case-sensitively.
          if (userObj.getUsername().equals(user.getUsername())) {
            hasAccess = true;
            break;
          }
        }
      }
    }
    return hasAccess;
  }
  
  private static boolean satisfy(List userRoles, Roles roles) {
    boolean satisfied = true;
    List requiredRoles = roles.getRequiredRoles();
    
    // ROLE_EVERYONE is special only as the sole entry. Listed with other roles, it must be held
    // literally like any other role.
    if (requiredRoles.isEmpty()) {
      return true;
    } else if (requiredRoles.size()==1 && ((String)requiredRoles.get(0)).equals("ROLE_EVERYONE")) {
      return true;
    }
    
    // Every required role must be held. E.g. [ROLE_ADMIN, ROLE_OWNER] fails for a user holding
    // only ROLE_OWNER.
    Iterator it = requiredRoles.iterator();
    while (it.hasNext()) {
      String requiredRole = (String)it.next();
      if (!userRoles.contains(requiredRole)) {
        satisfied = false;
        break;
      }
    }
    return satisfied;
  }
  
  /**
   * <p>Set default permissions for {@link Album Album}.</p>
   * 
   * @param album the album to set the default permissions on
   */
  public static void setDefaultPermissions(Album album) {
    // Creates Permissions, READ and WRITE only when missing. Existing permissions keep their
    // roles, and these defaults are added after them.
    Permissions permissions = album.getPermissions();
    if (permissions==null) {
      permissions = new Permissions();
      album.setPermissions(permissions);
    }
    
    // READ permission
    Permission readPermission = permissions.getPermission("READ");
    if (readPermission==null) {
      readPermission = new Permission();
      readPermission.setName("READ");
      permissions.addPermission(readPermission);
    }
    // Each Roles holds a single role, so admin, owner and friend are alternatives and any one of
    // them grants READ.
    Roles adminRole = new Roles();
    adminRole.addRequiredRole("ROLE_ADMIN");
    Roles ownerRole = new Roles();
    ownerRole.addRequiredRole("ROLE_OWNER");
    Roles friendRole = new Roles();
    friendRole.addRequiredRole("ROLE_FRIEND");
    
    readPermission.addRoles(adminRole);
    readPermission.addRoles(ownerRole);
    readPermission.addRoles(friendRole);
    
    // WRITE permission
    Permission writePermission = permissions.getPermission("WRITE");
    if (writePermission==null) {
      writePermission = new Permission();
      writePermission.setName("WRITE");
      permissions.addPermission(writePermission);
    }
    // The same Roles instances are shared by READ and WRITE, so changing one of them affects both.
    writePermission.addRoles(adminRole);
    writePermission.addRoles(ownerRole);
  }
	
}
