/*
 * Static helpers for reaching the servlet context from a request and for dumping request, session
 * and application attributes to the debug log. The request-based overloads go through
 * request.getSession(), which creates a session when none exists, then delegate to the overload
 * taking the session or servlet context. The three dump methods share one pattern: log a heading,
 * skip null or blank names, and log each value with its class name.
 */
package net.melroto.rock.web.util;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Container of constants and static method related to web application.
 */
public class WebAppUtil {

    /**
     * Shared by every print method; their output appears only when debug level is enabled for this
     * class.
     */
    private static Log log = LogFactory.getLog(WebAppUtil.class);

    public static String getRealPath(String relativePath, HttpServletRequest request) {
        // Resolves the path against the web application's deployment root; the container may
        // return null when it cannot map the path to a file on disk.
        return request.getSession().getServletContext().getRealPath(relativePath);
    }

    public static String getRealPath(String relativePath, ServletContext servletContext) {
        return servletContext.getRealPath(relativePath);
    }

    public static Object getServletAttribute(HttpServletRequest request, String attribName) {
        // Reads from application scope, not from the request or session, even though it starts
        // from a request.
        Object value = request.getSession().getServletContext().getAttribute(attribName);
        return value;
    }

    public static void printRequestAttributes(HttpServletRequest request) {
        log.debug("Request attributes: ");
        Enumeration enumAttribs = request.getAttributeNames();
        while (enumAttribs.hasMoreElements()) {
            String name = (String) enumAttribs.nextElement();
            if (name != null && !name.trim().equals("")) {
                Object value = request.getAttribute(name);
                // A null value is logged as "name: null" because calling getClass on it would
                // throw.
                if (value != null) {
                    log.debug(name + ": " + value.getClass().getName() + ": " + value.toString());
                } else {
                    log.debug(name + ": null");
                }
            }
        }
    }

    public static void printSessionAttributes(HttpServletRequest request) {
        printSessionAttributes(request.getSession());
    }

    public static void printSessionAttributes(HttpSession session) {
        log.debug("Session attributes: ");
        Enumeration enumAttribs = session.getAttributeNames();
        while (enumAttribs.hasMoreElements()) {
            String name = (String) enumAttribs.nextElement();
            if (name != null && !name.trim().equals("")) {
                Object value = session.getAttribute(name);
                if (value != null) {
                    log.debug(name + ": " + value.getClass().getName() + ": " + value.toString());
                } else {
                    log.debug(name + ": null");
                }
            }
        }
    }

    public static void printWebappAttributes(HttpServletRequest request) {
        printWebappAttributes(request.getSession().getServletContext());
    }

    public static void printWebappAttributes(ServletContext servletContext) {
        log.debug("Webapp attributes: ");
        Enumeration enumAttribs = servletContext.getAttributeNames();
        while (enumAttribs.hasMoreElements()) {
            String name = (String) enumAttribs.nextElement();
            if (name != null && !name.trim().equals("")) {
                Object value = servletContext.getAttribute(name);
                if (value != null) {
                    log.debug(name + ": " + value.getClass().getName() + ": " + value.toString());
                } else {
                    log.debug(name + ": null");
                }
            }
        }
    }
}
