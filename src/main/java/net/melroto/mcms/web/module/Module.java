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
    public void dispose();

    public String getVersion();

    public String getId();

    public String getDisplayName();

    public boolean isDisabled();

    public Properties getProperties();

    public String getControllerClass();

    public String getCreatorEmail();

    public String getCreatorName();

    public String getCreatorOrganization();

    /**
     * Gets the module's home directory.
     */
    public String getModuleHome();

    /**
     * Returns the name of the directory representing this module
     * under the &lt;modules&gt; directory.
     */
    public String getModuleDirName();

    public String getDescription();

    public void setDisplayName(String displayName);

    public void setId(String id);

    public void setVersion(String version);

    public void setDisabled(boolean disabled);

    public void setProperties(Properties properties);

    public void setControllerClass(String controllerClass);

    public void setCreatorOrganization(String creatorOrganization);

    public void setCreatorName(String creatorName);

    public void setCreatorEmail(String creatorEmail);

    /**
     * Used as a filesystem path: loadModuleContext resolves conf/module-context.xml beneath it.
     */
    public void setModuleHome(String moduleHome);

    public void setDescription(String description);

    public void setPages(PageMap pages);

    public PageMap getPages();

    /**
     * The dispatcher falls back to this page when neither the URI nor the model names a page.
     */
    public String getDefaultPage();

    public void setDefaultPage(String defaultPage);

    /**
     * A null return makes the dispatcher throw PageNotFoundException.
     */
    public Page getPage(String pageName);

    public void setController(ModuleController controller);

    /**
     * May be null. The dispatcher checks for null before calling init.
     */
    public ModuleController getController();

    public void setModuleClassLoader(
        AbstractAppClassLoader moduleClassLoader);

    /**
     * Becomes the thread context class loader while the module's Spring context is loaded.
     */
    public AbstractAppClassLoader getModuleClassLoader();

    /**
     * Gets this module's context.
     */
    public ModuleContext getModuleContext();
}
