package net.melroto.mcms.web.util;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil
{
	public static boolean isRequestFromLocalhost(HttpServletRequest request)
	{
		// Starts true so that two null addresses also count as local, since none of the conditions
		// below holds then.
		boolean fromLocalhost = true;
		
		String localAddress = request.getLocalAddr();
		String remoteAddress = request.getRemoteAddr();
		
		// the request counts as local only when the remote address matches the local one
		if (remoteAddress != null && !remoteAddress.equals(localAddress) ||
			remoteAddress == null && localAddress != null ||
			remoteAddress != null && localAddress == null)
		{
			fromLocalhost = false;
		}
		
		return fromLocalhost;
	}
}
