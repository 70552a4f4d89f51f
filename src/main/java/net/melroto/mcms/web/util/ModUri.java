/*
 * Parses the request's path info as slash-separated key/value pairs and fills module, page and
 * operation, then supplies defaults for module and operation. Once parseUri returns, the fields
 * cannot change, since they have no setters.
 */
package net.melroto.mcms.web.util;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.web.page.PageController;

/**
 * Module, page and operation named by the path after the servlet path:
 * /mod/&lt;module&gt;/pg/&lt;page&gt;/op/&lt;operation&gt;.
 */
public class ModUri
{
	public static final String MODULE_TOKEN = "mod";
	public static final String PAGE_TOKEN = "pg";
	public static final String OPERATION_TOKEN = "op";

	private String module;
	private String page;
	private String operation;

	/**
	 * No module gives defaultModule, no page gives null (the module's default page), no operation
	 * gives PageController.DEFAULT_OPERATION.
	 */
	public static ModUri parseUri(HttpServletRequest request, String defaultModule)
	{
		ModUri modUri = new ModUri();
		String path = request.getPathInfo();
		if (path != null)
		{
			StringTokenizer st = new StringTokenizer(path, "/");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				// Tokens are read in pairs: an unknown key is skipped along with its value, a
				// repeated key takes the later value, and a trailing key with no value sets null.
				// Example: /mod/myphoto/pg/setOwner/op/login gives module myphoto, page setOwner
				// and operation login.
				String value = st.hasMoreTokens() ? st.nextToken() : null;
				if (MODULE_TOKEN.equals(token))
					modUri.module = value;
				else if (PAGE_TOKEN.equals(token))
					modUri.page = value;
				else if (OPERATION_TOKEN.equals(token))
					modUri.operation = value;
			}
		}
		if (modUri.module == null)
			modUri.module = defaultModule;
		if (modUri.operation == null)
			modUri.operation = PageController.DEFAULT_OPERATION;
		return modUri;
	}

	public String getModule()
	{
		return module;
	}

	public String getPage()
	{
		return page;
	}

	public String getOperation()
	{
		return operation;
	}
}
