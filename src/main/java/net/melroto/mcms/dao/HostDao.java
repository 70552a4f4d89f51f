package net.melroto.mcms.dao;

import java.util.List;

import net.melroto.mcms.dom.Host;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hosts of the central service. Each call opens its own session, so each returns fresh objects.
 */
public class HostDao extends HibernateDaoSupport {

	public Host findHost(String hostName) {
		List hosts = getHibernateTemplate().find("from Host h where h.hostName = ?", hostName);
		return hosts.isEmpty() ? null : (Host) hosts.get(0);
	}

	public Host findHost(long hostId) {
		return (Host) getHibernateTemplate().get(Host.class, new Long(hostId));
	}

	public void create(Host host) {
		getHibernateTemplate().save(host);
	}

	public void update(Host host) {
		getHibernateTemplate().update(host);
	}

	public void delete(Host host) {
		getHibernateTemplate().delete(host);
	}
}
