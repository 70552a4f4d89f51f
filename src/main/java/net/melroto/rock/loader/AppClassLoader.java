/*
 * Declares what an application class loader offers: a search path that can grow, other
 * applications' loaders to fall back on, a directory, name and description, and dispose.
 */
package net.melroto.rock.loader;

import java.io.File;
import java.net.URL;
import java.util.List;

public interface AppClassLoader {
    void addUrl(URL url);
    void addUrls(List urls);
    void addUrls(URL[] urls);
    List getUrlsAsStringList();
    String[] getUrlsAsStringArray();
    /**
     * In the abstract implementation each loader is stored once and tried, in insertion order,
     * after the loader's own URLs fail.
     */
    void addDependentClassLoader(ClassLoader classloader);
    void removeDependentClassLoader(ClassLoader classloader);
    List getDependentClassLoaders();
    File getApplicationDirectory();
    void setApplicationDirectory(File applicationDirectory);
    String getName();
    void setName(String name);
    String getDescription();
    void setDescription(String description);
    void dispose();

}
