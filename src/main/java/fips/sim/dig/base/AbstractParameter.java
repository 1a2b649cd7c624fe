package fips.sim.dig.base;

import java.util.ArrayList;

/**
 * This class simplifies the Parameter interface, so that not all the getters and setters need to be implemented.
 */
public abstract class AbstractParameter
implements Parameter
{

	//##################################################################
	/** This methode adds a new Listener to the parameter.
	  * @param pcl the new listener to be added.
	  */
	public synchronized void addParameterChangeListener(ParameterChangeListener pcl)
	{
		// A null listener is silently ignored, so setValue never calls a null listener.
		if (pcl!=null)
			listeners.add(pcl);
	}

	//##################################################################
	/**
	 * Removes a listener from the list of ParameterChange listeners
	 * @param pcl The listener to remove
	 */
	public synchronized void removeParameterChangeListener(ParameterChangeListener pcl)
	{
		// Removing a listener that was never added changes nothing.
		listeners.remove(pcl);
	}

	//##################################################################
	/** Creates a parameter with its name, description, default and current
	  * value and the flags telling whether a change alters the size, the
	  * pinout or the parameters of the component.
	  */
	public AbstractParameter(String name, String description, Object defaultval, Object currentval,
	                           boolean alterssize, boolean alterspinout, boolean altersparams)
	{
		this.name=name;
		this.description=description;
		this.defaultval=defaultval;
		this.currentval=currentval;
		this.alterssize=alterssize;
		this.alterspinout=alterspinout;
		this.altersparams=altersparams;
		// Every parameter starts with no listeners; the values given here are not checked against
		// isValidParameter.
		this.listeners=new ArrayList();
	}

	public String getName() {return name;}
	public String getDescription() {return description;}
	public Object getValue() {return currentval;}
	public Object getDefaultValue() {return defaultval;}
	public boolean altersSize() {return alterssize;}
	public boolean altersPinout() {return alterspinout;}
	public boolean altersParameters() {return altersparams;}

	public void setValue(Object o) throws IllegalArgumentException
	{
		// An invalid value throws before anything changes, and listeners are not told.
		if (!isValidParameter(o))
			throw new IllegalArgumentException();
		// Listeners run in the caller's thread while this parameter's lock is held, so they see
		// the new value. They are notified even if it equals the old one.
		synchronized(this)
		{
			currentval=o;
			for(int i=0;i<listeners.size();i++)
			{
				((ParameterChangeListener)listeners.get(i)).parameterChanged(this);
			}
		}
	}

	/**
	 * Tests whether the Objects o is a valid representation for the
	 * parameter. This means that o can be set as value via setValue.
	 */
	public abstract boolean isValidParameter(Object o);

	/**
	 * This method should parse the contents of str (eg. as returned
	 * by toString(Object) ) and return the object.
	 * If the given data is not parseable an IllegalArgumentException
	 * should be thrown.
	 */
	public abstract Object parseString(String str) throws IllegalArgumentException;

	/**
	 * This method return a textual representation of the value, which
	 * should not contain linebreaks to simplify saving/loading
	 */
	public abstract String toString(Object o);
	/**
	 * Delegates to the subclass formatter, so toString() and parseString share one text format.
	 */
	public String toString() {return toString(currentval);}


	//#################################################################
	protected String name;
	protected String description;
	protected Object defaultval;
	protected Object currentval;

	protected boolean alterssize;
	protected boolean alterspinout;
	protected boolean altersparams;

	private ArrayList listeners;
}
