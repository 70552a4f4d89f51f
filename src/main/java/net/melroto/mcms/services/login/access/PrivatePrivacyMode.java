/*
 * Builds the PRIVATE mode: a fresh Permission with two separate single-name Roles entries, admin
 * and owner, and no users, the shape hasPrivatePrivacyMode accepts.
 */
package net.melroto.mcms.services.login.access;

public class PrivatePrivacyMode extends AbstractPrivacyMode {
    public PrivatePrivacyMode() {
        setMode(PrivacyMode.PRIVATE);
        setPermission(new Permission());
        
        Roles adminRole = new Roles();
        adminRole.addRequiredRole(Roles.ROLE_ADMIN);
        
        Roles ownerRole = new Roles();
        ownerRole.addRequiredRole(Roles.ROLE_OWNER);
        
        getPermission().addRoles(adminRole);
        getPermission().addRoles(ownerRole);
    }
}
