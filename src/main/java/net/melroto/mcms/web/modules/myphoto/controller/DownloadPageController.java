/*
 * Sends one album file to the client. It makes the same checks as the item display: bind and
 * validate an ItemCommand, find the album, require read access, and validate the folder and
 * filename. It then confirms that the resolved file exists and canonically lies inside the folder.
 * The content type comes from the session engine's classification plus the file extension.
 * Returning null after the file is written means no view is rendered.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.web.util.HttpRequestUtil;
import net.melroto.rock.web.util.HttpResponseUtil;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * This Controller downloads a file from web server. This file can be a photo,
 * audio, video or any kind of file.
 */
public class DownloadPageController extends AbstractSimpleFormPageController {	
	protected void setCommandClassAndValidator() {
		setCommandClass(ItemCommand.class);
		setValidator(new ItemCommandValidator());
	}
	
	public ModelAndView defaultOp(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
		ServletRequestDataBinder binder = validateFormData(mav);

		if (binder.getErrors().hasErrors()) {
			mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
			return mav;
		}

		ItemCommand imageCommand = (ItemCommand) getCommandObject(mav);
		int albumId = imageCommand.getA();
		String folderRelPath = imageCommand.getF();
        String filename = imageCommand.getN();

		Errors errors = new Errors();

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

		// The filename is validated only when the folder passed, since its check needs the
		// resolved folder.
		File folder = ItemCommandValidator.validateFolder(album, folderRelPath, errors);
		if (errors.isEmpty()) {
			ItemCommandValidator.validateFilename(folder, filename, errors);
		}
		if (!errors.isEmpty()) {
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}

		File file = new File(folder, filename);
		// The containment test runs first, so a name resolving outside the folder gets the same
		// "does not exist" error as a missing file; the message carries the absolute path.
		if (!isInFolder(folder, file) || !file.exists()) {
			errors.addError("error.myphoto.file-not-exists", new String[] { file.getAbsolutePath()}, 
				"File \"" + file.getAbsolutePath() + "\" does not exist.");
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}

        FileObject fileObj = new FileObject(file);
        String fileExt = fileObj.getFileExtension();
        String mimeType = "";
        
        MyPhotoFileEngine myPhotoFileEngine = (MyPhotoFileEngine)
			getModuleContext().getSessionBean(request, "myPhotoFileEngine");
        
        // Photos get "image/" plus the extension, for example "jpg" gives "image/jpg". They are
        // always streamed, whatever the browser.
        if (myPhotoFileEngine.isPhoto(fileObj)) {
        	mimeType = "image/" + fileExt;
        	HttpResponseUtil.sendFileAsStream(response, mimeType, file);
        	return null;
        }

        // Audio and video are typed the same way, for example "mp3" gives "audio/mp3"; any other
        // file is sent as generic binary data.
        if (myPhotoFileEngine.isAudio(fileObj)) {
        	mimeType = "audio/" + fileExt;
        } else if (myPhotoFileEngine.isVideo(fileObj)) {
        	mimeType = "video/" + fileExt;
        } else {
        	mimeType = "application/octet-stream";  // binary data
        }
        String userAgent = HttpRequestUtil.getUserAgent(request);
        // A case-insensitive "firefox" substring in the user agent selects sendFile; every other
        // agent gets sendFileAsStream.
        if (userAgent.toLowerCase().indexOf("firefox") >= 0) {
        	HttpResponseUtil.sendFile(response, mimeType, file);
        } else {
        	HttpResponseUtil.sendFileAsStream(response, mimeType, file);
        }
        return null;
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before comparing. The
	 * trailing separator makes the prefix match whole directory names only, so folder /a/b accepts
	 * /a/b/c.jpg but rejects /a/bc.jpg. An IOException from canonicalisation propagates out of
	 * defaultOp.
	 */
	private static boolean isInFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
}
