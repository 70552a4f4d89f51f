/*
 * Published by SessionInfo.valueUnbound for an authenticated session; SessionTracker then drops
 * that session from both guest and member maps.
 */
package net.melroto.mcms.web.session;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEvent;

public class HttpSessionTimeoutEvent extends ApplicationEvent {

    public HttpSessionTimeoutEvent(HttpSession session) {
        super(session);
    }

    public HttpSession getSession() {
        return (HttpSession) getSource();
    }
}
