/*
 * Tests user accounts against one fixture that the whole class shares. The fixture is started in
 * @BeforeClass and stopped in @AfterClass, so both tests write to the same database and use
 * different usernames. One test shows that invalidating a logged-in session takes the user
 * offline, records a log-off time and removes the session from the session tracker. The other
 * drives UserUtil's friend list, update and delete operations and reads the results back through
 * userDao.
 */
package net.melroto.mcms.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.melroto.mcms.WebAppFixture;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.web.session.SessionTracker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class UserAccountsTest {

    private static WebAppFixture app;
    private static UserDao userDao;

    @BeforeClass
    public static void start() throws Exception {
        app = new WebAppFixture();
        userDao = (UserDao) app.root.getBean("userDao");
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    @Test
    public void sessionTimeoutMarksTheUserOffline() throws Exception {
        app.addUser("tim", "timpw", true);
        MockHttpSession session = app.newSession();
        // Logging in through the filter chain is what puts the session into the tracker and marks
        // tim online.
        app.login(session, "tim", "timpw");
        SessionTracker tracker = (SessionTracker) app.root.getBean("sessionTracker");
        assertTrue(tracker.getMemberSessions().containsKey(session.getId()));
        assertTrue(userDao.findUser("tim").isOnline());

        // Nothing else is called after invalidate, so the assertions below expect the end of the
        // session alone to update the user row and the tracker.
        session.invalidate();
        User tim = userDao.findUser("tim");
        assertFalse(tim.isOnline());
        assertNotNull(tim.getLastLogOff());
        assertFalse(tracker.getMemberSessions().containsKey(session.getId()));
    }

    @Test
    public void usersAreUpdatedBefriendedAndDeleted() throws Exception {
        User ann = app.addUser("ann", "annpw", true);
        User zed = app.addUser("zed", "zedpw", true);
        User bea = app.addUser("bea", "beapw", true);
        app.addFriend(ann, zed);
        app.addFriend(ann, bea);
        List friends = UserUtil.getFriendList(ann.getUserId(), app.root);
        // The list comes back ordered by username: bea first, although zed was added first.
        assertEquals("bea", ((User) friends.get(0)).getUsername());
        assertEquals("zed", ((User) friends.get(1)).getUsername());

        ann.setEmail("ann@example.net");
        ann.setEnabled(false);
        // The changes are made on the detached object and written through UserUtil; the checks
        // re-read the user from the DAO.
        UserUtil.updateUser(ann, app.root);
        assertEquals("ann@example.net", userDao.findUser("ann").getEmail());
        assertFalse(userDao.findUser("ann").isEnabled());

        UserUtil.deleteUser(zed.getUserId(), app.root);
        assertNull(userDao.findUser("zed"));
        // Deleting zed also takes him off ann's friend list, which leaves only bea.
        assertEquals(1, UserUtil.getFriendList(ann.getUserId(), app.root).size());
    }
}
