/*
 * Builds a fresh DynDnsProvider for each call, sets its account and domain, and asks it to add one
 * host name with an address; I/O failures propagate to the caller.
 */
package net.melroto.mcms.web.modules.ddns;

import java.io.IOException;

import net.melroto.mcms.services.ddns.DynDnsProvider;

/**
 * Adds hosts to the dynamic DNS provider's zones.
 */
public class DynDNSUpdate {

	public static void addHost(String username, String password, String hostname, String domain, String ip)
		throws IOException {
		DynDnsProvider provider = new DynDnsProvider();
		provider.setUsername(username);
		provider.setPassword(password);
		provider.setDomain(domain);
		provider.addHost(hostname, ip);
	}
}
