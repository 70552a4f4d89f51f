/*
 * Acts as the photo module's entry controller. init loads the album configuration from the XML
 * file into the shared AlbumManager, subscribes that manager to login events on the web
 * application context, and then either switches to the owner-setup page or starts the DDNS update
 * thread with the stored owner credentials. service puts the AlbumManager and MyPhotoSettings
 * beans into every model for the views.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.services.ddns.client.DDNSUpdateClient;
import net.melroto.mcms.web.module.AbstractModuleController;
import net.melroto.mcms.web.module.ModuleController;
import net.melroto.mcms.web.modules.myphoto.Album;
import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.modules.myphoto.MyAlbumConfig;
import net.melroto.mcms.web.modules.myphoto.MyAlbumXmlReader;
import net.melroto.mcms.web.modules.myphoto.MyPhotoSettings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.servlet.ModelAndView;

public class MyPhotoModuleController extends AbstractModuleController {
    // Page names
    private static final String PAGE_SET_OWNER = "setOwner";
    
    // View names
    private static final String VIEW_SET_PASSWORD = "setPassword.jsp";
    
    private static final Log log = LogFactory.getLog(MyPhotoModuleController.class);
    
    public MyPhotoModuleController() {
    }
    
    /**
     * When no owner username is set, init stops after naming the next page, so the DDNS thread
     * starts only once an owner exists.
     */
    public ModelAndView init(HttpServletRequest request, HttpServletResponse response,
            ModelAndView mav) throws Exception {
        // Read MyAlbum.xml
        File myAlbumXml = new File(MyPhotoSettings.getMyAlbumXmlPath());
        MyAlbumConfig myAlbumConfig = MyAlbumXmlReader.read(myAlbumXml);
        
        // Load albums into albumManager
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
        List albums = myAlbumConfig.getAlbums();
        // An empty album list skips addAll, but the config is stored either way.
        if (!albums.isEmpty())
            albumManager.addAll(albums);
        albumManager.setMyAlbumConfig(myAlbumConfig);
        // Hear the login events published on the web context (module contexts have no parent)
        ((ApplicationEventMulticaster) getWebApplicationContext(request).getBean(
            AbstractApplicationContext.APPLICATION_EVENT_MULTICASTER_BEAN_NAME)).addApplicationListener(albumManager);
        
        String ownerUsername = albumManager.getOwnerUsername();
        if (ownerUsername == null) {
            mav.getModel().put(ModuleController.NEW_PAGE_NAME_KEY, PAGE_SET_OWNER);
            return mav;
        }
        
        DDNSUpdateClient.startDDNSUpdateThread(ownerUsername, albumManager.getOwnerPassword(), String.valueOf(request.getLocalPort()), request);
        
        return mav;
    }
    
    /**
     * Exposes the module's two shared beans to the views under the keys "myPhotoSettings" and
     * "albumManager".
     */
    public ModelAndView service(HttpServletRequest request, HttpServletResponse response,
            ModelAndView mav) {
        AlbumManager albumManager = (AlbumManager) getModuleContext().getBean("albumManager");
        MyPhotoSettings myphotoSettings = (MyPhotoSettings) getModuleContext().getBean("myPhotoSettings");
        mav.getModel().put("myPhotoSettings", myphotoSettings);
        mav.getModel().put("albumManager", albumManager);
        return mav;
    }
    
    /**
     * Uses "/" as the separator for the URI path given to Album.getParentPath.
     */
    public static String getParentPath(String uriPath) {
        return Album.getParentPath(uriPath, "/");
    }
}
