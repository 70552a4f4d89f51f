/*
 * Represents one named permission as two lists: Roles entries, any one of which can satisfy a role
 * check, and User entries matched by username. Privacy modes fill these lists and
 * ProtectedResourceHelper reads them back to tell which mode built the permission.
 */
package net.melroto.mcms.services.login.access;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Permission {
	
    public static final String READ = "READ";
    public static final String WRITE = "WRITE";
	
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	
	public void dispose() {
		if (roles != null) {
			roles.clear();
		}
		if (users != null) {
			users.clear();
		}
	}
    
    private String name = "";
    /**
     * Raw lists: only Roles objects belong here and only User objects in users, or the casts in
     * hasRoles and getUsernames fail.
     */
    private List roles = new ArrayList(); // Roles
    private List users = new ArrayList(); // User
    
    public String getName() {
        return this.name;
    }
    
    public List getRoles() {
        return roles;
    }
    
    public List getUsers() {
        return users;
    }
    
    public List getUsernames() {
        List usernames = new ArrayList(this.users.size());
        for (Iterator it = users.iterator(); it.hasNext();) {
            User user = (User) it.next();
            usernames.add(user.getUsername());
        }
        return usernames;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setUsers(List users) {
        this.users = users;
    }
    
    public void setRoles(List roles) {
        this.roles = roles;
    }
    
    public void addRoles(Roles roles) {
        // Roles does not override equals, so this skips only the very same object; two Roles with
        // identical names are both kept.
        if (!this.roles.contains(roles)) {
            this.roles.add(roles);
        }
    }
    
    public void removeRoles(Roles roles) {
        if (this.roles.contains(roles)) {
            this.roles.remove(roles);
        }
    }
    
    public void addUser(User user) {
        List usernames = getUsernames();
        // Duplicates are judged by username, so a second User with an already listed name is
        // ignored.
        if (!usernames.contains(user.getUsername())) {
            users.add(user);
        }
    }
    
    public void removeUser(User user) {
        if (users.contains(user)) {
            users.remove(user);
        }
    }
    

    public boolean hasUser(String username) {
        boolean answer = false;
        List usernames = getUsernames();
        if (usernames.contains(username)) {
            answer = true;
        }
        return answer;
    }
    
    public boolean hasRoles(Roles roles) {
        boolean answer = false;
        
        List requiredRoleNames = roles.getRequiredRoles();
        
        // True as soon as one stored entry lists every name the argument requires; e.g. stored
        // [ROLE_ADMIN] and [ROLE_OWNER] with argument [ROLE_OWNER] matches the second entry, while
        // argument [ROLE_ADMIN, ROLE_OWNER] matches neither.
        for (Iterator it = getRoles().iterator(); it.hasNext();) {
            Roles r = (Roles) it.next();
            
            if (r.hasRoles(requiredRoleNames)) {
                answer = true;
                break;
            }
        }
        
        return answer;
    }
}
