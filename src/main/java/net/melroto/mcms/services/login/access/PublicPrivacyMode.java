/*
 * Builds the PUBLIC mode: a fresh Permission whose single Roles entry names ROLE_EVERYONE, which
 * hasPublicPrivacyMode looks for.
 */
package net.melroto.mcms.services.login.access;

public class PublicPrivacyMode extends AbstractPrivacyMode {
    public PublicPrivacyMode() {
        setMode(PrivacyMode.PUBLIC);
        setPermission(new Permission());
        
        Roles publicRole = new Roles();
        publicRole.addRequiredRole(Roles.ROLE_EVERYONE);
        getPermission().addRoles(publicRole);
    }
}
