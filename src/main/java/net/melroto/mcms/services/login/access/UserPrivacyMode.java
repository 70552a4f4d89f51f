/*
 * Builds the USER mode: admin and owner Roles entries like PRIVATE, plus named users, whose
 * presence is what hasUserPrivacyMode checks.
 */
package net.melroto.mcms.services.login.access;

import java.util.Iterator;
import java.util.List;

public class UserPrivacyMode extends AbstractPrivacyMode {
    public UserPrivacyMode() {
        setMode(PrivacyMode.USER);
        setPermission(new Permission());
        
        Roles adminRole = new Roles();
        adminRole.addRequiredRole(Roles.ROLE_ADMIN);
        
        Roles ownerRole = new Roles();
        ownerRole.addRequiredRole(Roles.ROLE_OWNER);
        
        getPermission().addRoles(adminRole);
        getPermission().addRoles(ownerRole);
        
    }
	
	public void addUser(String username) {
		// Each username is wrapped in a new User; a name already present is dropped by
		// Permission.addUser.
		User user = new User();
		user.setUsername(username);
		getPermission().addUser(user);
	}
	
	public void addUsers(List usernames) {
		for (Iterator it = usernames.iterator(); it.hasNext();) {
			String username = (String) it.next();
			addUser(username);
		}
	}
	
	/**
	 * Returns the Permission's live list, not a copy.
	 */
	public List getUsers() {
		return getPermission().getUsers();
	}
}
