/*
 * Album management page for owners and admins. defaultOp only checks roles, and processForm sends
 * the cmd parameter to edit or deleteConfirm. Deletion takes two requests. deleteConfirm requires
 * localhost, collects the selected aid values and shows a confirm dialog that carries them
 * comma-joined as attachment1 and points at the delete operation. delete checks localhost and the
 * role again and, on "Yes", deletes each id, collecting failures per id. It then calls
 * updateMyAlbumXml once, shows an error dialog if any id failed and otherwise redirects back to
 * this page.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractPageController;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.mcms.web.util.HttpUtil;
import net.melroto.rock.util.StringUtil;

import org.springframework.web.servlet.ModelAndView;

public class EditAlbumsPageController extends AbstractPageController
{
    private static final String PARAM_CMD = "cmd";
    private static final String PARAM_AID = "aid";
    
    private static final String CMD_EDIT = "edit";
    private static final String CMD_DELETE = "delete";

    public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception
    {
        // Roles come from the session's user object, and either of the two roles grants access.
        UserObject userObj = SessionInfo.getSessionInfo(request).getUserObject();
        List userRoles = userObj.getRoles();
        if (!userRoles.contains("ROLE_OWNER") && !userRoles.contains("ROLE_ADMIN")) {
        	String msg = "You do not have permission to perform this operation.";
        	mav.getModel().put("message", msg);
            String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
            mav.getModel().put("done", doneUrl);
        	mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
        	return mav;
        }
        
        // With permission, mav keeps the page's default view.
        return mav;
    }
    
    public ModelAndView processForm(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception
    {
        String cmd = request.getParameter(PARAM_CMD);
        
        Errors errors = new Errors();
        // Matching is case-sensitive. A missing or unknown cmd puts an Errors object in the model
        // and keeps the current view.
        if (cmd == null) {
            errors.addError("myphoto.error.param-cmd-empty", null, 
                    "Parameter cmd cannot be empty.");
        } else if (cmd.equals(CMD_EDIT)) {
            return edit(request, response, mav);
        } else if (cmd.equals(CMD_DELETE)) {
            return deleteConfirm(request, response, mav);
        } else {
            errors.addError("myphoto.error.param-cmd-invalid", null, 
            		"Parameter cmd's value is invalid: " + cmd);
        }
        
        if (!errors.isEmpty()) {
			mav.getModel().put("errors", errors);
        	return mav;
		}
        
        return mav;
    }
    
    public ModelAndView deleteConfirm(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception
    {
        Errors errors = new Errors();
        
        // Only the request origin is checked here; delete itself checks both origin and the
        // owner/admin role.
        if (!HttpUtil.isRequestFromLocalhost(request)) {
            errors.addError("myphoto.error.delete-only-allowed-from-localhost", null, 
                    "Permission denied. Delete is only allowed from localhost by owner.");
            mav.getModel().put("errors", errors);
            String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
            mav.getModel().put("done", doneUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
            return mav;
        }
        
        // Holds every selected aid value, or null when nothing was selected.
        String[] albumIds = request.getParameterValues(PARAM_AID);
        if (albumIds == null || albumIds.length == 0) {
            String message = "No album is selected. Nothing to delete.";
            mav.getModel().put("message", message);
            String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() 
                + "/pg/" + getPage().getName();
            mav.getModel().put("done", doneUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
            return mav;
        }

    	String message = "Do you really want to delete " + albumIds.length + " album(s)?";
    	mav.getModel().put("message", message);
    	
    	// For example ids "3" and "5" become "3,5", which the confirm dialog sends back as
    	// attachment1. The done URL ends in /op/delete so the user's answer reaches delete.
    	String attachment1 = StringUtil.join(albumIds, ",");
    	mav.getModel().put("attachment1", attachment1);
    	String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() 
    		+ "/pg/" + getPage().getName() + "/op/delete";
    	mav.getModel().put("done", doneUrl);
    	mav.setViewName("/WEB-INF/jsps/dialog/confirm.jsp");

    	return mav;
    }
    
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception
    {
        Errors errors = new Errors();
        
        String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
        // The role check runs only if the localhost check passes, and each helper prepares mav
        // itself when it refuses.
        if (!UserAccessHelper.isUserFromLocalHost(request, mav, returnUrl)
            || !UserAccessHelper.isUserOwnerOrAdmin(request, mav, returnUrl)) {
            return mav;
        }
        
        String answer = request.getParameter("answer");
        // Only "Yes", in any case, deletes; any other answer goes straight to the redirect.
        if (answer.equalsIgnoreCase("Yes")) {
            String attach1 = request.getParameter("attachment1");
            if (attach1 == null) {
                throw new Exception("Missing parameter attachment1.");
            }
            // Reverses the join made in deleteConfirm, giving back the individual id strings.
            String[] albumIds = StringUtil.split(attach1, ",");
            
            AlbumManager albumManager = (AlbumManager)getModuleContext().getBean("albumManager");

            // Each id is deleted on its own, so a failing id, such as non-numeric text or a
            // manager error, records its message and the rest still run.
            for (int i = 0; i < albumIds.length; i++) {
                try {
                    deleteAlbum(albumIds[i], albumManager);
                } catch (Exception e) {
                    errors.addError("error.exception.encountered", new String[] { e.getMessage() }, 
                            e.getMessage());
                }
            }
            
            // Called once after the loop, even when some deletions failed.
            albumManager.updateMyAlbumXml();
        }
        
        // If any id failed, the error dialog shows all collected messages, with a link back to
        // this page.
        if (!errors.isEmpty()) {
            mav.getModel().put("errors", errors);
            String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() 
                + "/pg/" + getPage().getName();
            mav.getModel().put("done", doneUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
            return mav;
        }
        
        String donePageUri = request.getContextPath() + request.getServletPath() + 
        	"/mod/" + getModule().getId() + "/pg/" + getPage().getName();
        response.sendRedirect(donePageUri);
        return null;
    }
    
    /**
     * Delete an album.
     */
    private void deleteAlbum(String albumId, AlbumManager albumManager)
    {
        // A non-numeric id throws NumberFormatException here, which the loop in delete records as
        // an error.
        int albumIdInt = Integer.parseInt(albumId);
        albumManager.delete(albumIdInt);
    }
    
    /**
     * Edit an album.
     */
    public ModelAndView edit(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception
    {
        Errors errors = new Errors();

        // Only the request origin is checked; a local request gets mav back unchanged.
        if (!HttpUtil.isRequestFromLocalhost(request)) {
            errors.addError("myphoto.error.edit-only-allowed-from-localhost", null, 
                    "Permission denied. Edit is only allowed from localhost by owner.");
            mav.getModel().put("errors", errors);
            String doneUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
            mav.getModel().put("done", doneUrl);
            mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
            return mav;
        }

        return mav;
    }

}
