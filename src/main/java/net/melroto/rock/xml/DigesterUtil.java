/*
 * Builds Apache Commons Digester instances from a rule set and uses them to turn an XML file into
 * an object graph. parseXml runs the whole path: initDigester creates the digester, sets a class
 * loader if one is given and maps a DTD public ID to a local file, then parse runs it and the
 * digester is cleared afterwards. Each failure is rethrown as a plain Exception that keeps the
 * original as its cause.
 */
package net.melroto.rock.xml;

import java.io.File;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Miscellaneous util functions for Digester
 * 
 */

public class DigesterUtil
{
	
	/**
	 * Passes a null class loader, so the digester keeps its own default.
	 */
	public static Digester initDigester(File dtd, String dtdPublicId, RuleSetBase ruleset)
	throws Exception
	{
		return initDigester(dtd, dtdPublicId, ruleset, null);
	}
	
	/**
	* This method reads the input rule-set 'ruleset' to contruct the digester.
	* Also creates the 'dtdPublicId' and 'dtd' relationship mapping in digester. 
	* 
	*/
	public static Digester initDigester(File dtd, String dtdPublicId, RuleSetBase ruleset, ClassLoader classLoader)
	throws Exception
	{
		Digester digester = new Digester();
		if (classLoader!=null) digester.setClassLoader(classLoader);
		digester.addRuleSet(ruleset);
		// Registering the public ID against this file's URL lets a DOCTYPE naming that ID load the
		// DTD from the given local file.
		String dtdUrl = dtd.toURL().toString();
		digester.register(dtdPublicId, dtdUrl);
		return digester;
	}
	
	
	public static Digester initDigester(RuleSetBase ruleset, ClassLoader classLoader)
	throws Exception
	{
		Digester digester = new Digester();
		if (classLoader!=null) digester.setClassLoader(classLoader);
		digester.addRuleSet(ruleset);
		return digester;
	}
	
	
	public static Object parse(Digester digester, File xml)
	throws Exception
	{
		Object rootObject = null;
		try
		{
			rootObject = digester.parse(xml);
		}
		catch(Exception e)
		{
			throw new Exception("Failed to parse config.", e);
		}
		return rootObject;
	}
	
	
	/**
	* Parse the input file using digester rule-set and returns the Object.
	* 
	*/
	public static Object parseXml(File xml, File dtd, String dtdPublicId, RuleSetBase ruleSet,ClassLoader classloader)
	throws Exception
	{
		Object obj = null;
		Digester configDigester = null;
		
		try
		{
			configDigester = initDigester(dtd, dtdPublicId, ruleSet, classloader);
		}
		catch(Exception e)
		{
			throw new Exception("Failed to initialize digester: "+dtd.getAbsolutePath(), e);
		}
		
		try
		{
			obj = parse(configDigester, xml);
		}
		catch(Throwable t)
		{
			throw new Exception("Failed to parse XML: "+xml.getAbsolutePath(), t);
		}
		finally
		{
			// Runs after a successful or a failed parse, so the digester drops its parse state
			// either way; it is not reached when initialization itself fails.
			configDigester.clear();
		}
		return obj;
	}

}
