/*
 * Holds the albums in memory, keyed by integer id in a TreeMap sorted by id. It also holds a
 * MyAlbumConfig with the owner's account and a description, and writes config and albums to the
 * album XML file. Owner getters return null, and setters do nothing, while no MyAlbumConfig is
 * set. As a Spring ApplicationListener it watches login events: when the owner logs in with a
 * password different from the stored one, it stores the new password and rewrites the XML.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpSession;

import net.melroto.mcms.web.modules.myphoto.controller.Owner;
import net.melroto.mcms.web.session.HttpSessionLoginEvent;
import net.melroto.mcms.web.session.SessionInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * <p>Offers methods to manipulate <code>Album</code>s.</p>
 * 
 */
public class AlbumManager implements ApplicationContextAware, ApplicationListener {

  private ApplicationContext applicationContext;
  private static final Log log = LogFactory.getLog(AlbumManager.class);
  
	public static final String ALBUM_MANAGER_KEY = "albumManager";
  	
	/**
	 * Keys are Integer album ids. The sorted order lets getLastAlbumId read the largest id with
	 * lastKey, and getAlbums return albums in ascending id order.
	 */
	private TreeMap albumMap = new TreeMap();
	private MyAlbumConfig myAlbumConfig;
  

	public void dispose() {
		if (albumMap != null) {
			albumMap.clear();
		}
    if (myAlbumConfig != null) {
      myAlbumConfig.dispose();
    }
	}
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

  /**
   * Callback interface. The intention is to take this opportunity to obtain a reference to the 
   * ApplicationContext.
   */
  public void setApplicationContext(ApplicationContext ctxt) {
      this.applicationContext = ctxt;
  }
  
  /**
   * Callback interface. The intention is to get notified whenever there is 
   * an application event and do what we want to do.
   */
  public void onApplicationEvent(ApplicationEvent event) {
    if (event instanceof HttpSessionLoginEvent) {
      HttpSessionLoginEvent evt = (HttpSessionLoginEvent)event;
      HttpSession session = evt.getSession();            
      SessionInfo sessionInfo = SessionInfo.getSessionInfo(session);
      String currUsername = sessionInfo.getUser().getUsername();
      String currPasswd = sessionInfo.getUser().getPassword();
            
      // if current user is the owner
      // check if the password is changed
      if (currUsername.equals(this.getOwnerUsername())) {
        // Without a MyAlbumConfig, getOwnerUsername returns null, so the equals above is false and
        // the event is ignored.
        if (!currPasswd.equals(this.getOwnerPassword())) {
          this.setOwnerPassword(currPasswd);
          try {
            // A failed write is only logged; the new password stays in the in-memory config.
            updateMyAlbumXml();
          } catch(IOException e) {      
            if (log.isDebugEnabled()) {
              log.error(e.toString(), e);
            } else {
              log.error(e.toString());
            }
          }                         
        }
      }      
    }    
  }
  
  
	/**
	 * Builds a new list on each call, so adding to or removing from it does not change the map.
	 */
	public List getAlbums() {
		List l = new ArrayList();
		Collection values = albumMap.values();
		Iterator it = values.iterator();
		while (it.hasNext()) {
			Album album = (Album)it.next();
			l.add(album);
		}
		return l;
	}
	
	/**
	 * Returns the live map itself, so changes through it affect the albums this manager holds.
	 */
	public Map getAlbumMap() {
		return albumMap;
	}

	public Album getAlbum(int albumId) {
		return (Album)albumMap.get(new Integer(albumId));
	}
	
	public void addAll(List albums) {
		Iterator it = albums.iterator();
		while (it.hasNext()) {
			Album album = (Album)it.next();
			add(album);
		}
	}

	public void add(Album album) {
		// An album whose id is already present replaces the earlier one.
		albumMap.put(new Integer(album.getId()), album);
	}
  
  /**
   * With ids {1, 4, 7} this returns 7, so getNextAlbumId gives 8. An empty map gives 0, so the
   * first album gets id 1. Deleting the highest id lets that id be handed out again.
   */
  public int getLastAlbumId() {
  	int lastId = 0;
  	if (!albumMap.isEmpty()) {
	    lastId = ((Integer)albumMap.lastKey()).intValue();
  	}
    return lastId;
  }
  
  /**
   * <p>Gets the next album id.</p>
   * <p>This method is not thread-safe.</p>
   * 
   * @return next album id
   * @see #getLastAlbumId()
   */
  public int getNextAlbumId() {
  	int nextId = getLastAlbumId() + 1;
  	return nextId;
  }
	
	public void delete(int albumId) {
		// Removing an id that is not present leaves the map unchanged.
		albumMap.remove(new Integer(albumId));
	}
  
  
  /************************************************************************************
   * Setter and getters for ownerUsername, ownerPassword, ownerDisplayname, description
   ************************************************************************************/
  public void setMyAlbumConfig(MyAlbumConfig myAlbumConfig) {
		this.myAlbumConfig = myAlbumConfig;
  }
	
	public String getOwnerUsername() {
    if (this.myAlbumConfig == null) return null;
		return myAlbumConfig.getOwnerUsername();
	}  
	
	public String getOwnerPassword() {
    if (this.myAlbumConfig == null) return null;
		return myAlbumConfig.getOwnerPassword();
	}
	
	public void setOwnerUsername(String username) {
    if (this.myAlbumConfig != null) {
		  myAlbumConfig.setOwnerUsername(username);
    }
	}
	
	public void setOwnerPassword(String passwd) {
    if (this.myAlbumConfig != null) {
		  myAlbumConfig.setOwnerPassword(passwd);
    }
	}
	
	public String getOwnerDisplayName() {
    if (this.myAlbumConfig == null) return null;
		return myAlbumConfig.getOwnerDisplayName();
	}
	
	public void setOwnerDisplayName(String displayName) {
    if (this.myAlbumConfig != null) {
		  myAlbumConfig.setOwnerDisplayName(displayName);
    }
	}	
	
	public String getDescription() {
    if (this.myAlbumConfig == null) return null;
		return myAlbumConfig.getDescription();
	}
	
	public void setDescription(String description) {
    if (this.myAlbumConfig != null) {
		  myAlbumConfig.setDescription(description);
    }
	}
	
	public Owner getOwner() {
		// A fresh Owner is built from the config on each call; every field is null when no config
		// is set.
		Owner owner = new Owner();
		owner.setUsername(getOwnerUsername());
		owner.setPassword(getOwnerPassword());
		owner.setDisplayName(getOwnerDisplayName());
		return owner;
	}
	
	/**
	 * Synchronized so two rewrites through this manager never run at once. The description, owner
	 * and album list are read at the time of the call and written to the path given by
	 * MyPhotoSettings.
	 */
	public synchronized void updateMyAlbumXml() throws IOException {
		File myphotoXml = new File(MyPhotoSettings.getMyAlbumXmlPath());
		
		MyPhotoXmlWriter writer = new MyPhotoXmlWriter(getDescription(), 
		                                               getOwner(), 
													   getAlbums());
		
		writer.write(myphotoXml);
	}
  
}
