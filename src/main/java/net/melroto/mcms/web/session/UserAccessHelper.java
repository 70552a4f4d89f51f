/*
 * Static checks that decide whether the session's user may read or write a ProtectedResource, plus
 * guards that prepare a ModelAndView for controller actions. The read and write checks fetch the
 * UserObject through SessionInfo, look up the resource's READ or WRITE Permission, and pass it to
 * hasAccess. hasAccess grants access if the user fully holds any one Roles group, or if the user's
 * name is listed. Each guard returns true to let the caller proceed; when it returns false, it has
 * already set model entries and a dialog or login view for the caller to return.
 */
package net.melroto.mcms.web.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.services.login.access.Permission;
import net.melroto.mcms.services.login.access.Permissions;
import net.melroto.mcms.services.login.access.ProtectedResource;
import net.melroto.mcms.services.login.access.Roles;
import net.melroto.mcms.services.login.access.User;
import net.melroto.mcms.web.WebAppSettings;
import net.melroto.mcms.web.util.HttpUtil;
import net.melroto.rock.web.util.HttpRequestUtil;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

public class UserAccessHelper {

    public static boolean hasReadAccess(HttpServletRequest request, ProtectedResource resource) {
        // The user object is the anonymous one before login and null after SessionInfo.dispose;
        // hasAccess handles null.
        UserObject userObj = SessionInfo.getSessionInfo(request).getUserObject();
        return hasReadAccess(userObj, resource);
    }
    
    public static boolean hasReadAccess(UserObject userObj, ProtectedResource resource) {
        Permissions permissions = resource.getPermissions();
        
        // If no permission set then anonymous user can have read access.
        if (permissions == null) {
            return true;
        }

        Permission permission = permissions.getPermission("READ");
        
        // If no read permission set then anonymous user can have read access.
        if (permission == null) {
            return true;
        }
        
        return hasAccess(userObj, permission);
    }

    public static boolean hasWriteAccess(HttpServletRequest request, ProtectedResource resource) {
        UserObject userObj = SessionInfo.getSessionInfo(request).getUserObject();
        return hasWriteAccess(userObj, resource);
    }
    
    public static boolean hasWriteAccess(UserObject userObj, ProtectedResource resource) {
        Permissions permissions = resource.getPermissions();
        
        // If no permission set then anonymous user can have write access.
        if (permissions == null) {
            return true;
        }

        Permission permission = permissions.getPermission("WRITE");
        
        // If no write permission set then anonymous user can have write access.
        if (permission == null) {
            return true;
        }

        return hasAccess(userObj, permission);
    }
    
    /**
     * Roles groups are ORed and roles within a group ANDed: with groups [ROLE_ADMIN] and
     * [ROLE_EDITOR, ROLE_MEMBER], a user holding ROLE_EDITOR and ROLE_MEMBER fails the first and
     * passes the second, so access is true.
     */
    private static boolean hasAccess(UserObject userObj, Permission permission) {
        boolean hasAccess  = false;
        List roleList = permission.getRoles();
        List userList = permission.getUsers();

        // If no roles set then anonymous user can have access.
        if (roleList.isEmpty() && userList.isEmpty()) {
            return true;
        }
        
        Iterator it = roleList.iterator();
        while (it.hasNext()) {
            Roles roles = (Roles) it.next();
            List userRoles = null;
            // A null user object counts as holding only ROLE_ANONYMOUS, so groups requiring just
            // that role still match.
            if (userObj == null) {
                userRoles = new ArrayList(1);
                userRoles.add("ROLE_ANONYMOUS");
            } else {
                userRoles = userObj.getRoles();                
            }
            if (satisfy(userRoles, roles)) {
                hasAccess = true;
                break;
            }
        }

        // Name matching runs only when no role group matched and a user object exists; it uses
        // case-sensitive String.equals.
        if (!hasAccess && (userObj != null) && (userList != null) && !userList.isEmpty()) {
            Iterator it1 = userList.iterator();
            while (it1.hasNext()) {
                User user = (User) it1.next();
                if (userObj.getUsername().equals(user.getUsername())) {
                    hasAccess = true;
                    break;
                }
            }
        }
        
        return hasAccess;
    }
    
