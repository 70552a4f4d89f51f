/*
 * A bean for one host's record: the domain and owner it belongs to by numeric id, the address and
 * port it was last reported at, whether it is online, and when it was last updated. HostDao loads
 * and stores it, and UserDao's getHosts joins ownerId to User.userId.
 */
package net.melroto.mcms.dom;

import java.io.Serializable;
import java.util.Date;

/**
 * A host name under a domain, owned by a user, with the address and port it is reached at.
 */
public class Host implements Serializable {

	private long hostId;
	private String hostName;
	/**
	 * Refers to Domain.domainId by value; no Domain object is held.
	 */
	private long domainId;
	private long ownerId;
	private String ip;
	private String port;
	private boolean online;
	private Date lastUpdated;

	public Host() {
	}

	/**
	 * ip, port, online and lastUpdated stay at null, null, false and null, and hostId stays 0.
	 */
	public Host(String hostName, long domainId, long ownerId) {
		this.hostName = hostName;
		this.domainId = domainId;
		this.ownerId = ownerId;
	}

	public long getHostId() {
		return hostId;
	}

	public void setHostId(long hostId) {
		this.hostId = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public long getDomainId() {
		return domainId;
	}

	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
