package net.melroto.mcms.web.modules.login;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.web.WebAppSettings;
import net.melroto.mcms.web.page.AbstractPageController;
import net.melroto.mcms.web.session.HttpSessionLogoutEvent;
import net.melroto.mcms.web.session.SessionInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for logout page.
 * It deletes the session, updates the user db table if this is not a client web app
 * and redirects to the front page.
 */
public class LogoutPageController extends  AbstractPageController {
	private static final Log log = LogFactory.getLog(LogoutPageController.class);
	
	/**
	 * Accepts request for logout, deletes session and publishes a logout event.
	 * The user db table is only updated if this is not a client web app.
	 */
  @Override
  public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response,
									ModelAndView mav) throws Exception {
		// When user clicks the logout link, we delete the session
		// and the cookie set by the remember-me feature.
		
		SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);
		// Only an authenticated session is torn down. Any other request goes straight to the
		// redirect below.
		if (sessionInfo.isAuthenticated()) {
			sessionInfo.setAuthenticated(false);	
			User user = sessionInfo.getUser();
			if (user == null) {
				invalidateSession(request, response);
			} else {
				// Username and id are copied out before the session that holds this user is
				// invalidated.
				String username = user.getUsername();
				long userId = user.getUserId();
				HttpSession session = request.getSession();
		
				invalidateSession(request, response);
				log.info("User logged out: " + username);
				
				// publish a logout event
        WebApplicationContext webappCtxt = getWebApplicationContext(request);
        HttpSessionLogoutEvent evt = new HttpSessionLogoutEvent(session);
        webappCtxt.publishEvent(evt);
        
        // update db if NOT a client web app
				WebAppSettings webAppSettings = (WebAppSettings)getWebApplicationContext(request).
																												getBean("webappSettings");
				// Client web apps skip the database update. The session is still invalidated and
				// the event is still published.
				if (!webAppSettings.isClientWebApp()) {
					// Locks on the controller instance, so concurrent logouts through this
					// controller update the user table one at a time.
					synchronized(this) {
		        UserUtil.updateUserAfterLogout(userId, getWebApplicationContext(request));
		        log.debug("User db updated.");
					}
	      }
			}
		}
		
    // Redirects to the context root, e.g. context path "/portal" gives "/portal/". Returning null
    // tells Spring MVC the response is already handled and no view is rendered.
    String frontpageUri = request.getContextPath() + "/";
    response.sendRedirect(frontpageUri); 
    return null;
  }
  
  /*
   * First let's invalidate the session. 
   * Secondly, let's delete the cookie for acegi security.
   */
	private void invalidateSession(HttpServletRequest request, HttpServletResponse response) {
    request.getSession().invalidate();

    // A cookie with a null value and max age 0 tells the browser to delete the remember-me cookie
    // of that name.
    Cookie terminate = new Cookie("ACEGI_SECURITY_HASHED_REMEMBER_ME_COOKIE", null);
    terminate.setMaxAge(0);
    response.addCookie(terminate);
	}
}
