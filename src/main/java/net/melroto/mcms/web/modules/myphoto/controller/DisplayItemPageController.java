/*
 * Shows one item of an album folder. The request is bound and validated into an ItemCommand, the
 * album is looked up and read access checked, and the folder path is validated before the
 * session's MyPhotoFileEngine picks the item. That engine is a per-session bean holding the open
 * folder, its child list and a current item, so "next" and "prev" can step from what earlier
 * requests left in it. The chosen item goes by runtime type to a preprocess method that sets the
 * page title, a model entry and the view name. display then adds the item's index, the sibling
 * list and the request values for the view.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.Audio;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.modules.myphoto.MyPhotoSettings;
import net.melroto.mcms.web.modules.myphoto.Photo;
import net.melroto.mcms.web.modules.myphoto.Video;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.fs.IFile;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public class DisplayItemPageController extends AbstractSimpleFormPageController {
	/**
	 * View names chosen by the preprocess methods, one per item kind.
	 */
	private static final String VIEW_PHOTO = "photo.jsp";
    private static final String VIEW_VIDEO = "video.jsp";
    private static final String VIEW_AUDIO = "audio.jsp";
    private static final String VIEW_OTHER_FILE = "otherFile.jsp";
    
	protected void setCommandClassAndValidator() {
		setCommandClass(ItemCommand.class);
		setValidator(new ItemCommandValidator());
	}
	
	/**
	 * Requests without an explicit operation are handled exactly like display.
	 */
	public ModelAndView defaultOp(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
		return display(request, response, mav);
	}
	
	public ModelAndView display(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
		// Binding or validation failures stop here, before any album lookup, with the shared
		// error-messages view and no Errors object added to the model.
		ServletRequestDataBinder binder = validateFormData(mav);
		if (binder.getErrors().hasErrors()) {
			mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
			return mav;
		}

		ItemCommand itemCommand = (ItemCommand) getCommandObject(mav);
		int albumId = itemCommand.getA();
		String folderRelPath = itemCommand.getF();
		String filename = itemCommand.getN();
		String scaleSize = itemCommand.getS();

		Errors errors = new Errors();

		// When findAlbum returns null or records errors, mav is returned without this method
		// changing its view or model.
		Album album = AlbumHelper.findAlbum(albumId, getModuleContext(),
				request, mav, errors, null);
		if (album == null || !errors.isEmpty()) {
			return mav;
		}

		// Without read access, only an authenticated user gets the info dialog with a link back to
		// the module; otherwise mav is returned as isUserAuthenticated left it.
		if (!UserAccessHelper.hasReadAccess(request, album)) {
			if (UserAccessHelper.isUserAuthenticated(request, mav)) {
				String message = "You do not have permission to access the album.";
				mav.getModel().put("message", message);
				String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/"
                        + getModule().getId();
	            mav.getModel().put("done", doneUrl);
	            mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
			}
			return mav;
		}
			
		// Resolves the relative folder path inside the album and reports any problem through
		// errors.
		File parentFolder = ItemCommandValidator.validateFolder(album, folderRelPath, errors);
		if (!errors.isEmpty()) {
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}

		MyPhotoFileEngine fileEngine = (MyPhotoFileEngine)
			getModuleContext().getSessionBean(request, "myPhotoFileEngine");
		// Keeps the session engine on the requested folder. On first use it only sets the folder,
		// and the isOpened check below opens it. If it points at another folder (compared as
		// absolute files), it switches and reopens so the child list matches. For the same folder
		// the open state and current item are kept, which lets next/prev continue from the last
		// shown item.
		if (fileEngine.getCurrentDir() == null) {
			fileEngine.setCurrentDir(parentFolder);
		} else if (!fileEngine.getCurrentDir().getFile().getAbsoluteFile().equals(
			parentFolder.getAbsoluteFile())) {
			fileEngine.setCurrentDir(parentFolder);
			fileEngine.open();
		}
		// Opens the engine in the first-use case and whenever the existing engine was never
		// opened.
		if (!fileEngine.isOpened()) {
			fileEngine.open();
		}
		
		IFile item = null;
		// Commands are matched without regard to case. "first" and "last" ignore the filename.
		// "next" and "prev" with a filename first move the current item onto that file, so the
		// step is relative to the page the user saw; without one they step from the session's
		// current item. Any other command, or none, shows the named file, or else the session's
		// current item.
		if (itemCommand.getCmd() != null) {
			if (itemCommand.getCmd().equalsIgnoreCase("first")) {
				item = fileEngine.getFirstItem();
			} else if (itemCommand.getCmd().equalsIgnoreCase("last")) {
				item = fileEngine.getLastItem();
			} else if (itemCommand.getCmd().equalsIgnoreCase("next")) {
				if (filename != null) {
					IFile currentItem = getFileItem(parentFolder, filename, errors, mav, fileEngine);
					fileEngine.setCurrentItem(currentItem);
					item = fileEngine.getNextItem();
				} else {
					item = fileEngine.getNextItem();
				}
			} else if (itemCommand.getCmd().equalsIgnoreCase("prev")) {
				if (filename != null) {
					IFile currentItem = getFileItem(parentFolder, filename, errors, mav, fileEngine);
					fileEngine.setCurrentItem(currentItem);
					item = fileEngine.getPreviousItem();
				} else {
					item = fileEngine.getPreviousItem();
				}
			} else {
				if (filename != null) {
					item = getFileItem(parentFolder, filename, errors, mav, fileEngine);
					fileEngine.setCurrentItem(item);
				} else {
					item = fileEngine.getCurrentItem();
				}
			}
		} else {
			if (filename != null) {
				item = getFileItem(parentFolder, filename, errors, mav, fileEngine);
				fileEngine.setCurrentItem(item);
			} else {
				item = fileEngine.getCurrentItem();
			}
		}
		
		// Reached when getFileItem failed or an engine method returned null. In the second case
		// errors may be empty, so the error view can show no message.
		if (item == null) {
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}

		// Anything that is not a Photo, Video or Audio is treated as a plain FileObject.
		if (item instanceof Photo) {
			preprocessPhoto(album, (Photo)item, folderRelPath, scaleSize, request, mav);
		} else if (item instanceof Video) {
			preprocessVideo(album, (Video)item, folderRelPath, scaleSize, request, mav);
		} else if (item instanceof Audio) {
			preprocessAudio(album, (Audio)item, folderRelPath, scaleSize, request, mav);
		} else {
			preprocessOtherFile(album, (FileObject)item, folderRelPath, scaleSize, request, mav);
		}

		// Catches errors that getFileItem recorded in the next/prev branches, where the engine may
		// still have returned an item after the named file failed validation.
		if (!errors.isEmpty()) {
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}

		// The index within the engine's child list lets the view place the item among its
		// siblings.
		int index = fileEngine.getIndexOfItem(item);
		mav.getModel().put("index", new Integer(index));
		mav.getModel().put("items", fileEngine.getChildItems());
		mav.getModel().put("album", album);
		mav.getModel().put("folderRelPath", folderRelPath);
		mav.getModel().put("item", item);
		mav.getModel().put("scaleSize", scaleSize);
		
		return mav;
	}
	
	/**
	 * Validates the name against the folder, then looks it up among the engine's child items by
	 * name. It returns null with an error added if either step fails, so callers must check errors
	 * or the result.
	 */
	public static IFile getFileItem(File parentFolder, String filename, 
			Errors errors, ModelAndView mav, MyPhotoFileEngine fileEngine) {
		ItemCommandValidator.validateFilename(parentFolder, filename, errors);
		if (!errors.isEmpty()) {
			return null;
		}
		IFile item = fileEngine.getChild(filename);
		if (item == null) {
			errors.addError("mhphoto.error.item-not-found", new String[] { filename },
    			"File " + filename + " not found.");
		}
		return item;
	}

	/**
	 * The photo is initialised with the module settings, album, folder path and servlet context
	 * before the scaled image is checked. A scaled copy for scaleSize is generated only when
	 * isScaledImageUpToDate reports it stale, so repeat views at the same size skip the
	 * generation.
	 */
	private void preprocessPhoto(Album album, Photo photo, String folderRelPath, String scaleSize,
			HttpServletRequest request, ModelAndView mav) throws Exception {
		
		MyPhotoSettings myphotoSettings = (MyPhotoSettings) getModuleContext()
			.getBean("myPhotoSettings");
		photo.init(myphotoSettings, album, folderRelPath, request.getSession().getServletContext());
		
	    // Generate scaled image
		if (!photo.isScaledImageUpToDate(scaleSize)) {
	    	photo.generateScaledImage(scaleSize);
	    }
		
		setPageTitle("Photo: " + photo.getName());
		
    	mav.getModel().put("photo", photo);
    	
		mav.setViewName(VIEW_PHOTO);
	}
	
	/**
	 * Video, audio and other files need no preparation: each sets only a title prefixed with the
	 * kind, one model entry and its view.
	 */
	private void preprocessVideo(Album album, Video video, String folderRelPath, String scaleSize,
			HttpServletRequest request, ModelAndView mav) throws Exception {
		
		setPageTitle("Video: " + video.getName());
		
    	mav.getModel().put("video", video);
    	
    	mav.setViewName(VIEW_VIDEO);
	}
	
	private void preprocessAudio(Album album, Audio audio, String folderRelPath, String scaleSize,
			HttpServletRequest request, ModelAndView mav) throws Exception {
		
		setPageTitle("Audio: " + audio.getName());
		
    	mav.getModel().put("audio", audio);
    	
    	mav.setViewName(VIEW_AUDIO);
	}
	
	private void preprocessOtherFile(Album album, FileObject file, String folderRelPath, String scaleSize,
			HttpServletRequest request, ModelAndView mav) throws Exception {
		
		setPageTitle("File: " + file.getName());
		
    	mav.getModel().put("file", file);
    	
    	mav.setViewName(VIEW_OTHER_FILE);
	}
}
