package net.melroto.rock.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM utility class. Provides methods to convert string to JDOM Element
 * 
 */
public class JDomUtil 
{

	/**
	 * Every SAXBuilder here is created with this class name. It must be loadable from the
	 * classpath, or each build fails.
	 */
	public static final String DEFAULT_SAX_PARSER = "org.apache.xerces.parsers.SAXParser";

    public static final String DEFAULT_DOM_PARSER = "org.apache.xerces.parsers.DOMParser";
    
    /**
     * The header ends with a blank line. "<a/>" becomes the declaration, an empty line, then
     * "<a/>" on the third line.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n";
    
    
    public static Document getDocument(String xmlString)
    throws JDOMException, IOException
	{
		return toDocument(xmlString);
	}
    
	/**
	 * Parse the xml string (non-validating) and return the DOM document tree
	 * 
	 */
	public static Document toDocument(String xmlString)
	throws JDOMException, IOException
	{
		// String input is always parsed non-validating. The File overloads take a validating flag
		// but leave entity features at the parser defaults.
		SAXBuilder saxBuilder = new SAXBuilder(DEFAULT_SAX_PARSER, false);
		// external entities are not resolved
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Both features are needed. General entities cover references in content, and parameter
		// entities cover references inside the DTD.
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = saxBuilder.build(new StringReader(xmlString));
		return doc;
	}
	
	
	/**
	 * Parse the xml file and return the DOM document tree
	 * 
	 * @param xmlFile The xml file.
	 * @return Document The document object.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Document toDocument(File xmlFile)
	throws JDOMException, IOException
	{
		return toDocument(xmlFile, false);
	}
	
	
	/**
	 * Parse the xml file and return the DOM document tree
	 * 
	 * @param xmlFile The xml file.
	 * @param validating If true the parser will be validating
	 * @return Document The document object.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Document toDocument(File xmlFile, boolean validating)
	throws JDOMException, IOException
	{
		SAXBuilder saxBuilder = new SAXBuilder(DEFAULT_SAX_PARSER, validating);
		// With validating true, a document that has no DTD or does not match it makes the build
		// throw JDOMException.
		Document doc = saxBuilder.build(xmlFile);
		return doc;
	}
	
	
	/**
	 * Parse the xml string (non-validating) and return the root element.
	 * 
	 */
	public static Element toElement(String xmlString)
	throws JDOMException, IOException
	{
		SAXBuilder saxBuilder = new SAXBuilder(DEFAULT_SAX_PARSER, false);
		// external entities are not resolved
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = saxBuilder.build(new StringReader(xmlString));
		return doc.getRootElement();
	}
	
	
	/**
	 * Parse the xml file and return the DOM document tree
	 * 
	 * @param xmlFile The xml file.
	 * @return Element The root element of document.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Element toElement(File xmlFile)
	throws JDOMException, IOException
	{
		return toElement(xmlFile, false);
	}
	
	
	/**
	 * Parse the xml file and return the DOM document tree
	 * 
	 * @param xmlFile The xml file.
	 * @param validating If true the parser will be validating
	 * @return Element The root element of document.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Element toElement(File xmlFile, boolean validating)
	throws JDOMException, IOException
	{
		SAXBuilder saxBuilder = new SAXBuilder(DEFAULT_SAX_PARSER, validating);
		Document doc = saxBuilder.build(xmlFile);
		return doc.getRootElement();
	}
	
	
	/**
	 * Outputs the JDOM Element as string with pretty format.
	 * 
	 * @param element The element object which needs to be serialized as String.
	 * @return String The string representation of Element object.
	 * 
	 * @throws IOException see {@link org.jdom.output.XMLOutputter}
	 */
	public static String toString(Element element)
	throws IOException
	{
		// Output works on a copy, so the caller's element and its parent are never handed to the
		// outputter.
		Element clonedElement = (Element)element.clone();

		Format format = Format.getPrettyFormat();
		XMLOutputter xmlOutputter = new XMLOutputter(format);

		StringWriter stringWriter = new StringWriter();
		xmlOutputter.output(clonedElement, stringWriter);
		String xmlString = stringWriter.toString();
		stringWriter.close();

		return xmlString;
	}
	
	
	/**
	* Outputs the document as a String with pretty format.
	* 
	*/
	public static String toString(Document document)
	throws IOException
	{
		// The document is copied as in toString(Element), so the caller's tree is not passed to
		// the outputter.
		Document clonedDocument = (Document)document.clone();
		
		Format format = Format.getPrettyFormat();
		XMLOutputter outputter = new XMLOutputter(format);
		
		StringWriter stringWriter = new StringWriter();
		outputter.output(clonedDocument, stringWriter);
		String xmlString = stringWriter.toString();
		stringWriter.close();
		
		return xmlString;
	}
	
	
	/**
	 * Outputs the JDOM document as a file with pretty format.
	 * 
	 * @param document The document which needs to be written to file.
	 * @param xmlFile The output file.
	 * 
	 * @throws IOException see {@link org.jdom.output.XMLOutputter}
	 */
	public static void toFile(Document document, File xmlFile)
	throws IOException
	{
		Document clonedDocument = (Document)document.clone();
		
		Format format = Format.getPrettyFormat();
		XMLOutputter outputter = new XMLOutputter(format);
		
		FileOutputStream fos = new FileOutputStream(xmlFile);
		try {
			// Writing a Document emits the XML declaration with the pretty format's UTF-8 encoding.
			// The Element form below writes no declaration.
			outputter.output(clonedDocument, fos);
		} finally {
			fos.close();
		}
	}
	
	
	/**
	 * Outputs the JDOM Element as file with pretty format. No XML header is added.
	 * 
	 * @param element The element object which needs to be written to file.
	 * @param xmlFile The output file.
	 * 
	 * @throws IOException see {@link org.jdom.output.XMLOutputter}
	 */
	public static void toFile(Element element, File xmlFile)
	throws IOException
	{
		Element clonedElement = (Element)element.clone();

		Format format = Format.getPrettyFormat();
		XMLOutputter outputter = new XMLOutputter(format);

		FileOutputStream fos = new FileOutputStream(xmlFile);
		try {
			outputter.output(clonedElement, fos);
		} finally {
			fos.close();
		}
	}
	
	
	/**
	 * Adds a default XML header at the top of the string.
	 * 
	 * @param xmlString The xml string
	 * @return The xml header added string
	 */
	public static String addXmlHeader(String xmlString)
	{
		// The header is prepended with no check, so a string that already has a declaration ends
		// up with two.
		String ret = XML_HEADER+xmlString;
		return ret;
	}
	
	
}
