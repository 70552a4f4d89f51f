/*
 * Runs album deletion over two requests. defaultOp checks ownership, shows an album picker when no
 * ids are given, and otherwise renders a confirmation dialog that carries the comma-joined ids and
 * posts back to the delete operation. delete checks ownership again, deletes each id only when the
 * answer is Yes, calls updateMyAlbumXml, and then either shows the collected errors or redirects.
 * Both steps fall back to the module URL when the supplied done URL is not a local path.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class DeleteAlbumPageController extends AbstractPageController {
	public static final String PARAM_ALBUM_ID = "a";
	public static final String PARAM_DONE_URL = "done";
	
	protected static final Log log = LogFactory.getLog(DeleteAlbumPageController.class);		

	@Override
	public ModelAndView defaultOp(HttpServletRequest request, 
			HttpServletResponse response, ModelAndView mav) 
			throws Exception {
		
		// Module home path: context "/app", servlet "/site" and module id "photos" give
		// "/app/site/mod/photos".
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		
		String doneUrl = request.getParameter(PARAM_DONE_URL);
		if (!isLocalUrl(doneUrl)) {
			doneUrl = returnUrl;
		}
		
		mav.getModel().put("returnUrl", returnUrl);
		mav.getModel().put("doneUrl", doneUrl);
		
		// For a user who is neither owner nor admin, the model and view is returned as the helper
		// left it.
		boolean answer = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
		if (!answer) {
			return mav;
		}

		String[] albumIds = request.getParameterValues(PARAM_ALBUM_ID);
		// With no ids given, the selection view gets a nextUrl pointing back to this same page.
		if (albumIds == null || albumIds.length == 0) {
			mav.setViewName("selectAlbums.jsp");
			String nextUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/" + getPage().getName();
			mav.getModel().put("nextUrl", nextUrl);
			return mav;
		}

		String message = "Do you really want to delete " + albumIds.length + " album(s)?";
		mav.getModel().put("message", message);
		// delete splits this value on the same comma to recover the ids.
		String attachment1 = StringUtil.join(albumIds, ",");
		mav.getModel().put("attachment1", attachment1);
		
		String deleteUrl = request.getContextPath() + request.getServletPath() 
		+ "/mod/" + getModule().getId() + "/pg/" + getPage().getName() + "/op/delete";

		// "done" holds the delete operation URL, while doneUrl travels in hidden fields so it
		// survives the confirmation round trip.
		mav.getModel().put("done", deleteUrl);

		Properties hiddenFields = new Properties();
		hiddenFields.setProperty("doneUrl", doneUrl);
		
		mav.getModel().put("hiddenFields", hiddenFields);
		mav.setViewName("/WEB-INF/jsps/dialog/confirm.jsp");
		
		return mav;
	}
		
	/**
	 * Any answer other than a case-insensitive "Yes", including a missing one, skips deletion and
	 * goes straight to the redirect.
	 */
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
		Errors errors = new Errors();

		String doneUrl = request.getParameter("doneUrl");
		if (!isLocalUrl(doneUrl)) {
			doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		}
		String answer = request.getParameter("answer");

		boolean isOwner = UserAccessHelper.isUserOwnerOrAdmin(request, mav, doneUrl);
		if (!isOwner) {
			return mav;
		}

		if ("Yes".equalsIgnoreCase(answer)) {
			String attach1 = request.getParameter("attachment1");
			// A Yes answer without attachment1 aborts with an exception instead of the error page.
			if (attach1 == null) {
				throw new Exception("Missing parameter attachment1.");						
			}
			
			String[] albumIds = StringUtil.split(attach1, ",");
			AlbumManager albumManager = (AlbumManager)
				getModuleContext().getBean("albumManager");
		
			// Each id is deleted on its own. A non-numeric id throws NumberFormatException in
			// deleteAlbum, which is recorded while the loop goes on; for example, "3,x,5" deletes
			// 3 and 5 and reports one error.
			for (int i = 0; i < albumIds.length; i++) {
				try {
					deleteAlbum(albumIds[i], albumManager);
				}
				catch (Exception e) {
					errors.addError("error.exception.encountered", 
							new String[] { e.getMessage() }, e.getMessage());
				}
			}
			
			// Runs once after the loop, even when some deletions failed.
			albumManager.updateMyAlbumXml();
		}

		if (!errors.isEmpty()) {
			mav.getModel().put("errors", errors);
			mav.getModel().put("done", doneUrl);
			mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
			return mav;
			
		}

		// Reached only with no errors. Returning null tells Spring the response was already
		// handled by the redirect.
		response.sendRedirect(doneUrl);
		return null;
	}
	
	private void deleteAlbum(String albumId, AlbumManager albumManager) {
		int albumIdInt = Integer.parseInt(albumId);
		albumManager.delete(albumIdInt);
	}

	private static boolean isLocalUrl(String url) {
		return url != null && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
	}
}
