package net.melroto.mcms.web.page;

import org.springframework.validation.Validator;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Abstract page controller that binds and validates form data
 * into a command object.
 *
 */
public abstract class AbstractSimpleFormPageController extends AbstractPageController implements SimpleFormPageController {
	
	/**
	 * The binder stores the command under this name, so changing it between binding and
	 * getCommandObject makes the lookup miss.
	 */
	private String commandName = DEFAULT_COMMAND_NAME;
	
	private Class commandClass;
	
	private Validator validator;
	
	/**
	 * validateFormData runs the validator only while this is true and a validator is set.
	 */
	private boolean validateOnBinding = true;
	

	/**
	 * Constructor
	 */
	public AbstractSimpleFormPageController() {
		// This runs before the subclass's own field initializers and constructor body. An override
		// can rely on this class's fields, which are already initialized, but not on its own.
		setCommandClassAndValidator();
	}

	
	/**
	 * Abstract method that sets the command class and validator.
	 */
	protected abstract void setCommandClassAndValidator();
	

	/**
	 * Clean up any necessary resources.
	 * 
	 * @see net.melroto.mcms.web.page.PageController#dispose()
	 */
	public void dispose() {
		// After this, createCommandObject returns null, so binding fails with "Command object is
		// null."
		this.validator = null;
		this.commandClass = null;
		
		super.dispose();
	}
	
	
	/**
	 * Validate the submitted form data.
	 * 
	 * @param mav
	 * @return Data bean containing form data.
	 * @throws Exception If form bean cannot be instantiated from form data.
	 */
	protected ServletRequestDataBinder validateFormData(ModelAndView mav) throws Exception  {
		ServletRequestDataBinder binder = getBinder(mav);
		if (binder == null) {
			// The binder is present only after PageProcessor.process has bound the form for this
			// controller.
			throw new Exception("Binder object not found in ModelAndView.");
		} else {
			return SimpleFormPageHelper.validateFormData(this, binder);
		}
	}
	
	
	/**
	 * Return the form data binder from the model.
	 * 
	 * @param mav
	 * @return The binder.
	 */
	protected ServletRequestDataBinder getBinder(ModelAndView mav) {
		// Returns null when nothing is stored under BINDER_KEY, and throws ClassCastException if
		// something else is.
		return ((ServletRequestDataBinder) mav.getModel().get(SimpleFormPageController.BINDER_KEY));
	}
	

	/**
	 * Return the command object from the model.
	 * 
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#getCommandObject(org.springframework.web.servlet.ModelAndView)
	 */
	public Object getCommandObject(ModelAndView mav) {
		return mav.getModel().get(getCommandName());
	}


	/**
	 * Create a new instance of the command object.
	 * @return A new instance of the command object.
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object createCommandObject() throws InstantiationException,IllegalAccessException {
		Object commandObj = null;
		// A null command class yields a null command, which bindFormData rejects.
		if (commandClass != null) {
			// This needs an accessible no-argument constructor. Class.newInstance rethrows any
			// exception from that constructor without wrapping it.
			commandObj = commandClass.newInstance();
		}
		return commandObj;
	}


	/**
	 * Return the class used to instantiate the command object.
	 * 
	 * @return The class used to instantiate the command object.
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#getCommandClass()
	 */
	public Class getCommandClass() {
		return commandClass;
	}


	/**
	 * Return the command object key name used to reference
	 * the command object.
	 * 
	 * @return The command object key name.
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#getCommandName()
	 */
	public String getCommandName() {
		return commandName;
	}


	/**
	 * Return flag indicating if a user request should or should not
	 * be validated on binding.
	 * 
	 * @return Validation on binding flag.
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#isValidateOnBinding()
	 */
	public boolean isValidateOnBinding() {
		return validateOnBinding;
	}


	/**
	 * Return the command object validator.
	 * 
	 * @return The command object validator.
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#getValidator()
	 */
	public Validator getValidator() {
		return validator;
	}


	/**
	 * Method to set the command class.
	 * 
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#setCommandClass(java.lang.Class)
	 */
	public void setCommandClass(Class commandClass) {
		this.commandClass = commandClass;
	}

	
	/**
	 * Method to set the command name.
	 */
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}


	/**
	 * Method to set the validate on binding flag.
	 */
	public void setValidateOnBinding(boolean validateOnBinding) {
		this.validateOnBinding = validateOnBinding;
	}


	/**
	 * Method to set the validator.
	 * 
	 * @see net.melroto.mcms.web.page.SimpleFormPageController#setValidator(org.springframework.validation.Validator)
	 */
	public void setValidator(Validator validator) {
		this.validator = validator;
	}


}
