package net.melroto.mcms.services.ddns;

import net.melroto.mcms.services.login.AccountDisabledException;
import net.melroto.mcms.services.login.InvalidCredentialException;
import net.melroto.mcms.services.login.UsernameNotFoundException;

/**
 * Defines DDNS update service to update a host's dynamic IP address,
 * online status, and port.
 */
public interface DDNSUpdateService {
	public static final String DDNSUPDATESERVICE_KEY="ddnsUpdateService";
	
	public static final String STATUS_NO_CHANGE = "No Change";
	public static final String STATUS_UPDATED_SUCCESSFULLY = "Updated Successfully";
	public static final String STATUS_INVALID_USER = "Invalid User";
	public static final String STATUS_INVALID_PASSWORD = "Invalid Password";
	public static final String STATUS_ACCOUNT_DISABLED = "Account Disabled";
	public static final String STATUS_HOST_NOT_FOUND = "Host Not Found";
	public static final String STATUS_UNKNOWN_ERROR = "Unknown Error";
	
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
     */
    public String update(String clientUsername, String clientPassword, String ip, String port, boolean onLine)
    	throws UsernameNotFoundException, InvalidCredentialException, AccountDisabledException, 
    		FailedToUpdateDDNSRecordException, HostNotFoundException;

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
     */
    public String update(String clientUsername, String clientPassword, String ip, boolean onLine)
    	throws UsernameNotFoundException, InvalidCredentialException, AccountDisabledException, 
    		FailedToUpdateDDNSRecordException, HostNotFoundException;
    
	
}
