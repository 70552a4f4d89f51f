/*
 * Edits an album's name and description in two requests. defaultOp works out the return and done
 * URLs and requires owner or admin. Without an album id it shows a selection page that posts back
 * to this page. With one, it loads the album and pre-fills an AlbumCommand for the form. update
 * binds the submitted command, checks the role again, applies the new values to the album, calls
 * albumManager.updateMyAlbumXml and redirects to the command's done URL.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public class EditAlbumPageController extends AbstractSimpleFormPageController {	
	/**
	 * Request parameter names for the album id and the optional done URL.
	 */
	public static final String PARAM_ALBUM_ID = "a";
    public static final String PARAM_DONE_URL = "done";
    
    protected static final Log log = LogFactory.getLog(EditAlbumPageController.class);
	
	protected void setCommandClassAndValidator() {
		setCommandClass(AlbumCommand.class);
		setValidator(new AlbumCommandValidator());
	}
	
	public ModelAndView defaultOp(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {		
		// returnUrl always points at the module root; the done URL falls back to it when the
		// request gives none.
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		String doneUrl = request.getParameter(PARAM_DONE_URL);
		if (doneUrl == null) {
			doneUrl = returnUrl;
		}
		mav.getModel().put("returnUrl", returnUrl);
		mav.getModel().put("doneUrl", doneUrl);
		
		// On refusal, mav is returned as isUserOwnerOrAdmin left it, with doneUrl passed for its
		// dialog.
		boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
		if (!answer) {
			return mav;
		}
		
		// Edit the album specified by album ID; without an ID, let the user select an album
		String albumId = request.getParameter(PARAM_ALBUM_ID);
		if (albumId == null || albumId.trim().equals("")) {
			mav.setViewName("selectAlbum.jsp");
			String nextUrl = request.getContextPath() 
				+ request.getServletPath() + "/mod/" + getModule().getId() 
				+ "/pg/" + getPage().getName();
			mav.getModel().put("nextUrl", nextUrl);
			return mav;
		}
		
		Errors errors = new Errors();
		Album album = AlbumHelper.findAlbum(albumId, getModuleContext(), request, 
			mav, errors, doneUrl);
		if (album == null || !errors.isEmpty()) {
			return mav;
		}
		
		// Added only after the album is found, for example ".../mod/7" becomes
		// ".../mod/7/pg/list?a=3". Only the command gets this value; the model's "doneUrl" keeps
		// the unsuffixed one.
		doneUrl += "/pg/list?a=" + albumId;
		
		mav.getModel().put("album", album);

		AlbumCommand command = new AlbumCommand();
		// Integer.parseInt throws NumberFormatException for text that is not an integer.
		command.setAlbumId(Integer.parseInt(albumId));
		command.setDoneUrl(doneUrl);
		command.setName(album.getName());
		command.setDescription(album.getDescription());

		mav.getModel().put("command", command);
		
		return mav;
	}
	
	public ModelAndView update(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {		
		Errors errors = new Errors();
		// Binding or validation failures end on the error-messages view before any role check or
		// album lookup.
		ServletRequestDataBinder binder = validateFormData(mav);
		if (binder.getErrors().hasErrors()) {
			mav.getModel().put("errors", errors);
        	mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
        	return mav;
		}
		
		AlbumCommand command = (AlbumCommand)getCommandObject(mav);
		
		int albumId = command.getAlbumId();
        String doneUrl = command.getDoneUrl();
		String name = command.getName();
		String description = command.getDescription();
		
		// The role is checked again on submit because update can be requested directly, with the
		// done URL taken from the posted form.
		boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
		if (!answer) {
			return mav;
		}
		
		Album album = AlbumHelper.findAlbum(albumId, getModuleContext(), request, 
			mav, errors, doneUrl);
		if (album == null || !errors.isEmpty()) {
			return mav;
		}
		
		// The setters change the album object, and updateMyAlbumXml is called only afterwards.
		album.setName(name);
		album.setDescription(description);
		
		AlbumManager albumManager = (AlbumManager)getModuleContext().getBean("albumManager");
        albumManager.updateMyAlbumXml();

		// Redirects to the done URL built in defaultOp, such as the album's list page.
		response.sendRedirect(doneUrl);
		return null;
	}
}
