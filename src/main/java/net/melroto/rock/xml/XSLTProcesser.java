/*
 * Applies an XSLT stylesheet held in a string to an XML string and returns the transformed text.
 * Before the stylesheet is compiled, the factory is set for secure processing and, where the
 * implementation supports it, denied external DTD and stylesheet access.
 */
package net.melroto.rock.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
* Wrapper to XSLT tranformer
*
*/
public class XSLTProcesser
{

	public static String stylize(String stylesheetString, String xmlString) 
	throws Exception
	{
		

		TransformerFactory tFactory = TransformerFactory.newInstance();
	
		StreamSource stylesource = new StreamSource(new StringReader(stylesheetString));
		Transformer transformer = null;
		try 
		{
			// Sets a JVM-wide system property, so it reaches every SAX reader in the process that
			// looks it up, not just this transform.
			System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");  
			tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// An empty string allows no protocols for external access.
			setFactoryAttribute(tFactory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
			setFactoryAttribute(tFactory, XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			transformer = tFactory.newTransformer(stylesource);
		}
		catch (TransformerConfigurationException ex)
		{
			// Only the message is carried over; the original exception is not attached as a cause.
			throw new Exception("Failed to load stylesheet information: "+ex.getMessage());
		}
	
		StreamSource source = new StreamSource(new StringReader(xmlString));
		StreamResult result = new StreamResult(new StringWriter(1024));
		
		try
		{
			transformer.transform(source, result);
		}
		catch (TransformerException ex)
		{
			throw new Exception("Failed to transform XML: "+ex.getMessage());
		}
		
		return result.getWriter().toString();
	}

	private static void setFactoryAttribute(TransformerFactory factory, String name, String value)
	{
		try
		{
			// An IllegalArgumentException means the implementation does not know the attribute; it
			// is ignored so stylize still gets a transformer.
			factory.setAttribute(name, value);
		}
		catch (IllegalArgumentException ex)
		{
			// attribute not supported by this transformer implementation
		}
	}
}