    /**
     * An empty requirement, or exactly the single role ROLE_EVERYONE, matches anyone. Otherwise
     * every required role must be in userRoles: requiring [ROLE_A, ROLE_B] from a user with
     * [ROLE_A] stops at ROLE_B and returns false. In a longer list, ROLE_EVERYONE is an ordinary
     * role the user must hold.
     */
    private static boolean satisfy(List userRoles, Roles roles) {
        List requiredRoles = roles.getRequiredRoles();
        
        // If no roles set then anonymous user can have access.
        if (requiredRoles.isEmpty()) {
            return true;
        } else if (requiredRoles.size() == 1) {
            if (((String) requiredRoles.get(0)).equals("ROLE_EVERYONE")) {
                return true;
            }
        }

        // User with all these required roles can have access.
        boolean satisfied = true;
        Iterator it = requiredRoles.iterator();
        while (it.hasNext()) {
            String requiredRole = (String) it.next();
            if (!userRoles.contains(requiredRole)) {
                satisfied = false;
                break;
            }
        }

        return satisfied;
    }
    
    /**
     * Returns true for a localhost request. Otherwise it shows an info dialog whose link points to
     * the same URI on localhost, and whose done target is returnUrl.
     */
    public static boolean isUserFromLocalHost(HttpServletRequest request, ModelAndView mav, String returnUrl) {

        boolean answer = false;
        
        if (HttpUtil.isRequestFromLocalhost(request)) {
            answer = true;
        } else {
            String localhostUrl = "http://localhost";
            if (request.getLocalPort() != 80) {
                localhostUrl = localhostUrl + ":" + request.getLocalPort();
            }
            localhostUrl = localhostUrl + request.getRequestURI();
            // The URL holds request input, so it is HTML-escaped before going into the href
            // attribute.
            String msg = "This operation can only be performed from localhost (the computer where the web server is running)." +
            "<p>If you are on localhost, please <a href=\"" + HtmlUtils.htmlEscape(localhostUrl) +"\">click here</a>.";

            mav.getModel().put("message", msg);
            mav.getModel().put("done", returnUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
        }
        
        return answer;
    }
    
    /**
     * On failure it shows the login view, with done set to the complete current URI from
     * HttpRequestUtil.
     */
    public static boolean isUserAuthenticated(HttpServletRequest request, ModelAndView mav) {
        
        boolean authenticated = false;

        SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);
        if (sessionInfo.isAuthenticated()) {
            authenticated = true;
        } else {
            String doneUrl = HttpRequestUtil.getCompleteURI(request);
            mav.getModel().put("done", doneUrl);
            
            mav.setViewName("/WEB-INF/modules/login/html/login.jsp");
        }
        
        return authenticated;
    }
    
    /**
     * Requires login first, sending the same login view as isUserAuthenticated, then ROLE_OWNER or
     * ROLE_ADMIN among the user's roles.
     */
    public static boolean isUserOwnerOrAdmin(HttpServletRequest request, ModelAndView mav, String returnUrl) {

        boolean answer = false;
        
        SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);
        if (!sessionInfo.isAuthenticated()) {
            String doneUrl = HttpRequestUtil.getCompleteURI(request);
            mav.getModel().put("done", doneUrl);
            
            mav.setViewName("/WEB-INF/modules/login/html/login.jsp");
            return false;
        }
        
        // An authenticated session is expected to hold a user object, since it is dereferenced
        // without a check.
        List roles = sessionInfo.getUserObject().getRoles();
        if (roles.contains("ROLE_OWNER") || roles.contains("ROLE_ADMIN")) {
            answer = true;
        }
        
        if (!answer) {
            // Built from context path plus servlet path: /cms and /site give /cms/site/mod/login.
            String loginUrl = request.getContextPath()+request.getServletPath()+"/mod/login";
            String siteOwner = WebAppSettings.getSiteOwnerUsername(request);
            String message = "";
            // The owner's name appears only when WebAppSettings reports one.
            if (siteOwner != null) {
                message = "You are not the site owner (" + siteOwner + "). ";
            }
            message += "You do not have the privilege to perform this operation. Please <a href='" + loginUrl + "'>log in</a> as owner.";

            mav.getModel().put("message", message);
            mav.getModel().put("done", returnUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
        }
        
        return answer;
    }
}
