package net.melroto.mcms.web.page;

import net.melroto.mcms.web.module.Module;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation for a module page.
 *
 */
public class PageImpl implements Page {

	private static Log log = LogFactory.getLog(PageImpl.class);

	private String name;
	private String controllerClass;
	private String view;
	private PageController controller;
	private Module module;
	private String title;

	
	/**
	 * Constructor.
	 */
	public PageImpl() {
		super();
		// Every page names DefaultPageController until setControllerClass replaces it. This sets
		// the class name only; the controller object is set separately.
		this.controllerClass = PageController.DEFAULT_CONTROLLER_CLASS;
	}

	
	/**
	 * Clean up any necessary resources.
	 */
	public void dispose() {
		// Disposing the page also disposes its controller, which clears that controller's
		// reference back to this page.
		if (this.controller != null) {
			this.controller.dispose();
			// Nulling the field means a second dispose, for example from finalize, does not
			// dispose the controller again.
			this.controller = null;
		}
		// The module is only dereferenced, never disposed, by a page.
		this.module = null;
	}
	
	
	/**
	 * Method called by JVM before releasing the object.
	 * 
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Repeats dispose; the null check on controller makes a repeat harmless.
		dispose();
		super.finalize();
	}
	

	/**
	 * Return the controller classname for this page.
	 * @return Controller classname.
	 */
	public String getControllerClass() {
		return controllerClass;
	}


	/**
	 * Return the name of this page.
	 * @return Page name.
	 */
	public String getName() {
		return name;
	}


	/**
	 * Return view of this page.
	 * @return View of this page.
	 */
	public String getView() {
		return view;
	}


	/**
	 * Set the view of this page.
	 * @param view View of this page.
	 */
	public void setView(String view) {
		this.view = view;
	}


	/**
	 * Set the name of this page.
	 * @param name Page name.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Set the controller classname for this page.
	 * @param Controller classname.
	 */
	public void setControllerClass(String controllerClass) {
		this.controllerClass = controllerClass;
	}


	/**
	 * Set the module this page is in.
	 *
	 * @param module Module the page is in.
	 */
	public void setModule(Module module) {
		this.module = module;
	}


	/**
	 * Set the controller object for this page.
	 * @param PageController object.
	 */
	public void setController(PageController controller) {
		this.controller = controller;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public PageController getController() {
		return controller;
	}


	public Module getModule() {
		return module;
	}


	public String getTitle() {
		return title;
	}
	
	
}
