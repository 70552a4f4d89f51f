package net.melroto.mcms.web.page;

/**
 * Page exception class.
 *
 */
public class PageException extends Exception {

	/**
	 * Constructor.
	 * 
	 * @param msg Exception message.
	 */
	public PageException(String msg) {
		super(msg);
	}

	
	/**
	 * Constructor.
	 * 
	 * @param msg Exception message.
	 * @param t Throwable object.
	 */
	public PageException(String msg, Throwable t) {
		// Keeps t as the cause, so its stack trace is reported with this exception.
		super(msg, t);
	}

}
