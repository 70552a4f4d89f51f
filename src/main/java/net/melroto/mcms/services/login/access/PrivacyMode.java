package net.melroto.mcms.services.login.access;

/**
 * Mode names, which ProtectedResourceHelper matches case-insensitively.
 */
public interface PrivacyMode {
	String PUBLIC = "PUBLIC";
	String PRIVATE = "PRIVATE";
	String FRIEND = "FRIEND";
	String USER = "USER";
    
    /**
     * Get the current privacy mode
     */
    public String getMode();
    
    /**
     * Set the privacy mode.
     * Each implementation should set the appropriate roles for each mode
     */
    public void setMode(String mode);
    
    /**
     * Get the permission used for the privacy mode implementation
     */
    public Permission getPermission();
}
