package net.melroto.mcms.web.module;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.page.Page;
import net.melroto.mcms.web.page.PageNotFoundException;
import net.melroto.mcms.web.page.PageProcessor;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.session.SessionTracker;
import net.melroto.mcms.web.util.ModUri;
import net.melroto.mcms.web.view.TilesScreenManager;
import net.melroto.rock.web.util.TilesUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.tiles.ComponentContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Dispatch module request.
 *
 */
public class ModuleDispatcher
    extends AbstractController
{
    /**
     * Passed to ModUri.parseUri as the module to use when the URI names none.
     */
    private String defaultModule;

    private static Log log = LogFactory.getLog(ModuleDispatcher.class);

    public ModuleDispatcher()
    {
        log.debug("ModuleDispatcher instantiated.");
    }

    /**
     * This method puts session info into request's attributes
     * then forwards the request to doHandleRequest() for processing.
     */
    public ModelAndView handleRequestInternal(HttpServletRequest request,
                                              HttpServletResponse response)
    throws Exception
    {
        // Exposes session info and the session tracker as request attributes for the views.
        SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);
        request.setAttribute("sessionInfo", sessionInfo);

        SessionTracker sessionTracker =
            (SessionTracker) getApplicationContext().getBean("sessionTracker");
        request.setAttribute("sessionTracker", sessionTracker);

        ModelAndView mav = null;
        try
        {
            mav = doHandleRequest(request, response);
            return mav;
        }
        catch (InvocationTargetException e)
        {
            throw new Exception(e.getTargetException());
        }
    }

    /**
     * Core business logic that dispatches a module page to the
     * configured Controller for processing, and then forwards the
     * request to the jsp page configured in Controller for display.
     */
    public ModelAndView doHandleRequest(HttpServletRequest request,
                                        HttpServletResponse response)
    throws Exception
    {
        WebApplicationContext webappContext = getWebApplicationContext();

        ModUri modUri = ModUri.parseUri(request, this.getDefaultModule());

        String moduleId = modUri.getModule();
        String pageName = modUri.getPage();
        String operationName = modUri.getOperation();

        ModuleRegistry moduleRegistry = (ModuleRegistry)
            webappContext.getBean("moduleRegistry");

        // Starts with no view name and a mutable model, so processors can add the override keys
        // read below.
        ModelAndView mav = new ModelAndView((String)null, new HashMap());

        Module module = null;
        // Only the request that registers a module runs its controller's init. Later requests go
        // straight to the latest version; they wait on the registry while it registers.
        synchronized (moduleRegistry)
        {
            if (!moduleRegistry.isModuleRegistered(moduleId))  // Module not registered?
            {
                module = moduleRegistry.registerModule(moduleId);

                if (module.getController() != null)
                {
                    mav = module.getController().init(request, response, mav);
                }
            }
            else
            {
                module = moduleRegistry.getModuleWithLatestVersion(moduleId);
            }
        }

        if (module == null)
            throw new ModuleNotFoundException("Module not found: " + moduleId);

        // Process module
        mav = ModuleProcessor.process(request, response, mav, module);

        // Overriding default page name with new page name
        String newPageName =
            (String) (mav.getModel().get(ModuleController.NEW_PAGE_NAME_KEY));
        // Blank or whitespace-only overrides are ignored. A non-String value under this key causes
        // a ClassCastException.
        if (newPageName != null && !newPageName.trim().equals(""))
        {
            pageName = newPageName;  // Override pageName
        }

        // Overriding default operation name with new operation name
        String newOperationName =
            (String) (mav.getModel().get(ModuleController.NEW_OPERATION_NAME_KEY));
        if (newOperationName != null && !newOperationName.trim().equals(""))
        {
            operationName = newOperationName;  // Override operationName
        }

        // Applied after the override, so a model-supplied page name takes precedence over the
        // module default.
        if (pageName == null || pageName.trim().equals(""))  // Page name not set?
        {
            pageName = module.getDefaultPage();
        }

        Page page = module.getPage(pageName);  // Get page object from page name
        if (page == null)
            throw new PageNotFoundException("Page not found: " + pageName);

        // Process page by operations specified in operationName
        mav = PageProcessor.process(request, response, page, operationName, mav);

        // A null ModelAndView tells Spring MVC the response is already handled and no view should
        // be rendered.
        if (mav == null)  // No processing needs to be done.
        {
            return null;
        }

        String viewName = null;
        String newViewName =
            (String) (mav.getModel().get(ModuleController.NEW_VIEW_NAME_KEY));
        if (newViewName != null && !newViewName.trim().equals(""))
        {
            viewName = newViewName;  // Override viewName
        }
        // From here on a view name is required: either newViewName or the ModelAndView's own view
        // name must be set.
        if (viewName == null)
            viewName = mav.getViewName();

        String bodyPageUri = null;
        if (viewName.startsWith("/"))
        {
            // A view name starting with "/" is used as the body page Uri as is.
            bodyPageUri = viewName;
        }
        else
        {
            // For example, dir "myphoto" and view "list.jsp" give
            // "/WEB-INF/modules/myphoto/html/list.jsp".
            bodyPageUri = "/" + Module.MODULE_BASE_DIR_RELATIVE_PATH + "/"
                + module.getModuleDirName() + "/"
                + Module.HTML_DIR_NAME + "/"
                + viewName;
        }

        log.debug("Body page Uri: " + bodyPageUri);

        TilesScreenManager tilesScreenManager =
            (TilesScreenManager) webappContext.getBean("tilesScreenManager");

        // The page title and body URI are handed to the Tiles screen definition. The view is then
        // switched to the screen template, so the module page renders inside the site layout.
        ComponentContext compCtxt =
            TilesUtil.getComponentContext(tilesScreenManager.getScreenDefinitionName(), request);
        compCtxt.putAttribute("title", page.getTitle());
        compCtxt.putAttribute("body", bodyPageUri);

        mav.setViewName(tilesScreenManager.getScreenTemplateName());

        return mav;
    }

    public String getDefaultModule()
    {
        return defaultModule;
    }

    public void setDefaultModule(String defaultModule)
    {
        this.defaultModule = defaultModule;
    }

    /**
     * Performs the same Tiles lookup that doHandleRequest does inline.
     */
    protected ComponentContext getTilesComponentContext(HttpServletRequest request)
        throws Exception
    {
        WebApplicationContext webappContext = getWebApplicationContext();

        TilesScreenManager tilesScreenManager =
            (TilesScreenManager) webappContext.getBean("tilesScreenManager");

        ComponentContext compCtxt =
            TilesUtil.getComponentContext(tilesScreenManager.getScreenDefinitionName(),
                                          request);

        return compCtxt;
    }

    /**
     * Caches the bean in the session under the caller's key. Unlike ModuleContext, the key is not
     * namespaced by module.
     */
    protected Object getSessionBean(HttpServletRequest request,
                                    String sessionKey, String beanName)
    {
        Object bean = request.getSession().getAttribute(sessionKey);

        if (bean == null)
        {
            bean = getWebApplicationContext().getBean(beanName);
            request.getSession().setAttribute(sessionKey, bean);
        }

        return bean;
    }
}
