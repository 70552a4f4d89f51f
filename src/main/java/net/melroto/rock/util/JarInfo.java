package net.melroto.rock.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * <p>
 * A utility to retieve version info from the manifest in a JAR file.
 * </p>
 * <p>
 * Syntax:
 * </p>
 * <p>
 * java net.melroto.rock.util.JarInfo -jar path-to-jar-file
 * </p>
 * <p>
 * Prints the Implementation-Title and Implementation-Version of the manifest.
 * </p>
 *
 */
public class JarInfo {

    /**
     * Matched case-insensitively in main; the next argument is the JAR path.
     */
    public final static String ARG_JAR = "-jar";

    private File jarFile;
    private Manifest manifest;
    // Title of the product
    private String implementationTitle;
    // Version of the product
    private String implementationVersion;
    
    /**
     * Constructor
     */
    public JarInfo(String jarFilePath) {
        setJarFile(jarFilePath);
        // A load failure is only printed, so the object is still built with manifest left null;
        // printVersionInfo then reports it.
        try {
            retrieveManifest();            
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    public static final void main(String[] args) {
        JarInfo jarInfo = null;
        if(args!=null) {
            // Each -jar builds a new JarInfo, so the last one wins.
            for(int i=0;i<args.length;i++) {
                if(args[i].equalsIgnoreCase(JarInfo.ARG_JAR)) {
                    // -jar given as the last argument has no value.
                    if(i>=args.length-1) {
                        System.err.println("Missing value for argument -jar");
                        return;
                    }
                    jarInfo = new JarInfo(args[i+1]);
                }
            }
            // Reached when no -jar was given at all.
            if(jarInfo==null) {
                System.err.println("Missing required argument -jar");
                return;
            }
            try {
                jarInfo.printVersionInfo();
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Missing required argument -jar");
        }
    }
    
    /**
     * Load the manifest of the JAR file
     */
    private void retrieveManifest() throws IOException {
        if(!jarFile.exists()) {
            throw new IOException(getJarFilePath()+" not found.");
        }
        if(!jarFile.canRead()) {
            throw new IOException(getJarFilePath()+" not readable.");
        }
        // getManifest returns null when the JAR has no manifest.
        JarFile jar = new JarFile(jarFile);
        try {
            this.manifest = jar.getManifest();
        } finally {
            jar.close();
        }
    }
    
    /**
     * Print the title and version found in the manifest
     */
    public void printVersionInfo() throws IOException {
        // A JAR that failed to load, or has no manifest, is reported here.
        if(manifest==null) {
            throw new IOException("No manifest loaded from "+getJarFilePath());
        }
        Attributes attributes = manifest.getMainAttributes();
        // These locals shadow the fields of the same names, which this method leaves unchanged.
        String implementationTitle = attributes.getValue("Implementation-Title");
        if(implementationTitle==null) {
            throw new IOException("Attibute Implementation-Title not found in the manifest file of "+getJarFilePath());
        }
        String implementationVersion = attributes.getValue("Implementation-Version");
        if(implementationVersion==null) {
            throw new IOException("Attibute Implementation-Version not found in the manifest file of "+getJarFilePath());
        }
        // Output is a single line: title, a space, then version.
        System.out.println(implementationTitle+" "+implementationVersion);
    }
    
    public void setJarFile(File jarFile) {
        this.jarFile = jarFile;
    }
    public void setImplementationVersion(String implementationVersion) {
        this.implementationVersion = implementationVersion;
    }
    public void setImplementationTitle(String implementationTitle) {
        this.implementationTitle = implementationTitle;
    }
    public void setJarFile(String jarFile) {
        this.jarFile = new File(jarFile);
    }
    public String getImplementationTitle() {
        return implementationTitle;
    }
    public String getImplementationVersion() {
        return implementationVersion;
    }
    public File getJarFile() {
        return jarFile;
    }
    public String getJarFilePath() {
        return jarFile.getAbsolutePath();
    }
    
    
    
}
