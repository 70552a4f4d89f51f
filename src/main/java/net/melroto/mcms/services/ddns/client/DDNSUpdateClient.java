package net.melroto.mcms.services.ddns.client;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.services.ddns.DDNSUpdateService;
import net.melroto.rock.web.util.SpringWebAppUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports this site's address, port and online status to the DDNSUpdateService with the owner's
 * credentials, once every interval, in a thread of its own.
 */
public class DDNSUpdateClient implements Runnable {
	private static final Log log = LogFactory.getLog(DDNSUpdateClient.class);

	public static final String DDNSUPDATECLIENT_KEY = "ddnsUpdateClient";

	private DDNSUpdateService ddnsUpdateService;
	private long interval = 300000;
	private String ip;
	private String username;
	private String password;
	private String port;
	private Thread thread;

	/**
	 * Hands the owner's credentials, this site's port and the address the request reached it at
	 * to the ddnsUpdateClient bean and starts its thread.
	 */
	public static void startDDNSUpdateThread(String username, String password, String port,
			HttpServletRequest request) {
		DDNSUpdateClient client = (DDNSUpdateClient)
			SpringWebAppUtil.getWebApplicationContext(request).getBean(DDNSUPDATECLIENT_KEY);
		client.start(username, password, request.getLocalAddr(), port);
	}

	public synchronized void start(String username, String password, String ip, String port) {
		this.username = username;
		this.password = password;
		this.ip = ip;
		this.port = port;
		if (thread == null) {
			thread = new Thread(this, "DDNS_Update_Thread");
			thread.setDaemon(true);
			thread.start();
		} else {
			thread.interrupt();  // report the new values now
		}
	}

	public void run() {
		while (Thread.currentThread() == thread) {
			try {
				update(true);
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.error(e.toString(), e);
				} else {
					log.error(e.toString());
				}
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// woken by start() to report now, or by kill() to stop
			}
		}
	}

	public synchronized void kill() {
		Thread t = thread;
		thread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	public String update(boolean online) throws Exception {
		if (username == null) {
			return null;
		}
		String status = ddnsUpdateService.update(username, password, ip, port, online);
		log.info("DDNS update (" + (online ? "online" : "offline") + "): " + status);
		return status;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setDdnsUpdateService(DDNSUpdateService ddnsUpdateService) {
		this.ddnsUpdateService = ddnsUpdateService;
	}
}
