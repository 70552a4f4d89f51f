/*
 * Checked exception thrown when the DDNS provider fails an IP update.
 */
package net.melroto.mcms.services.ddns;

public class FailedToUpdateDDNSRecordException extends Exception {

	public FailedToUpdateDDNSRecordException(String msg){
		super(msg);
	}
}
