/*
 * Builds an application class loader from a directory. The directory is first checked to exist, to
 * be a directory and to be readable. Its classes and lib subdirectories are then turned into a URL
 * list by ClassLoaderUtil and passed to a new loader, which also records the directory. The
 * four-argument factory reuses the two-argument one and then replaces the default name and
 * description.
 */
package net.melroto.rock.loader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import net.melroto.rock.loader.util.ClassLoaderUtil;

public class DefaultAppClassLoader extends AbstractAppClassLoader {

    public DefaultAppClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public static AbstractAppClassLoader createAppClassLoader(File appDir,
    ClassLoader parent) throws IOException {
        // Each check throws IOException naming the absolute path, so no loader is built for a bad
        // directory.
        if (! appDir.exists()) {
            throw new IOException("Directory not found: " +
                    appDir.getAbsolutePath());
        }
        if (! appDir.isDirectory()) {
            throw new IOException("Not a valid directory: " +
                    appDir.getAbsolutePath());
        }
        if (! appDir.canRead()) {
            throw new IOException("Directory not readable: " +
                    appDir.getAbsolutePath());
        }

        File classDir = new File(appDir, "classes");
        File libDir = new File (appDir, "lib");

        List urlList = ClassLoaderUtil.createUrlList(classDir, libDir);
        // URLClassLoader takes an array, so the list is copied into a URL array of the same size.
        URL[] urlArray = (URL[]) urlList.toArray(new URL[urlList.size()]);

        AbstractAppClassLoader appClassLoader =
            new DefaultAppClassLoader(urlArray, parent);
        appClassLoader.setApplicationDirectory(appDir);

        return appClassLoader;
    }

    public static AbstractAppClassLoader createAppClassLoader(File appDir,
    String name, String description, ClassLoader parent) throws IOException {

        AbstractAppClassLoader appClassLoader =
            createAppClassLoader(appDir, parent);
        // These setters assign as given, so a null name or description replaces the default with
        // null.
        appClassLoader.setName(name);
        appClassLoader.setDescription(description);

        return appClassLoader;
    }

}
