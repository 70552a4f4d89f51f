/*
 * Handles first-time setup of the album owner. defaultOp shows the owner form, or redirects to the
 * edit-owner page once an owner is stored. login accepts the form only from localhost. It
 * authenticates the credentials through the authentication service, saves them with the user's
 * first name into the AlbumManager and its XML file, and starts the DDNS update thread. It then
 * mails the webmaster and forwards the credentials to the login processing path, so the owner ends
 * up logged in. A mail failure is only logged, but any authentication failure returns the form
 * with an error.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.ddns.client.DDNSUpdateClient;
import net.melroto.mcms.services.login.AccountDisabledException;
import net.melroto.mcms.services.login.AuthenticationService;
import net.melroto.mcms.services.login.InvalidCredentialException;
import net.melroto.mcms.services.login.LoginException;
import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.services.login.UsernameNotFoundException;
import net.melroto.mcms.services.mail.SendmailService;
import net.melroto.mcms.web.WebAppSettings;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractSimpleFormPageController;
import net.melroto.mcms.web.session.UserAccessHelper;
import net.melroto.mcms.web.util.Errors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller class for the page that sets the MyAlbum owner.
 */
public class SetOwnerPageController extends AbstractSimpleFormPageController {
    private static final Log log = LogFactory.getLog(SetOwnerPageController.class);
    
    /**
     * Empty constructor.
     */
    public SetOwnerPageController() {
    }
    
    /**
     * login's validateFormData binds the request to an Owner and checks it with OwnerValidator.
     */
    protected void setCommandClassAndValidator() {
        setCommandClass(Owner.class);
        setValidator(new OwnerValidator());
    }
    
    public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
    throws Exception {
        String localhostUrl = "http://localhost";
        if (request.getLocalPort() != 80)
            localhostUrl = localhostUrl + ":" + request.getLocalPort();
        localhostUrl = localhostUrl + request.getRequestURI();
        mav.getModel().put("localhostUrl", localhostUrl);
        
        // Owner is already set. Go to edit owner page.
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
        // Once an owner exists, the form is never shown again. The redirect writes the response,
        // hence the null return.
        if (albumManager.getOwnerUsername() != null) {
            String uri = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId() + "/pg/editOwner";
            response.sendRedirect(uri);
            return null;
        }
        
        Owner owner = new Owner();
        mav.getModel().put("command", owner);
        return mav;
    }
    
    public ModelAndView login(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
    throws Exception {
        String returnUrl = request.getContextPath() + request.getServletPath() + "/mod/" + getModule().getId();
        // For a request not from localhost, mav is returned as isUserFromLocalHost left it and
        // nothing is changed.
        boolean answer = UserAccessHelper.isUserFromLocalHost(request, mav, returnUrl);
        if (!answer) {
            // Not from localhost. Cannot perform this operation.
            return mav;
        }
        
        ServletRequestDataBinder binder = validateFormData(mav);
        if (binder.getErrors().hasErrors()) {
            return mav;
        }
        
        WebAppSettings webAppSettings = (WebAppSettings) getWebApplicationContext(request).getBean("webappSettings");
        Owner owner = (Owner) getCommandObject(mav);
        
        log.debug("Verifying MyAlbum owner " + owner.getUsername() + "...");
        
        UserObject userObj = null;
        // A LoginException's own message is shown to the user. Any other exception gets a generic
        // message naming the support email address.
        try {
            userObj = authenticate(owner.getUsername(), owner.getPassword(), request);
            log.debug("Good. Owner validated.");
        } catch (LoginException e) {
            Errors errors = new Errors();
            errors.addError("error.myphoto.authentication-failed", null, e.getMessage());
            mav.getModel().put("errors", errors);
            return mav;
        } catch (Exception e) {
            Errors errors = new Errors();
            errors.addError("error.myphoto.authentication-failed-unexpected", null, "Login failed due to unexpected exception: " + e.getMessage() + ". Please contact " + webAppSettings.getSupportEmail() + ".");
            mav.getModel().put("errors", errors);
            return mav;
        }
        
        // The stored display name comes from the authenticated user's first name, not from the
        // form.
        owner.setDisplayName(userObj.getUser().getFirstName());
        
        // Save the owner information to MyAlbum.xml
        updateMyAlbumConfig(owner);
        
        // start ddns update thread
        DDNSUpdateClient.startDDNSUpdateThread(owner.getUsername(), owner.getPassword(), String.valueOf(request.getLocalPort()), request);
        
        // Mail failures are logged and do not stop the login. The stack trace is included only
        // when debug logging is enabled.
        try {
            sendmail(userObj.getUser(), request);
        } catch (Exception e) {
            if (log.isDebugEnabled())
                log.error(e.toString(), e);
            else
                log.error(e.toString());
        }
        
        // Forwarded, not redirected, so the password stays out of the browser's URL and the logs.
        String uri = "/process_login?j_username=" + encodeParam(owner.getUsername()) + "&j_password=" + encodeParam(owner.getPassword());
        // Forwarding writes the response, so null is returned and no view is rendered.
        request.getRequestDispatcher(uri).forward(request, response);
        return null;
    }
    
    // URL-encodes a query parameter value; null stays "null"
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // For example "a b&c" becomes "a+b%26c", so spaces and "&" cannot split the query string.
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }
    
    /**
     * Synchronized on the controller so that concurrent calls cannot interleave the three setters
     * with the XML write.
     */
    private synchronized void updateMyAlbumConfig(Owner owner)
    throws IOException {
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
        albumManager.setOwnerUsername(owner.getUsername());
        albumManager.setOwnerPassword(owner.getPassword());
        albumManager.setOwnerDisplayName(owner.getDisplayName());
        
        albumManager.updateMyAlbumXml();
    }
    
    /**
     * A client web app authenticates through the proxy bean and any other app through the local
     * service bean. Failures surface as the declared exceptions, which login catches as
     * LoginException.
     */
    private UserObject authenticate(String username, String password, HttpServletRequest request)
    throws UsernameNotFoundException, InvalidCredentialException, AccountDisabledException {
        // client web apps authenticate through the proxy service
        AuthenticationService authenService = null;
        WebApplicationContext webappCtxt = getWebApplicationContext(request);
        WebAppSettings webAppSettings = (WebAppSettings) webappCtxt.getBean("webappSettings");
        if (webAppSettings.isClientWebApp())
            authenService = (AuthenticationService) webappCtxt.getBean("authenticationServiceProxy");
        else
            authenService = (AuthenticationService) webappCtxt.getBean("authenticationService");
        return authenService.authenticate(username, password);
    }
    
    /**
     * Sends an HTML notice of the new installation, with the owner's username and email address,
     * to the webmaster address from the web app settings. Exceptions propagate to login, which
     * logs them.
     */
    private void sendmail(User user, HttpServletRequest request)
    throws Exception {
        SendmailService sendmailService = (SendmailService) getWebApplicationContext(request).getBean("sendmailServiceProxy");
        WebAppSettings webAppSettings = (WebAppSettings) getWebApplicationContext(request).getBean("webappSettings");
        String subject = "A new client Pubet website is installed and running";
        String[] to = {webAppSettings.getWebmasterEmail()};
        String htmlMsg = "A new client Pubet website is installed and running.<p>";
        htmlMsg = htmlMsg + "Owner's username: " + user.getUsername() + "<BR>";
        htmlMsg = htmlMsg + "Email: " + user.getEmail() + "<BR>";
        sendmailService.sendmail("sender@mailer.example",
                to,
                null,
                null,
                subject,
                htmlMsg);
    }
}
