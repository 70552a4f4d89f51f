/*
 * Holds site-wide settings injected through setters: a client-webapp flag, contact addresses,
 * domain, URL and slogan. The field defaults apply when configuration leaves a value unset. The
 * site owner is not stored here. getSiteOwnerUsername asks the module registry for the newest
 * version of the "myphoto" module and reads the owner from that module's albumManager bean. The
 * request overload only finds the web application context and passes it to the context overload.
 */
package net.melroto.mcms.web;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.web.module.Module;
import net.melroto.mcms.web.module.ModuleRegistry;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.springframework.web.context.WebApplicationContext;

/**
 * Spring bean class holding web application settings.
 * These are typically injected via Spring configuration file to customize
 * a mCMS web service.
 *
 */
public class WebAppSettings
{
    /**
     * Bean name of this class in the Spring context.
     */
    public static final String WEBAPPSETTINGS_KEY = "webappSettings";

    public static final String DEFAULT_SITE_CONFIG_DIR_NAME = ".pubet";

    /**
     * The default false means the server webapp. AuthenticationProcessingFilter then updates the
     * user database at login, and ServletContextListener skips the DDNS shutdown step.
     */
    private boolean clientWebApp = false;

    /**
     * These defaults stay in effect for any address that configuration does not set.
     */
    private String supportEmail = "support@mysite.example";
    private String webmasterEmail = "webmaster@mysite.example";
    private String infoEmail = "info@mysite.example";

    private String siteDomain = "mysite.example";
    private String siteUrl = "http://www.mysite.example";

    private String siteSlogan = "Unlimited Sharing Without Upload";

    public boolean isClientWebApp()
    {
        return clientWebApp;
    }

    public String getInfoEmail()
    {
        return infoEmail;
    }

    public String getSupportEmail()
    {
        return supportEmail;
    }

    public String getWebmasterEmail()
    {
        return webmasterEmail;
    }

    public String getSiteDomain()
    {
        return siteDomain;
    }

    public String getSiteSlogan()
    {
        return siteSlogan;
    }

    public String getSiteUrl()
    {
        return siteUrl;
    }

    public void setClientWebApp(boolean clientWebApp)
    {
        this.clientWebApp = clientWebApp;
    }

    public void setWebmasterEmail(String webmasterEmail)
    {
        this.webmasterEmail = webmasterEmail;
    }

    public void setSupportEmail(String supportEmail)
    {
        this.supportEmail = supportEmail;
    }

    public void setInfoEmail(String infoEmail)
    {
        this.infoEmail = infoEmail;
    }

    public void setSiteDomain(String siteDomain)
    {
        this.siteDomain = siteDomain;
    }

    public void setSiteSlogan(String siteSlogan)
    {
        this.siteSlogan = siteSlogan;
    }

    public void setSiteUrl(String siteUrl)
    {
        this.siteUrl = siteUrl;
    }

    public static String getSiteOwnerUsername(HttpServletRequest request)
    {
        WebApplicationContext ctxt = SpringWebAppUtil.getWebApplicationContext(request);
        return WebAppSettings.getSiteOwnerUsername(ctxt);
    }

    /**
     * This returns null when no myphoto module is registered or when its album manager has no
     * owner. Callers check for null before comparing usernames.
     */
    public static String getSiteOwnerUsername(WebApplicationContext webappCtxt)
    {
        String siteOwnerUsername = null;

        ModuleRegistry moduleRegistry = (ModuleRegistry) webappCtxt.getBean("moduleRegistry");
        // Only the latest registered version of myphoto is consulted, so older versions are not
        // used for the owner.
        Module myAlbumModule = moduleRegistry.getModuleWithLatestVersion("myphoto");
        if (myAlbumModule != null)
        {
	        AlbumManager albumManager =
	            (AlbumManager) (myAlbumModule.getModuleContext().getBean("albumManager"));

	        // A null owner leaves the result null, which is the same as a missing module.
	        if (albumManager.getOwnerUsername() != null)
	            siteOwnerUsername = albumManager.getOwnerUsername();
        }

        return siteOwnerUsername;
    }
}
