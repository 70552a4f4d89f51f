package net.melroto.mcms.web.module;

/**
 * This exception is thrown when the mCMS can't find a module
 * given it's id.
 */
public class ModuleNotFoundException extends Exception {
    
	/**
	 * Only a message is carried; there is no constructor taking a cause.
	 */
	public ModuleNotFoundException(String msg) {
		super(msg);
	}
}
