/*
 * Keeps two maps of live sessions keyed by session id, one for guests and one for logged-in
 * members. As a Spring ApplicationListener it receives every published application event and sorts
 * them with instanceof checks. Acegi session creation adds a guest, login moves a guest to member,
 * logout removes the member, and Acegi destruction or timeout removes the session from both. All
 * map changes go through synchronized helpers, while the getters return the map fields themselves.
 */
package net.melroto.mcms.web.session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.acegisecurity.ui.session.HttpSessionCreatedEvent;
import org.acegisecurity.ui.session.HttpSessionDestroyedEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Listens for ACEGI session events. 
 * <p>
 * When a session is created, added the session to guest sessions.
 * <p>
 * When a session is timed out or destroyed, removed the session from guest and member sessions.
 * <p>
 * When a session is logged in as member, removed it from guest sessions and then added to member sessions.
 * <p>
 * When a session is logged out, removed it from member sessions.
 *
 */
public class SessionTracker implements ApplicationContextAware, ApplicationListener {

    public static final String SESSIONTRACKER_KEY = "sessionTracker";

    private ApplicationContext applicationContext;
    
    /**
     * Keys are the String ids from HttpSession.getId, values the HttpSession objects.
     */
    private Map memberSessions = new HashMap();
    private Map guestSessions = new HashMap();
    
    private SessionTracker() {
    }
    
    public void setApplicationContext(ApplicationContext ctxt) {
        applicationContext = ctxt;
    }

    /**
     * Events of any other type match no branch and are ignored.
     */
    public void onApplicationEvent(ApplicationEvent event) {
        
        if (event instanceof HttpSessionCreatedEvent) {
            HttpSessionCreatedEvent evt = (HttpSessionCreatedEvent) event;
            HttpSession session = evt.getSession();
            addGuestSession(session);
        } else if (event instanceof HttpSessionDestroyedEvent) {
            HttpSessionDestroyedEvent evt = (HttpSessionDestroyedEvent) event;
            HttpSession session = evt.getSession();
            // Both removals run because the session may sit in either map.
            removeGuestSession(session);
            removeMemberSession(session);
        } else if (event instanceof HttpSessionLoginEvent) {
            HttpSessionLoginEvent evt = (HttpSessionLoginEvent) event;
            HttpSession session = evt.getSession();
            // Removing before adding leaves the session in one map only; a guest session with id X
            // ends up solely in memberSessions.
            removeGuestSession(session);
            addMemberSession(session);
        } else if (event instanceof HttpSessionLogoutEvent) {
            HttpSessionLogoutEvent evt = (HttpSessionLogoutEvent) event;
            HttpSession session = evt.getSession();
            // The session is not put back into guestSessions, so after logout it is in neither map
            // until it is destroyed.
            removeMemberSession(session);
        } else if (event instanceof HttpSessionTimeoutEvent) {
            HttpSessionTimeoutEvent evt = (HttpSessionTimeoutEvent) event;
            HttpSession session = evt.getSession();
            removeGuestSession(session);
            removeMemberSession(session);
        }
    }
    
    /**
     * A duplicate add is a no-op, so the first HttpSession stored for an id stays.
     */
    private synchronized void addGuestSession(HttpSession session) {
        if (!guestSessions.containsKey(session.getId())) {
            guestSessions.put(session.getId(), session);
        }
    }

    private synchronized void addMemberSession(HttpSession session) {
        if (!memberSessions.containsKey(session.getId())) {
            memberSessions.put(session.getId(), session);
        }
    }
    
    /**
     * Removing an id that is absent does nothing.
     */
    private synchronized void removeGuestSession(HttpSession session) {
        if (guestSessions.containsKey(session.getId())) {
            guestSessions.remove(session.getId());
        }
    }
    
    private synchronized void removeMemberSession(HttpSession session) {
        if (memberSessions.containsKey(session.getId())) {
            memberSessions.remove(session.getId());
        }
    }
    
    /**
     * Callers see later additions and removals because the field itself is returned.
     */
    public Map getGuestSessions() {
        return guestSessions;
    }
    
    public Map getMemberSessions() {
        return memberSessions;
    }
    
}
