/*
 * Lets helpers read and attach the Permissions set guarding a resource.
 */
package net.melroto.mcms.services.login.access;

public interface ProtectedResource {
    
    public Permissions getPermissions();
    
    public void setPermissions(Permissions permission);
}
