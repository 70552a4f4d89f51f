/*
 * Tests the dynamic DNS update service on the central application against a provider stub that
 * runs on a free local port. startProvider() sets the provider URLs as system properties, so
 * start() calls it before the fixture is built. addDefaultHost() writes a host row and registers
 * the same name with the stub; both are also used by other tests. Each test checks the database
 * row through hostDao and the stub's record through getRecord().
 */
package net.melroto.mcms.services.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import net.melroto.mcms.WebAppFixture;
import net.melroto.mcms.dao.HostDao;
import net.melroto.mcms.dao.UserDao;
import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.Domain;
import net.melroto.mcms.dom.Host;
import net.melroto.mcms.dom.User;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

import stubs.DynDnsStub;

/**
 * Dynamic DNS on the central service, with the provider's stand-in on this machine.
 */
public class DDNSTest {

    /**
     * The account name and password that the stub accepts and that provider() configures.
     */
    static final String ACCOUNT = "DYNDNS_USERNAME";
    static final String PASSWORD = "DYNDNS_PASSWORD";

    private static DynDnsStub provider;
    private static WebAppFixture app;
    private static DDNSUpdateService service;
    private static HostDao hostDao;

    /**
     * Starts the provider's stand-in and points the provider settings at it.
     */
    public static DynDnsStub startProvider() throws Exception {
        // Starts the stub and points the account and update URLs at its port.
        DynDnsStub stub = new DynDnsStub(ACCOUNT, PASSWORD);
        int port = WebAppFixture.freePort();
        stub.start(port);
        System.setProperty("dyndns.accountUrl", "http://localhost:" + port + "/account/");
        System.setProperty("dyndns.updateUrl", "http://localhost:" + port + "/nic/update");
        return stub;
    }

    /**
     * The pubet.com domain and the user's default host, also known to the provider.
     */
    public static Host addDefaultHost(WebAppFixture app, User user, String ip, String port) throws Exception {
        Session s = ((SessionFactory) app.root.getBean("sessionFactory")).openSession();
        // Reuses the single Domain row if one exists; uniqueResult throws if there is more than
        // one.
        Domain domain = (Domain) s.createQuery("from Domain").uniqueResult();
        if (domain == null) {
            domain = new Domain();
            domain.setName("pubet.com");
            s.save(domain);
            // Flushed so the new domain row is written before this session closes.
            s.flush();
        }
        s.close();
        // The host name is the username under pubet.com, so alice gets alice.pubet.com.
        Host host = new Host(user.getUsername() + ".pubet.com", domain.getDomainId(), user.getUserId());
        host.setIp(ip);
        host.setPort(port);
        ((HostDao) app.root.getBean("hostDao")).create(host);
        // Registers the host with the stub so that later updates find a provider record.
        provider().addHost(user.getUsername(), ip);
        return host;
    }

    /**
     * Each call returns a new provider configured for the stub account and the pubet.com domain,
     * so a test can change the password on its copy without affecting others.
     */
    static DynDnsProvider provider() {
        DynDnsProvider ddns = new DynDnsProvider();
        ddns.setUsername(ACCOUNT);
        ddns.setPassword(PASSWORD);
        ddns.setDomain("pubet.com");
        return ddns;
    }

    @BeforeClass
    public static void start() throws Exception {
        provider = startProvider();
        app = new WebAppFixture();
        service = (DDNSUpdateService) app.root.getBean("ddnsUpdateService");
        hostDao = (HostDao) app.root.getBean("hostDao");
        addDefaultHost(app, app.addUser("alice", "alicepw", true), "10.1.1.1", "8080");
        app.addUser("nohost", "nohostpw", true);
    }

    @AfterClass
    public static void stop() {
        app.stop();
        provider.stop();
    }

    @Test
    public void updateStoresPortAndStatusAndSendsNewAddressesToTheProvider() throws Exception {
        // The same address and port as stored report no change.
        assertEquals(DDNSUpdateService.STATUS_NO_CHANGE, service.update("alice", "alicepw", "10.1.1.1", "8080", false));

        // With a null address and a new port, the port and online flag are stored, and the
        // provider's record stays 10.1.1.1.
        assertEquals(DDNSUpdateService.STATUS_UPDATED_SUCCESSFULLY, service.update("alice", "alicepw", null, "8081", true));
        Host host = hostDao.findHost("alice.pubet.com");
        assertEquals("8081", host.getPort());
        assertTrue(host.isOnline());
        assertEquals("10.1.1.1", provider.getRecord("alice.pubet.com"));

        // The overload without a port sends the new address to the provider and the row; false
        // takes the host offline.
        assertEquals(DDNSUpdateService.STATUS_UPDATED_SUCCESSFULLY, service.update("alice", "alicepw", "10.2.2.2", false));
        assertEquals("10.2.2.2", provider.getRecord("alice.pubet.com"));
        host = hostDao.findHost("alice.pubet.com");
        assertEquals("10.2.2.2", host.getIp());
        assertFalse(host.isOnline());
    }

