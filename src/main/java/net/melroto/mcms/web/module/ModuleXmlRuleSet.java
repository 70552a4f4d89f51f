/*
 * Registers the Digester rules that turn module.xml into a ModuleImpl. Attributes of the module
 * element and its child elements go to that module's setters. Nested Properties and PageMap
 * objects are built and then handed to it through setProperties and setPages. Each page element
 * becomes a PageImpl that is added to the PageMap.
 */
package net.melroto.mcms.web.module;

import java.util.Properties;

import net.melroto.mcms.web.page.PageImpl;
import net.melroto.mcms.web.page.PageMap;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;

public class ModuleXmlRuleSet extends RuleSetBase {
    
	public void addRuleInstances(Digester digester) {
		// module attributes
		digester.addObjectCreate("module", ModuleImpl.class);
		digester.addSetProperties("module", "id", "id");
		digester.addSetProperties("module", "version", "version");
		digester.addSetProperties("module", "display-name", "displayName");
		digester.addSetProperties("module", "description", "description");

		// creator properties
		digester.addSetProperties("module", "creator-name", "creatorName");
		digester.addSetProperties("module", "creator-email", "creatorEmail");
		digester.addSetProperties("module", "creator-organization", "creatorOrganization");
		// The attribute text is converted to the boolean property during the bean property copy.
		digester.addSetProperties("module", "disabled", "disabled");
		// No object is created for controller or default-page, so these attributes land on the
		// ModuleImpl at the top of the stack.
		digester.addSetProperties("module/controller", "class", "controllerClass");
		digester.addSetProperties("module/default-page", "name", "defaultPage");
		
		// module properties
		digester.addObjectCreate("module/properties", Properties.class);
		// Puts each property element's name and value pair into the Properties object on top of
		// the stack.
		Rule rule = new SetPropertyRule();
		digester.addRule("module/properties/property", rule);
		digester.addSetNext("module/properties", "setProperties");
		
		// pages
		digester.addObjectCreate("module/pages", PageMap.class);

		// page
		digester.addObjectCreate("module/pages/page", PageImpl.class);
		digester.addSetProperties("module/pages/page",
			"name", "name");
		digester.addSetProperties("module/pages/page",
			"title", "title");
		digester.addSetProperties("module/pages/page",
			"controller-class", "controllerClass");
		digester.addSetProperties("module/pages/page",
			"view", "view");
		// Adds the finished page to the PageMap, which lies just below the page on the stack.
		digester.addSetNext("module/pages/page", "addPage");

		// pages
		digester.addSetNext("module/pages", "setPages");
	}
}
