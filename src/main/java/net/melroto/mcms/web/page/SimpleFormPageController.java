package net.melroto.mcms.web.page;

import org.springframework.validation.Validator;
import org.springframework.web.servlet.ModelAndView;

/**
 * Page controller that binds form data into a command object.
 *
 */
public interface SimpleFormPageController extends PageController  {
	
	/** Default command key name. */
	public static final String DEFAULT_COMMAND_NAME = "command";

	/** Key used to access data binder in model */
	public static final String BINDER_KEY = "binder";

	
	/**
	 * Return the command object from the model.
	 * 
	 * @param mav Spring Framework ModelAndView object.
	 * @return The command object.
	 */
	Object getCommandObject(ModelAndView mav);

	
	/**
	 * Return the command object key name used to reference
	 * the command object.
	 * 
	 * @return The command object key name.
	 */
	String getCommandName();
	

	/**
	 * Return flag indicating if a user request should or should not
	 * be validated on binding.
	 * 
	 * @return Validation on binding flag.
	 */
	boolean isValidateOnBinding();


	/**
	 * Create a new instance of the command object.
	 * 
	 * @return A new instance of the command object.
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	Object createCommandObject() throws InstantiationException, IllegalAccessException;


	/**
	 * Return the class used to instantiate the command object.
	 * 
	 * @return The class used to instantiate the command object.
	 */
	Class getCommandClass();

	
	/**
	 * Method to set the command class.
	 * 
	 * @param commandClass Command class.
	 */
	void setCommandClass(Class commandClass);
	
	
	/**
	 * Method to set the validator.
	 * 
	 * @param validator
	 */
	void setValidator(Validator validator);
	
	
	/**
	 * Return the command object validator.
	 * 
	 * @return The command object validator.
	 */
	Validator getValidator();
	

}
