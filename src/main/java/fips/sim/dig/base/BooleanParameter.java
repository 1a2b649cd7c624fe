/*
 * Wraps a true/false setting as a Boolean value that never alters size, pinout or parameters, and
 * converts it to and from the text "true" or "false".
 */
package fips.sim.dig.base;

public class BooleanParameter
extends AbstractParameter
{
	public BooleanParameter(String name, String description,
	    boolean defaultval, boolean currentval)
	{
		super(name, description, new Boolean(defaultval),
	    	new Boolean(currentval), false,false,false);
	}

	public boolean isValidParameter(Object o)
	{
		if (o!=null && o instanceof Boolean)
			return true;
		return false;
	}

	public Object parseString(String str) throws IllegalArgumentException
	{
		System.err.println("TRACE\t"+"fips.sim.dig.base.BooleanParameter.parseString(str=\""+str+"\")."); // TRACE
		str=str.trim();
		// Matching is case-sensitive after trimming, so " true " parses but "TRUE" is rejected.
		if (str.equals("true"))
			return new Boolean(true);
		if (str.equals("false"))
			return new Boolean(false);
		throw new IllegalArgumentException("Not a boolean: "+str);
	}

	public String toString(Object o)
	{
		Boolean b=(Boolean)o;
		return b.toString(); // "true" or "false"
	}

}// of public class BooleanParameter
