/*
 * Maps permission names to Permission objects in a TreeMap, so each name holds at most one entry.
 */
package net.melroto.mcms.services.login.access;

import java.util.Map;
import java.util.TreeMap;

public class Permissions {
	
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	
	public void dispose() {
		if (permissionMap != null) {
			permissionMap.clear();
		}
	}
    
    public void setPermission(String permissionName, Permission perm) {
        // Renames first so the Permission's own name matches its key; an existing entry under that
        // name is replaced.
        perm.setName(permissionName);
        permissionMap.put(permissionName, perm);
    }
    
    public void addPermission(Permission perm) {
        permissionMap.put(perm.getName(), perm);
    }
    
    public Permission getPermission(String permissionName) {
        return (Permission) permissionMap.get(permissionName);
    }
    
    public Map getPermissionMap() {
        return permissionMap;
    }
    
    private Map permissionMap = new TreeMap();
}
