/*
 * Tests module loading from module directories under target/test-modules, each written by
 * writeModuleXml() with a conf/module.xml. The tests cover how the registry picks the latest
 * version of a module id, how a disabled module is refused by ModuleProcessor, and which entries
 * make up a module's class path. The directories are not removed between runs; module.xml is
 * overwritten each time.
 */
package net.melroto.mcms.web.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import net.melroto.mcms.services.login.AccessDeniedException;

import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

public class ModuleSystemTest {

    private static final String MODULES = "target/test-modules";

    /**
     * The directory name and module id are the same, with version 1.
     */
    private static Module createModule(String id, String disabled) throws Exception {
        writeModuleXml(id, id, "1", disabled);
        return ModuleFactory.createModule(id, MODULES);
    }

    /**
     * Writes a module with one page, p, which is also its default page.
     */
    private static void writeModuleXml(String dirName, String id, String version, String disabled) throws Exception {
        File dir = new File(MODULES, dirName + "/conf");
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "module.xml"));
        writer.write("<module id=\"" + id + "\" version=\"" + version + "\" disabled=\"" + disabled + "\"><default-page name=\"p\"/>"
            + "<pages><page name=\"p\" view=\"p.jsp\"/></pages></module>");
        writer.close();
    }

    @Test
    public void latestVersionIsTheHighestNumber() throws Exception {
        // Two directories hold two versions of the same id, "versioned".
        writeModuleXml("v1.9", "versioned", "1.9", "false");
        writeModuleXml("v1.10", "versioned", "1.10", "false");
        ModuleRegistry registry = new ModuleRegistry();
        registry.setModuleBaseDir(MODULES);
        // Registering "v1.10" before "v1.9" keeps the order from deciding the result. Compared as
        // strings, "1.9" would win because '9' sorts after '1'; the assertion expects the numeric
        // 1.10.
        registry.registerModule("v1.10");
        registry.registerModule("v1.9");
        assertEquals("1.10", registry.getModuleWithLatestVersion("versioned").getVersion());
    }

    @Test
    public void disabledModuleIsRefused() throws Exception {
        Module module = createModule("off", "true");
        try {
            // A null request and response are passed, so the disabled check must come before
            // either is used.
            ModuleProcessor.process(null, null, new ModelAndView(), module);
            fail();
        } catch (AccessDeniedException expected) {
        }
    }

    @Test
    public void moduleClassPathIsTheClassesFolderAndTheJarsOfLib() throws Exception {
        File moduleDir = new File(MODULES, "withlib");
        new File(moduleDir, "classes").mkdirs();
        new File(moduleDir, "lib").mkdirs();
        new File(moduleDir, "lib/extra.jar").createNewFile();
        // The lib folder holds a jar and a text file; only the jar appears in the URLs, after the
        // classes folder.
        new File(moduleDir, "lib/readme.txt").createNewFile();
        URL[] urls = createModule("withlib", "false").getModuleClassLoader().getURLs();
        assertEquals(2, urls.length);
        assertTrue(urls[0].toString().endsWith("/classes/"));
        assertTrue(urls[1].toString().endsWith("/lib/extra.jar"));
    }
}
