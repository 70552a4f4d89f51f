package net.melroto.mcms.web.page;

import java.util.TreeMap;

/**
 * Map object to store the pages in a module.
 * PageMap class stores the following type of key/value pairs:
 * name=Page object
 *
 */
public class PageMap extends TreeMap {

	/**
	 * Add a page object to the map.
	 *
	 * @param page Page object
	 */
	public void addPage(Page page) {
		// Pages are keyed by name, so a later page with the same name replaces the earlier one.
		// TreeMap's natural ordering rejects a null name with NullPointerException, and pages
		// iterate in name order.
		put(page.getName(), page);
	}

	
	/**
	 * Get a page object from the map.
	 *
	 * @param pageName Name of page object to return.
	 * @return Page object with specified name or null if not found.
	 */
	public Page getPage(String pageName) {
		// A null pageName also throws NullPointerException rather than returning null.
		return (Page)get(pageName); 
	}
	
	
}
