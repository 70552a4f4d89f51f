package net.melroto.mcms.web.module;

import java.util.Properties;

import net.melroto.mcms.web.page.Page;
import net.melroto.mcms.web.page.PageMap;
import net.melroto.rock.loader.AbstractAppClassLoader;

/**
 * Model object representing a Module.
 */
public interface Module
{
    /**
     * Path for module root directory relative to web app root dir.
     */
    public static final String MODULE_BASE_DIR_RELATIVE_PATH =
        "WEB-INF/modules";

    /**
     * Directory name for raw html files in module directory.
     */
    public static final String HTML_DIR_NAME = "html";

    /**
     * Directory name for module XML configuration files and other config files.
     */
    public static final String MODULE_CONFIG_DIR = "conf";

    /**
     * Name of the XML config file for the module.
     */
    public static final String MODULE_CONFIG_XML =
                                    MODULE_CONFIG_DIR + "/module.xml";

    /**
     * Built from MODULE_CONFIG_DIR, giving "conf/module.dtd".
     */
    public static final String MODULE_CONFIG_DTD =
            MODULE_CONFIG_DIR + "/module.dtd";

    public static final String MODULE_CONFIG_DTD_PUBLIC_ID =
        "-//MelroTo.Net mCMS Module Configuration//DTD module 1.0.0//EN";

    /**
     * This method should be called to release any resources
     * held by this module.  After calling this method, the
     * module object should become invalid and should NOT be used.
     */
    public abstract void dispose();

    public abstract String getVersion();

    public abstract String getId();

    public abstract String getDisplayName();

    public abstract boolean isDisabled();

    public abstract Properties getProperties();

    public abstract String getControllerClass();

    public abstract String getCreatorEmail();

    public abstract String getCreatorName();

    public abstract String getCreatorOrganization();

    /**
     * Gets the module's home directory.
     */
    public abstract String getModuleHome();

    /**
     * Returns the name of the directory representing this module
     * under the &lt;modules&gt; directory.
     */
    public abstract String getModuleDirName();

    public abstract String getDescription();

    public abstract void setDisplayName(String displayName);

    public abstract void setId(String id);

    public abstract void setVersion(String version);

    public abstract void setDisabled(boolean disabled);

    public abstract void setProperties(Properties properties);

    public abstract void setControllerClass(String controllerClass);

    public abstract void setCreatorOrganization(String creatorOrganization);

    public abstract void setCreatorName(String creatorName);

    public abstract void setCreatorEmail(String creatorEmail);

    /**
     * Used as a filesystem path: loadModuleContext resolves conf/module-context.xml beneath it.
     */
    public abstract void setModuleHome(String moduleHome);

    public abstract void setDescription(String description);

    public abstract void setPages(PageMap pages);

    public abstract PageMap getPages();

    /**
     * The dispatcher falls back to this page when neither the URI nor the model names a page.
     */
    public abstract String getDefaultPage();

    public abstract void setDefaultPage(String defaultPage);

    /**
     * A null return makes the dispatcher throw PageNotFoundException.
     */
    public abstract Page getPage(String pageName);

    public abstract void setController(ModuleController controller);

    /**
     * May be null. The dispatcher checks for null before calling init.
     */
    public abstract ModuleController getController();

    public abstract void setModuleClassLoader(
        AbstractAppClassLoader moduleClassLoader);

    /**
     * Becomes the thread context class loader while the module's Spring context is loaded.
     */
    public abstract AbstractAppClassLoader getModuleClassLoader();

    /**
     * Gets this module's context.
     */
    public abstract ModuleContext getModuleContext();
}
