/*
 * Looks up a Domain by name through HibernateTemplate and returns the first match, or null when
 * the query returns no rows.
 */
package net.melroto.mcms.dao;

import java.util.List;

import net.melroto.mcms.dom.Domain;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DomainDao extends HibernateDaoSupport {

	public Domain findDomain(String name) {
		List domains = getHibernateTemplate().find("from Domain d where d.name = ?", name);
		return domains.isEmpty() ? null : (Domain) domains.get(0);
	}
}
