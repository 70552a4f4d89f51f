package net.melroto.mcms.web.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import net.melroto.mcms.WebAppFixture;
import net.melroto.mcms.services.login.AccessDeniedException;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.modules.myphoto.controller.MyPhotoModuleController;
import net.melroto.mcms.web.page.DefaultPageController;
import net.melroto.rock.loader.util.ClassLoaderUtil;

import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

public class ModuleSystemTest {

    private static final String MODULES = "src/main/webapp/WEB-INF/modules";

    @Test
    public void factoryLoadsTheModuleWithItsPagesControllerAndContext() throws Exception {
        Module module = ModuleFactory.createModule("myphoto", MODULES);
        assertEquals("myphoto", module.getId());
        assertEquals("albums", module.getDefaultPage());
        assertTrue(module.getController() instanceof MyPhotoModuleController);
        assertTrue(module.getModuleContext().getBean("albumManager") instanceof AlbumManager);
        assertEquals("setOwner.jsp", module.getPage("setOwner").getView());
        assertTrue(module.getPage("editOwner").getController() instanceof DefaultPageController);
        assertEquals(module, module.getPage("list").getController().getModule());
    }

    @Test
    public void disabledModuleIsRefused() throws Exception {
        File dir = new File("target/test-modules/off/conf");
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "module.xml"));
        writer.write("<module id=\"off\" version=\"1\" disabled=\"true\"><default-page name=\"p\"/>"
            + "<pages><page name=\"p\" view=\"p.jsp\"/></pages></module>");
        writer.close();
        Module module = ModuleFactory.createModule("off", "target/test-modules");
        try {
            ModuleProcessor.process(null, null, new ModelAndView(), module);
            fail();
        } catch (AccessDeniedException expected) {
        }
    }

    @Test
    public void moduleClassPathIsTheClassesFolderAndTheJarsOfLib() throws Exception {
        File moduleDir = new File("target/test-modules/withlib");
        new File(moduleDir, "classes").mkdirs();
        new File(moduleDir, "lib").mkdirs();
        new File(moduleDir, "lib/extra.jar").createNewFile();
        new File(moduleDir, "lib/readme.txt").createNewFile();
        List urls = ClassLoaderUtil.createUrlList(new File(moduleDir, "classes"), new File(moduleDir, "lib"));
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).toString().endsWith("/classes/"));
        assertTrue(urls.get(1).toString().endsWith("/lib/extra.jar"));
    }

    @Test
    public void dispatcherRegistersTheModuleOnFirstUse() throws Exception {
        WebAppFixture app = new WebAppFixture();
        try {
            ModuleRegistry registry = (ModuleRegistry) app.root.getBean("moduleRegistry");
            app.get("/mod/login", app.newSession(), null);
            assertTrue(registry.isModuleRegistered("login"));
            assertNotNull(registry.getModuleWithLatestVersion("login").getPage("logout"));
        } finally {
            app.stop();
        }
    }
}
