package net.melroto.mcms.web.module;

import java.util.Properties;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

final class SetPropertyRule extends Rule {
	/**
	 * Construct a new instance of this Rule.
	 */
	public SetPropertyRule() {
		super();
	}

	/**
	 * Handle the beginning of an XML element.
	 * 
	 * @param attributes
	 *            The attributes of this element
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// Relies on the Properties created for module/properties being on top of the stack.
		Properties props = (Properties) digester.peek();
		String propName = attributes.getValue("name");
		String value = attributes.getValue("value");
		// Elements missing a name or value are skipped silently. For duplicate names, the later
		// value wins.
		if (propName != null && value != null) { // ignore incomplete property
			props.put(propName, value);
		}
	}
}
