package net.melroto.mcms.web.module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Wraps a module's Spring context together with its directory name and id. Session beans are
 * namespaced by the module id.
 */
public class ModuleContext
{
    public static final String DEFAULT_MODULE_CONTEXT_XML =
        "module-context.xml";

    /**
     * The prefix pertaining to this class for naming session keys
     * and request keys.
     */
    public static final String KEY_PREFIX = "net.melroto.mcms.web.modules.";

    private ApplicationContext ctxt;
    private String moduleDirName;
    private String moduleId;

    public ModuleContext(String moduleDirName, String moduleId,
        ApplicationContext appCtxt)
    {
        this.moduleDirName = moduleDirName;
        this.moduleId = moduleId;

        this.ctxt = appCtxt;
    }

    /**
     * Closes the module's own context and drops the reference. After this, getBean must not be called.
     */
    public void dispose()
    {
        if (ctxt != null)
        {
            if (ctxt instanceof ConfigurableApplicationContext)
            {
                ((ConfigurableApplicationContext) ctxt).close();
            }
            ctxt = null;  // Clear inner webapp context
        }
    }

    protected void finalize()
        throws Throwable
    {
        dispose();
        super.finalize();
    }

    public Object getBean(String beanName)
    {
        Object obj = ctxt.getBean(beanName);
        return obj;
    }

    public Object getSessionBean(HttpServletRequest request, String beanName)
        throws Exception
    {
        return getSessionBean(request.getSession(), beanName);
    }

    public Object getSessionBean(HttpSession session, String beanName)
        throws Exception
    {
        // For example, module id "myphoto" and bean "albumManager" give the key
        // "net.melroto.mcms.web.modules.myphoto.albumManager".
        String key = KEY_PREFIX + getModuleId() + "." + beanName;

        Object bean = session.getAttribute(key);

        // The first call in a session stores the bean, and every later call in that session
        // returns the stored instance.
        if (bean == null)
        {
            bean = getBean(beanName);

            session.setAttribute(key, bean);
        }

        return bean;
    }

    public String getModuleDirName()
    {
        return moduleDirName;
    }

    public String getModuleId()
    {
        return moduleId;
    }
}
