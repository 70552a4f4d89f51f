/*
 * Spring application event carrying an HttpSession; when SessionTracker receives it, that session
 * is removed from its member sessions.
 */
package net.melroto.mcms.web.session;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEvent;

public class HttpSessionLogoutEvent extends ApplicationEvent {

    public HttpSessionLogoutEvent(HttpSession session) {
        super(session);
    }

    public HttpSession getSession() {
        return (HttpSession) getSource();
    }
}
