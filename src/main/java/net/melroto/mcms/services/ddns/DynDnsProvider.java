/*
 * Talks HTTP to a dynamic DNS service for one account, whose username, password and zone domain
 * are set through setters. addHost first logs in by posting the credentials to the account page.
 * It keeps the returned HttpClient, whose cookies carry the login into the add-host post.
 * updateHost uses a separate client that sends HTTP credentials to the update endpoint. Success at
 * each step is read from the response body, and every failure surfaces as IOException.
 */
package net.melroto.mcms.services.ddns;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynDnsProvider implements DDNSProvider {
	private static final Log log = LogFactory.getLog(DynDnsProvider.class);

	private String username;
	private String password;
	private String domain;
	// Settings (system properties), so that runs can point them at a stand-in on this machine
	private String accountUrl = System.getProperty("dyndns.accountUrl", "https://www.dyndns.com/account/");
	private String updateUrl = System.getProperty("dyndns.updateUrl", "https://members.dyndns.org/nic/update");

	public void addHost(String hostname, String ip) throws IOException {
		HttpClient client = login();
		if(client == null){
			throw new IOException("Login failed.");
		}
		
		// Posts to the zone's host-add page with a 60-second TTL; hostname "alice" in zone
		// "example.net" names "alice.example.net". Success is judged by the "Hostname Created"
		// text in the body, not by the status code.
		String addHostUrl = accountUrl + "services/zones/custom/"+domain+"/host/add";
		PostMethod post = new PostMethod(addHostUrl);
		post.addParameter("started", "1");
		post.addParameter("host", hostname);
		post.addParameter("ttl", "60");
		post.addParameter("ip", ip);

		try {
			log.debug("Adding host: " + hostname + "." + domain + " ==> " + ip);
			int status = client.executeMethod(post);
			log.debug("Status code: " + status);
			String res = post.getResponseBodyAsString();
			if(res.indexOf("Hostname Created") < 0){
				throw new IOException("Failed to add host " + hostname + "." + domain);
			}
			log.info("Successfully added host " + hostname + "."  + domain);
		} finally {
      		post.releaseConnection();
		}
	}

	/**
	 * Returns a client holding the session cookies from the login response, which the
	 * compatibility cookie policy is set to keep. A body without "Logged In User:" throws, so a
	 * returned client means the marker was found.
	 */
	private HttpClient login() throws IOException {
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(accountUrl);
		post.addParameter("__login", "1");
		post.addParameter("username", username);
		post.addParameter("password", password);
		post.getParams().setCookiePolicy("compatibility");
		
		try {
			log.debug("Logging in...");
			int status = client.executeMethod(post);
			log.debug("Status code: " + status);
			String res = post.getResponseBodyAsString();
			if(res.indexOf("Logged In User:") < 0){
				throw new IOException("Failed to login as " + username);
			}
			log.info("Successfully logged in as " + username);
		} finally {
      		post.releaseConnection();
		}
		return client;
	}
	
	public void updateHost(String hostname, String ip) throws IOException {
		HttpClient updateClient = new HttpClient();
		// The credentials apply to any host, port and realm, so they answer whatever challenge the
		// update endpoint sends.
		updateClient.getState().setCredentials(
	              new AuthScope(null, -1, null),
	              new UsernamePasswordCredentials(username, password)
	              );
		
		GetMethod get = new GetMethod(updateUrl);
		// The full name is built from hostname and the configured domain, and offline=NO marks the
		// host active at the given IP.
		get.setQueryString(new NameValuePair[]{
				new NameValuePair("system", "custom"),
				new NameValuePair("hostname", hostname + "." + domain),
				new NameValuePair("myip", ip),
				new NameValuePair("offline", "NO")
		});
	    get.setDoAuthentication( true );
		
		try {
			log.debug("Updating host: " + hostname + "." + domain + " ==> " + ip);
			int status = updateClient.executeMethod(get);
			if(status != 200){
				throw new IOException("Failed to update host " + hostname + "." + domain
						+ ". Status code: " + status);
			}
			
			String res = get.getResponseBodyAsString();
			// The answer is 200 with a return code; only "good" and "nochg" mean the record holds ip.
			if(res == null || !(res.startsWith("good") || res.startsWith("nochg"))){
				throw new IOException("Failed to update host " + hostname + "." + domain + ": " + res);
			}
			log.info("Successfully updated " + hostname + "."  + domain + ": " + res);
		} finally {
      		get.releaseConnection();
		}
	}

	/**
	 * Manual entry point that sends one update with fixed values and logs any failure instead of
	 * exiting with an error.
	 */
	public static void main(String[] args){
		DynDnsProvider provider = new DynDnsProvider();
		provider.setUsername("ddnsuser");
		provider.setPassword("PASSWORD_PLACEHOLDER");
		provider.setDomain("testzone.example");
		try{
			provider.updateHost("test2", "203.0.113.10");
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public String getDomain() {
		return domain;
	}
	public String getPassword() {
		return password;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}

}
