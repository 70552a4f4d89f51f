package net.melroto.rock.web.util;

import javax.servlet.http.HttpServletRequest;

public class HttpRequestUtil {

    /**
     * Request URI plus query string.
     */
    public static String getCompleteURI(HttpServletRequest request) {
        return URLUtil.getCompleteURI(request);
    }

    /**
     * The User-Agent header, or "" when the client sent none.
     */
    public static String getUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader("User-Agent");
        return userAgent == null ? "" : userAgent;
    }
}
