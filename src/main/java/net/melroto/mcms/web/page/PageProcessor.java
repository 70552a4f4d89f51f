package net.melroto.mcms.web.page;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.rock.util.ReflectionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Class that abstracts out module specifics invocations.
 *
 */
public class PageProcessor  {
	
	private static final Log log = LogFactory.getLog(PageProcessor.class);


	/**
	 * Process the current view of the current module.
	 * 
	 * @param request
	 * @param response
	 * @param page
	 * @param operationName
	 * @param mav
	 * @return
	 * @throws Exception
	 */
	public static ModelAndView process(
			HttpServletRequest request, 
			HttpServletResponse response, 
			Page page, 
			String operationName, 
			ModelAndView mav) throws Exception {

		// Get the specified view for the page or the default view if one was not specified.
		String viewName = page.getView();
		// A null, empty or whitespace-only view falls back to DEFAULT_VIEW, for example "  "
		// becomes "index.jsp".
		if ((viewName == null) || viewName.trim().equals("")) {
			viewName = PageController.DEFAULT_VIEW;
		}
		
		// Create a parameter Map object and put in all of the Spring framework objects.
		// These will be used to customize the Spring ModelAndView after the operation
		// has been invoked.
		Map model = new HashMap();
		
		// These four entries overwrite any same-named keys already in a caller-supplied
		// ModelAndView.
		model.put(PageController.PAGE_KEY, page);
		model.put(PageController.OPERATION_KEY, operationName);
		model.put(PageController.CONTEXT_PATH_KEY, request.getContextPath());
		model.put(PageController.SERVLET_PATH_KEY, request.getServletPath());
		
		if (mav == null) {
			mav = new ModelAndView(viewName, model);
		} else {
			// A passed-in ModelAndView keeps its existing model entries; only the view name is
			// replaced.
			mav.setViewName(viewName);
			mav.getModel().putAll(model);
		}

		PageController pageController = page.getController();
		// Only controllers implementing SimpleFormPageController get a fresh command object bound
		// from the request before the operation runs.
		if (pageController instanceof SimpleFormPageController) {
			
			// 
			// The page controller is a simple form controller so 
			// the form data is bound before invoking the 
			// module page.
			//
			
			// Bind the form data to the command object.
			ServletRequestDataBinder binder = SimpleFormPageHelper.bindFormData(request, (SimpleFormPageController)pageController);
			if (binder == null) {
				throw new Exception("Failed to create form data binder.");
			} else {
				
				// Put the command object and binder in the model parameters Map.
				mav.getModel().put(binder.getObjectName(), binder.getTarget());
				mav.getModel().put(SimpleFormPageController.BINDER_KEY, binder);

				// Invoke the module page view.
				log.debug("Invoking operation " + operationName + " on page " + page.getName());
				
				// The operation runs before binding errors are checked, so it may see a partly
				// bound command. It can call validateFormData to add validation errors, and those
				// are collected below.
				mav = invokeOperation(pageController, operationName, request, response, mav);
				
				// See if any form errors occurred, and if so, return them to the view.
				if ((binder.getErrors() != null) && binder.getErrors().hasErrors()) {
					// The errors go into the ModelAndView the operation returned, under ERRORS_KEY
					// as a list, and only when at least one error exists.
					mav.getModel().put(PageController.ERRORS_KEY, binder.getErrors().getAllErrors());
					return mav;
				}
			}
		} else {
			
			// 
			// This is a normal page operation so just invoke the view page directly.
			//
			log.debug("Invoking operation " + operationName + " on page " + page.getName());
			mav = invokeOperation(pageController, operationName, request, response, mav);
			
		}
		
		return mav;
	}


	/**
	 * Invoke the specified operation of the page controller object.
	 * 
	 * @param pageController Page controller object to invoke method on.
	 * @param operationName Operation (method) name to invoke.
	 * @param request HTTP servlet request object
	 * @param response HTTP servlet response object
	 * @param mav Spring Framework ModelAndView object
	 * @return ModelAndView object returned from the operation invoked
	 * @throws Exception If error occurs.
	 */
	private static ModelAndView invokeOperation(
			PageController pageController, 
			String operationName, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			ModelAndView mav) throws Exception {
	
		// operationName must name a method taking exactly (HttpServletRequest,
		// HttpServletResponse, ModelAndView); DEFAULT_OPERATION names defaultOp. Its result must
		// be a ModelAndView, or the cast fails.
		mav = (ModelAndView) ReflectionUtil.invokeMethod(
				pageController, 
				operationName, 
				new Class[] {HttpServletRequest.class, HttpServletResponse.class, ModelAndView.class}, 
				new Object[] {request, response, mav});

		return mav;
	}
	

}
