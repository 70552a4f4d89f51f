package net.melroto.mcms.web.module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.services.login.AccessDeniedException;

import org.springframework.web.servlet.ModelAndView;

/**
 * The module processor. This class invoke the specified module's
 * controller to do real job.
 */
public class ModuleProcessor {
	/**
	 * Process module. The 'mav' model and view object is passed from interceptor,
	 * it can be used by this module. The returned ModelAndView object will be used by
	 * the mCMS servlet to send response to the client.
	 */
	public static ModelAndView process(HttpServletRequest request, HttpServletResponse response, 
			ModelAndView mav, Module module) throws AccessDeniedException {
		// if the module is disabled, throw AccessDeniedException
		if (module.isDisabled()) {
			// The disabled check comes first, so a disabled module's controller is never invoked.
			throw new AccessDeniedException("Access denied: Module " + module.getId() + " is disabled.");
		} else {
			// Without a controller, the model and view passed in is returned as it is.
			if (module.getController() != null) {
				mav = module.getController().service(request, response, mav);
			}			
		}
		return mav;
	}
	
}
