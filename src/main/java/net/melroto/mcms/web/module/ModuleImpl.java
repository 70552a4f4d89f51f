/*
 * Holds one module's descriptor values, its pages, its properties, its controller and its class
 * loader, all filled through the setters. ModuleXmlRuleSet creates the instance and sets the
 * attribute values, properties and pages while parsing module.xml. ModuleFactory then adds the
 * home directory, the class loader and the controller. dispose releases the collections, the
 * controller and the loader, and finalize calls it as a fallback. getModuleDirName and
 * getModuleContext derive their results from moduleHome and the controller, so both need those set
 * first.
 */
package net.melroto.mcms.web.module;

import java.io.File;
import java.util.Properties;

import net.melroto.mcms.web.page.Page;
import net.melroto.mcms.web.page.PageMap;
import net.melroto.rock.loader.AbstractAppClassLoader;
import net.melroto.rock.util.FileUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation of Module interface.
 */
public class ModuleImpl implements Module {
	private static Log log = LogFactory.getLog(ModuleImpl.class);
	private String id;	
	private String version;
	private String displayName;
	private String description;
	private String creatorName;
	private String creatorEmail;
	private String creatorOrganization;
	
	/**
	 * Stays false when the module element has no disabled attribute; when true, ModuleProcessor
	 * refuses the request with AccessDeniedException.
	 */
	private boolean disabled = false;	
	/**
	 * Starts as an empty Properties so getProperties never returns null for a module.xml without a
	 * properties element; setProperties replaces it when one is present.
	 */
	private Properties properties = new Properties();	
	/**
	 * Class name from the controller element's class attribute; ModuleFactory instantiates it only
	 * when it is non-null and not blank, so it may stay null.
	 */
	private String controllerClass;
	private ModuleController controller;	
	/**
	 * Absolute path of the module directory, set by ModuleFactory after parsing, since module.xml
	 * does not carry it.
	 */
	private String moduleHome;
	private String defaultPage;	
	/**
	 * Starts empty, like properties, and is replaced through setPages when module.xml has a pages
	 * element.
	 */
	private PageMap pages = new PageMap();	

	/**
	 * Loader built on the module directory by ModuleFactory; both the module controller and every
	 * page controller are loaded through it.
	 */
	private AbstractAppClassLoader moduleClassLoader;
	
	/**
	 * Clears pages and properties in place, so anyone still holding the objects returned by
	 * getPages or getProperties sees them empty. It disposes the controller before the loader,
	 * then nulls each one, so a second call (for example from finalize) does not dispose them
	 * again.
	 */
	public void dispose() {
		if (pages != null) {
			pages.clear();
		}
		if (properties != null) {
			properties.clear();
		}
		if (controller != null) {
			controller.dispose();
			controller = null;
		}
		if (moduleClassLoader != null) {
			moduleClassLoader.dispose();
			moduleClassLoader = null;
		}
	}
	
	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Fallback for a module that is never disposed explicitly; since dispose nulls what it has
		// released, running it again here is harmless.
		dispose();
		super.finalize();
	}
	
	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getVersion()
	 */
	public String getVersion() {
		return version;		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getId()
	 */
	public String getId() {
		return id;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getDisplayName()
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#isDisabled()
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getProperties()
	 */
	public Properties getProperties() {
		return properties;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getControllerClass()
	 */
	public String getControllerClass() {
		return controllerClass;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getCreatorEmail()
	 */
	public String getCreatorEmail() {
		return creatorEmail;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getCreatorName()
	 */
	public String getCreatorName() {
		return creatorName;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getCreatorOrganization()
	 */
	public String getCreatorOrganization() {
		return creatorOrganization;
	}

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getModuleHome()
	 */
	public String getModuleHome() {
		return moduleHome;
	}
	
	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getModuleDirName()
	 */
	public String getModuleDirName() {
		// moduleHome must already be set; with a null home, new File(null) throws
		// NullPointerException.
		String dirName = FileUtil.getFileName(new File(getModuleHome()));
		return dirName;
	}

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getPages()
	 */
	public PageMap getPages() {
		return pages;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getDefaultPage()
	 */
	public String getDefaultPage() {
		return defaultPage;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getController()
	 */
	public ModuleController getController() {
		return controller;
	}
	
	/**
	 * Null until ModuleFactory sets it, and null again after dispose.
	 */
	public AbstractAppClassLoader getModuleClassLoader() {
		return moduleClassLoader;
	}
	
	/**
	 * Get the module's context which store environmental info.
	 */
	public ModuleContext getModuleContext() {
		// No null check: for a module whose XML names no controller class, or after dispose, this
		// throws NullPointerException.
		return controller.getModuleContext();
	}

    /* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setDisplayName(java.lang.String)
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;		
	}


	/*
	 * (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;		
	}
	
	/*
	 * (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setVersion(java.lang.String)
	 */
	public void setVersion(String version) {
		this.version = version;		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setDisabled(boolean)
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setProperties(java.util.Properties)
	 */
	public void setProperties(Properties properties) {
		// Called by the digester with the Properties built from module/properties; it replaces the
		// default empty instance rather than merging into it.
		this.properties = properties;
	}

	/*
	 * (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setControllerClass(java.lang.String)
	 */
	public void setControllerClass(String controllerClass) {
		this.controllerClass = controllerClass;		
	}

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setCreatorOrganization(java.lang.String)
	 */
	public void setCreatorOrganization(String creatorOrganization) {
		this.creatorOrganization = creatorOrganization;
	}

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setCreatorName(java.lang.String)
	 */
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;		
	}

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setCreatorEmail(java.lang.String)
	 */
	public void setCreatorEmail(String creatorEmail) {
		this.creatorEmail = creatorEmail;
	}
	
	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setModuleHome(java.lang.String)
	 */
	public void setModuleHome(String moduleHome) {
		this.moduleHome = moduleHome;
	}	

	/* (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setPages(net.melroto.mcms.web.page.PageMap)
	 */
	public void setPages(PageMap pages) {
		// Called by the digester with the PageMap built from module/pages; ModuleFactory later
		// walks this map to link each page to the module and give it a controller.
		this.pages = pages;        
	}

	/*
	 * (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setDefaultPage(java.lang.String)
	 */
	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#setController(net.melroto.mcms.web.module.ModuleController)
	 */
	public void setController(ModuleController controller) {
		// ModuleFactory sets this before it calls setModule and loadModuleContext on the
		// controller, so the controller can already reach a fully linked module.
		this.controller = controller;
	}
	
	public void setModuleClassLoader(AbstractAppClassLoader moduleClassLoader) {
		this.moduleClassLoader = moduleClassLoader;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see net.melroto.mcms.web.module.Module#getPage(java.lang.String)
	 */
	public Page getPage(String pageName) {
		// Delegates to the page map and fails with NullPointerException if setPages was given
		// null.
		return pages.getPage(pageName);
	}

}
