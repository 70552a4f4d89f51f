/*
 * Lets an album owner or admin change who may read a photo album. defaultOp resolves the album
 * from the "a" parameter, or sends the user to an album picker, and prefills an
 * AlbumPrivacyCommand with the album's current READ mode. update applies PUBLIC, PRIVATE or FRIEND
 * directly; for USER it shows a user-selection view instead of saving. updateShareByUser stores a
 * submitted username list for USER mode. Both write paths change the album, persist it through
 * AlbumManager.updateMyAlbumXml and then redirect to the command's doneUrl.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.services.login.access.ProtectedResourceHelper;
import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to handle set permission.
 *
 */
public class SetPrivacyPageController extends AbstractSimpleFormPageController {

    /**
     * Request parameter holding the album id; defaultOp passes it to Integer.parseInt once the
     * album lookup succeeds.
     */
    public static final String PARAM_ALBUM_ID = "a";
    /**
     * Optional parameter; when absent, defaultOp falls back to the module's root URL.
     */
    public static final String PARAM_DONE_URL = "done";

    /** Logger instance for this class */
    protected static final Log log = LogFactory
            .getLog(SetPrivacyPageController.class);

    /**
     * update and updateShareByUser bind submitted data into AlbumPrivacyCommand and check it with
     * AlbumPrivacyCommandValidator through validateFormData.
     */
    @Override
    protected void setCommandClassAndValidator() {

        setCommandClass(AlbumPrivacyCommand.class);
        setValidator(new AlbumPrivacyCommandValidator());
    }

    @Override
    public ModelAndView defaultOp(HttpServletRequest request,
            HttpServletResponse response, ModelAndView mav) throws Exception {

        // Module root URL: context "/app", servlet "/site" and module id 5 give "/app/site/mod/5".
        String returnUrl = request.getContextPath() + request.getServletPath()
                + "/mod/" + getModule().getId();
        String doneUrl = request.getParameter(PARAM_DONE_URL);
        if (doneUrl == null) {
            doneUrl = returnUrl;
        }
        mav.getModel().put("returnUrl", returnUrl);
        mav.getModel().put("doneUrl", doneUrl);

        // The ownership check runs before the album id is read; on false the method returns mav
        // exactly as the helper left it.
        boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
        if (!answer) {
            return mav;
        }

        String albumId = request.getParameter(PARAM_ALBUM_ID);
        // A missing, empty or whitespace-only id routes to the album picker, and nextUrl points
        // back to this page.
        if (albumId == null || albumId.trim().equals("")) {
            mav.setViewName("selectAlbum.jsp");
            String nextUrl = request.getContextPath() + request.getServletPath()
                    + "/mod/" + getModule().getId() + "/pg/"
                    + getPage().getName();
            mav.getModel().put("nextUrl", nextUrl);
            return mav;
        }

        Errors errors = new Errors();
        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, doneUrl);
        // findAlbum reports problems through errors and mav, so a null album or any error just
        // returns mav unchanged here.
        if (album == null || !errors.isEmpty()) {
            return mav;
        }
        // Extended only after the album is found: doneUrl "/app/site/mod/5" and album 12 give
        // "/app/site/mod/5/pg/list?a=12".
        doneUrl += "/pg/list?a=" + albumId;
        mav.getModel().put("album", album);

        AlbumPrivacyCommand command = new AlbumPrivacyCommand();
        // Integer.parseInt throws NumberFormatException for a non-numeric id that gets this far.
        command.setAlbumId(Integer.parseInt(albumId));
        command.setDoneUrl(doneUrl);
        // The checks run in order and the first match wins, so an album with public READ is PUBLIC
        // even if a later check would also hold; USER is the fallback when none match.
        String privacyMode = null;
        if (ProtectedResourceHelper.hasPublicPrivacyMode(album, "READ")) {
            privacyMode = "PUBLIC";
        } else if (ProtectedResourceHelper.hasPrivatePrivacyMode(album, "READ")) {
            privacyMode = "PRIVATE";
        } else if (ProtectedResourceHelper.hasFriendPrivacyMode(album, "READ")) {
            privacyMode = "FRIEND";
        } else {
            privacyMode = "USER";
        }
        command.setPrivacyMode(privacyMode);
        mav.getModel().put("command", command);

        return mav;
    }

    /**
     * The mode comes from the bound command. For USER nothing is saved and the selection view is
     * returned. Other modes are written and persisted, and null is returned because the redirect
     * has already completed the response.
     */
    public ModelAndView update(HttpServletRequest request,
            HttpServletResponse response, ModelAndView mav) throws Exception {
        Errors errors = new Errors();

        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }

        // handle form
        AlbumPrivacyCommand command = (AlbumPrivacyCommand) getCommandObject(mav);
        int albumId = command.getAlbumId();
        String doneUrl = command.getDoneUrl();
        String privacyMode = command.getPrivacyMode();

        // Repeated on the POST because albumId and doneUrl now come from the submitted command,
        // not from defaultOp.
        boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
        if (!answer) {
            return mav;
        }

        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, doneUrl);
        if (album == null || !errors.isEmpty()) {
            return mav;
        }

        // USER mode needs an explicit list of users, so this branch only prepares the view:
        // current READ usernames on the command, and the session user's friends in the model.
        if (privacyMode.equals("USER")) {
            mav.setViewName("selectPubetUsers.jsp");

            // get the usernames with this privilege and group protected resource
            List usernames = album.getPermissions().getPermission("READ")
                    .getUsernames();
            command.setUsernames(usernames);
            // get the list of friends
            List friends = SessionInfo.getSessionInfo(request)
                    .getUserObject().getFriends();
            mav.getModel().put("friends", friends);

            return mav;
        }

        // The permission must be set on the album before updateMyAlbumXml runs, or the old mode
        // would be written.
        ProtectedResourceHelper.setPermission(album, "READ", privacyMode);
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean(
                "albumManager");
        albumManager.updateMyAlbumXml();

        response.sendRedirect(doneUrl);

        return null;
    }

    /**
     * Accepts only USER mode. It applies the submitted usernames as the album's READ permission,
     * persists the albums and redirects to doneUrl, returning null.
     */
    public ModelAndView updateShareByUser(HttpServletRequest request,
            HttpServletResponse response, ModelAndView mav) throws Exception {
        Errors errors = new Errors();

        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }

        // handle form
        AlbumPrivacyCommand command = (AlbumPrivacyCommand) getCommandObject(mav);
        int albumId = command.getAlbumId();
        String doneUrl = command.getDoneUrl();
        String privacyMode = command.getPrivacyMode();
        List usernames = command.getUsernames();

        boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
        if (!answer) {
            return mav;
        }

        // The mode is checked before the album lookup, so a wrong mode adds an error to the model
        // without loading the album; the view name is left unchanged.
        if (!privacyMode.equals("USER")) {
            errors.addError("myphoto.error.privacymode-not-user", null,
                    "Privacy mode is not user.");
            mav.getModel().put("errors", errors);
            return mav;
        }

        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, doneUrl);
        if (album == null || !errors.isEmpty()) {
            return mav;
        }

        // The username list comes straight from the bound command.
        ProtectedResourceHelper.setPermissionAsUserPrivacyMode(album,
                "READ", usernames);
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean(
                "albumManager");
        albumManager.updateMyAlbumXml();

        response.sendRedirect(doneUrl);

        return null;
    }
}
