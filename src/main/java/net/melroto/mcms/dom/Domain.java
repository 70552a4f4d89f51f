/*
 * A named domain with a numeric id, looked up by name through DomainDao; Host refers to it by
 * domainId.
 */
package net.melroto.mcms.dom;

import java.io.Serializable;

/**
 * A domain that hosts are created under.
 */
public class Domain implements Serializable {

	private long domainId;
	private String name;

	public Domain() {
	}

	public long getDomainId() {
		return domainId;
	}

	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
