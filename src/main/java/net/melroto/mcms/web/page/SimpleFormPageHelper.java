package net.melroto.mcms.web.page;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;
import org.springframework.web.bind.ServletRequestDataBinder;

/**
 * Helper methods for binding and validating form data.
 *
 */
public class SimpleFormPageHelper {


	/**
	 * Bind the request parameters to a new command object.
	 * 
	 * @param request
	 * @param simpleFormPageController
	 * @return The binder holding the bound command object.
	 * @throws Exception If the command object cannot be created.
	 */
	public static ServletRequestDataBinder bindFormData(HttpServletRequest request, SimpleFormPageController simpleFormPageController) throws Exception  {
		// A new command object for every request, so bound values never carry over between
		// requests.
		Object command = simpleFormPageController.createCommandObject();
		if (command == null) {
			throw new Exception("Command object is null.");
		} else {
			// Create and bind the form data to the command object.
			ServletRequestDataBinder binder = new ServletRequestDataBinder(command, simpleFormPageController.getCommandName());
			// Type conversion failures go into the binder's errors rather than being thrown, so
			// PageProcessor reports them after the operation.
			binder.bind(request);
			return binder;
		}
	}
	

	/**
	 * Validate the submitted form data.
	 * 
	 * @param simpleFormPageController Controller supplying the validator.
	 * @param binder Binder holding the command object.
	 * @return The binder with any validation errors.
	 * @throws Exception If the binder or command object is null.
	 */
	public static ServletRequestDataBinder validateFormData(SimpleFormPageController simpleFormPageController, ServletRequestDataBinder binder) throws Exception  {
		if (binder == null) {
			throw new Exception("Binder object is null.");
		} else {
			Object command = binder.getTarget();
			if (command == null) {
				throw new Exception("Command object is null.");
			} else {
	        	Validator validator = simpleFormPageController.getValidator();
	        	// Without a validator, or with validation on binding turned off, the binder is
	        	// returned unchanged.
	        	if ((validator != null) && simpleFormPageController.isValidateOnBinding()) {
	    			// Validation errors join the binding errors in the same Errors object. Spring
	    			// throws IllegalArgumentException if the validator does not support the
	    			// command's class.
	    			ValidationUtils.invokeValidator(validator, command, binder.getErrors());
	        	}
				return binder;
			}
		}
	}


}
