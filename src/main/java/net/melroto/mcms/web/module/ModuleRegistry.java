package net.melroto.mcms.web.module;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.melroto.rock.web.util.WebAppUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;

/**
 * The module registry. This class holds all registed modules.
 */
public class ModuleRegistry implements ApplicationContextAware {
	public static final String MODULE_REGISTRY_KEY = "moduleRegistry";	
	
	private WebApplicationContext webappContext;	
	private static Log log = LogFactory.getLog(ModuleRegistry.class);
	/**
	 * The outer key is the id from module.xml, not the directory name. The inner TreeMap orders
	 * versions by VERSION_ORDER, so "1.9" sorts before "1.10".
	 */
	private Map registeredModules = new HashMap(); // a map of module id => map of version => module
	private String moduleBaseDir;	
	
	/**
	 * Compares versions part by part between the dots, numerically where both parts are numbers.
	 */
	private static final Comparator VERSION_ORDER = new Comparator() {
		public int compare(Object o1, Object o2) {
			String[] v1 = ((String) o1).split("\\.");
			String[] v2 = ((String) o2).split("\\.");
			for (int i = 0; i < v1.length && i < v2.length; i++) {
				int c = v1[i].matches("\\d+") && v2[i].matches("\\d+")
					? new BigInteger(v1[i]).compareTo(new BigInteger(v2[i])) : v1[i].compareTo(v2[i]);
				if (c != 0) {
					return c;
				}
			}
			return v1.length - v2.length;
		}
	};
	
	public ModuleRegistry() {
		log.debug("ModuleRegistry instantiated.");
	}
	
	public void dispose() {
		if (registeredModules != null) {
			registeredModules.clear();
		}
		webappContext = null;
	}

    /*
     *  (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
	
    public void setApplicationContext(ApplicationContext context) {
        if (context instanceof WebApplicationContext) {
            webappContext = (WebApplicationContext) context;
            // The base directory is only set when the context is a WebApplicationContext.
            // Otherwise it stays null unless setModuleBaseDir is called.
            String moduleBaseDir = WebAppUtil.getRealPath(Module.MODULE_BASE_DIR_RELATIVE_PATH, webappContext.getServletContext());
        	setModuleBaseDir(moduleBaseDir);
        }
    }
    
	/**
	 * Register a module, the moduleId should be the name of the
	 * module directory under the module base directory.
	 */
	public Module registerModule(String moduleId) throws Exception {
		// The argument is a directory name, but the entry is filed under module.getId().
		// Registering the same id and version again replaces the earlier entry.
		Module module = ModuleFactory.createModule(moduleId, getModuleBaseDir());
		String version = module.getVersion();
		SortedMap modVersions = (SortedMap) registeredModules.get(module.getId());
		if(modVersions == null) {
			modVersions = new TreeMap(VERSION_ORDER);
			modVersions.put(version, module);
			registeredModules.put(module.getId(), modVersions);
		} else {
			modVersions.put(version, module);
		}
		return module;		
	}
	
	public void registerModule(String moduleId, String version) {
		
	}
	
	public boolean isModuleRegistered(String moduleId) {
		// Expects the module id, which may differ from the directory name passed to
		// registerModule.
		return registeredModules.containsKey(moduleId);
	}
	
	public Module getModuleWithLatestVersion(String moduleId) {
		SortedMap versionedModules = getModule(moduleId);
		if (versionedModules != null && !versionedModules.isEmpty()) {
			// lastKey is the greatest version by VERSION_ORDER.
			Module module = (Module) versionedModules.get(versionedModules.lastKey());
			return module;
		}
		return null;
	}
	
	private SortedMap getModule(String moduleName) {
		SortedMap versionedModules = (SortedMap) registeredModules.get(moduleName);
		return versionedModules;
	}
	
	/**
	 * @return Returns the registeredModules.
	 */
	public Map getRegisteredModules() {
		return registeredModules;
	}
	/**
	 * @return Returns the moduleBaseDir.
	 */
	public String getModuleBaseDir() {
		return moduleBaseDir;
	}
	/**
	 * @param moduleBaseDir The moduleBaseDir to set.
	 */
	public void setModuleBaseDir(String moduleBaseDir) {
		this.moduleBaseDir = moduleBaseDir;
	}
}
