/*
 * Spring application event carrying the HttpSession that logged in; SessionTracker then moves that
 * session from guest to member sessions.
 */
package net.melroto.mcms.web.session;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEvent;

public class HttpSessionLoginEvent extends ApplicationEvent {

    public HttpSessionLoginEvent(HttpSession session) {
        super(session);
    }

    public HttpSession getSession() {
        return (HttpSession) getSource();
    }
}
