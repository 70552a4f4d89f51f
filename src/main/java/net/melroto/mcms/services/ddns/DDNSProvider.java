package net.melroto.mcms.services.ddns;

import java.io.IOException;

/**
 * Dynamic DNS providers will implement this interface.
 */
public interface DDNSProvider {
	public static final String DDNSPROVIDER_KEY = "ddnsProvider";

	public void addHost(String hostname, String ip) throws IOException;

	public void updateHost(String hostname, String ip) throws IOException;
	
}
