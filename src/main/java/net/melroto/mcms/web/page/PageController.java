package net.melroto.mcms.web.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.module.Module;

import org.springframework.web.servlet.ModelAndView;

/**
 * Interface for a page controller.
 *
 */
public interface PageController {

	/** Default op name */
	static final String DEFAULT_OPERATION = "defaultOp";

	/** Default page controller class name. */
	static final String DEFAULT_CONTROLLER_CLASS = DefaultPageController.class.getName();
	
	/** Default page view. */
	static final String DEFAULT_VIEW = "index.jsp";

	/** Key used to access page object in model */
	static final String PAGE_KEY = "page";

	/** Operation key */
	static final String OPERATION_KEY = "operation";

	/** Servlet context path key */
	static final String CONTEXT_PATH_KEY = "contextPath";

	/** Servlet path key */
	static final String SERVLET_PATH_KEY = "servletPath";
	
	/** Key used to access errors in model */
	public static final String ERRORS_KEY = "errors";
	
	/** Error message view */
	public static final String ERROR_MESSAGE_VIEW = "/WEB-INF/jsps/includes/errorMessages.jsp";
	
	/** Error dialog box */
	public static final String ERROR_DIALOG_VIEW = "/WEB-INF/jsps/dialog/error.jsp";
		
	/** Confirmation dialog box */
	public static final String CONFIRMATION_DIALOG_VIEW = "/WEB-INF/jsps/dialog/confirm.jsp";
		
	/** Information dialog box */
	public static final String INFORMATION_DIALOG_VIEW = "/WEB-INF/jsps/dialog/info.jsp";
		
	/** Question dialog box */
	public static final String QUESTION_DIALOG_VIEW = "/WEB-INF/jsps/dialog/question.jsp";

	/** Default login screen */
	public static final String LOGIN_SCREEN_VIEW = "/WEB-INF/modules/login/html/login.jsp";


	/**
	 * Clean up any necessary resources.
	 */
	void dispose();
	

	/**
	 * Get the module this page is in.
	 *
	 * @return Return the module the page is in.
	 */
	Module getModule();


	/**
	 * Set the page object associated with this controller.
	 *
	 * @param page Page object.
	 */
	void setPage(Page page);


	/**
	 * Get the page object associated with this controller.
	 *
	 * @return Page associated with this controller.
	 */
	Page getPage();


	/**
	 * Default operation for the module this page is in.
	 *
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @param mav Spring ModelAndView object to set return parameters into.
	 * @return Spring ModelAndView object.
	 * @throws Exception
	 */
	ModelAndView defaultOp(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception;
	

}
