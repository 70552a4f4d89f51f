/*
 * Shows and sends album invitations. The default op checks authentication and asks the user to
 * pick an album when no album id parameter is given. Otherwise it looks the album up and puts an
 * Invitation command, the album and the user's friend list into the model for the form. The send
 * op checks authentication, validates the bound Invitation, looks the album up again, then builds
 * one HTML email for all gathered recipients. It shows an info dialog on success and an error
 * dialog if sending throws. The done URL built in the default op travels in the command and
 * becomes the dialog's return link.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.mail.SendmailService;
import net.melroto.mcms.web.WebAppSettings;
import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumHelper;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.util.HtmlUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public class InvitePageController extends AbstractSimpleFormPageController {
	// ========================================================== Constants
	
	public static final String PARAM_ALBUM_ID = "a";
	public static final String PARAM_DONE_URL = "done";
	
	// ========================================================== Class data
    
	private final static Log log = LogFactory.getLog(InvitePageController.class);
	
	// ========================================================== Ctor
	public InvitePageController() {}
	
	// ========================================================== Command class & validator
	protected void setCommandClassAndValidator() {
		setCommandClass(Invitation.class);
		setValidator(new InvitationValidator());		
	}
	
	// ========================================================== Op methods
	public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {		
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		
		// A missing done parameter falls back to the module home URL.
		String doneUrl = request.getParameter(PARAM_DONE_URL);
		if(doneUrl == null)
			doneUrl = returnUrl;
		
		// Both URLs go into the model before the authentication check, so they are present even on
		// the view a failed check leaves.
		mav.getModel().put("returnUrl", returnUrl);
		mav.getModel().put("doneUrl", doneUrl);
		
		boolean authenticated = UserAccessHelper.isUserAuthenticated(request, mav);
		if(!authenticated)
			return mav;
		
		String albumId = request.getParameter(PARAM_ALBUM_ID);
		// A blank or missing album id switches to the album selection view, whose nextUrl points
		// back to this same page under "/pg/" with its own name.
		if((albumId == null) || (albumId.trim().equals(""))) {
			mav.setViewName("selectAlbum.jsp");
			String nextUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/" + getPage().getName();
			mav.getModel().put("nextUrl", nextUrl);
			return mav;
		}
		
		Errors errors = new Errors();
		// findAlbum is given doneUrl as its return target; a null album or any recorded error ends
		// the op with mav as left.
		Album album = AlbumHelper.findAlbum(albumId, getModuleContext(), request, mav, errors, doneUrl);
		if((album == null) || (!errors.isEmpty()))
			return mav;		
		
		mav.getModel().put("album", album);			

		// For example, with no done parameter, context "/ctx", servlet "/app", module 3 and album
		// "12", this gives "/ctx/app/mod/3/pg/list?a=12".
		doneUrl += "/pg/list?a=" + albumId;
		
		// The command is prefilled so the form carries the album id and done URL back to send.
		Invitation command = new Invitation();
		command.setAlbumId(Integer.parseInt(albumId));
		command.setDoneUrl(doneUrl);
		
		mav.getModel().put("command", command);
		
		// Friends come from the user object in the session, the same object sendMail later
		// searches by username.
		List friends = SessionInfo.getSessionInfo(request).getUserObject().getFriends();
		mav.getModel().put("friends", friends);
		
		return mav;
	}
	
	public ModelAndView send(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
		String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
		
		boolean authenticated = UserAccessHelper.isUserAuthenticated(request, mav);
		if(!authenticated)
			return mav;
		
		Errors errors = new Errors();
		
		ServletRequestDataBinder binder = validateFormData(mav);
		// On binding or validation errors, the error dialog links back to the module home.
		if(binder.getErrors().hasErrors()) {
			mav.getModel().put("errors", errors);
			mav.getModel().put("done", returnUrl);
			mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");			
			return mav;
		}
		
		Invitation invitation = (Invitation) getCommandObject(mav);
		
		int albumId = invitation.getAlbumId();
		List friendUsernames = invitation.getFriendUsernames();
		String nonMemberEmail = invitation.getNonMemberEmail();
		String message = invitation.getMessage();
		String doneUrl = invitation.getDoneUrl();
		boolean ccme = invitation.isCcme();
		
		String invitePageUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/" + getPage().getName();		
		// The album is looked up again from the bound id, this time returning to the invite page
		// if it cannot be used.
		Album album = AlbumHelper.findAlbum(albumId, getModuleContext(), request, mav, errors, invitePageUrl);
		if((album == null) || (!errors.isEmpty()))
			return mav;		
		
		User currUser = UserUtil.getCurrentUser(request);		
		// Any exception from building or sending the mail is logged, with the stack trace only
		// when debug logging is on. It is then shown in an error dialog linking to doneUrl.
		try {
			sendMail(request, currUser, message, friendUsernames, nonMemberEmail, albumId, ccme);
		}
		catch(Exception e) {
			if(log.isDebugEnabled())
				log.error(e.toString(), e);
			else
				log.error(e.toString());
			
			errors.addError("myphoto.error.fail-to-send-invitation", null, "Fail to send invitation email. " + e.toString());
			mav.getModel().put("errors", errors);
			mav.getModel().put("done", doneUrl);
			mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
			return mav;
		}
		
		String msg = "Invitation email is sent out successfully.";
		
		// The success dialog links back to the done URL carried in the command.
		mav.getModel().put("message", msg);
		mav.getModel().put("done", doneUrl);
		mav.setViewName("/WEB-INF/jsps/dialog/info.jsp");
		return mav;
	}
	
	// ========================================================== Other methods
	
	private void sendMail(HttpServletRequest request, User currUser, String message, List friendUsernames, String nonMemberEmail, int albumId, boolean ccCurrentUser) throws Exception {
		// The mail service and site settings come from the web application context; the album
		// manager comes from the module context.
		SendmailService sendmailService = (SendmailService) getWebApplicationContext(request).getBean("sendmailServiceProxy");
		WebAppSettings webAppSettings = (WebAppSettings) getWebApplicationContext(request).getBean("webappSettings");
		AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
		
		// Recipients are added in two steps. First come the friend usernames that match a friend
		// of the session user and have a non-blank email. Then come the comma-separated entries of
		// nonMemberEmail. Usernames with no match are skipped without an error.
		List to = new ArrayList(1);
		
		if((friendUsernames != null) && (!friendUsernames.isEmpty())) {
			Iterator it = friendUsernames.iterator();
			while(it.hasNext()) {
				String friendUsername = (String) it.next();
				User friend = SessionInfo.getSessionInfo(request).getUserObject().findFriend(friendUsername);
				if(friend != null) {
					String friendEmail = friend.getEmail();
					if((friendEmail != null) && (!friendEmail.trim().equals("")))
						to.add(friendEmail.trim());
				}
			}
		}
		
		if((nonMemberEmail != null) && (!nonMemberEmail.trim().equals(""))) {
			// Each comma-separated entry is trimmed and added; for example, a string with two
			// commas yields three entries.
			String[] nonMemberEmailList = nonMemberEmail.split(",");
			for(int i = 0; i < nonMemberEmailList.length; i++)
				to.add(nonMemberEmailList[i].trim());
		}
		
		List cc = new ArrayList(1);
		// The sender is copied only when the flag is set and their email is non-blank.
		if(ccCurrentUser) {		
			String currUserEmail = currUser.getEmail();
			if((currUserEmail != null) && (!currUserEmail.trim().equals("")))
				cc.add(currUserEmail.trim());
		}
		
		List bcc = new ArrayList(1);
		// The webmaster address is always blind-copied, and it is also the sender address below.
		bcc.add(webAppSettings.getWebmasterEmail());
		
		// The link host is the album owner's username as a subdomain of a fixed host. The port is
		// appended unless it is 80, so 8080 adds ":8080". The path opens the list page for this
		// album at folder "/".
		String albumUrl = "http://" + albumManager.getOwnerUsername() + "." + "photohost.example";
		int port = request.getServerPort();
		if(port != 80)
			albumUrl += ":" + port;		
		albumUrl += request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/list?a=" + albumId + "&f=/";
		
		String htmlMsg = currUser.getFirstName() + " " + currUser.getLastName() + "(" + currUser.getEmail() + ") invites you to visit a photo album at " + webAppSettings.getSiteDomain() + ": <a href=\"" + albumUrl + "\">" + albumUrl + "</a>.<p>\n";
		// The sender's message is converted from plain text to HTML and boxed in a table only when
		// it is non-blank.
		if((message != null) && (!message.trim().equals("")))
			htmlMsg += "<center>" +							
							"<table border=\"0\" bgcolor=\"#CCCCFF\" cellpadding=\"1\" cellspacing=\"0\">" +
								"<tr>" +
									"<td bgcolor=\"#CCCCFF\" align=\"center\"><b>Message From the Sender</b></td>" +
								"</tr>" +
								"<tr>" +
									"<td>\n" +
										"<table bgcolor=\"#FFFFFF\" align=\"left\" border=\"0\" cellpadding=\"4\" cellspacing=\"0\" width=\"100%\" height=\"100%\">" +
											"<tr>" +
												"<td align=\"center\">\n" +
													"<table>" +
														"<tr>" +
															"<td>" +
																HtmlUtil.convertPlainTextToHtml(message).trim() +
															"</td>" +
														"</tr>" +
													"</table>\n" +
												"</td>" +
											"</tr>" +
										"</table>" +
									"</td>" +
								"</tr>" +
							"</table>" +
						"</center><p>\n";		
		
		String subject = "Album invitation";
		
		sendmailService.sendmail(webAppSettings.getWebmasterEmail(), to, cc, bcc, subject, htmlMsg);
		
		log.debug("Invitation email sent out successfully.");
	}
}
