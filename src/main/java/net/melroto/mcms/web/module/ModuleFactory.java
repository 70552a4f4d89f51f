package net.melroto.mcms.web.module;

import java.io.File;
import java.util.Iterator;

import net.melroto.mcms.web.page.Page;
import net.melroto.mcms.web.page.PageController;
import net.melroto.rock.loader.AbstractAppClassLoader;
import net.melroto.rock.loader.DefaultAppClassLoader;
import net.melroto.rock.xml.DigesterUtil;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The mCMS Module Factory. Its static methods are used to create modules.
 * 
 * The private constructor prevents users from creating an instance of
 * this factory.
 */
public class ModuleFactory {
	private static final Log log = LogFactory.getLog(ModuleFactory.class);

	private ModuleFactory() {
	}
	
	/**
	 * Create the module.
	 */
	public static Module createModule(String moduleDirName, String moduleBaseDir) throws Exception {
		// resolve the module directory under the module base directory
		File moduleDir = new File(moduleBaseDir, moduleDirName);
		// get xml and dtd files which will be used for create the module object
		File moduleXml = new File(moduleDir, Module.MODULE_CONFIG_XML);
		File moduleDtd = new File(moduleDir, Module.MODULE_CONFIG_DTD);
		// The module class loader is created before parsing and handed to the digester, so classes
		// named in module.xml can be resolved from the module directory. Its parent is this
		// factory's own class loader.
		AbstractAppClassLoader moduleClassloader = DefaultAppClassLoader.createAppClassLoader(moduleDir, ModuleFactory.class.getClassLoader());
		// create module object
		Module module = (Module) parseXml(moduleXml, moduleDtd, 
				Module.MODULE_CONFIG_DTD_PUBLIC_ID, 
				moduleClassloader);
		// Stored as an absolute path. ModuleImpl.getModuleDirName derives the directory name from
		// it.
		module.setModuleHome(moduleDir.getAbsolutePath());
		// set the module's classloader
		module.setModuleClassLoader(moduleClassloader);
		// init the module controller object
		String modControllerClass = module.getControllerClass();
		// A missing or blank controller class leaves the module without a controller.
		// ModuleProcessor then returns the model and view unchanged.
		if (modControllerClass != null && !modControllerClass.trim().equals("")) {
			// use module classloader to load the module controller
			Class clazz =  moduleClassloader.loadClass(modControllerClass);
			Object obj = clazz.newInstance();
			// The module is set on the controller before loadModuleContext, so the controller can
			// already reach its module while it loads.
			if (obj instanceof ModuleController) {
				log.debug("Module controller instantiated: " + modControllerClass);
				// set controller for module
				module.setController((ModuleController) obj);
				// set module for controller
				((ModuleController) obj).setModule(module);
				// call controller's loadModuleContext method
				((ModuleController) obj).loadModuleContext();
			} else {
					throw new Exception("Module controller class " +  modControllerClass
						+ " must implement ModuleController interface.");
			}
		}
		
		// Each page must get its module before createPageController runs, because that method
		// loads the class through page.getModule().getModuleClassLoader().
		Iterator it = module.getPages().keySet().iterator();
		while(it.hasNext()) {
			String pageName = (String) it.next();
			Page page = module.getPages().getPage(pageName);
			page.setModule(module);
			// then create a instace of the controller for this page
			PageController pageController = createPageController(page);
			page.setController(pageController);
		}
		return module;
	}
	
	private static PageController createPageController(Page page) throws Exception {
		String controllerClass = page.getControllerClass();
		// A blank controller class falls back to the default one, and that name is written back to
		// the page.
		if(controllerClass == null || controllerClass.trim().equals("")) {
			controllerClass = PageController.DEFAULT_CONTROLLER_CLASS;
			page.setControllerClass(controllerClass);
		}
		
		Class clazz = null;
		AbstractAppClassLoader moduleClassLoader = page.getModule().getModuleClassLoader();
		try {
			clazz = moduleClassLoader.loadClass(controllerClass);
		} catch (ClassNotFoundException e) {
			throw new Exception("Page " + page.getName() + "'s controller class not found: " + controllerClass + ".", e);
		}
		
		Object obj = null;
		// Throwable is caught, so failures in the controller's constructor or static
		// initialisation are also wrapped with the class name.
		try {
			obj = clazz.newInstance();
		} catch (Throwable t) {
			throw new Exception("Failed to create a instance of " + controllerClass, t);
		}
		
		if (!(obj instanceof PageController)) {
			throw new Exception("Page " + page.getName() + "'s controller class "
					+ controllerClass + " must implement interface PageController.");
		}
		
		PageController pageController = (PageController) obj;
		pageController.setPage(page);
		return pageController;
	}
	
	/**
	 * Parse the module XML file and return the resulted Module object.
	 */
	public static Object parseXml(File xml, File dtd, String dtdPublicId, 
			ClassLoader classloader) throws Exception {
		Digester configDigester = null;
		try {
			configDigester = DigesterUtil.initDigester(dtd, dtdPublicId, new ModuleXmlRuleSet(), classloader);
		} catch (Exception e) {
			throw new Exception("Failed to initialize digester: " + dtd.getAbsolutePath(), e);
		}
		Module module = null;
		try {
			// If the root object is not a Module, the ClassCastException is caught below and
			// reported as a parse failure.
			module = (Module) DigesterUtil.parse(configDigester, xml);
		} catch (Throwable t) {
			throw new Exception("Failed to parse XML: " + xml.getAbsolutePath(), t);
		} finally {
			// Runs on success and on failure, so the digester's parse state is always reset.
			// configDigester cannot be null here, because a failed init has already thrown.
			configDigester.clear();
		}

		return module;
	}
}
