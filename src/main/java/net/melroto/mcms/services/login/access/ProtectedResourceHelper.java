/*
 * Maps privacy modes onto a resource's named permissions and back. The has...PrivacyMode checks
 * look up the Permission stored under a name and recognise which mode built it from its Roles
 * entries and its users. The setPermission variants build a mode object and store its Permission
 * on the resource, creating the resource's Permissions on first use.
 */
package net.melroto.mcms.services.login.access;

import java.util.List;

public class ProtectedResourceHelper {
    
    
	/**
	 * Check if the resource has PUBLIC permissions
	 */
    public static boolean hasPublicPrivacyMode(ProtectedResource resource, String permissionName) {
        boolean answer = false;
        
        Permissions permissions = resource.getPermissions();
        // With no permissions at all the resource counts as public, the opposite of the other
        // checks, which return false here.
        if (permissions == null) {
            answer = true;
        } else {
            // Only this one named permission is checked; others on the resource, such as WRITE
            // when asking about READ, do not affect the result.
            Permission permission = permissions.getPermission(permissionName);
            if (permission == null) {
                answer = true;
            } else {
                // determine which roles are needed
                Roles publicRole = new Roles();
                publicRole.addRequiredRole(Roles.ROLE_EVERYONE);

                // Any single Roles entry naming ROLE_EVERYONE is enough, whatever other entries
                // the permission has.
                if (permission.hasRoles(publicRole)) {
                    answer = true;
                } else {
                    answer = false;
                }
            }
        }
        
        return answer;
    }
	
	/**
	 * Check if the resource has PRIVATE permissions
	 */
    public static boolean hasPrivatePrivacyMode(ProtectedResource resource, String permissionName) {
        boolean answer = false;
        
        Permissions permissions = resource.getPermissions();
        if (permissions == null) {
            answer = false;
        } else {
            Permission permission = permissions.getPermission(permissionName);
            if (permission == null) {
                answer = false;
            } else if (permission.getUsers() != null && !permission.getUsers().isEmpty()) {
                // check the users, if any users are defined then this privacy mode is not used
                answer = false;
            } else {
                // determine which roles are needed
                Roles ownerRole = new Roles();
                ownerRole.addRequiredRole(Roles.ROLE_OWNER);
                
                Roles adminRole = new Roles();
                adminRole.addRequiredRole(Roles.ROLE_ADMIN);
                
                // The size check demands exactly the two entries PrivatePrivacyMode creates; e.g.
                // admin, owner and friend entries pass both role tests but give size 3, so FRIEND
                // is not taken for PRIVATE. A UserPrivacyMode permission with no users also has
                // this shape and is reported as PRIVATE.
                if (permission.hasRoles(ownerRole) &&
                        permission.hasRoles(adminRole) &&
                        permission.getRoles().size() == 2) {
                    answer = true;
                } else {
                    answer = false;
                }
            }
        }
        
        return answer;
    }
    
	/**
	 * Check if the resource has FRIEND permissions
	 */
    public static boolean hasFriendPrivacyMode(ProtectedResource resource, String permissionName) {
        boolean answer = false;
        
        Permissions permissions = resource.getPermissions();
        if (permissions == null) {
            answer = false;
        } else {
            Permission permission = permissions.getPermission(permissionName);
            if (permission == null) {
                answer = false;
            } else if (permission.getUsers() != null && !permission.getUsers().isEmpty()) {
                // check the users, if any users are defined then this privacy mode is not used
                answer = false;
            } else {
                // determine which roles are needed
                Roles ownerRole = new Roles();
                ownerRole.addRequiredRole(Roles.ROLE_OWNER);
                
                Roles adminRole = new Roles();
                adminRole.addRequiredRole(Roles.ROLE_ADMIN);
                
                Roles friendRole = new Roles();
                friendRole.addRequiredRole(Roles.ROLE_FRIEND);
                
                // Requires exactly the three entries FriendPrivacyMode creates, so an extra Roles
                // entry of any kind makes this false.
                if (permission.hasRoles(friendRole) &&
                        permission.hasRoles(ownerRole) &&
                        permission.hasRoles(adminRole) &&
                        permission.getRoles().size() == 3) {
                    answer = true;
                } else {
                    answer = false;
                }
            }
        }
        
        return answer;
    }
    
	/**
	 * Check if the resource has USER permissions
	 */
    public static boolean hasUserPrivacyMode(ProtectedResource resource, String permissionName) {
        boolean answer = false;
        
        Permissions permissions = resource.getPermissions();
        if (permissions == null) {
            answer = false;
        } else {
            Permission permission = permissions.getPermission(permissionName);
            if (permission == null) {
                answer = false;
            } else if (permission.getUsers() != null && !permission.getUsers().isEmpty()) {
                // check the users, if any users are defined then this privacy mode is used
                answer = true;
            } else {
                // Without users the USER mode is not recognised, even for a permission built by
                // UserPrivacyMode.
                answer = false;
            }
        }
        
        return answer;
    }
    
	/**
	 * Set permission by privacy mode
	 */
    public static void setPermission(ProtectedResource resource, String permissionName, String privacyMode) throws UnsupportedPrivacyMode {
        PrivacyMode mode = null;
        // Matching ignores case, so "friend" selects the FRIEND mode; a null mode string throws
        // NullPointerException at this first comparison.
        if (privacyMode.equalsIgnoreCase(PrivacyMode.PUBLIC)) {
            mode = new PublicPrivacyMode();
        } else if (privacyMode.equalsIgnoreCase(PrivacyMode.PRIVATE)) {
            mode = new PrivatePrivacyMode();
        } else if (privacyMode.equalsIgnoreCase(PrivacyMode.FRIEND)) {
            mode = new FriendPrivacyMode();
        } else if (privacyMode.equalsIgnoreCase(PrivacyMode.USER)) {
            mode = new UserPrivacyMode();
        } else {
            // Any other string is rejected before the resource is touched, so its permissions stay
            // unchanged.
            throw new UnsupportedPrivacyMode("Unknown privacy mode: " + privacyMode);
        }
        
        if (mode != null) {
            setPermission(resource, permissionName, mode);
        }
    }
    
	/**
	 * Set permission by a USER privacy mode
	 */
    public static void setPermissionAsUserPrivacyMode(ProtectedResource resource, String permissionName, List usernames) throws UnsupportedPrivacyMode {
        // Duplicate usernames in the list are stored once, since Permission.addUser filters by
        // name; the list must hold Strings.
        UserPrivacyMode mode = new UserPrivacyMode();
        mode.addUsers(usernames);
        setPermission(resource, permissionName, mode);
    }
    
	/**
	 * Set permission by privacy mode object
	 */
    public static void setPermission(ProtectedResource resource, String permissionName, PrivacyMode privacyMode) {
        Permissions permissions = resource.getPermissions();
        // Created lazily and attached before the put so that the first permission set on a bare
        // resource is not lost.
        if (permissions == null) {
            permissions = new Permissions();
            resource.setPermissions(permissions);
        }
        // replace the existing permission of that name
        permissions.setPermission(permissionName, privacyMode.getPermission());
    }
    
	/**
	 * Set default permissions
	 */
    public static void setDefaultPermissions(ProtectedResource resource) {
        // Overwrites any existing READ and WRITE entries: READ gets admin, owner and friend
        // entries, WRITE only admin and owner, and other permission names are left alone.
        FriendPrivacyMode friendMode = new FriendPrivacyMode();
        setPermission(resource, Permission.READ, friendMode);
        PrivatePrivacyMode privateMode = new PrivatePrivacyMode();
        setPermission(resource, Permission.WRITE, privateMode);
    }
}
