/*
 * Checked exception for a missing default host or stored host row.
 */
package net.melroto.mcms.services.ddns;

public class HostNotFoundException extends Exception {

	public HostNotFoundException(String msg){
		super(msg);
	}
}
