/*
 * Static helpers that build or compare URL strings from a servlet request or a file path. The
 * request-based methods combine container-supplied parts such as the request URL, URI, context
 * path, servlet path and query string; no method keeps state.
 */
package net.melroto.rock.web.util;

import javax.servlet.http.HttpServletRequest;

import net.melroto.rock.util.StringUtil;

/**
 * collection of static methods to extract part or compare or manipulation of URL/URI.
 */
public class URLUtil {

    public static String toVirtualPath(String realPath) {
        String separator = System.getProperty("file.separator");
        // On "/" systems the path is returned unchanged; otherwise each separator becomes "/",
        // e.g. "a\b\c.jsp" becomes "a/b/c.jsp" on Windows.
        if (separator.equals("/")) {
            return realPath;
        }

        return StringUtil.replace(realPath, separator, "/");
    }

    public static boolean matchPattern(String url, String urlPattern) {
        if (url.trim().equals(urlPattern.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCompleteURL(HttpServletRequest request) {
        StringBuffer url = request.getRequestURL();
        String qs = request.getQueryString();
        if (qs != null) {
            url.append("?");
            url.append(qs);
        }
        return url.toString();
    }

    public static String getCompleteURI(HttpServletRequest request) {
        StringBuffer uri = new StringBuffer(request.getRequestURI());
        String qs = request.getQueryString();
        // Unlike getCompleteURL this keeps only the path and query, e.g. "/app/page?x=1" rather
        // than the full scheme and host.
        if (qs != null) {
            uri.append("?");
            uri.append(qs);
        }
        return uri.toString();
    }

    public static String getScriptURI(HttpServletRequest request) {
        String uri = request.getContextPath() + request.getServletPath();
        return uri;
    }

    public static String getScriptURL(HttpServletRequest request) {
        StringBuffer url = request.getRequestURL();
        return url.toString();
    }

    public static String getScriptName(HttpServletRequest request) {
        String name = request.getServletPath();
        // Keeps the text after the last slash: servlet path "/admin/list.do" yields "list.do"; a
        // path with no slash is returned whole.
        int i = name.lastIndexOf("/");
        if (i >= 0) {
            name = name.substring(i + 1, name.length());
        }
        return name;
    }

    /**
     * e.g. http://localhost/test/page;debug=true => http://localhost/test/page;debug=true?.print=yes
     */
    public static String getPrintViewURI(String uri) {
        String ret = null;
        if (uri.indexOf("?") >= 0) {
            ret = uri + "&.print=yes";
        } else {
            ret = uri + "?.print=yes";
        }
        return ret;
    }
}
