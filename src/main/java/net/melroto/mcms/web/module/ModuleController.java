package net.melroto.mcms.web.module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Controller interface that must be implemented for a Module.
 */
public interface ModuleController
{
    /**
     * If the page processor puts a String value associate with this key into
     * the ModelAndView model, then it will override the default page name (the page
     * name specified in request parameters or in Module).
     */
    public static final String NEW_PAGE_NAME_KEY = "newPageName";

    /**
     * If the page processor puts a String value associate with this key into
     * ModelAndView object, then it will override the default operation name (the
     * operation name specified in request parameters or in Page).
     */
    public static final String NEW_OPERATION_NAME_KEY = "newOperationName";

    /**
     * Model key whose String value overrides the ModelAndView's view name.
     */
    public static final String NEW_VIEW_NAME_KEY = "newViewName";

    /**
     * Expected after setModule, because the module supplies the home directory and class loader.
     */
    public void loadModuleContext() throws Exception;

    public ModuleContext getModuleContext();

    /**
     * The dispatcher calls this only on the request that first registers the module. The returned
     * ModelAndView replaces the one passed in.
     */
    public ModelAndView init(HttpServletRequest request, HttpServletResponse response,
                             ModelAndView mav) throws Exception;

    /**
     * After this, the module reference and the module context are cleared.
     */
    public void dispose();

    public ModelAndView service(HttpServletRequest request, HttpServletResponse response,
                                ModelAndView mav);

    public Module getModule();

    public void setModule(Module module);
}
