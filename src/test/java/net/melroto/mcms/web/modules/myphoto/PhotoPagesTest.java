/*
 * Drives the photo module's pages through the dispatcher of one fixture shared by all tests.
 * start() builds a photo tree on disk, creates alice, her friend bob and a stranger carol, makes
 * alice the owner, logs her in on the shared owner session and imports the tree as album Trip.
 * Tests read and change that shared album, so several restore what they change. Pages are checked
 * by the Tiles body JSP, the model, the response and files the module writes under its work
 * folder.
 */
package net.melroto.mcms.web.modules.myphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import net.melroto.mcms.WebAppFixture;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.login.access.ProtectedResourceHelper;
import net.melroto.mcms.web.module.ModuleRegistry;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.session.SessionTracker;
import net.melroto.rock.fs.IFile;
import net.melroto.rock.util.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

/**
 * The photo module's pages, driven through the module dispatcher of the configured application.
 */
public class PhotoPagesTest {

    private static final String MOD = "/mod/myphoto";
    private static final String HTML = "/WEB-INF/modules/myphoto/html/";
    /**
     * Absolute, so the paths in form fields match those in the error messages.
     */
    private static final File PHOTOS = new File("target/test-photos").getAbsoluteFile();

    private static WebAppFixture app;
    /**
     * The owner's logged-in session and the Trip album id; start() sets both, and every test uses
     * them.
     */
    private static MockHttpSession owner;
    private static int albumId;

    @BeforeClass
    public static void start() throws Exception {
        // Creates the tree: a.jpg and b.png at 400 by 300, sub/c.jpg at 40 by 30, and notes.txt,
        // which is not an image. The root listing therefore has one folder and three items.
        new File(PHOTOS, "sub").mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(PHOTOS, "a.jpg"));
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(PHOTOS, "b.png"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(PHOTOS, "sub/c.jpg"));
        FileWriter notes = new FileWriter(new File(PHOTOS, "notes.txt"));
        notes.write("some notes");
        notes.close();

        app = new WebAppFixture();
        User alice = app.addUser("alice", "alicepw", true);
        User bob = app.addUser("bob", "bobpw", true);
        app.addUser("carol", "carolpw", true);
        // bob is alice's friend; carol is not.
        app.addFriend(alice, bob);

        // first run: the owner is set from localhost, then logged in
        owner = app.newSession();
        ModelAndView mav = app.post(MOD + "/pg/setOwner/op/login", owner, new String[] {"username", "alice", "password", "alicepw"});
        assertNull(mav);
        assertNull(app.response.getRedirectedUrl());
        assertEquals("/process_login?j_username=alice&j_password=alicepw", app.response.getForwardedUrl());
        // The real login through the filter chain redirects to the module's start page.
        assertEquals("/pubet/home/mod/myphoto", app.login(owner, "alice", "alicepw"));

        app.post(MOD + "/pg/import/op/imprt", owner, new String[] {"name", "Trip", "description", "Holiday", "sourceDirectory", PHOTOS.getPath() + "/"});
        // The imported album's id is read back as the manager's last album id.
        albumId = albumManager().getLastAlbumId();
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    private static AlbumManager albumManager() {
        ModuleRegistry registry = (ModuleRegistry) app.root.getBean("moduleRegistry");
        // AlbumManager lives in the myphoto module's own context, which is reached through the
        // registry's latest version of the module.
        return (AlbumManager) registry.getModuleWithLatestVersion("myphoto").getModuleContext().getBean("albumManager");
    }

    private static String a() {
        return String.valueOf(albumId);
    }

    private static MockHttpSession loggedIn(String username, String password) throws Exception {
        MockHttpSession session = app.newSession();
        app.login(session, username, password);
        return session;
    }

    private static String body(String path, MockHttpSession session, String[] params) throws Exception {
        MockHttpServletRequest request = app.request("GET", path, session, params);
        app.dispatch(request);
        return WebAppFixture.body(request);
    }

