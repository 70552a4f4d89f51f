/*
 * Reads, saves and deletes Authority rows through Spring's HibernateTemplate; findAuthorities
 * returns every row whose username matches, and an empty list when none do.
 */
package net.melroto.mcms.dao;

import java.util.List;

import net.melroto.mcms.dom.Authority;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AuthorityDao extends HibernateDaoSupport {

	public List findAuthorities(String username) {
		return getHibernateTemplate().find("from Authority a where a.username = ?", username);
	}

	public void save(Authority authority) {
		getHibernateTemplate().save(authority);
	}

	public void delete(Authority authority) {
		getHibernateTemplate().delete(authority);
	}
}
