package net.melroto.mcms.web.page;

/**
 * Exception class for when a page cannot be found.
 *
 */
public class PageNotFoundException extends Exception {

	/**
	 * Constructor.
	 * 
	 * @param msg Exception message.
	 */
	public PageNotFoundException(String msg) {
		// Carries only a message, with no cause.
		super(msg);
	}

}
