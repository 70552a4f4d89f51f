/*
 * Builds the FRIEND mode: a fresh Permission holding three separate single-name Roles entries,
 * admin, owner and friend, which is the exact shape hasFriendPrivacyMode recognises by its count
 * of three.
 */
package net.melroto.mcms.services.login.access;

public class FriendPrivacyMode extends AbstractPrivacyMode {
    public FriendPrivacyMode() {
        setMode(PrivacyMode.FRIEND);
        setPermission(new Permission());
        
        Roles adminRole = new Roles();
        adminRole.addRequiredRole(Roles.ROLE_ADMIN);
        
        Roles ownerRole = new Roles();
        ownerRole.addRequiredRole(Roles.ROLE_OWNER);
        
        Roles friendRole = new Roles();
        friendRole.addRequiredRole(Roles.ROLE_FRIEND);
        
        getPermission().addRoles(adminRole);
        getPermission().addRoles(ownerRole);
        getPermission().addRoles(friendRole);
    }
}