    @Test
    public void updateRefusesUsersWithoutAHostOrWithoutAProviderRecord() throws Exception {
        try {
            // An account without a host row is refused before anything is sent.
            service.update("nohost", "nohostpw", "10.3.3.3", "80", true);
            fail();
        } catch (HostNotFoundException expected) {
        }

        // the provider answers "nohost": the row keeps its address
        User henry = app.addUser("henry", "henrypw", true);
        // henry's host is put only in the database and never registered with the stub.
        Host host = new Host("henry.pubet.com", hostDao.findHost("alice.pubet.com").getDomainId(), henry.getUserId());
        host.setIp("10.5.5.5");
        host.setPort("8080");
        hostDao.create(host);
        try {
            service.update("henry", "henrypw", "10.6.6.6", "8080", true);
            fail();
        } catch (FailedToUpdateDDNSRecordException expected) {
        }
        // The failed provider update leaves the row's address as it was.
        assertEquals("10.5.5.5", hostDao.findHost("henry.pubet.com").getIp());
    }

    @Test
    public void providerRefusesATakenHostNameAndAWrongPassword() throws Exception {
        DynDnsProvider ddns = provider();
        try {
            // alice.pubet.com was registered in start(), so adding it again is refused.
            ddns.addHost("alice", "10.4.4.4");
            fail("a taken host name is refused");
        } catch (IOException expected) {
        }

        // With the wrong password, both adding and updating fail, and the assertions below show
        // the stub kept its records.
        ddns.setPassword("wrong");
        try {
            ddns.addHost("eve", "10.6.6.6");
            fail();
        } catch (IOException expected) {
        }
        try {
            ddns.updateHost("alice", "10.6.6.6");
            fail();
        } catch (IOException expected) {
        }
        assertNull(provider.getRecord("eve.pubet.com"));
        assertFalse("10.6.6.6".equals(provider.getRecord("alice.pubet.com")));
    }

    @Test
    public void newUserGetsAuthorityDefaultHostAndProviderRecord() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // createNewUser takes the new host's address from the request's remote address.
        request.setRemoteAddr("10.7.7.7");
        User frank = new User();
        frank.setUsername("frank");
        frank.setPassword("frankpw");
        ModelAndView mav = new ModelAndView();
        // True means the user, authority, host and provider record were all created.
        assertTrue(UserUtil.createNewUser(frank, mav, request, app.root));

        User stored = ((UserDao) app.root.getBean("userDao")).findUser("frank");
        assertTrue(stored.isEnabled());
        assertEquals("ROLE_USER", UserUtil.getRoles("frank", app.root).get(0));
        Host host = UserUtil.getDefaultWebServerHost("frank", (UserDao) app.root.getBean("userDao"));
        assertEquals("10.7.7.7", host.getIp());
        // No port was given, so the default host gets 8080.
        assertEquals("8080", host.getPort());
        assertEquals("10.7.7.7", provider.getRecord("frank.pubet.com"));
        assertEquals("http://frank.pubet.com:8080/pubet/", UserUtil.getDefaultAlbumUrl("frank", (UserDao) app.root.getBean("userDao")));

        // "admin" and the just-created "frank" are both refused, each with exactly one entry in
        // the model's errors list.
        String[] refused = {"admin", "frank"};
        for (int i = 0; i < refused.length; i++) {
            User user = new User();
            user.setUsername(refused[i]);
            mav = new ModelAndView();
            assertFalse(UserUtil.createNewUser(user, mav, request, app.root));
            assertEquals(1, ((List) mav.getModel().get("errors")).size());
        }

        // the provider has the name already: nothing of the user stays, so the name is free again
        provider().addHost("gina", "10.9.9.9");
        User gina = new User();
        gina.setUsername("gina");
        gina.setPassword("ginapw");
        assertFalse(UserUtil.createNewUser(gina, new ModelAndView(), request, app.root));
        assertNull(((UserDao) app.root.getBean("userDao")).findUser("gina"));
        assertNull(hostDao.findHost("gina.pubet.com"));
        assertTrue(UserUtil.getRoles("gina", app.root).isEmpty());
    }
}
