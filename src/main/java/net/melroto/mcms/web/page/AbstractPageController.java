package net.melroto.mcms.web.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.module.Module;
import net.melroto.mcms.web.module.ModuleContext;
import net.melroto.mcms.web.view.TilesScreenManager;
import net.melroto.rock.web.util.SpringWebAppUtil;
import net.melroto.rock.web.util.TilesUtil;

import org.apache.struts.tiles.ComponentContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * Abstract class for a page controller.
 *
 */
public abstract class AbstractPageController implements PageController {

	/**
	 * Stays null until setPage and again after dispose; getModule and setPageTitle allow for that.
	 */
	private Page page;


	/**
	 * Clean up any necessary resources.
	 * 
	 * @see net.melroto.mcms.web.page.PageController#dispose()
	 */
	public void dispose() {
		// Only this controller's reference is dropped; the page itself is not disposed here.
		this.page = null;
	}


	/**
	 * Method called by JVM before releasing the object.
	 * 
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// An overriding dispose in a subclass also runs here, during finalization.
		dispose();
		super.finalize();
	}


	/**
	 * Get the module this page is in.
	 *
	 * @return Return the module the page is in.
	 * @see net.melroto.mcms.web.page.PageController#getModule()
	 */
	public Module getModule() {
		if (page == null) {
			return null;
		} else {
			return page.getModule();
		}
	}


	/**
	 * Return Page object for this page controller.
	 *
	 * @return Page object for this page controller.
	 * @see net.melroto.mcms.web.page.PageController#getPage()
	 */
	public Page getPage() {
		return page;
	}


	/**
	 * Method to hold Page object for this page controller.
	 *
	 * @see net.melroto.mcms.web.page.PageController#setPage(net.melroto.mcms.web.page.Page)
	 */
	public void setPage(Page page) {
		this.page = page;
	}


	/**
	 * Sensible default implementation. This should be overridden by
	 * every page that requires data to be set or gotten from the db.
	 *
	 * @see net.melroto.mcms.web.page.PageController#defaultOp(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.springframework.web.servlet.ModelAndView)
	 */
	public ModelAndView defaultOp(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
		return mav;
	}


	/**
	 * Get reference to the SpringFramework WebApplicationContext.
	 *
	 * @param request
	 * @return Reference to the SpringFramework WebApplicationContext or null if it is not found.
	 */
	protected static WebApplicationContext getWebApplicationContext(HttpServletRequest request) {
		return SpringWebAppUtil.getWebApplicationContext(request);
	}


	/**
	 * Get reference to the module context.
	 *
	 * @return Reference to the module context.
	 */
	protected ModuleContext getModuleContext() {
		// Unlike getModule, there is no null check, so a controller with no page throws
		// NullPointerException here.
		return getModule().getModuleContext();
	}


	/**
	 * Get reference to the Struts Tiles ComponentContext.
	 *
	 * @param request
	 * @return Reference to the Struts Tiles ComponentContext.
	 */
	protected ComponentContext getTilesComponentContext(HttpServletRequest request) throws Exception {
		WebApplicationContext webappContext = AbstractPageController.getWebApplicationContext(request);
		// The lookup goes by the bean name "tilesScreenManager", and the cast requires that bean
		// to be a TilesScreenManager.
		TilesScreenManager tilesScreenManager = (TilesScreenManager) webappContext.getBean("tilesScreenManager");

		ComponentContext compCtxt = TilesUtil.getComponentContext(tilesScreenManager.getScreenDefinitionName(), request);

		return compCtxt;
	}


	/**
	 * Set the page title to display.
	 *
	 * @param title
	 */
	protected void setPageTitle(String title) throws Exception {
		// With no page attached, the title is silently dropped.
		if (getPage() != null) {
			getPage().setTitle(title);
		}
	}

}
