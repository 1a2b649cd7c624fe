package fips.sim.dig.edit.configure;

import fips.sim.dig.base.Parameter;

import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Helper class for wrapping existing parameters implementations into 
 * editable parameters.
 */
public abstract class AbstractWrappedParameterEditor extends EditableParameter {
	/**
	 * The wrapped parameter does the parsing, validating and formatting; this editor only forwards
	 * to it.
	 */
	protected Parameter param;
	protected Logger logger;

	/**
	 * Creates a new parameter editor instance based on the
	 * data of the parameter passed.
	 */
	public AbstractWrappedParameterEditor(Parameter param) {
		super(param.getName(), param.getDescription(), 
  				param.getValue(), param.getDefaultValue(),
  				param.altersSize(),
  				param.altersPinout(),
  				param.altersParameters());
		this.param = param;
		// Same logger name as ComponentConfigurator, so one logging setting covers both.
		this.logger = Logger.getLogger("digsim.edit.configure");
	}

	/** Returns the GUI component to be used by this implementation */
	public abstract JComponent getGUI();

	/**
	 * Checks if the passed argument is a valid value for this parameter. 
	 * The argument passed should be of the same class as the value returned
	 * by calls to getValue().
	 *
	 * If the parameter is not valid, the method should return false.
	 */
	public boolean isValidParameter(Object value) {
		return param.isValidParameter(value);
	}

	/**
	 * Tries to convert the string passed to this method into a value that is
	 * suitable for calls to setValue() and returns that value in case of
	 * success.
	 *
	 * If the string is not well formated, a IllegalArgumentException should
	 * be thrown.
	 */
	public Object parseString(String str) throws IllegalArgumentException {
		return param.parseString(str);
	}

	/**
	 * Tries to convert the parameter value passed into a String that may
	 * be parsed by a call to parseString().
	 */
	public String toString(Object value) {
		return param.toString(value);
	}

	/**
	 * Sets the new parameter value on the wrapped parameter and on
	 * this editor.
	 */
	public synchronized void setValue(Object value) {
		// The wrapped parameter is updated first, so anything the editor's own setValue triggers
		// already sees the new value there.
		param.setValue(value);
		super.setValue(value);
	}
}
