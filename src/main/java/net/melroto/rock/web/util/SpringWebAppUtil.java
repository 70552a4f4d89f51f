package net.melroto.rock.web.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;

/**
 * Container of constants and static method related to Spring Context.
 */
public class SpringWebAppUtil {

    /**
     * key value to store/retrieve WebApplicationContext from/into a Servlet Context
     */
    public static final String WEBAPPLICATIONCONTEXT_SERVLECTCONTEXT_KEY = "org.springframework.web.servlet.FrameworkServlet.CONTEXT.home";

    /**
     * key to store/retrieve Theme for {@link HttpServletRequest}
     * Default name of {@link org.springframework.web.servlet.DispatcherServlet#THEME_REQUEST_ATTRIBUTE}
     */
    public static final String THEME_REQUEST_KEY = "org.springframework.web.servlet.DispatcherServlet.THEME";
    /**
     * key to store/retrieve Locale for {@link HttpServletRequest}
     * Default name of {@link org.springframework.web.servlet.DispatcherServlet#LOCALE_REQUEST_ATTRIBUTE}
     */
    public static final String LOCALE_REQUEST_KEY = "org.springframework.web.servlet.DispatcherServlet.LOCALE";
    public static final String ACEGI_SECURITY_TARGET_URL_SESSION_KEY = "ACEGI_SECURITY_TARGET_URL";
    
    private static Log log = LogFactory.getLog(SpringWebAppUtil.class);

    /**
     * Goes through getSession(), which creates a session when the request has none.
     */
    public static WebApplicationContext getWebApplicationContext(HttpServletRequest request) {
        return getWebApplicationContext(request.getSession().getServletContext());
    }

    public static WebApplicationContext getWebApplicationContext(HttpSession session) {
        return getWebApplicationContext(session.getServletContext());
    }

    /**
     * All overloads end here and read the context from the ServletContext, so every session and
     * request of one webapp sees the same instance.
     */
    public static WebApplicationContext getWebApplicationContext(ServletContext servletContext) {
        //assumption: the key attribute name is only used by FrameworkServlet (or other app specific classes with similar key attribute name).
        // So we should be able to use this single call to get the attribute, regardless of the servlet context;
        WebApplicationContext ctxt = (WebApplicationContext) servletContext.getAttribute(WEBAPPLICATIONCONTEXT_SERVLECTCONTEXT_KEY);
        // Null when no context has been stored under this key, e.g. before the framework servlet
        // has started.
        return ctxt;
    }
}
