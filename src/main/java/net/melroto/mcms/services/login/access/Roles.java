/*
 * Groups the role names that one entry of a Permission requires together; the list keeps no
 * duplicates when filled through addRequiredRole.
 */
package net.melroto.mcms.services.login.access;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Roles {
    
    public static final String ROLE_EVERYONE = "ROLE_EVERYONE";
	
    public static final String ROLE_ANONYMOUS = "ROLE_ANONYMOUS";
    public static final String ROLE_AUTHENTICATED = "ROLE_AUTHENTICATED";
        
	
    // general roles
    public static final String ROLE_ADMIN = "ROLE_ADMIN";
    public static final String ROLE_OWNER = "ROLE_OWNER";
    public static final String ROLE_FRIEND = "ROLE_FRIEND";
    
    // user roles
    public static final String ROLE_USER = "ROLE_USER";
    
    public List getRequiredRoles() {
        return requiredRoles;
    }
    
    public void setRequiredRoles(List requiredRoles) {
        this.requiredRoles = requiredRoles;
    }
    
    public void addRequiredRole(String role) {
        // Duplicates are skipped by string equality, so adding ROLE_ADMIN twice leaves one name.
        if (!requiredRoles.contains(role)) {
            requiredRoles.add(role);
        }
    }
    

    private List requiredRoles = new ArrayList();
    
    /**
     * True only if every given name is among requiredRoles; an empty list gives true and null
     * throws. E.g. with [ROLE_ADMIN], [ROLE_ADMIN] gives true but [ROLE_ADMIN, ROLE_OWNER] gives
     * false.
     */
    public boolean hasRoles(List rolenames) {
        boolean answer = true;
        for (Iterator it = rolenames.iterator(); it.hasNext();) {
            String rolename = (String) it.next();
            if (!getRequiredRoles().contains(rolename))  {
                answer = false;
                break;
            }
        }
        return answer;
    }
}
