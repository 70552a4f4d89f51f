package net.melroto.mcms.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.melroto.mcms.WebAppFixture;
import net.melroto.mcms.dom.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthenticationServiceImplTest {

    private static WebAppFixture app;
    private static AuthenticationService service;

    @BeforeClass
    public static void start() throws Exception {
        app = new WebAppFixture();
        service = (AuthenticationService) app.root.getBean("authenticationService");
        User alice = app.addUser("alice", "alicepw", true);
        User bob = app.addUser("bob", "bobpw", true);
        app.addUser("carol", "carolpw", false);
        app.addFriend(alice, bob);
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    @Test
    public void returnsTheUserWithRolesFriendsAndFriendOfList() throws Exception {
        UserObject alice = service.authenticate("alice", "alicepw");
        assertEquals("alice", alice.getUsername());
        assertEquals(Arrays.asList(new String[] {"ROLE_USER"}), alice.getRoles());
        assertEquals("bob", ((User) alice.getFriends().get(0)).getUsername());
        assertEquals(1, alice.getFriends().size());
        assertEquals("bob", alice.findFriend("bob").getUsername());
        assertNull(alice.findFriend("carol"));
        assertEquals(0, alice.getFriendOfListAsUsernames().size());

        UserObject bob = service.authenticate("bob", "bobpw");
        assertEquals(Arrays.asList(new String[] {"alice"}), bob.getFriendOfListAsUsernames());
    }

    @Test
    public void refusesUnknownUserWrongPasswordAndDisabledAccount() throws Exception {
        try {
            service.authenticate("nobody", "x");
            fail();
        } catch (UsernameNotFoundException expected) {
        }
        try {
            service.authenticate("alice", "wrong");
            fail();
        } catch (InvalidCredentialException expected) {
        }
        try {
            service.authenticate("carol", "carolpw");
            fail();
        } catch (AccountDisabledException expected) {
        }
    }
}
