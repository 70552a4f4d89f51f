/*
 * Handles an album import form. The default op only runs the access checks. The imprt op binds and
 * validates an Album, gives it the next free id and default permissions, stores it, updates the
 * album XML, starts a background indexing thread and then shows a yes/no question page. Both ops
 * run the local-host check first and the authentication check second, and stop at the first that
 * fails, returning the ModelAndView as the helper left it. The album manager, file engine and
 * indexing manager come from the module's bean context on each call.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.services.login.access.ProtectedResourceHelper;
import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumIndexingThread;
import net.melroto.mcms.web.modules.myphoto.AlbumIndexingThreadManager;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.modules.myphoto.AlbumValidator;
import net.melroto.mcms.web.modules.myphoto.MyPhotoFileEngine;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public class ImportPageController extends AbstractSimpleFormPageController {
	// ========================================================== Constants
	
	public static final String PARAM_DONE = "done";
	
	// ========================================================== Class data
    
	private final static Log log = LogFactory.getLog(ImportPageController.class);
	
	// ========================================================== Ctor
	public ImportPageController() {}
	
	// ========================================================== Command class & validator
	protected void setCommandClassAndValidator() {
		// Registers Album as the command class and AlbumValidator as its validator;
		// validateFormData and getCommandObject in imprt work with these.
		setCommandClass(Album.class);
		setValidator(new AlbumValidator());		
	}
	
	// ========================================================== Op methods
	public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
		Errors errors = new Errors();
		
		// Module home URL. For example, context "/ctx", servlet "/app" and module id 3 give
		// "/ctx/app/mod/3", which is handed to the local-host check.
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		
		log.debug("Remote address: " + request.getRemoteAddr());
		log.debug("Local address: " + request.getLocalAddr());
		
		// A false result from either check ends the op, returning mav as the helper set it.
		boolean answer = UserAccessHelper.isUserFromLocalHost(request, mav, returnUrl);
		if(!answer)
			return mav;
		
		answer = UserAccessHelper.isUserAuthenticated(request, mav);
		if(!answer)
			return mav;
		
		// Both checks passed, so mav is returned with nothing added.
		return mav;
	}
	
	public ModelAndView imprt(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		// The short-circuit keeps the authentication check from running once the local-host check
		// has failed.
		if(!UserAccessHelper.isUserFromLocalHost(request, mav, returnUrl) || !UserAccessHelper.isUserAuthenticated(request, mav))
			return mav;
		
		ServletRequestDataBinder binder = validateFormData(mav);
		// On binding or validation errors mav is returned before anything is created or stored.
		if(binder.getErrors().hasErrors())
			return mav;
		
		Album album = (Album) getCommandObject(mav);	
		
		// Create the album and save
		AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");		
		// The id is set before permissions are applied and before the album is added, so the album
		// already carries it at both steps.
		int nextId = albumManager.getNextAlbumId();
		album.setId(nextId);
		
		ProtectedResourceHelper.setDefaultPermissions(album);
		
		albumManager.add(album);
		// Called after add, so the new album is already in the manager when the XML is updated.
		albumManager.updateMyAlbumXml();
		
		MyPhotoFileEngine myPhotoFileEngine = (MyPhotoFileEngine) getModuleContext().getBean("myPhotoFileEngine");

		// Create a new indexing thread to create the album index
		AlbumIndexingThreadManager albumIndexingThreadManager = (AlbumIndexingThreadManager) getModuleContext().getBean("albumIndexingThreadManager");		
		// Indexing runs on its own thread, so the request returns without waiting for it; the
		// thread is given the servlet context and the thread manager.
		startIndexingThread(album, myPhotoFileEngine, request.getSession().getServletContext(), albumIndexingThreadManager);
		
		// Redirect user to set privacy page
		String doneUri = request.getParameter(PARAM_DONE);
		// Without a done parameter, the "No" answer goes back to the module home URL.
		if(doneUri == null)
			doneUri = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();

		// For example, album id 12 gives ".../mod/3/pg/setprivacy?a=12" as the target of the "Yes"
		// answer.
		String setPrivacyUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/" +
			"setprivacy?a=" + album.getId();
		
		String message = 
			"<table>" +
				"<tr>" +
					"<td>The album's default privacy setting is: shared by friends. Would you like to change it?</td>" +
				"</tr>" +
			"</table>";
		
		// The model keys message, doneYes and doneNo are put for the question dialog view set
		// below.
		mav.getModel().put("message", message);
		mav.getModel().put("doneYes", setPrivacyUrl);
		mav.getModel().put("doneNo", doneUri);
		
		mav.setViewName("/WEB-INF/jsps/dialog/question.jsp");
		
		return mav;
	}
	
	// ========================================================== Other methods
	private void startIndexingThread(Album album, MyPhotoFileEngine myPhotoFileEngine, ServletContext servletContext, AlbumIndexingThreadManager albumIndexingThreadManager)  {		
		// The thread is started and not joined, and no reference to it is kept here.
		AlbumIndexingThread indexingThread = new AlbumIndexingThread(album, myPhotoFileEngine, servletContext, albumIndexingThreadManager);
		indexingThread.start();
	}
}
