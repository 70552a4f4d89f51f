/*
 * Serves a slide show for one folder of a photo album and, separately, generates scaled copies of
 * single photos. defaultOp binds an ItemCommand (album a, folder f), checks that the album exists
 * and that the requester may read it, validates the folder, points the session's MyPhotoFileEngine
 * at it and gives the folder's Photo items to the view. scalePhoto does the same lookup for one
 * file n and size s, regenerates the scaled image only when it is out of date, and answers with
 * plain text or a 404 instead of a view. In both operations the engine's current dir must be set
 * and open() called before items are read.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.modules.myphoto.MyPhotoSettings;
import net.melroto.mcms.web.modules.myphoto.Photo;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.fs.IFile;
import net.melroto.rock.web.util.HttpResponseUtil;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to handle the photo slide show.
 *
 */
public class SlideShowPageController extends AbstractSimpleFormPageController {

    /**
     * Both operations bind request parameters into ItemCommand and check them with
     * ItemCommandValidator.
     */
    @Override
    protected void setCommandClassAndValidator() {
        setCommandClass(ItemCommand.class);
        setValidator(new ItemCommandValidator());
    }

    @Override
    public ModelAndView defaultOp(HttpServletRequest request,
            HttpServletResponse response, ModelAndView mav) throws Exception {

        // Binding or validation errors render the shared error include instead of the slide show.
        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }

        ItemCommand itemCommand = (ItemCommand) getCommandObject(mav);
        int albumId = itemCommand.getA();
        String folderRelPath = itemCommand.getF();

        Errors errors = new Errors();

        // No doneUrl is passed, unlike the privacy controller; lookup failures return mav as
        // findAlbum left it.
        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, null);
        if (album == null || !errors.isEmpty()) {
            return mav;
        }

        // Users who are not authenticated get mav as isUserAuthenticated left it. Authenticated
        // users without read access see an info dialog linking back to the album list.
        if (!UserAccessHelper.hasReadAccess(request, album)) {
            if (UserAccessHelper.isUserAuthenticated(request, mav)) {
                String message = "You do not have permission to access the album.";
                mav.getModel().put("message", message);
                String doneUrl = request.getContextPath()
                        + request.getServletPath() + "/mod/"
                        + getModule().getId() + "/pg/list";
                mav.getModel().put("done", doneUrl);
                mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
            }
            return mav;
        }

        // validateFolder resolves folderRelPath inside the album and records any problem in
        // errors; the returned folder is used only when errors stays empty.
        File parentFolder = ItemCommandValidator.validateFolder(album,
                folderRelPath, errors);
        if (!errors.isEmpty()) {
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }

        // The engine is session-scoped, so its current dir survives between requests.
        MyPhotoFileEngine fileEngine = (MyPhotoFileEngine) getModuleContext()
                .getSessionBean(request, "myPhotoFileEngine");
        // The current dir is replaced only when it is unset or a different absolute path. Absolute
        // files are compared, so two forms of the same path do not cause a reset. open() is called
        // in both cases before getChildItems.
        if (fileEngine.getCurrentDir() == null) {
            fileEngine.setCurrentDir(parentFolder);
        } else if (!(fileEngine.getCurrentDir().getFile().getAbsoluteFile()
                .equals(parentFolder.getAbsoluteFile()))) {
            fileEngine.setCurrentDir(parentFolder);
        }
        fileEngine.open();
        List items = fileEngine.getChildItems();

        // Items that are not Photo instances are dropped. An empty result shows an info dialog
        // linking back to the folder listing, for example a=12, f="trips" gives
        // ".../pg/list?a=12&f=trips".
        List photos = getPhotos(items, album, folderRelPath, request);
        if (photos.isEmpty()) {
            String message = "There is no photo in this folder.";
            mav.getModel().put("message", message);
            String doneUrl = request.getContextPath()
                    + request.getServletPath() + "/mod/" + getModule().getId()
                    + "/pg/list?a=" + albumId + "&f=" + folderRelPath;
            mav.getModel().put("done", doneUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
            return mav;
        }

        mav.getModel().put("photos", photos);
        mav.getModel().put("album", album);
        mav.getModel().put("folderRelPath", folderRelPath);

        return mav;
    }

    /**
     * Filters the engine's items to Photo instances and keeps their order. Each photo is
     * initialised in place with the myPhotoSettings bean, the album, the folder path and the
     * servlet context before it is added.
     */
    private List getPhotos(List items, Album album, String folderRelPath,
            HttpServletRequest request) {
        List photos = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            FileObject item = (FileObject) it.next();
            if (item instanceof Photo) {
                Photo photo = (Photo) item;
                MyPhotoSettings myphotoSettings = (MyPhotoSettings) getModuleContext()
                        .getBean("myPhotoSettings");
                photo.init(myphotoSettings, album, folderRelPath, request
                        .getSession().getServletContext());
                photos.add(photo);
            }
        }

        return photos;
    }

    /**
     * Every early failure returns null without writing a body. On success the response is written
     * directly, so null is returned in that case as well.
     */
    public ModelAndView scalePhoto(HttpServletRequest request,
            HttpServletResponse response, ModelAndView mav) throws Exception {

        File parentFolder;
        IFile currentItem;

        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            return null;
        }

        ItemCommand itemCommand = (ItemCommand) getCommandObject(mav);
        int albumId = itemCommand.getA();
        String folderRelPath = itemCommand.getF();
        String filename = itemCommand.getN();
        String scaleSize = itemCommand.getS();

        Errors errors = new Errors();

        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, null);
        if (album == null || !errors.isEmpty()) {
            return null;
        }

        parentFolder = ItemCommandValidator.validateFolder(album,
                folderRelPath, errors);
        if (!errors.isEmpty()) {
            return null;
        }

        MyPhotoFileEngine fileEngine = (MyPhotoFileEngine) getModuleContext()
                .getSessionBean(request, "myPhotoFileEngine");
        if (fileEngine.getCurrentDir() == null) {
            fileEngine.setCurrentDir(parentFolder);
        } else if (!(fileEngine.getCurrentDir().getFile().getAbsoluteFile()
                .equals(parentFolder.getAbsoluteFile()))) {
            fileEngine.setCurrentDir(parentFolder);
        }
        fileEngine.open();

        // getFileItem also receives errors and mav; a null or non-Photo result fails the
        // instanceof check and produces the 404.
        currentItem = DisplayItemPageController.getFileItem(parentFolder,
                filename, errors, mav, fileEngine);

        if (currentItem instanceof Photo) {
            Photo photo = (Photo) currentItem;
            MyPhotoSettings myphotoSettings = (MyPhotoSettings) getModuleContext()
                    .getBean("myPhotoSettings");
            photo.init(myphotoSettings, album, folderRelPath, request
                    .getSession().getServletContext());
            // A new scaled image is generated only when the copy for this size is out of date, so
            // repeated requests for the same size reuse the existing file.
            if (!photo.isScaledImageUpToDate(scaleSize)) {
                photo.generateScaledImage(scaleSize);
            }
            HttpResponseUtil.sendText(response, "Photo " + filename + " scaled.");
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Photo " + filename + " not found.");
        }

        return null;
    }

}
