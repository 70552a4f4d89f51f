/*
 * Holds per-session login state: an authenticated flag, a UserObject that starts anonymous, and an
 * Acegi Authentication, all kept in one session attribute. The static getSessionInfo lookups read
 * that attribute or, when it is absent, fetch the Spring bean named "sessionInfo" and store it
 * under SESSION_INFO_SESSION_KEY. As an HttpSessionBindingListener it gets valueUnbound from the
 * container when the attribute is removed or the session ends. For an authenticated user that
 * publishes HttpSessionTimeoutEvent and, outside client web apps, updates the user record, before
 * dispose clears all state.
 */
package net.melroto.mcms.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.web.WebAppSettings;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;

public class SessionInfo implements HttpSessionBindingListener {

    public static final String SESSION_INFO_SESSION_KEY = "net.melroto.mcms.web.session.SESSION_INFO";
    public static final String SESSION_INFO_REQUEST_KEY = "sessionInfo";

    private static final Log log = LogFactory.getLog(SessionInfo.class);

    private boolean authenticated = false;
    /**
     * Starts as an anonymous user object, so access checks have a user before any login; only
     * dispose sets it to null.
     */
    private UserObject userObject = UserObject.createAnonymousUserObject();
    private Authentication authentication;

    public static SessionInfo getSessionInfo(HttpServletRequest request) {
        // The request overload calls getSession() with no argument, which creates a session if the
        // request has none.
        SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute(SESSION_INFO_SESSION_KEY);
        if (sessionInfo == null) {
            sessionInfo =
                (SessionInfo) SpringWebAppUtil.getWebApplicationContext(request).getBean(SESSION_INFO_REQUEST_KEY);
            // Storing the instance makes later calls in this session reuse it, and makes the
            // container call valueUnbound on it when the attribute goes away.
            request.getSession().setAttribute(SESSION_INFO_SESSION_KEY, sessionInfo);
        }
        return sessionInfo;
    }

    public static SessionInfo getSessionInfo(HttpSession session) {
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_INFO_SESSION_KEY);
        if (sessionInfo == null) {
            sessionInfo =
                (SessionInfo) SpringWebAppUtil.getWebApplicationContext(session).getBean(SESSION_INFO_REQUEST_KEY);
            session.setAttribute(SESSION_INFO_SESSION_KEY, sessionInfo);
        }
        return sessionInfo;
    }

    /**
     * Private, so callers obtain instances through getSessionInfo rather than new.
     */
    private SessionInfo() {
    }

    protected void finalize() throws Throwable {
        // Fallback cleanup when the object is collected; a second dispose finds userObject null
        // and only resets the flags.
        dispose();
        super.finalize();
    }

    /**
     * Leaves no user at all: afterwards getUserObject and getUser both return null, unlike the
     * anonymous initial state.
     */
    public void dispose() {
        authenticated = false;
        if (userObject != null) {
            userObject.dispose();
            userObject = null;
        }
        authentication = null;
    }
    
    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        
        // Only authenticated sessions get timeout handling; anonymous ones go straight to dispose.
        if (isAuthenticated()) {
            // The flags are cleared before the event is published, so anything reading this
            // SessionInfo during the event sees it as not authenticated.
            authenticated = false;
            authentication = null;
            
            if (getUser() != null) {
                log.info("User session timed out: " + getUser().getUsername());

                // The context comes from the unbound session, since no request is available in
                // this callback.
                WebApplicationContext webappCtxt = SpringWebAppUtil.getWebApplicationContext(event.getSession());
                HttpSessionTimeoutEvent evt = new HttpSessionTimeoutEvent(event.getSession());
                webappCtxt.publishEvent(evt);                
                
                WebAppSettings webAppSettings = (WebAppSettings) webappCtxt.getBean("webappSettings");
                // The user database is updated only when the webappSettings bean reports this is
                // not a client web app.
                if (!webAppSettings.isClientWebApp()) {
                    UserUtil.updateUserAfterTimeout(getUser().getUserId(), webappCtxt);
                    log.debug("User db updated.");
                }
            }
        }
        
        // Runs in every case, releasing the user object after any timeout handling above.
        dispose();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    public User getUser() {
        if (userObject == null) {
            return null;
        }
        return userObject.getUser();
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setUserObject(UserObject userObject) {
        this.userObject = userObject;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    /**
     * Needs setAuthentication to have been called first, since it delegates straight to the stored
     * Authentication.
     */
    public GrantedAuthority[] getAuthorities() {
        return authentication.getAuthorities();
    }
}
