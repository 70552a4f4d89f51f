package net.melroto.mcms.web.modules.myphoto;

import java.util.List;

import net.melroto.mcms.services.login.access.Permission;
import net.melroto.mcms.services.login.access.Roles;
import net.melroto.rock.util.StringUtil;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 
 * <p>Parse <code>required-roles</code> attribute in <code>read</code> and 
 * <code>write</code> tokens and add roles to access control 
 * permission objects (i.e. {@link Permission Permission} object).</p>
 * 
 * 
 */
final class AddRolesRule extends Rule {

  /**
   * Digester calls this when a read or write element starts. The Permission being built must be on
   * top of the digester stack.
   */
  public void begin(String namespace, String elementName, Attributes attributes) 
                                                              throws Exception {
		
    
    Permission permission = (Permission)this.digester.peek();
    Roles roles = new Roles();
    
    String requiredRoles = attributes.getValue("required-roles");
    // When the attribute is absent or blank, a Roles with no required roles is still added.
    if (requiredRoles!=null && !requiredRoles.trim().equals("")) {
      // "ROLE_ADMIN,ROLE_OWNER" gives two required roles.
      List roleList = StringUtil.split2list(requiredRoles, ",");
      if (roleList!=null) {
        roles.setRequiredRoles(roleList);
      }
    }    
    permission.addRoles(roles);
  }
}
