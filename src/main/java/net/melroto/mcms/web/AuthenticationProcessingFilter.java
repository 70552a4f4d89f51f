/*
 * Extends Acegi's form-login filter to fill the session after a successful login and to choose
 * where to redirect. On success, updateSessionInfo stores the Authentication in the SessionInfo
 * and, for an enabled UserObject principal, marks the user online and keeps it in the session.
 * onSuccessfulAuthentication then reads that UserObject back, adds ROLE_AUTHENTICATED, ROLE_OWNER
 * or ROLE_FRIEND depending on the site owner's username, and publishes a login event for the
 * session. A disabled account ends the login with an IOException before any role is added. Failed
 * logins are ignored here.
 */
package net.melroto.mcms.web;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.services.login.AccountDisabledException;
import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.web.session.HttpSessionLoginEvent;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.acegisecurity.Authentication;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;

public class AuthenticationProcessingFilter
    extends  org.acegisecurity.ui.webapp.AuthenticationProcessingFilter
{
    protected static final Log log = LogFactory.getLog(AuthenticationProcessingFilter.class);

    public static final String SECURITY_CONTEXT_KEY = "ACEGI_SECURITY_CONTEXT";

    public static final String LAST_USERNAME_KEY = "ACEGI_SECURITY_LAST_USERNAME";

    /**
     * Updates session info, assigns roles and publishes a session login event.
     */
    @Override
	protected void onSuccessfulAuthentication(HttpServletRequest request,
                                              HttpServletResponse response,
                                              Authentication authResult)
                                              throws IOException
    {
        // One context serves both the owner lookup and the event publishing below.
        WebApplicationContext webappCtxt =
            SpringWebAppUtil.getWebApplicationContext(request);

        // The overridden method may only throw IOException, so the disabled-account error is
        // rethrown as one carrying just its message.
        try
        {
            updateSessionInfo(request, authResult);
        }
        catch (AccountDisabledException e)
        {
            throw new IOException(e.getMessage());
        }

        // This must come after updateSessionInfo, which is what put the UserObject into the
        // session.
        UserObject userObj =
                    SessionInfo.getSessionInfo(request).getUserObject();
        userObj.addRole("ROLE_AUTHENTICATED");
        log.debug("Added role ROLE_AUTHENTICATED.");

        // The owner comes from the myphoto module's album manager. When it is null, neither
        // ROLE_OWNER nor ROLE_FRIEND is given.
        String siteOwnerUsername = WebAppSettings.getSiteOwnerUsername(webappCtxt);
        if (siteOwnerUsername != null &&
            siteOwnerUsername.equals(userObj.getUsername()))
        {
            userObj.addRole("ROLE_OWNER");
            log.debug("Added role ROLE_OWNER.");
        }
        // This holds the usernames of users who list this user as a friend. The user counts as a
        // friend when the owner is among them.
        List friendOfList = userObj.getFriendOfListAsUsernames();
        if (siteOwnerUsername != null &&
            friendOfList.contains(siteOwnerUsername))
        {
            userObj.addRole("ROLE_FRIEND");
            log.debug("Added role ROLE_FRIEND.");
        }

        // The event carries the HttpSession, so listeners act on the session and not on the
        // request.
        HttpSessionLoginEvent evt =
            new HttpSessionLoginEvent(request.getSession());
        webappCtxt.publishEvent(evt);
    }

    /**
     * Sends the user back to the page the login form was shown on (done), else to the default target.
     * done holds the context path, which sendRedirect puts in front again, so it is taken off here.
     */
    @Override
    protected String determineTargetUrl(HttpServletRequest request)
    {
        String done = request.getParameter("done");
        if (done == null || done.length() == 0)
        {
            return super.determineTargetUrl(request);
        }
        String contextPath = request.getContextPath();
        // For example, with context path "/mcms", a done value of "/mcms/album/view" gives
        // "/album/view". A done value of "/other/page" does not start with "/mcms/", so it is
        // returned unchanged.
        return done.startsWith(contextPath + "/") ? done.substring(contextPath.length()) : done;
    }

    /**
     * This does NOTHING, just overriding Acegi's default implementation.
     */
    protected void onUnsuccessfulAuthentication(HttpServletRequest request,
            HttpServletResponse response) throws IOException
    {
    }

    /**
     * Update session object with successfully authentication result.
     */
    private void updateSessionInfo(HttpServletRequest request,
            Authentication authenResult)
    throws AccountDisabledException
    {
        // The same SessionInfo is read again by onSuccessfulAuthentication after this returns.
        SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);

        // A null result leaves the session untouched.
        if (authenResult != null)
        {
            sessionInfo.setAuthentication(authenResult);  // Set Acegi authentication

            // An unauthenticated result is still stored by the line above. Only the flag is
            // cleared in the else branch.
            if (authenResult.isAuthenticated())
            {
                // Set session authenticated to true
                sessionInfo.setAuthenticated(true);

                // Any other principal type leaves the session authenticated but with no
                // UserObject, no online flag and no database update.
                if (authenResult.getPrincipal() instanceof UserObject)
                {
                    UserObject userObject =
                        (UserObject) authenResult.getPrincipal();

                    // This runs after setAuthentication and setAuthenticated(true), so both are
                    // undone before it throws.
                    if (!userObject.getUser().isEnabled())
                    {
                        sessionInfo.setAuthentication(null);
                        sessionInfo.setAuthenticated(false);
                        throw new AccountDisabledException("User " +
                            userObject.getUsername() + "'s account is disabled.");
                    }
                    userObject.getUser().setOnline(true);  // Set user online to true

                    // onSuccessfulAuthentication depends on this UserObject being in the session
                    // when it adds roles.
                    sessionInfo.setUserObject(userObject);

                    log.info("User logged in: " + userObject.getUsername());

                    WebApplicationContext webappCtxt =
                        SpringWebAppUtil.getWebApplicationContext(request);

                    WebAppSettings webAppSettings = (WebAppSettings)
                        webappCtxt.getBean(WebAppSettings.WEBAPPSETTINGS_KEY);

                    // The user database is updated only when the webapp is not configured as a
                    // client webapp.
                    if (!webAppSettings.isClientWebApp())  // NOT DDNS client
                    {
                        UserUtil.updateUserAfterLogin(userObject.getUser().getUserId(),
                                SpringWebAppUtil.getWebApplicationContext(request));
                        log.debug("User db updated.");
                    }
                }
            }
            else
            {
                sessionInfo.setAuthenticated(false);
            }
        }
    }
}
