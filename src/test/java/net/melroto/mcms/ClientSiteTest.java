/*
 * Integration test of an owner's site against an in-process central service. A stub DNS provider
 * and a central fixture with users alice and bob start first. A JDK HttpServer then forwards
 * remoting posts to the central context's exporter beans, and finally the site fixture is built
 * with central.url pointing at that server. All fixtures are static and shared by the three tests,
 * central.wiser collects the mail, and stop shuts things down in reverse order.
 */
package net.melroto.mcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.servlet.ServletContextEvent;

import net.melroto.mcms.dao.HostDao;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.ddns.DDNSTest;
import net.melroto.mcms.web.ServletContextListener;
import net.melroto.mcms.web.session.SessionInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.servlet.ModelAndView;
import org.subethamail.wiser.WiserMessage;

import com.sun.net.httpserver.HttpServer;

import stubs.DynDnsStub;

/**
 * An owner's site (client-context.xml) against the central service, whose HTTP invoker exports
 * are served here as web.xml maps them.
 */
public class ClientSiteTest {

    private static DynDnsStub provider;
    private static WebAppFixture central;
    private static HttpServer remoting;
    private static WebAppFixture site;

    @BeforeClass
    public static void start() throws Exception {
        provider = DDNSTest.startProvider();
        central = new WebAppFixture();
        User alice = central.addUser("alice", "alicepw", true);
        // alice lists bob as a friend, so the invitation test can name him.
        central.addFriend(alice, central.addUser("bob", "bobpw", true));
        // alice's host starts at port 8080, so a port of 8081 later shows the site's own report
        // arrived.
        DDNSTest.addDefaultHost(central, alice, "127.0.0.1", "8080");

        remoting = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        remoting.createContext("/pubet/remoting/", exchange -> {
            String service = exchange.getRequestURI().getPath().substring("/pubet/remoting/".length());
            // The bean name is the service name with its first letter lower-cased plus Exporter:
            // AuthenticationService gives authenticationServiceExporter. DDNSUpdateService is
            // special-cased because that rule would give dDNSUpdateServiceExporter.
            String bean = service.equals("DDNSUpdateService") ? "ddnsUpdateServiceExporter"
                : service.substring(0, 1).toLowerCase() + service.substring(1) + "Exporter";
            MockHttpServletRequest request = new MockHttpServletRequest("POST", exchange.getRequestURI().getPath());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole posted body, the serialized invocation, is copied into the mock request
            // for the exporter to read.
            exchange.getRequestBody().transferTo(body);
            request.setContent(body.toByteArray());
            MockHttpServletResponse response = new MockHttpServletResponse();
            try {
                ((HttpRequestHandler) central.root.getBean(bean)).handleRequest(request, response);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            byte[] bytes = response.getContentAsByteArray();
            // The mock response's status and exact body length are passed back so the client reads
            // the whole serialized result.
            exchange.sendResponseHeaders(response.getStatus(), bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        remoting.start();
        // Set before the site fixture below is created, so the client context reaches this server.
        System.setProperty("central.url", "http://localhost:" + remoting.getAddress().getPort() + "/pubet");
        site = new WebAppFixture("/WEB-INF/client-context.xml");
    }

    @AfterClass
    public static void stop() {
        site.stop();
        remoting.stop(0);
        central.stop();
        provider.stop();
    }

    @Test
    public void ownerIsCheckedCentrallyAndTheWebmasterMailedThroughTheCentralService() throws Exception {
        // With a wrong password, the error's default message is the central service's own text, so
        // the failure crossed the remoting link.
        ModelAndView mav = site.post("/mod/myphoto/pg/setOwner/op/login", site.newSession(), new String[] {"username", "alice", "password", "wrong"});
        assertEquals("Invalid password for user alice.", ((org.springframework.validation.ObjectError) ((List) mav.getModel().get("errors")).get(0)).getDefaultMessage());

        MockHttpSession owner = site.newSession();
        assertNull(site.post("/mod/myphoto/pg/setOwner/op/login", owner, new String[] {"username", "alice", "password", "alicepw"}));
        assertEquals("/pubet/home/mod/myphoto", site.login(owner, "alice", "alicepw"));
        // Mail index 0 is the install notice; it was captured by the central fixture's wiser, so
        // it was sent through the central side.
        WiserMessage mail = (WiserMessage) central.wiser.getMessages().get(0);
        assertEquals("A new client Pubet website is installed and running", mail.getMimeMessage().getSubject());

        // Imports an album from the webapp folder so that album 1 exists for the invitation below.
        site.post("/mod/myphoto/pg/import/op/imprt", owner, new String[] {"name", "Site", "sourceDirectory", "src/main/webapp/"});
        mav = site.post("/mod/myphoto/pg/invite/op/send", owner, new String[] {"albumId", "1", "doneUrl", "/x", "friendUsernames", "bob"});
        assertNull(mav.getModel().get("errors"));
        assertEquals("Album invitation", ((WiserMessage) central.wiser.getMessages().get(1)).getMimeMessage().getSubject());
    }

    @Test
    public void friendLogsInWithTheCentralPassword() throws Exception {
        MockHttpSession bob = site.newSession();
        assertEquals("/pubet/home/mod/login?login_error=1", site.login(bob, "bob", "wrong"));
        assertEquals("/pubet/home/mod/myphoto", site.login(bob, "bob", "bobpw"));
        SessionInfo info = (SessionInfo) bob.getAttribute(SessionInfo.SESSION_INFO_SESSION_KEY);
        assertEquals("bob", info.getUser().getUsername());
        assertTrue(info.getUserObject().getRoles().contains("ROLE_FRIEND"));
    }

    @Test
    public void siteReportsItselfAndGoesOfflineAtShutdown() throws Exception {
        HostDao hostDao = (HostDao) central.root.getBean("hostDao");
        // A separate site fixture that shadows the shared one, so shutting it down leaves the
        // other tests' site running.
        WebAppFixture site = new WebAppFixture("/WEB-INF/client-context.xml");
        MockHttpServletRequest request = site.request("GET", "/mod/myphoto", site.newSession(), null);
        request.setLocalAddr("127.0.0.2");
        request.setLocalPort(8081);
        net.melroto.mcms.services.ddns.client.DDNSUpdateClient.startDDNSUpdateThread("alice", "alicepw", "8081", request);
        // Polls up to 100 times with 100 ms sleeps, about ten seconds, until the update thread's
        // report changes the port from 8080. HostDao returns fresh objects on each call, so each
        // read sees the latest row.
        for (int i = 0; i < 100 && !"8081".equals(hostDao.findHost("alice.pubet.com").getPort()); i++) {
            Thread.sleep(100);
        }
        assertTrue(hostDao.findHost("alice.pubet.com").isOnline());
        assertEquals("127.0.0.2", provider.getRecord("alice.pubet.com"));

        // the container destroys the servlets, then tells the listeners
        site.home.close();
        // The listener is called by hand after the home context closes, and the host is then
        // expected to be offline.
        new ServletContextListener().contextDestroyed(new ServletContextEvent(site.servletContext));
        assertFalse(hostDao.findHost("alice.pubet.com").isOnline());
        site.root.close();
    }
}
