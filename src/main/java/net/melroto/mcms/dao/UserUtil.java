/*
 * Static helpers that read and write user records through Hibernate sessions and DAO beans taken
 * from a Spring context, and that register new accounts. Each update method opens its own session,
 * loads the user by id, changes fields, commits, and closes the session in a finally block, so no
 * session outlives a call. Sign-up checks reserved names, existing users and an existing default
 * host. It then writes the user, a ROLE_USER authority and a default host, and registers the name
 * with the DDNS provider; if that registration fails it deletes those records so the name can sign
 * up again.
 */
package net.melroto.mcms.dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.dom.Authority;
import net.melroto.mcms.dom.Domain;
import net.melroto.mcms.dom.Host;
import net.melroto.mcms.dom.User;
import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.web.modules.ddns.DynDNSUpdate;
import net.melroto.mcms.web.session.SessionInfo;
import net.melroto.mcms.web.util.Errors;
import net.melroto.rock.util.StringUtil;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

public class UserUtil {
	
	protected static final Log log = LogFactory.getLog(UserUtil.class);
	
	/**
	 * Copies the editable fields from the passed user onto the loaded instance and stamps
	 * lastUpdated. Fields not copied here, such as the online flag, logon times and creation time,
	 * keep their stored values.
	 */
	public static void updateUser(User user, WebApplicationContext webappCtxt){
		SessionFactory sessionFactory = (SessionFactory)webappCtxt.getBean("sessionFactory");
		Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
		
			User userObj = (User)s.load(User.class, new Long(user.getUserId()));
			userObj.setUsername(user.getUsername());
			userObj.setEmail(user.getEmail());
			userObj.setPassword(user.getPassword());
			userObj.setEnabled(user.isEnabled());
			userObj.setFirstName(user.getFirstName());
			userObj.setLastName(user.getLastName());
			userObj.setMiddleName(user.getMiddleName());
			userObj.setLastUpdated(new Date());
		
			s.update(userObj);
			tx.commit();
		} finally {
			s.close();
		}
	}
	
	/**
	 * Marks the user online and gives lastLogOn and lastUpdated the same instant, so both record
	 * one moment.
	 */
	public static void updateUserAfterLogin(long userId, WebApplicationContext webappCtxt){
		SessionFactory sessionFactory = (SessionFactory)webappCtxt.getBean("sessionFactory");
		Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
		
			User userObj = (User)s.load(User.class, new Long(userId));
			userObj.setOnline(true);
			Date now = new Date();
			userObj.setLastLogOn(now);
			userObj.setLastUpdated(now);
			s.update(userObj);
			tx.commit();
		} finally {
			s.close();
		}
	}
	
	/**
	 * Mirror of the login update: clears the online flag and stamps lastLogOff and lastUpdated
	 * with one instant.
	 */
	public static void updateUserAfterLogout(long userId, WebApplicationContext webappCtxt){
		SessionFactory sessionFactory = (SessionFactory)webappCtxt.getBean("sessionFactory");
		Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
		
			User userObj = (User)s.load(User.class, new Long(userId));
			userObj.setOnline(false);
			Date now = new Date();
			userObj.setLastLogOff(now);
			userObj.setLastUpdated(now);
			s.update(userObj);
			tx.commit();
		} finally {
			s.close();
		}
	}

	/**
	 * Writes exactly the changes a logout writes, so a timed-out session leaves the record in the
	 * same state as an explicit logout.
	 */
	public static void updateUserAfterTimeout(long userId, WebApplicationContext webappCtxt){
		SessionFactory sessionFactory = (SessionFactory)webappCtxt.getBean("sessionFactory");
		Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
		
			User userObj = (User)s.load(User.class, new Long(userId));
			userObj.setOnline(false);
			Date now = new Date();
			userObj.setLastLogOff(now);
			userObj.setLastUpdated(now);
			s.update(userObj);
			tx.commit();
		} finally {
			s.close();
		}
	}

	/**
	 * The friend rows pointing at this user and the user row are removed in one transaction. The
	 * bulk delete runs first, so no other user's friend list still references the id when the user
	 * row goes.
	 */
	public static void deleteUser(long userId, WebApplicationContext webappCtxt){
		SessionFactory sessionFactory = (SessionFactory)webappCtxt.getBean("sessionFactory");
		Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
		
			//Remove the user from other users' friend lists
			Query query = s.createQuery("delete from UserFriend where friendId = " + userId);
			query.executeUpdate();
		
			User user = (User)s.load(User.class, new Long(userId));
		
			s.delete(user);
		
			tx.commit();
		} finally {
			s.close();
		}
	}

	
	
	/**
	 * Resolves the request's web application context, finds the default host and builds its URL.
	 * When there is no default host the result is null, because HostUtil returns null for a null
	 * host.
	 */
	public static String getDefaultAlbumUrl(String username, HttpServletRequest request){
		Host host = getDefaultWebServerHost(username, request);
		String url = HostUtil.getDefaultAlbumUrl(host);
		return url;
	}
	
	public static Host getDefaultWebServerHost(String username, HttpServletRequest request){
		UserDao userDao = (UserDao)SpringWebAppUtil.getWebApplicationContext(request).getBean("userDao");
		return getDefaultWebServerHost(username, userDao);
	}
	
	/**
	 * Same lookup with a DAO passed in; returns null when the user has no default host.
	 */
	public static String getDefaultAlbumUrl(String username, UserDao userDao){
		String url = null;
		Host host = getDefaultWebServerHost(username, userDao);
		if(host != null){
			url = HostUtil.getDefaultAlbumUrl(host);
		}
		return url;
	}
	
	/**
	 * Scans the user's hosts for the one named username plus the fixed default domain and takes
	 * the first match; for user alice, only the host "alice." followed by that domain counts.
	 * Returns null when nothing matches or the list is empty.
	 */
	public static Host getDefaultWebServerHost(String username, UserDao userDao){
		Host host = null;
		String hostname = username + "." + "pubet.com";
		
		List hosts = userDao.getHosts(username);
		Host h;
		for(Iterator it = hosts.iterator(); it.hasNext();){
			h = (Host)it.next();
			if(h.getHostName().equals(hostname)){
				host = h;
				break;
			}
		}
		
		return host;
	}
	
    /**
     * Utility method that gets the current user
     */
    public static User getCurrentUser(HttpServletRequest request) {
    	SessionInfo sessionInfo = SessionInfo.getSessionInfo(request);
    	User user = sessionInfo.getUser();
        return user;
    }
    
    public static List getFriendList(long userId, ApplicationContext applicationCtxt){
    	List friends = new ArrayList();
        SessionFactory sessionFactory = (SessionFactory)applicationCtxt.getBean("sessionFactory");
        Session s = sessionFactory.openSession();
		try {
			Transaction tx = s.beginTransaction();
			User currUser = (User)s.load(User.class, new Long(userId));
			// The friends are copied while the session is still open, so the returned list does
			// not depend on the closed session.
			friends.addAll(currUser.getFriends());
			tx.commit();
		} finally {
			s.close();
		}

		// Sorts by username with String.compareTo, which is case-sensitive: "Bob" comes before
		// "alice" because uppercase letters have lower char values.
		Collections.sort(
				friends,
                new Comparator(){
					public int compare(Object obj1, Object obj2){
						User user1 = (User)obj1;
						User user2 = (User)obj2;
						
						return user1.getUsername().compareTo(user2.getUsername());
					}
				});
		return friends;
    }
    
    public static List getFriendList(HttpServletRequest request, long userId){
    	return getFriendList(userId, SpringWebAppUtil.getWebApplicationContext(request));
    }
	 
    
    /**
     * Returns the authority strings for the user, such as ROLE_USER, and an empty list rather than
     * null when the DAO finds none.
     */
    public static List getRoles(String username, ApplicationContext applicationContext){
		List roles = new ArrayList();
		//Add authorities
		AuthorityDao authorityDao = (AuthorityDao)applicationContext.getBean("authorityDao");
		List authorities = authorityDao.findAuthorities(username);
		if(authorities != null && !authorities.isEmpty()){
			Authority authority;
			for(Iterator it = authorities.iterator(); it.hasNext();){
				authority = (Authority)it.next();
				roles.add(authority.getAuthority());
			}
		}
		return roles;
    }
    
	/**
	 * Synchronized so that, within this JVM, two sign-ups cannot both pass the name checks before
	 * either one saves. Returns true only after the DDNS host is added, and every false return
	 * puts an Errors object into the model under "errors".
	 */
	public static synchronized boolean createNewUser(User newUser, ModelAndView mav,
			HttpServletRequest request, WebApplicationContext webappCtxt){

		Errors errors = new Errors();
		String username = newUser.getUsername();
		//username can't be reserved words
		if(StringUtil.arrayContains(UserObject.RESERVED_USERNAMES, username) >= 0){
			errors.addError("error.login.username-already-exists", new String[]{username}, "Username " + username + " already exists.");
			mav.getModel().put("errors", errors);
			return false;
		}
	
		/*If user already signed up*/
		UserDao userDao = (UserDao)webappCtxt.getBean("userDao");
	
		User userObj = userDao.findUser(username);
		if(userObj != null){

			errors.addError("error.login.username-already-exists", new String[]{username}, "Username " + username + " already exists.");
			mav.getModel().put("errors", errors);
			return false;
		}
		
		/*Check whether name is taken*/
		String defaultHost = username + "." + "pubet.com";
		HostDao hostDao = (HostDao)webappCtxt.getBean("hostDao");
		// A host with this full name may exist without any matching user, so the name is refused
		// even when no user owns it.
		Host host = hostDao.findHost(defaultHost);
		if(host != null){
			errors.addError("error.login.username-reserved", new String[]{username}, "Name " + username + " is a reserved word. Please choose a different one.");
			mav.getModel().put("errors", errors);
			return false;
		}
		
		newUser.setEnabled(true);
		Date now = new Date();
		newUser.setTimeCreated(now);
		
		//Create user in db
		userDao.save(newUser);
		
		//Update Authority table
		Authority auth = new Authority(username, "ROLE_USER");
		AuthorityDao authDao = (AuthorityDao)webappCtxt.getBean("authorityDao");
		authDao.save(auth);
		
		//Add a default host
		DomainDao domainDao = (DomainDao)webappCtxt.getBean("domainDao");
		Domain domain = domainDao.findDomain("pubet.com");
		Host hostObj = null;
		String clientIp = request.getRemoteAddr();
		// When the default domain row is missing, no host is created and hostObj stays null for
		// the rollback below.
		if (domain != null){
			// Reads the saved user back by name to get its id for the host's owner column.
			User owner = userDao.findUser(username);
			hostObj = new Host(defaultHost, domain.getDomainId(), owner.getUserId());
			// New default hosts start on port 8080, with the sign-up request's remote address as
			// their IP.
			hostObj.setPort("8080");
			hostObj.setIp(clientIp);
			hostDao.create(hostObj); //Assume it's successful.
		}

		String hostname = username;
		try{
			// The DDNS record uses just the username as its label under the default domain and
			// points at the client's address.
			DynDNSUpdate.addHost(
					"DYNDNS_USERNAME", 
					"DYNDNS_PASSWORD", 
					hostname, 
					"pubet.com",
					clientIp);
			return true;
		}catch(IOException ex){
			if(log.isDebugEnabled()){
				log.error(ex.toString(), ex);
			}else{
				log.error(ex.toString());
			}
			
			//Undo the records made above, so that the same name can sign up again
			if(hostObj != null){
				hostDao.delete(hostObj);
			}
			authDao.delete(auth);
			deleteUser(newUser.getUserId(), webappCtxt);
			errors.addError("error.login.failed-to-create-ddns-host", null, "System error: Failed to create DDNS record for host: " + defaultHost + ". Please contact webmaster.");
			mav.getModel().put("errors", errors);
			return false;
		}
	}
    

}
