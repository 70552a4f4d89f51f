/*
 * Builds the page that lists one folder of a photo album. The list method reads the album ID and a
 * folder path from the request, checks them, and checks that the user may read the album. It then
 * points the session's MyPhotoFileEngine at that folder and opens it, initializes the folder's
 * photos, and fills the model with the folder's children. Each failed check returns early with an
 * error view or info dialog, so later steps can rely on a found, readable album and an existing,
 * readable directory. The first listing of an album starts a background indexing thread when the
 * thread manager holds none for that album.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumIndexingThread;
import net.melroto.mcms.web.modules.myphoto.AlbumIndexingThreadManager;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.modules.myphoto.Audio;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.modules.myphoto.Photo;
import net.melroto.mcms.web.modules.myphoto.Video;
import net.melroto.mcms.web.page.AbstractPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.fs.IFile;

import org.springframework.web.servlet.ModelAndView;

/**
 * Each listing request runs list, reached directly or through defaultOp.
 */
public class ListingPageController extends AbstractPageController {   
    /**
     * Request parameter carrying the album ID; list accepts only 1 to 9 digits.
     */
    public static final String PARAM_ALBUM_ID = "a";
    /**
     * Request parameter carrying the folder path relative to the album's source directory.
     */
    public static final String PARAM_FOLDER = "f";
    
    /**
     * Used when the folder parameter is missing or blank, so the album's source directory itself
     * is listed.
     */
    public static final String DEFAULT_FOLDER = "/";
    
    public ListingPageController() {
    }
    
    /**
     * The default operation is the listing itself.
     */
    public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
    throws Exception {
        return list(request, response, mav);
    }
    
