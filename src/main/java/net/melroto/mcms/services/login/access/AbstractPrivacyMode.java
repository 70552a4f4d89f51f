/*
 * Holds a privacy mode's name and the Permission its subclass constructor builds, serving both
 * through the PrivacyMode getters.
 */
package net.melroto.mcms.services.login.access;

public abstract class AbstractPrivacyMode implements PrivacyMode {
    
    
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
	
	/**
	 * Drops only this reference; the Permission, possibly also stored in a Permissions map, stays
	 * intact.
	 */
	public void dispose() {
		permission = null;
	}
    
    private String mode;
    
    public String getMode() {
        return mode;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public void setPermission(Permission permission) {
        this.permission = permission;
    }
    
    public Permission getPermission() {
        return this.permission;
    }
    
    private Permission permission;

}
