/*
 * When the webapp shuts down, this stops the DDNS update client and has it send one last update,
 * but only if the settings bean marks this webapp as a client. Startup does nothing.
 */
package net.melroto.mcms.web;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import net.melroto.mcms.services.ddns.client.DDNSUpdateClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ServletContextListener
    implements javax.servlet.ServletContextListener
{
    protected static final Log log =
        LogFactory.getLog(ServletContextListener.class);

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    public void contextInitialized(ServletContextEvent sce)
    {
    }

    public void contextDestroyed(ServletContextEvent sce)
    {
        ServletContext ctxt = sce.getServletContext();

        // The root context: the servlet's own context is already closed when listeners are told
        WebApplicationContext webappCtxt =
            WebApplicationContextUtils.getWebApplicationContext(ctxt);

        // When there is no root context, shutdown skips the DDNS step entirely.
        if (webappCtxt != null)
        {
            WebAppSettings webappSettings =
                (WebAppSettings) webappCtxt.getBean("webappSettings");
            if (webappSettings != null && webappSettings.isClientWebApp())  // DDNS client
            {
                // This bean is looked up only in client mode, so a server webapp does not need a
                // bean with this name.
                DDNSUpdateClient updateClient =
                    (DDNSUpdateClient) webappCtxt.getBean("ddnsUpdateClient");
                updateClient.kill();

                // One final update after stopping the client
                try
                {
                    // A failure is logged and not rethrown, so the rest of the shutdown goes on.
                    updateClient.update(false);
                }
                catch (Exception e)
                {
                    // Both cases log at error level, but the stack trace is included only when
                    // debug logging is on.
                    if (log.isDebugEnabled())
                        log.error(e.toString(), e);
                    else
                        log.error(e.toString());
                }
            }
        }
    }
}
