/*
 * Runs the whole web application inside the test JVM. It builds a root Spring context from
 * applicationContext.xml plus a mode context, and a child "home" context from home-servlet.xml,
 * both over a mock servlet context that reads from src/main/webapp. It also starts a fresh H2
 * in-memory database and a Wiser SMTP server on a free port. The constructor sets its system
 * properties before either context is refreshed, and it refreshes root before home. Tests seed
 * data through root's beans, build requests with request() and send them through dispatch() or
 * login(). Both of those replace the shared response field, so it only holds the last call's
 * response.
 */
package net.melroto.mcms;

import java.io.File;
import java.net.ServerSocket;

import javax.servlet.http.HttpSession;

import net.melroto.mcms.dao.AuthorityDao;
import net.melroto.mcms.dao.UserDao;
import net.melroto.mcms.dom.Authority;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.web.modules.myphoto.MyPhotoSettings;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.acegisecurity.util.FilterChainProxy;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.apache.struts.tiles.ComponentContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.subethamail.wiser.Wiser;

/**
 * The web application as web.xml joins it: the root context of the central service and the home
 * servlet's context over src/main/webapp, an in-memory database and a test SMTP server. Requests
 * go through the module dispatcher and the Acegi filter chain.
 */
public class WebAppFixture {

    public static final String CONTEXT_PATH = "/pubet";
    public static final String SERVLET_PATH = "/home";

    /**
     * Counts fixtures built in this JVM so each gets its own database name: the first is pubet0,
     * the next pubet1, and so on. DB_CLOSE_DELAY=-1 keeps each one alive after its connections
     * close.
     */
    private static int dbCount = 0;

    /**
     * The file system loader resolves paths such as /WEB-INF/home-servlet.xml against
     * src/main/webapp, so the contexts read the application's real configuration files.
     */
    public final MockServletContext servletContext =
        new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
    public final XmlWebApplicationContext root = new XmlWebApplicationContext();
    public final XmlWebApplicationContext home = new XmlWebApplicationContext();
    public final Wiser wiser = new Wiser();
    /**
     * Null until the first dispatch() or login(); each of those calls replaces it.
     */
    public MockHttpServletResponse response;

    /**
     * A fresh central service with its own database and no myalbum.xml.
     */
    public WebAppFixture() throws Exception {
        this("/WEB-INF/central-context.xml");
    }

    /**
     * A fresh application of the given way to run (central-context.xml or client-context.xml).
     */
    public WebAppFixture(String modeContext) throws Exception {
        // Clears the album configuration directory left by earlier fixtures, so the application
        // starts with no owner and no albums.
        deleteTree(new File(MyPhotoSettings.getMyAlbumConfigDir()));
        int port = freePort();
        wiser.setPort(port);
        wiser.start();
        // Exposes the Wiser port under mail.port before the contexts are refreshed below.
        System.setProperty("mail.port", String.valueOf(port));
        System.setProperty("db.url", "jdbc:h2:mem:pubet" + (dbCount++) + ";DB_CLOSE_DELAY=-1");
        System.setProperty("ddns.interval", "3600000");

        root.setServletContext(servletContext);
        root.setConfigLocations(new String[] {"/WEB-INF/applicationContext.xml", modeContext});
        // Root must be refreshed and registered before home is built, because home takes it as its
        // parent.
        root.refresh();
        // Registering root under the standard root attribute lets anything that looks up the root
        // context through the servlet context find this one.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);

        home.setParent(root);
        home.setServletContext(servletContext);
        // With the namespace "home", this context stands for the servlet named home; its beans can
        // refer to root's beans through the parent link.
        home.setNamespace("home");
        home.setConfigLocations(new String[] {"/WEB-INF/home-servlet.xml"});
        home.refresh();
        // Also registers home under the key read by the rock utility class, so code using that
        // class finds the servlet context.
        servletContext.setAttribute(SpringWebAppUtil.WEBAPPLICATIONCONTEXT_SERVLECTCONTEXT_KEY, home);
    }

    /**
     * Closes the child context before its parent, then stops the mail server.
     */
    public void stop() {
        home.close();
        root.close();
        wiser.stop();
    }