    /**
     * Validation runs in a fixed order (album ID, album lookup, read access, folder) and each
     * failure returns before the file engine is touched, so the engine's current directory is only
     * changed for a valid request.
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
    throws Exception {
        // get the album ID
        Errors errors = new Errors();
        String albumId = request.getParameter(PARAM_ALBUM_ID);
        // A whitespace-only ID counts as missing, the same as an absent parameter.
        if (albumId == null || albumId.trim().equals("")) {
            errors.addError("error.myphoto.param-albumid-empty", null, "Album ID is missing.");
        }
        
        // Returning here keeps a null albumId away from the matches call below.
        if (!errors.isEmpty()) {
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }
        
        // Find album
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
        // Text that is no album number finds no album.
        Album album = albumId.matches("\\d{1,9}") ? albumManager.getAlbum(Integer.parseInt(albumId)) : null;
        // Covers both an ID with no album and text that is not 1 to 9 digits.
        if (album == null) {
            errors.addError("error.myphoto.album-not-found", new String[] {albumId}, "Album with ID " + albumId + " cannot be found.");
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }
        
        // When the user is not authenticated, no view is set here and mav is returned as
        // isUserAuthenticated left it.
        if (!UserAccessHelper.hasReadAccess(request, album)) {
            // Return error
            if (UserAccessHelper.isUserAuthenticated(request, mav)) {
                String message = "You do not have permission to access the album.";
                mav.getModel().put("message", message);
                // Link back to the module's home, e.g. context "/app", servlet "/main" and module
                // ID 3 give "/app/main/mod/3".
                String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
                mav.getModel().put("done", doneUrl);
                mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
            }
            return mav;
        }
        
        // get the relative path to the folder
        String folderRelPath = request.getParameter(PARAM_FOLDER);
        if (folderRelPath == null || folderRelPath.trim().equals("")) {
            folderRelPath = DEFAULT_FOLDER;
        }
        
        // java.io.File joins a child starting with "/" under the parent rather than treating it as
        // absolute, so the default "/" resolves to the source directory itself.
        File folder = new File(album.getSourceDirectory(), folderRelPath);
        String folderAbsPath = folder.getAbsolutePath();
        // A path with a ".." segment is reported as not existing, which keeps listings inside the
        // album's source directory. Only the first failing check is recorded.
        if (hasParentReference(folderRelPath) || !folder.exists())
            errors.addError("error.myphoto.fold-not-exists", new String[] {folderAbsPath}, "Folder \"" + folderAbsPath + "\" does not exist.");
        else if (!folder.isDirectory())
            errors.addError("error.myphoto.not-a-folder", new String[] {folderAbsPath}, "Path \"" + folderAbsPath + "\" is not a valid folder.");
        else if (!folder.canRead())
            errors.addError("error.myphoto.folder-not-readable", new String[] {folderAbsPath}, "Folder \"" + folderAbsPath + "\" is not readable.");
        
        if (!errors.isEmpty()) {
            mav.getModel().put("errors", errors);
            mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
            return mav;
        }
        
        // The engine is a per-session bean, so setCurrentDir must come before open and both before
        // getChildren and getChildItems, or the lists would reflect the session's previous folder.
        MyPhotoFileEngine myPhotoFileEngine = (MyPhotoFileEngine) getModuleContext().getSessionBean(request, "myPhotoFileEngine");
        myPhotoFileEngine.setCurrentDir(folderAbsPath);
        myPhotoFileEngine.open();
        
        // Get child FileObjects
        LinkedList children = myPhotoFileEngine.getChildren();
        
        // Init photos
        initPhotos(myPhotoFileEngine, album, folderRelPath, request.getSession().getServletContext());
        
        // The check keeps a second listing of the same album from starting a second indexing
        // thread.
        AlbumIndexingThreadManager indexingThreadManager = (AlbumIndexingThreadManager) getModuleContext().getBean("albumIndexingThreadManager");
        if (!indexingThreadManager.hasThreadForAlbum(album.getId())) {
            startIndexingThread(album, myPhotoFileEngine, request.getSession().getServletContext(), indexingThreadManager);
        }
        
        String title = "Album: " + album.getName();
        // With owner display name D and album name Trip the title becomes "D's Album: Trip". A
        // null or blank display name leaves "Album: Trip".
        if (albumManager.getOwnerDisplayName() != null && !albumManager.getOwnerDisplayName().trim().equals(""))
            title = albumManager.getOwnerDisplayName() + "'s " + title;
        setPageTitle(title);
        
        mav.getModel().put("album", album);
        mav.getModel().put("folder", folder);
        // The path gets a trailing slash only after the folder checks and the photo initialization
        // have used it, so "/" stays "/" and "trip" becomes "trip/" for the view.
        if (!folderRelPath.endsWith("/"))
            folderRelPath = folderRelPath + "/";
        mav.getModel().put("folderRelPath", folderRelPath);
        mav.getModel().put("fileObjects", children);
        mav.getModel().put("folders", myPhotoFileEngine.getChildFolders());
        mav.getModel().put("items", myPhotoFileEngine.getChildItems());
        return mav;
    }
    
    /**
     * Walks the engine's child items and initializes each Photo with the engine's settings, the
     * album, the folder path and the servlet context. Other item types are left as they are.
     */
    private void initPhotos(MyPhotoFileEngine myPhotoFileEngine, Album album, String folderRelPath, ServletContext servletContext)
    throws Exception {
        // Init photos
        for (Object child : myPhotoFileEngine.getChildItems()) {
            IFile fileObject = (IFile) child;
            if (fileObject instanceof Photo) {
                Photo photo = (Photo) fileObject;
                photo.init(myPhotoFileEngine.getMyPhotoSettings(), album, folderRelPath, servletContext);
            }
        }
    }
    
    private void indexingFolder(MyPhotoFileEngine myPhotoFileEngine, Album album, String folderRelPath, ServletContext servletContext)
    throws Exception {
        // Init photos
        for (Object child : myPhotoFileEngine.getChildItems()) {
            IFile fileObject = (IFile) child;
            if (fileObject instanceof Photo) {
                Photo photo = (Photo) fileObject;
                photo.init(myPhotoFileEngine.getMyPhotoSettings(), album, folderRelPath, servletContext);
                
                // Generate thumbnail
                if (!photo.isThumbnailUpToDate()) {
                    photo.generateThumbnail();
                }
            } else if (fileObject instanceof Video) {
            } else if (fileObject instanceof Audio) {
            }
        }
    }
    
    /**
     * Splits on both "/" and "\" and looks for a segment that is exactly "..". For example
     * "a/../b" and "a\..\b" give true, "a..b" gives false, and null gives false.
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
    
    /**
     * start returns at once, so the request does not wait for indexing. The thread also receives
     * the manager it is tracked by.
     */
    private void startIndexingThread(Album album, MyPhotoFileEngine myPhotoFileEngine, ServletContext servletContext, AlbumIndexingThreadManager albumIndexingThreadManager) {
        AlbumIndexingThread indexingThread = new AlbumIndexingThread(album, myPhotoFileEngine, servletContext, albumIndexingThreadManager);
        indexingThread.start();
    }
}
