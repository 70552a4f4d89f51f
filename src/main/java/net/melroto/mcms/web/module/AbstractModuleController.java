/*
 * Default base for module controllers. init and service hand back the given ModelAndView
 * unchanged, so subclasses override only the one they need. setModule must be called before
 * loadModuleContext. loadModuleContext reads the module's conf/module-context.xml into a Spring
 * context built under the module's class loader and wraps it in a ModuleContext. dispose clears
 * the module and closes that context, and finalize calls dispose as well.
 */
package net.melroto.mcms.web.module;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.rock.loader.AbstractAppClassLoader;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * Base class for module controllers.
 */
public abstract class AbstractModuleController
    implements ModuleController
{
    private Module module;
    /**
     * This stays null until loadModuleContext finds a readable context file, so getModuleContext
     * can return null.
     */
    private ModuleContext moduleContext;

    /**
     * A Module may override this method to
     * perform any initialization work.
     */
    public ModelAndView init(HttpServletRequest request, HttpServletResponse response,
                             ModelAndView mav)
    throws Exception
    {
        return mav;
    }

    /**
     * A second call finds moduleContext already null and only clears module again.
     */
    public void dispose()
    {
        this.module = null;

        if (moduleContext != null)
        {
            moduleContext.dispose();
            moduleContext = null;
        }
    }

    protected void finalize()
        throws Throwable
    {
        dispose();
        super.finalize();
    }

    /**
     * A Module should override this method to provide business logic
     * serving web requests.
     */
    public ModelAndView service(HttpServletRequest request, HttpServletResponse response,
                                ModelAndView mav)
    {
        return mav;
    }

    public Module getModule()
    {
        return this.module;
    }

    public ModuleContext getModuleContext()
    {
        return moduleContext;
    }

    public void setModule(Module module)
    {
        this.module = module;
    }

    public void loadModuleContext()
        throws Exception
    {
        String moduleDirName = module.getModuleDirName();
        String moduleId = module.getId();

        File moduleDir = new File(module.getModuleHome());

        String moduleContextFile = ModuleContext.DEFAULT_MODULE_CONTEXT_XML;
        AbstractAppClassLoader moduleClassloader = module.getModuleClassLoader();

        // For a module home H, this is H/conf/module-context.xml.
        File modCtxtXml =
            new File(moduleDir, Module.MODULE_CONFIG_DIR + File.separator +
                moduleContextFile);

        // A missing or unreadable file is not an error. moduleContext is simply left as it was.
        if (modCtxtXml.exists() && modCtxtXml.canRead())
        {
            // Spring resolves classes named in the XML through the thread's context class loader.
            // Swapping in the module loader lets bean classes come from the module's own classes.
            ClassLoader origCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(moduleClassloader);

            ApplicationContext appCtxt;
            try
            {
                appCtxt = new FileSystemXmlApplicationContext(modCtxtXml.toURI().toString());
            }
            finally
            {
                // This is restored in finally, so a failed parse does not leave the request thread
                // running under the module's loader.
                Thread.currentThread().setContextClassLoader(origCL);
            }

            // The new ModuleContext owns appCtxt and closes it when it is disposed.
            moduleContext = new ModuleContext(moduleDirName, moduleId, appCtxt);
        }
    }

    protected static WebApplicationContext getWebApplicationContext(
        HttpServletRequest request)
    {
        return SpringWebAppUtil.getWebApplicationContext(request);
    }
}