    /**
     * Deletes depth first. listFiles returns null for a plain file or a missing path, so the loop
     * is skipped and only delete is tried. A failed delete is ignored.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    /**
     * Binding to port 0 lets the system pick a port; the socket is closed at once, so the port is
     * only likely to still be free when Wiser or the stub binds it.
     */
    public static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public User addUser(String username, String password, boolean enabled) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        user.setEmail(username + "@example.org");
        user.setFirstName(username.substring(0, 1).toUpperCase() + username.substring(1));
        user.setLastName("Tester");
        user.setEnabled(enabled);
        ((UserDao) root.getBean("userDao")).save(user);
        ((AuthorityDao) root.getBean("authorityDao")).save(new Authority(username, "ROLE_USER"));
        return user;
    }

    /**
     * user lists friend as a friend.
     */
    public void addFriend(User user, User friend) {
        // Uses a Hibernate session of its own and loads both users by id, so the link is made on
        // managed objects; the commit writes it. Only user's friend list changes, not friend's.
        Session s = ((SessionFactory) root.getBean("sessionFactory")).openSession();
        s.beginTransaction();
        ((User) s.get(User.class, new Long(user.getUserId()))).getFriends().add(s.get(User.class, new Long(friend.getUserId())));
        s.getTransaction().commit();
        s.close();
    }

    public MockHttpSession newSession() {
        return new MockHttpSession(servletContext);
    }

    /**
     * A request to /pubet/home + path; params alternate names and values.
     */
    public MockHttpServletRequest request(String method, String path, HttpSession session, String[] params) {
        // The URI is /pubet/home plus path, and the context path, servlet path and path info are
        // set to match. For example, path "/mod/myphoto" gives the URI /pubet/home/mod/myphoto
        // with path info /mod/myphoto.
        MockHttpServletRequest request =
            new MockHttpServletRequest(servletContext, method, CONTEXT_PATH + SERVLET_PATH + path);
        request.setContextPath(CONTEXT_PATH);
        request.setServletPath(SERVLET_PATH);
        request.setPathInfo(path);
        request.setSession(session);
        // Reads params as name, value pairs; null means no parameters, and an odd-length array
        // throws on its last name.
        for (int i = 0; params != null && i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return request;
    }

    /**
     * Handles the request through the module dispatcher; the response is kept in response.
     */
    public ModelAndView dispatch(MockHttpServletRequest request) throws Exception {
        // A fresh response for each call; the module dispatcher bean comes from the home context
        // and is called directly as a Spring MVC controller.
        response = new MockHttpServletResponse();
        return ((org.springframework.web.servlet.mvc.Controller) home.getBean("moduleDispatcher"))
            .handleRequest(request, response);
    }

    public ModelAndView get(String path, HttpSession session, String[] params) throws Exception {
        return dispatch(request("GET", path, session, params));
    }

    public ModelAndView post(String path, HttpSession session, String[] params) throws Exception {
        return dispatch(request("POST", path, session, params));
    }

    /**
     * The body page that the Tiles screen of the last dispatched request includes.
     */
    public static String body(MockHttpServletRequest request) {
        // Works only after the request has gone through a Tiles screen, which stores the
        // ComponentContext on the request.
        return (String) ComponentContext.getContext(request).getAttribute("body");
    }

    /**
     * Posts the credentials to /process_login through the Acegi filter chain; returns the redirect.
     */
    public String login(HttpSession session, String username, String password) throws Exception {
        return login(session, username, password, null);
    }

    /**
     * As the login form posts it, with done, the page the form was shown on.
     */
    public String login(HttpSession session, String username, String password, String done) throws Exception {
        // Builds a POST to /pubet/process_login and runs it through root's Acegi filter chain. The
        // empty MockFilterChain ends the chain if no filter answers.
        MockHttpServletRequest request =
            new MockHttpServletRequest(servletContext, "POST", CONTEXT_PATH + "/process_login");
        request.setContextPath(CONTEXT_PATH);
        request.setServletPath("/process_login");
        request.setSession(session);
        request.addParameter("j_username", username);
        request.addParameter("j_password", password);
        // The done parameter is added only when given.
        if (done != null) {
            request.addParameter("done", done);
        }
        response = new MockHttpServletResponse();
        ((FilterChainProxy) root.getBean("filterChainProxy")).doFilter(request, response, new MockFilterChain());
        // Null when the chain did not redirect.
        return response.getRedirectedUrl();
    }
}
