package net.melroto.mcms.dao;

import java.util.StringTokenizer;

import net.melroto.mcms.dom.Host;

public class HostUtil {

	/**
	 * Get host name, the first label of the full host name.
	 * 
	 * @param fullHostname
	 * @return host name
	 */
	public static String getHost(String fullHostname){
		StringTokenizer st = new StringTokenizer(fullHostname, ".");
		String host = st.nextToken();
		return host;
	}
	
	public static String getDomain(String fullHostname){
		StringTokenizer st = new StringTokenizer(fullHostname, ".");
		String host = st.nextToken();
		// A host name without a dot has no domain.
		String domain = fullHostname.indexOf('.') < 0 ? "" : fullHostname.substring(host.length()+1);
		return domain;
	}
	
	public static String getDefaultAlbumUrl(Host host){
		if(host == null){
			return null;
		}
		String port = host.getPort();
		
		String url = "http://" + host.getHostName();
		if(port!=null && !port.equals("80")){
			url += (":"+port);
		}
		url += "/pubet/";
		return url;
	}
}
