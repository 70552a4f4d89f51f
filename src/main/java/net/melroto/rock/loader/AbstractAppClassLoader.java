package net.melroto.rock.loader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.melroto.rock.util.LogUtil;

/**
 * Application class loader that tries its own URLs before its dependent loaders and the parent. It
 * keeps a duplicate-free list of its URL strings.
 */
public abstract class AbstractAppClassLoader extends URLClassLoader implements AppClassLoader {

    private static final LogUtil log = new LogUtil();

    public static final String DEFAULT_NAME = "Application Class Loader";
    public static final String DEFAULT_DESCRIPTION = "Version 1.0.0";

    private File applicationDirectory;

    private String name = DEFAULT_NAME;
    private String description = DEFAULT_DESCRIPTION;


    /**
    * List of URL strings of all resources and jars known by this class loader.
    */
    private List urlStrings = new ArrayList(1);

    /**
    * List of class loaders which may be used instead of the parent class
    * loader to resolve a class.
    */
    private List dependentClassLoaders = new ArrayList(1);

    /**
     * Each URL's string form is recorded once, so a URL repeated in the array appears only once in
     * the string list.
     */
    protected AbstractAppClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        for (int i=0; i<urls.length; i++) {
            if (! urlStrings.contains(urls[i].toString())) {
                urlStrings.add(urls[i].toString());
            }
        }
    }

    /**
     * With a null parent, step 3 of loadClass2 is skipped and a class found nowhere else throws
     * ClassNotFoundException.
     */
    protected AbstractAppClassLoader(URL[] urls) {
        this(urls, null);
    }

    /**
     * Call only when the loader is no longer used. Both lists become null, so later calls that
     * touch them throw NullPointerException.
     */
    public void dispose() {
        if (dependentClassLoaders != null) {
            dependentClassLoaders.clear();
            dependentClassLoaders = null;
        }
        if (urlStrings != null) {
            urlStrings.clear();
            urlStrings = null;
        }
        applicationDirectory = null;
    }

    protected void finalize() throws Throwable {
        // The null checks in dispose let it run again here after an explicit call.
        this.dispose();
        super.finalize();
    }

    /**
    * 1. Search within classes from this application.
    * 2. If not found, search within classes from those dependent applications
    *    (using another class loader: searchDependentClassLoaders).
    * 3. <p>If still not found, ask parent class loader to load it.</p>
    */
    protected synchronized Class loadClass2(String name, boolean resolve) throws ClassNotFoundException {
        // Reuse a class this loader has already defined, so the same name is never defined twice.
        Class c = findLoadedClass(name);
        if (c == null) {
            try {
                // Own URLs win over dependent loaders and the parent. This reverses the usual
                // parent-first order.
                c = findClass(name);
            } catch (ClassNotFoundException e) {
                // look in dependent class loaders
                try {
                    c = searchDependentClassLoaders(name);
                } catch (ClassNotFoundException ex) {
                    if (getParent() == null) {
                        throw ex;
                    }
                    c = getParent().loadClass(name);
                }
            }
        }
        if ((c != null) && resolve) {
            resolveClass(c);
        }
        return c;
    }

    /**
    * Search for a class within some other application which this application
    * may depend on.
    *
    */
    private Class searchDependentClassLoaders(String name) throws ClassNotFoundException {
        Class clazz = null;
        // Iterate over a copy, so changes to the live list during the search, such as through the
        // list returned by getDependentClassLoaders, cannot break the loop.
        List dependentClassLoadersClone = new ArrayList();
        dependentClassLoadersClone.addAll(this.dependentClassLoaders);
        Iterator it = dependentClassLoadersClone.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            // Entries that are not class loaders are skipped. The first loader that finds the name
            // wins, in the order the loaders were added.
            if (obj instanceof ClassLoader) {
                ClassLoader depCL = (ClassLoader) obj;
                try {
                    clazz = depCL.loadClass(name);
                } catch (ClassNotFoundException e) {
                    // ignore
                }
                if (clazz != null) {
                    break;
                }
            }
        }

        dependentClassLoadersClone.clear();

        if (clazz == null) {
            // Signals loadClass2 to fall through to the parent loader.
            throw new ClassNotFoundException(name);
        }
        return clazz;
    }


    /**
     * The URL goes to the search path every time, but its string form is recorded only once.
     */
    public synchronized void addUrl(URL url) {
        super.addURL(url);
        if (! this.urlStrings.contains(url.toString())) {
            urlStrings.add(url.toString());
        }
    }

    public synchronized void addUrls(List urls) {
        Iterator it = urls.iterator();
        while (it.hasNext()) {
            URL url = (URL) it.next();
            addUrl(url);
        }
    }

    public synchronized void addUrls(URL[] urls) {
        for (int i=0; i<urls.length; i++) {
            this.addUrl(urls[i]);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getUrlsAsStringList() {
        return urlStrings;
    }

    public String[] getUrlsAsStringArray() {
        String[] urlStringArray =
            (String[]) urlStrings.toArray(new String[urlStrings.size()]);
        return urlStringArray;
    }

    /**
    * <p>Adds an class loader (of another application) to the list of
    * dependent class loaders which will be used to resolve classes of this
    * class loader.</p>
    *
    * @see #getDependentClassLoaders
    */
    public synchronized void addDependentClassLoader(ClassLoader classloader) {
        // Duplicates are ignored, so each loader is searched at most once per lookup.
        if (! dependentClassLoaders.contains(classloader)) {
            dependentClassLoaders.add(classloader);
        }
    }

    /**
    * <p>Removes an class loader (of another application) from the list of
    * dependent class loaders which will be used to resolve classes of this
    * class loader.</p>
    *
    * @see #getDependentClassLoaders
    */
    public synchronized void removeDependentClassLoader(ClassLoader classloader) {
        if (dependentClassLoaders.contains(classloader)) {
            dependentClassLoaders.remove(classloader);
        }
    }

    /**
     * Returns the live list that searchDependentClassLoaders copies on each lookup.
     */
    public List getDependentClassLoaders() {
        return this.dependentClassLoaders;
    }

    public File getApplicationDirectory() {
        return this.applicationDirectory;
    }


    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setApplicationDirectory(File applicationDirectory) {
        this.applicationDirectory = applicationDirectory;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
