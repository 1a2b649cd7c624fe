package fips.sim.dig.base;

/**
 * This interface must be implemented by classes, that provide
 * parameters for Components.
 */
public interface Parameter
{
	/**
	 * Parameters inform their listeners about changes in them.
	 * @param l The listener to add.
	 */
	void addParameterChangeListener(ParameterChangeListener l);

	/**
	 * Removes a ParameterChangeListener from the list of listeners
	 * @param l The listener to remove.
	 */
	void removeParameterChangeListener(ParameterChangeListener l);

	/**
	 * Returns the parameter name
	 */
	String getName();

	/**
	 * Returns the parammeter description.
	 */
	String getDescription();

	/**
	 * Returns the current value of the parameter.
	 */
	Object getValue();

	/**
	 * Sets the new value of the parameter.
	 * @param o The new value of the parameter. Its validity may be verified by {@link Parameter#isValidParameter isValidParameter}.
	 * @throws IllegalArgumentException if o does not represent a valid value.
	 */
	void setValue(Object o) throws IllegalArgumentException;

	/**
	 * Returns the Default value.
	 */
	Object getDefaultValue();

	/**
	 * Returns true, if the Component will change its size
	 * (getSize()), when this parameter is changed.
	 */
	boolean altersSize();

	/**
	 * Returns true, if the Component will change its pinout,
	 * when this parameter is changed.
	 */
	boolean altersPinout();

	/**
	 * Returns true, if the Component will change its parameters,
	 * when this parameter is changed.
	 */
	boolean altersParameters();

	/**
	 * Tests whether the Objects o is a valid representation for the
	 * parameter. This means that o can later be set to the parameter
	 * value via setValue.
	 */
	boolean isValidParameter(Object o);

	/**
	 * Returns a object from the string str.
	 * @param str The string with the parameter value
	 * @throws IllegalArgumentException if the string does not regard to a valid parameter value.
	 */
	Object parseString(String str) throws IllegalArgumentException;

	/**
	 * This method return a textual representation of o, which
	 * should not contain linebreaks to simplify saving/loading.
	 * @param o The Object that is to be converted to a String. (typically the return value of {@link Parameter#getValue getValue()} )
	 */
	String toString(Object o);

	/**
	 * This method return a textual representation of the parameter value, which
	 * should not contain linebreaks to simplify saving/loading.
	 */
	String toString();
}
