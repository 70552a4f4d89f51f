/*
 * Streams one file from an album's working folder back to the client. The request is first bound
 * to an ItemCommand and validated, then the album is looked up and read access is checked. The
 * folder and file name are checked for ".." segments and for existence. Otherwise the file is
 * written straight to the response with a MIME type chosen from how the session's
 * MyPhotoFileEngine classifies it.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.modules.myphoto.MyPhotoSettings;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.web.util.HttpResponseUtil;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public class RetrievePageController extends AbstractSimpleFormPageController {
    
    /**
     * validateFormData binds the request to an ItemCommand and runs ItemCommandValidator on it.
     */
    protected void setCommandClassAndValidator() {
        setCommandClass(ItemCommand.class);
        setValidator(new ItemCommandValidator());
    }
    
    public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
    throws Exception {
        // Binding and validation errors go to the error view before any lookup.
        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }
        
        ItemCommand itemCommand = (ItemCommand) getCommandObject(mav);
        int albumId = itemCommand.getA();
        String folderRelPath = itemCommand.getF();
        String filename = itemCommand.getN();
        
        Errors errors = new Errors();
        // When findAlbum returns null or records errors, this method sets no view and returns mav
        // as findAlbum left it.
        Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
                request, mav, errors, null);
        if (album == null || !errors.isEmpty()) {
            return mav;
        }
        
        if (!UserAccessHelper.hasReadAccess(request, album)) {
            if (UserAccessHelper.isUserAuthenticated(request, mav)) {
                mav.getModel().put("message", "You do not have permission to access the album.");
                mav.getModel().put("done", request.getContextPath() + request.getServletPath() + "/mod/"
                        + getModule().getId());
                mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
            }
            return mav;
        }
        
        MyPhotoSettings myPhotoSettings = (MyPhotoSettings) getModuleContext().getBean("myPhotoSettings");
        // The working folder is the config directory, then the working directory name, then the
        // album's working folder, e.g. "work" and "album1" give <configDir>/work/album1.
        File albumWorkingFolderDir = new File(MyPhotoSettings.getMyAlbumConfigDir(), myPhotoSettings.getWorkingDirName() + File.separator + album.getWorkingFolder());
        File folder = new File(albumWorkingFolderDir, folderRelPath);
        File file = new File(folder, filename);
        // A ".." segment in either the folder or the file name is reported as a missing file,
        // keeping reads inside the album's working folder.
        if (hasParentReference(folderRelPath) || hasParentReference(filename) || !file.exists()) {
            errors.addError("error.myphoto.file-not-exists", new String[] {file.getAbsolutePath()}, "File \"" + file.getAbsolutePath() + "\" does not exist.");
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }
        
        FileObject fileObj = new FileObject(file);
        String fileExt = fileObj.getFileExtension();
        
        // Get MIME type.
        // Right now, only return mime type for photos, audios, and videos
        String mimeType = "";
        MyPhotoFileEngine myPhotoFileEngine = (MyPhotoFileEngine) getModuleContext().getSessionBean(request, "myPhotoFileEngine");
        // The subtype is the file extension itself, so a photo with extension "jpg" is sent as
        // "image/jpg". Unclassified files are sent as "application/octet-stream".
        if (myPhotoFileEngine.isPhoto(fileObj))
            mimeType = "image/" + fileExt;
        else if (myPhotoFileEngine.isAudio(fileObj))
            mimeType = "audio/" + fileExt;
        else if (myPhotoFileEngine.isVideo(fileObj))
            mimeType = "video/" + fileExt;
        else
            mimeType = "application/octet-stream";
        
        HttpResponseUtil.sendFileAsStream(response, mimeType, file);
        // Null tells the framework the response is already written, so no view is rendered.
        return null;
    }
    
    /**
     * True when any "/" or "\" separated segment is exactly "..". Null gives false.
     */
    private static boolean hasParentReference(String path) {
        if (path == null)
            return false;
        for (String part : path.split("[/\\\\]")) {
            if (part.equals(".."))
                return true;
        }
        return false;
    }
}
