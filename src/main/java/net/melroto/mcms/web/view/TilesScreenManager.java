/*
 * Builds a Tiles screen definition name by prefixing the current template name; with the default
 * template this yields ".screen.standard", and setScreenTemplateName changes what
 * getScreenDefinitionName returns.
 */
package net.melroto.mcms.web.view;

public class TilesScreenManager
{
	public static final String TILES_SCREEN_MANAGER_KEY = "tilesScreenManager";
		
	public static final String DEFAULT_SCREEN_TEMPLATE = "standard";
	
	private String screenTemplateName = DEFAULT_SCREEN_TEMPLATE;
	
	private String screenDefinitionPrefix = ".screen.";
		
	public String getScreenDefinitionName()
	{
		return screenDefinitionPrefix + screenTemplateName;
	}
	
	public String getScreenTemplateName()
	{
		return screenTemplateName;
	}
	
	public void setScreenTemplateName(String templateName)
	{
		this.screenTemplateName = templateName;
	}
}
