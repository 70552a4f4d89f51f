/*
 * Accumulates Spring ObjectError entries in an untyped list: addError wraps one message code with
 * its arguments and default message, and the shorter overload files it under DEFAULT_OBJECT_NAME.
 */
package net.melroto.mcms.web.util;

import java.util.ArrayList;

import org.springframework.validation.ObjectError;

public class Errors extends ArrayList
{
	public static final String ERRORS_KEY = "errors";
	
	public static final String DEFAULT_OBJECT_NAME = "objectError";
	
	public void dispose()
	{
		clear();
	}

	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}
	
	public void addError(String objectName, String code, Object[] args, String defaultMessage)
	{
		// The code goes into a one-element array, so each error resolves through exactly one
		// message code.
		ObjectError objectError = new ObjectError(objectName, new String[] { code }, 
				args, defaultMessage);
		add(objectError);
	}
	
	public void addError(String code, Object[] args, String defaultMessage)
	{
		addError(DEFAULT_OBJECT_NAME, code, args, defaultMessage);
	}
}
