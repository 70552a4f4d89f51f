/*
 * Checks the messages Acegi stores when a login is refused, for a user that does not exist and for
 * a disabled account. The fixture is started once for the class and holds one user, carol, who is
 * disabled.
 */
package net.melroto.mcms.services.login;

import static org.junit.Assert.assertEquals;

import net.melroto.mcms.WebAppFixture;

import org.acegisecurity.AuthenticationException;
import org.acegisecurity.ui.AbstractProcessingFilter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class AuthenticationServiceImplTest {

    private static WebAppFixture app;

    @BeforeClass
    public static void start() throws Exception {
        app = new WebAppFixture();
        // carol has the right password but the account is disabled, so her login fails for that
        // reason alone.
        app.addUser("carol", "carolpw", false);
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    /**
     * Each refused login redirects to the login page with login_error=1. The exception is stored
     * in the session under Acegi's last-exception key, and its message is returned.
     */
    private static String loginError(String username, String password) throws Exception {
        MockHttpSession session = app.newSession();
        assertEquals("/pubet/home/mod/login?login_error=1", app.login(session, username, password));
        return ((AuthenticationException) session.getAttribute(AbstractProcessingFilter.ACEGI_SECURITY_LAST_EXCEPTION_KEY)).getMessage();
    }

    @Test
    public void loginRefusesUnknownUserAndDisabledAccount() throws Exception {
        assertEquals("User nobody not found.", loginError("nobody", "x"));
        assertEquals("User carol's account is disabled.", loginError("carol", "carolpw"));
    }
}
