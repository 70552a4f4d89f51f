/*
 * Authenticates a client, finds the user's default web-server host, applies the reported IP, port
 * and online flag to it, and saves the change. The IP is pushed to the DDNS provider only when it
 * differs from the stored one. The provider and the authentication service are injected through
 * setters, and the Spring context arrives through ApplicationContextAware. DAO beans are looked up
 * from that context on every call, so setApplicationContext must run before any update. Results
 * come back as the DDNSUpdateService status strings, while a missing host or a provider failure is
 * thrown.
 */
package net.melroto.mcms.services.ddns;

import java.io.IOException;
import java.util.Date;

import net.melroto.mcms.dao.HostDao;
import net.melroto.mcms.dao.HostUtil;
import net.melroto.mcms.dao.UserDao;
import net.melroto.mcms.dao.UserUtil;
import net.melroto.mcms.dom.Host;
import net.melroto.mcms.services.login.AccountDisabledException;
import net.melroto.mcms.services.login.AuthenticationService;
import net.melroto.mcms.services.login.InvalidCredentialException;
import net.melroto.mcms.services.login.UserObject;
import net.melroto.mcms.services.login.UsernameNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DDNSUpdateServiceDynDnsImpl implements DDNSUpdateService, ApplicationContextAware {
	private static final Log log = LogFactory.getLog(DDNSUpdateServiceDynDnsImpl.class);
	
	private DDNSProvider ddnsProvider;
	private AuthenticationService authenticationService;
	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext){
		this.applicationContext = applicationContext;
	}

	protected void finalize() throws Throwable {
		this.ddnsProvider = null;
		this.authenticationService = null;
		this.applicationContext = null;
		super.finalize();
	}

	/**
	 * Update both the DDNS record and db.
	 *
	 * @param clientUsername client username
	 * @param clientPassword client password
	 * @param ip ip address
	 * @param port port number
	 * @param onLine online status of the host
	 * @return status (e.g. updated successfully)
	 * @throws UsernameNotFoundException 
	 * @throws InvalidCredentialException 
	 * @throws AccountDisabledException 
	 * @throws FailedToUpdateDDNSRecordException 
	 * @throws HostNotFoundException 
	 */
	public String update(String clientUsername, String clientPassword, String ip, String port,
			boolean onLine) throws UsernameNotFoundException, InvalidCredentialException, 
				AccountDisabledException, FailedToUpdateDDNSRecordException, HostNotFoundException {
		
		String status = null;
	    UserObject userObject = 
	    	authenticationService.authenticate(clientUsername, clientPassword);
	    	
	    // A null authentication result is reported as STATUS_INVALID_USER rather than thrown;
	    // exceptions from authenticate pass straight to the caller.
	    if(userObject == null) {
	    	status = STATUS_INVALID_USER;
	    	return status;
	    }
	
	    UserDao userDao = (UserDao)applicationContext.getBean("userDao");
	    Host host = UserUtil.getDefaultWebServerHost(clientUsername, userDao);
	    if(host == null){
	   		throw new HostNotFoundException("Web server host not found for client " + clientUsername);
	    }
	   	
	    // A null or blank ip keeps the stored address, so a client can change only the port or
	    // online status; the IP comparison in updateDDNS then sees no change.
	    if(ip != null && !ip.trim().equals("")){
	    	host.setIp(ip);
	    }
	   	// Unlike ip, the port is always overwritten with the given value.
	   	host.setPort(port);
	   	host.setOnline(onLine);
	     
	    Date now = new Date();
	    host.setLastUpdated(now);
	    
	    status = updateDDNS(host);
		return status;
	}

	/**
	 * Update both the DDNS record and db.
	 *
	 * @param clientUsername client username
	 * @param clientPassword client password
	 * @param ip ip address
	 * @param onLine online status of the host
	 * @return status (e.g. updated successfully)
	 * @throws UsernameNotFoundException 
	 * @throws InvalidCredentialException 
	 * @throws AccountDisabledException 
	 * @throws FailedToUpdateDDNSRecordException 
	 * @throws HostNotFoundException 
	 */
	public String update(String clientUsername, String clientPassword, String ip,
			boolean onLine) throws UsernameNotFoundException,
			InvalidCredentialException, AccountDisabledException, FailedToUpdateDDNSRecordException, HostNotFoundException {

		// This variant leaves the stored port in place and otherwise matches the five-argument
		// update.
		String status = null;
	    UserObject userObject = 
	    	authenticationService.authenticate(clientUsername, clientPassword);
	    	
	    if(userObject == null) {
	    	status = STATUS_INVALID_USER;
	    	return status;
	    }
	
	    UserDao userDao = (UserDao)applicationContext.getBean("userDao");
	    Host host = UserUtil.getDefaultWebServerHost(clientUsername, userDao);
	    if(host == null){
	   		throw new HostNotFoundException("Web server host not found for client " + clientUsername);
	    }
	   	if(ip != null && !ip.trim().equals("")){
	    	host.setIp(ip);
	    }
	   	host.setOnline(onLine);
	     
	    Date now = new Date();
	    host.setLastUpdated(now);
	    status = updateDDNS(host);
		return status;
	}

	/**
	 * Update the DDNS and db records.
	 * 
	 * @param newHost
	 * @return status (e.g. updated successfully)
	 * @throws FailedToUpdateDDNSRecordException
	 * @throws HostNotFoundException 
	 */
	private String updateDDNS(Host newHost) throws FailedToUpdateDDNSRecordException, HostNotFoundException {
		// A host with neither a reported nor a stored IP gets an error status without touching the
		// database or the provider.
		if(newHost.getIp() == null){
			log.error("IP is null.");
			return STATUS_UNKNOWN_ERROR + ": IP is null.";
		}
		
		HostDao hostDao = (HostDao)applicationContext.getBean("hostDao");
		// The stored row is read again by id so it can be compared with the changed copy.
		Host oldHost = hostDao.findHost(newHost.getHostId());
		if (oldHost == null){
			throw new HostNotFoundException("Host not found with hostId " + newHost.getHostId());
		}
		
		if(newHost.getIp().equals(oldHost.getIp()) && newHost.getPort().equals(oldHost.getPort()) &&
				newHost.isOnline() == oldHost.isOnline() && newHost.getHostName().equals(oldHost.getHostName())){
			log.debug("Host info has no change: " + newHost.getHostName());
      		return STATUS_NO_CHANGE;
		}

		//Only update the DDNS record if the IP changed
		if(!newHost.getIp().equals(oldHost.getIp())){
    		log.info("Updating Host "+ newHost.getHostName() + ". New IP is " + newHost.getIp());
			// Only the first label goes to the provider, which appends its own configured domain:
			// "alice.example.net" is sent as "alice".
			String hostname = HostUtil.getHost(newHost.getHostName());
			try{
				ddnsProvider.updateHost(hostname, newHost.getIp());
			}catch(IOException ex){
				if(log.isDebugEnabled()){
					log.error(ex.toString(), ex);
				}else{
					log.error(ex.toString());
				}
				
				// The exception is thrown before hostDao.update, so after a provider failure the
				// database keeps the old IP, port and online flag.
				throw new FailedToUpdateDDNSRecordException("Failed to update DDNS record for host: "
						+ newHost.getHostName());
			}
		}else{
    		log.info("IP has no change: " + newHost.getIp());
		}
		
		hostDao.update(newHost);
		log.info("Updated db record of host "+ newHost.getHostName()
				+ ". Status: " + (newHost.isOnline() ? "online" : "offline")
				+ ". Port: " + newHost.getPort());
		return STATUS_UPDATED_SUCCESSFULLY;
	}

	public DDNSProvider getDdnsProvider() {
		return ddnsProvider;
	}

	public AuthenticationService getAuthenticationService() {
		return authenticationService;
	}

	public void setDdnsProvider(DDNSProvider ddnsProvider) {
		this.ddnsProvider = ddnsProvider;
	}

	public void setAuthenticationService(AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}
}
