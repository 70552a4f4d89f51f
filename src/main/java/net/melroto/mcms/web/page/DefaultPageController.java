package net.melroto.mcms.web.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Default page controller.
 *
 */
public class DefaultPageController extends AbstractPageController {

	/**
	 * Default constructor.
	 */
	public DefaultPageController() {
		super();
	}
	
	
	/**
	 * Page default op that does nothing.
	 *
	 * @see net.melroto.mcms.web.page.PageController#defaultOp(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.springframework.web.servlet.ModelAndView)
	 */
	public ModelAndView defaultOp(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
		// Returns the given ModelAndView unchanged, so the page renders with the view and model
		// that PageProcessor already set.
		return mav;
	}

}