    /**
     * Polls up to 100 times, 100 ms apart, for files the module writes after the request returns.
     * It returns the file either way, so callers still assert that it exists.
     */
    private static File waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        return file;
    }

    private static File work(String path) {
        // For example, with album id 1, "thumbnails/a.jpg" becomes work/Album_1/thumbnails/a.jpg
        // under the album configuration directory.
        return new File(MyPhotoSettings.getMyAlbumConfigDir(), "work/Album_" + albumId + "/" + path);
    }

    @Test
    public void ownerIsSetOnceThenMailedAndSaved() throws Exception {
        assertEquals("alice", albumManager().getOwnerUsername());
        // "Alice" is the first name addUser derived from "alice".
        assertEquals("Alice", albumManager().getOwnerDisplayName());
        MyAlbumConfig config = MyAlbumXmlReader.read(new File(MyPhotoSettings.getMyAlbumXmlPath()));
        assertEquals("alicepw", config.getOwnerPassword());
        // Expects the install notice sent when start() set the owner to be the first mail Wiser
        // received.
        MimeMessage mail = ((org.subethamail.wiser.WiserMessage) app.wiser.getMessages().get(0)).getMimeMessage();
        assertEquals("A new client Pubet website is installed and running", mail.getSubject());

        // Once an owner exists, setOwner redirects any session to editOwner.
        assertNull(app.get(MOD + "/pg/setOwner", app.newSession(), null));
        assertEquals("/pubet/home/mod/myphoto/pg/editOwner", app.response.getRedirectedUrl());
        assertEquals(HTML + "editOwner.jsp", body(MOD + "/pg/editOwner", app.newSession(), null));
    }

    @Test
    public void setOwnerRefusesEmptyFieldsWrongPasswordAndRemoteHosts() throws Exception {
        // Empty username and password give one error each and show the form again.
        MockHttpServletRequest request = app.request("POST", MOD + "/pg/setOwner/op/login", app.newSession(), new String[] {"username", "", "password", ""});
        ModelAndView mav = app.dispatch(request);
        assertEquals(2, ((List) mav.getModel().get("errors")).size());
        assertEquals(HTML + "setOwner.jsp", WebAppFixture.body(request));

        mav = app.post(MOD + "/pg/setOwner/op/login", app.newSession(), new String[] {"username", "alice", "password", "bad"});
        assertEquals(1, ((List) mav.getModel().get("errors")).size());

        request = app.request("POST", MOD + "/pg/setOwner/op/login", app.newSession(), new String[] {"username", "alice", "password", "alicepw"});
        // The same valid credentials from a non-local address get the info dialog instead.
        request.setRemoteAddr("192.0.2.7");
        app.dispatch(request);
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", WebAppFixture.body(request));
    }

    @Test
    public void albumsPageShowsTheOwnersAlbums() throws Exception {
        // An anonymous session sees the albums page; the title uses the owner's display name.
        MockHttpServletRequest request = app.request("GET", MOD, app.newSession(), null);
        ModelAndView mav = app.dispatch(request);
        assertEquals("standard", mav.getViewName());
        assertEquals(HTML + "albums.jsp", WebAppFixture.body(request));
        assertEquals("Trip", ((Album) ((AlbumManager) mav.getModel().get("albumManager")).getAlbums().get(0)).getName());
        assertEquals("Alice's Albums", org.apache.struts.tiles.ComponentContext.getContext(request).getAttribute("title"));
    }

    @Test
    public void importSavesTheAlbumFriendOnlyAndIndexesIt() throws Exception {
        Album album = albumManager().getAlbum(albumId);
        assertEquals("Holiday", album.getDescription());
        // Import leaves the album readable by friends only, and writes thumbnail and normal
        // copies, including inside sub.
        assertTrue(ProtectedResourceHelper.hasFriendPrivacyMode(album, "READ"));
        assertTrue(waitFor(work("thumbnails/a.jpg")).exists());
        assertTrue(waitFor(work("normal/b.png")).exists());
        assertTrue(waitFor(work("sub/thumbnails/c.jpg")).exists());

        // An empty name and a missing directory give two errors and show the import form again.
        MockHttpServletRequest request = app.request("POST", MOD + "/pg/import/op/imprt", owner, new String[] {"name", "", "sourceDirectory", "/no/such/dir/"});
        ModelAndView mav = app.dispatch(request);
        assertEquals(2, ((List) mav.getModel().get("errors")).size());
        assertEquals(HTML + "import.jsp", WebAppFixture.body(request));

        String[] form = {"name", "Remote", "description", "x", "sourceDirectory", PHOTOS.getPath() + "/sub/"};
        request = app.request("POST", MOD + "/pg/import/op/imprt", owner, form);
        // Import from a remote address gets the info dialog, and an anonymous session gets the
        // login page. The unchanged last id shows neither created an album.
        request.setRemoteAddr("192.0.2.7");
        app.dispatch(request);
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", WebAppFixture.body(request));
        assertEquals("/WEB-INF/modules/login/html/login.jsp", body(MOD + "/pg/import/op/imprt", app.newSession(), form));
        assertEquals(albumId, albumManager().getLastAlbumId());
    }

    @Test
    public void listingShowsFoldersAndItemsToFriendsOnly() throws Exception {
        // bob is a friend, so he sees the root folder: the folder sub and three items, a.jpg first
        // as a Photo.
        MockHttpServletRequest request = app.request("GET", MOD + "/pg/list", loggedIn("bob", "bobpw"), new String[] {"a", a(), "f", "/"});
        ModelAndView mav = app.dispatch(request);
        assertEquals(HTML + "list.jsp", WebAppFixture.body(request));
        assertEquals("sub", ((IFile) ((List) mav.getModel().get("folders")).get(0)).getName());
        List items = (List) mav.getModel().get("items");
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof Photo);

        // carol, who is not a friend, gets the info dialog; an anonymous session gets the login
        // page.
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/list", loggedIn("carol", "carolpw"), new String[] {"a", a()}));
        assertEquals("/WEB-INF/modules/login/html/login.jsp", body(MOD + "/pg/list", app.newSession(), new String[] {"a", a()}));
    }

    @Test
    public void listingReportsMissingOrUnknownAlbumAndBadFolder() throws Exception {
        // Covers each check: no album id, unknown id 99, a folder above the source directory, and
        // a path that is a file.
        assertEquals("Album ID is missing.", listingError(null));
        assertEquals("Album with ID 99 cannot be found.", listingError(new String[] {"a", "99"}));
        assertEquals("Folder \"" + new File(PHOTOS, "/../..").getAbsolutePath() + "\" does not exist.", listingError(new String[] {"a", a(), "f", "/../.."}));
        assertEquals("Path \"" + new File(PHOTOS, "/notes.txt").getAbsolutePath() + "\" is not a valid folder.", listingError(new String[] {"a", a(), "f", "/notes.txt"}));
    }

    private static String listingError(String[] params) throws Exception {
        // Expects exactly one error and returns its default message.
        List errors = (List) app.get(MOD + "/pg/list", owner, params).getModel().get("errors");
        assertEquals(1, errors.size());
        return ((org.springframework.validation.ObjectError) errors.get(0)).getDefaultMessage();
    }

    @Test
    public void displayStepsThroughTheItems() throws Exception {
        // the session's file engine holds another folder first
        app.get(MOD + "/pg/list", owner, new String[] {"a", a(), "f", "/sub"});
        MockHttpServletRequest request = app.request("GET", MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "n", "a.jpg"});
        ModelAndView mav = app.dispatch(request);
        assertEquals(HTML + "photo.jsp", WebAppFixture.body(request));
        assertEquals("a.jpg", ((Photo) mav.getModel().get("item")).getName());
        assertEquals(new Integer(0), mav.getModel().get("index"));

        // next from a.jpg gives b.png, and s=large makes a large copy of it in the work folder.
        request = app.request("GET", MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "n", "a.jpg", "cmd", "next", "s", "large"});
        mav = app.dispatch(request);
        assertEquals("b.png", ((Photo) mav.getModel().get("item")).getName());
        assertTrue(work("large/b.png").exists());

        // next from b.png reaches notes.txt, which is not a photo, so otherFile.jsp is shown.
        request = app.request("GET", MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "n", "b.png", "cmd", "next"});
        app.dispatch(request);
        assertEquals(HTML + "otherFile.jsp", WebAppFixture.body(request));

        mav = app.get(MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "n", "b.png", "cmd", "prev"});
        assertEquals("a.jpg", ((IFile) mav.getModel().get("item")).getName());
        // last without a name gives the final item, notes.txt; a name that does not exist gives
        // the error messages include.
        mav = app.get(MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "cmd", "last"});
        assertEquals("notes.txt", ((IFile) mav.getModel().get("item")).getName());
        assertEquals("/WEB-INF/jsps/includes/errorMessages.jsp", body(MOD + "/pg/display", owner, new String[] {"a", a(), "f", "/", "n", "gone.jpg"}));
    }

    @Test
    public void slideShowListsThePhotosAndScalesEach() throws Exception {
        ModelAndView mav = app.get(MOD + "/pg/slideshow", owner, new String[] {"a", a(), "f", "/sub"});
        assertEquals(1, ((List) mav.getModel().get("photos")).size());
        // scalePhoto writes a plain-text reply and returns no view.
        assertNull(app.get(MOD + "/pg/slideshow/op/scalePhoto", owner, new String[] {"a", a(), "f", "/sub", "n", "c.jpg", "s", "large"}));
        assertEquals("Photo c.jpg scaled.", app.response.getContentAsString());
        assertTrue(work("sub/large/c.jpg").exists());
    }

    @Test
    public void downloadSendsTheOriginalAndRetrieveTheThumbnail() throws Exception {
        // Download returns no view and writes the original file's bytes.
        assertNull(app.get(MOD + "/pg/download", owner, new String[] {"a", a(), "f", "/", "n", "a.jpg"}));
        assertEquals("image/jpg", app.response.getContentType());
        assertArrayEquals(FileUtil.readFileAsByteArray(new File(PHOTOS, "a.jpg")), app.response.getContentAsByteArray());

        MockHttpServletRequest request = app.request("GET", MOD + "/pg/download", owner, new String[] {"a", a(), "f", "/", "n", "notes.txt"});
        // For a file that is not an image, the response is an attachment with the quoted file
        // name.
        request.addHeader("User-Agent", "Mozilla/5.0 Firefox/120.0");
        app.dispatch(request);
        assertEquals("attachment; filename=\"notes.txt\"", app.response.getHeader("Content-Disposition"));
        assertEquals("some notes", app.response.getContentAsString());

        waitFor(work("thumbnails/b.png"));
        // A folder under /thumbnails is served from the work folder: the 400-pixel-wide b.png
        // comes back 120 wide.
        assertNull(app.get(MOD + "/pg/retrieve", owner, new String[] {"a", a(), "f", "/thumbnails", "n", "b.png"}));
        assertEquals("image/png", app.response.getContentType());
        assertEquals(120, ImageIO.read(new java.io.ByteArrayInputStream(app.response.getContentAsByteArray())).getWidth());
        // A folder above the album is refused with the error messages include.
        assertEquals("/WEB-INF/jsps/includes/errorMessages.jsp", body(MOD + "/pg/retrieve", owner, new String[] {"a", a(), "f", "/../..", "n", "a.jpg"}));

        MockHttpSession carol = loggedIn("carol", "carolpw");
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/download", carol, new String[] {"a", a(), "f", "/", "n", "a.jpg"}));
        assertEquals("/WEB-INF/modules/login/html/login.jsp", body(MOD + "/pg/retrieve", app.newSession(), new String[] {"a", a(), "f", "/thumbnails", "n", "b.png"}));
    }

    @Test
    public void ownerRenamesTheAlbum() throws Exception {
        String[] edit = {"albumId", a(), "doneUrl", "/pubet/home/mod/myphoto/pg/list?a=" + a(), "name", "Journey", "description", "Holiday"};
        // bob may read the album but not edit it.
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/edit", loggedIn("bob", "bobpw"), new String[] {"a", a()}));
        // A successful update returns no view, redirects to doneUrl and writes the new name to the
        // XML file.
        assertNull(app.post(MOD + "/pg/edit/op/update", owner, edit));
        assertEquals("/pubet/home/mod/myphoto/pg/list?a=" + a(), app.response.getRedirectedUrl());
        assertEquals("Journey", ((Album) MyAlbumXmlReader.read(new File(MyPhotoSettings.getMyAlbumXmlPath())).getAlbums().get(0)).getName());

        // A blank name and an empty description give two errors.
        ModelAndView mav = app.post(MOD + "/pg/edit/op/update", owner, new String[] {"albumId", a(), "doneUrl", "/x", "name", " ", "description", ""});
        assertEquals(2, ((List) mav.getModel().get("errors")).size());
        // Puts the name back in memory only, so other tests see Trip; the file keeps Journey until
        // the next write.
        albumManager().getAlbum(albumId).setName("Trip");
    }

    @Test
    public void albumsAreDeletedAfterConfirmation() throws Exception {
        app.post(MOD + "/pg/import/op/imprt", owner, new String[] {"name", "Extra", "description", "x", "sourceDirectory", PHOTOS.getPath() + "/sub/"});
        String extra = String.valueOf(albumManager().getLastAlbumId());
        // Without an album id, delete shows the album picker; with one, it shows a confirm dialog
        // carrying the id as attachment1.
        assertEquals(HTML + "selectAlbums.jsp", body(MOD + "/pg/delete", owner, null));
        MockHttpServletRequest request = app.request("GET", MOD + "/pg/delete", owner, new String[] {"a", extra});
        ModelAndView mav = app.dispatch(request);
        assertEquals("/WEB-INF/jsps/dialog/confirm.jsp", WebAppFixture.body(request));
        assertEquals(extra, mav.getModel().get("attachment1"));

        // Answering No keeps the album; answering Yes deletes it.
        app.post(MOD + "/pg/delete/op/delete", owner, new String[] {"answer", "No", "attachment1", extra, "doneUrl", "/pubet/home/mod/myphoto"});
        assertTrue(albumManager().getAlbum(Integer.parseInt(extra)) != null);
        app.post(MOD + "/pg/delete/op/delete", owner, new String[] {"answer", "Yes", "attachment1", extra, "doneUrl", "/pubet/home/mod/myphoto"});
        assertNull(albumManager().getAlbum(Integer.parseInt(extra)));

        app.post(MOD + "/pg/import/op/imprt", owner, new String[] {"name", "Extra2", "description", "x", "sourceDirectory", PHOTOS.getPath() + "/sub/"});
        extra = String.valueOf(albumManager().getLastAlbumId());
        assertEquals(HTML + "editAlbums.jsp", body(MOD + "/pg/editAlbums", owner, null));
        // bob's delete request is refused and the album stays.
        assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/editAlbums/op/delete", loggedIn("bob", "bobpw"), new String[] {"answer", "Yes", "attachment1", extra}));
        assertTrue(albumManager().getAlbum(Integer.parseInt(extra)) != null);
        // The edit form's delete command points its done URL at the delete operation, which then
        // deletes without a view.
        mav = app.post(MOD + "/pg/editAlbums/op/processForm", owner, new String[] {"cmd", "delete", "aid", extra});
        assertEquals("/pubet/home/mod/myphoto/pg/editAlbums/op/delete", mav.getModel().get("done"));
        assertNull(app.post(MOD + "/pg/editAlbums/op/delete", owner, new String[] {"answer", "Yes", "attachment1", extra}));
        assertNull(albumManager().getAlbum(Integer.parseInt(extra)));
        // After both deletions, only Trip is left in the file.
        assertEquals(1, MyAlbumXmlReader.read(new File(MyPhotoSettings.getMyAlbumXmlPath())).getAlbums().size());
    }

    @Test
    public void privacyModesDecideWhoReadsTheAlbum() throws Exception {
        String done = "/pubet/home/mod/myphoto/pg/list?a=" + a();
        MockHttpSession bob = loggedIn("bob", "bobpw");
        MockHttpSession carol = loggedIn("carol", "carolpw");
        String list = HTML + "list.jsp";
        try {
            ModelAndView mav = app.get(MOD + "/pg/setprivacy", owner, new String[] {"a", a()});
            // The import left the album in FRIEND mode.
            assertEquals("FRIEND", ((net.melroto.mcms.web.modules.myphoto.controller.AlbumPrivacyCommand) mav.getModel().get("command")).getPrivacyMode());

            app.post(MOD + "/pg/setprivacy/op/update", owner, new String[] {"albumId", a(), "doneUrl", done, "privacyMode", "PUBLIC"});
            assertEquals(done, app.response.getRedirectedUrl());
            // PUBLIC lets an anonymous session list the album.
            assertEquals(list, body(MOD + "/pg/list", app.newSession(), new String[] {"a", a()}));

            app.post(MOD + "/pg/setprivacy/op/update", owner, new String[] {"albumId", a(), "doneUrl", done, "privacyMode", "PRIVATE"});
            // PRIVATE shuts out the friend bob but not the owner.
            assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/list", bob, new String[] {"a", a()}));
            assertEquals(list, body(MOD + "/pg/list", owner, new String[] {"a", a()}));

            MockHttpServletRequest request = app.request("POST", MOD + "/pg/setprivacy/op/update", owner, new String[] {"albumId", a(), "doneUrl", done, "privacyMode", "USER"});
            mav = app.dispatch(request);
            // USER first shows a picker listing the owner's friends; updateShareByUser then stores
            // the chosen usernames.
            assertEquals(HTML + "selectPubetUsers.jsp", WebAppFixture.body(request));
            assertEquals("bob", ((User) ((List) mav.getModel().get("friends")).get(0)).getUsername());
            app.post(MOD + "/pg/setprivacy/op/updateShareByUser", owner, new String[] {"albumId", a(), "doneUrl", done, "privacyMode", "USER", "usernames", "bob"});
            assertEquals(list, body(MOD + "/pg/list", bob, new String[] {"a", a()}));
            // Only the listed bob may read; carol is refused, and the file holds a user element
            // for bob.
            assertEquals("/WEB-INF/jsps/dialog/info.jsp", body(MOD + "/pg/list", carol, new String[] {"a", a()}));
            assertTrue(new String(FileUtil.readFileAsByteArray(new File(MyPhotoSettings.getMyAlbumXmlPath()))).indexOf("<user username=\"bob\"/>") > 0);
        } finally {
            // Puts READ back to FRIEND so other tests can rely on it whatever happened above.
            ProtectedResourceHelper.setPermission(albumManager().getAlbum(albumId), "READ", "FRIEND");
        }
    }

    @Test
    public void invitationIsMailedToFriendsAndOtherAddresses() throws Exception {
        // Counts earlier mail so only this test's messages are checked.
        int before = app.wiser.getMessages().size();
        ModelAndView mav = app.post(MOD + "/pg/invite/op/send", owner, new String[] {"albumId", a(), "doneUrl", "/x", "friendUsernames", "bob", "nonMemberEmail", "dave@example.net", "message", "Look"});
        assertEquals("Invitation email is sent out successfully.", mav.getModel().get("message"));
        List messages = app.wiser.getMessages().subList(before, app.wiser.getMessages().size());
        String recipients = "";
        for (int i = 0; i < messages.size(); i++) {
            recipients += ((org.subethamail.wiser.WiserMessage) messages.get(i)).getEnvelopeReceiver() + " ";
        }
        assertTrue(recipients, recipients.indexOf("bob@example.org") >= 0 && recipients.indexOf("dave@example.net") >= 0
            && recipients.indexOf("alice@example.org") >= 0);
        assertEquals("Album invitation", ((org.subethamail.wiser.WiserMessage) messages.get(0)).getMimeMessage().getSubject());

        // Without recipients the send fails with one error; an anonymous session gets the login
        // page.
        mav = app.post(MOD + "/pg/invite/op/send", owner, new String[] {"albumId", a(), "doneUrl", "/x"});
        assertEquals(1, ((List) mav.getModel().get("errors")).size());
        assertEquals("/WEB-INF/modules/login/html/login.jsp", body(MOD + "/pg/invite", app.newSession(), new String[] {"a", a()}));
    }

    @Test
    public void loginGrantsRolesAndLogoutEndsTheSession() throws Exception {
        MockHttpSession bob = app.newSession();
        // A wrong password redirects to the login error page; the right one redirects to the
        // module start page, or to done when done is given.
        assertEquals("/pubet/home/mod/login?login_error=1", app.login(bob, "bob", "wrong"));
        assertEquals("/pubet/home/mod/myphoto", app.login(bob, "bob", "bobpw"));
        String done = "/pubet/home/mod/myphoto/pg/list?a=" + a();
        assertEquals(done, app.login(app.newSession(), "bob", "bobpw", done));
        SessionInfo info = (SessionInfo) bob.getAttribute(SessionInfo.SESSION_INFO_SESSION_KEY);
        assertTrue(info.isAuthenticated());
        // The friend gets ROLE_FRIEND and not ROLE_OWNER; the owner's session holds ROLE_OWNER.
        assertTrue(info.getUserObject().getRoles().contains("ROLE_FRIEND"));
        assertTrue(!info.getUserObject().getRoles().contains("ROLE_OWNER"));
        assertTrue(((SessionInfo) owner.getAttribute(SessionInfo.SESSION_INFO_SESSION_KEY)).getUserObject().getRoles().contains("ROLE_OWNER"));

        // Logout redirects to /pubet/, invalidates the session, removes it from the tracker and
        // marks bob offline with a log-off time.
        assertNull(app.get("/mod/login/pg/logout", bob, null));
        assertEquals("/pubet/", app.response.getRedirectedUrl());
        assertTrue(bob.isInvalid());
        assertTrue(!((SessionTracker) app.root.getBean("sessionTracker")).getMemberSessions().containsKey(bob.getId()));
        User stored = ((net.melroto.mcms.dao.UserDao) app.root.getBean("userDao")).findUser("bob");
        assertTrue(!stored.isOnline());
        assertTrue(stored.getLastLogOff() != null);
    }

    @Test
    public void ownerPasswordFollowsTheCentralOne() throws Exception {
        net.melroto.mcms.dao.UserDao userDao = (net.melroto.mcms.dao.UserDao) app.root.getBean("userDao");
        User alice = userDao.findUser("alice");
        alice.setPassword("newpw");
        // Changes alice's central password; the next login with it updates the owner password in
        // the manager and in the XML file.
        net.melroto.mcms.dao.UserUtil.updateUser(alice, app.root);
        try {
            app.login(app.newSession(), "alice", "newpw");
            assertEquals("newpw", albumManager().getOwnerPassword());
            assertEquals("newpw", MyAlbumXmlReader.read(new File(MyPhotoSettings.getMyAlbumXmlPath())).getOwnerPassword());
        } finally {
            // Restores the old password and logs in with it, so the owner password stored by the
            // module goes back to alicepw for other tests.
            alice.setPassword("alicepw");
            net.melroto.mcms.dao.UserUtil.updateUser(alice, app.root);
            app.login(app.newSession(), "alice", "alicepw");
        }
    }
}
