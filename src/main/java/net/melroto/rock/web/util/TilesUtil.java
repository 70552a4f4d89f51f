package net.melroto.rock.web.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.ComponentDefinition;

public class TilesUtil {

    /**
     * The Tiles ComponentContext of the request, made from the named definition and set current
     * on the first call, so that attributes put into it reach the layout.
     */
    public static ComponentContext getComponentContext(String definitionName, HttpServletRequest request)
        throws Exception {
        ComponentContext compCtxt = ComponentContext.getContext(request);
        if (compCtxt == null) {
            ComponentDefinition definition = org.apache.struts.tiles.TilesUtil.getDefinition(
                definitionName, request, request.getSession().getServletContext());
            compCtxt = new ComponentContext(definition.getAttributes());
            ComponentContext.setContext(compCtxt, request);
        }
        return compCtxt;
    }
}
