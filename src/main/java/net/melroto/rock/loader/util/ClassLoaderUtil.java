package net.melroto.rock.loader.util;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the class path of an application class loader.
 */
public class ClassLoaderUtil {

    /**
     * The classes folder when it exists, then each jar in the lib folder.
     */
    public static List createUrlList(File classDir, File libDir) throws MalformedURLException {
        List urls = new ArrayList();
        if (classDir.isDirectory()) {
            urls.add(classDir.toURI().toURL());
        }
        File[] jars = libDir.listFiles();
        if (jars != null) {
            for (int i = 0; i < jars.length; i++) {
                if (jars[i].isFile() && jars[i].getName().toLowerCase().endsWith(".jar")) {
                    urls.add(jars[i].toURI().toURL());
                }
            }
        }
        return urls;
    }
}
