package net.melroto.mcms.web.page;

import net.melroto.mcms.web.module.Module;

/**
 * Interface for a module page.
 *
 */
public interface Page  {
	
	/** Page key */
	public static final String PAGE_KEY = "page";
	
	/**
	 * Clean up any necessary resources.
	 */
	void dispose();
	

	/**
	 * Return the name of this page.
	 * @return Page name.
	 */
	String getName();
	

	/**
	 * Set the name of this page.
	 * @param name Page name.
	 */
	void setName(String name);
	

	/**
	 * Return view of this page.
	 * @return View of this page.
	 */
	String getView();
	

	/**
	 * Set the view of this page.
	 * @param view View of this page.
	 */
	void setView(String view);
	
	
	/**
	 * Return the controller classname for this page.
	 * @return Controller classname.
	 */
	String getControllerClass();
	

	/**
	 * Set the controller classname for this page.
	 * @param Controller classname.
	 */
	void setControllerClass(String controllerClass);
	

	/**
	 * Return the controller object for this page.
	 * @return Controller object.
	 */
	PageController getController();
	

	/**
	 * Set the controller object for this page.
	 * @param PageController object.
	 */
	void setController(PageController controller);
	
	
	/**
	 * Get the module this page is in.
	 *
	 * @return Return the module the page is in.
	 */
	Module getModule();


	/**
	 * Set the module this page is in.
	 *
	 * @param module Module the page is in.
	 */
	void setModule(Module module);
	
	
	/**
	 * Set the page title.
	 * 
	 * @param title Page title.
	 */
	void setTitle(String title);
	
	
	/**
	 * Return the page title.
	 * 
	 * @return Page title.
	 */
	String getTitle();
	

}
