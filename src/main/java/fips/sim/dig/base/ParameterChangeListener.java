package fips.sim.dig.base;

/**
 * Interface for objects that want to be notified about changes in a parameters value.
 * The method {@link #parameterChanged parameterChanged(Parameter)} is called whenever
 * setValue is called on a Parameter 
 */
public interface ParameterChangeListener
{
	/**
	 * This method is called whenever the value of the parameter have
	 * changed. This only includes, when the method setValue is called.
	 */
	public void parameterChanged(Parameter p);
}
