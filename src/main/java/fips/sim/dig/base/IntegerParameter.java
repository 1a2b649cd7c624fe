/*
 * Holds an Integer limited to an inclusive range, with one constructor that leaves all three
 * alteration flags false and one that sets them.
 */
package fips.sim.dig.base;

public class IntegerParameter
extends AbstractParameter
{
	public IntegerParameter(String name, String description,
	    int defaultval, int currentval, int lowerlim, int upperlim)
	{
		this(name, description, defaultval,currentval,
			lowerlim,upperlim,false,false,false);
	}

	public IntegerParameter(String name, String description,
	    int defaultval, int currentval, int lowerlim, int upperlim,
	    boolean alterssize, boolean alterspinout, boolean altersparams)
	{
		super(name, description, new Integer(defaultval), new Integer(currentval), alterssize,alterspinout,altersparams);
		this.lowerlim=lowerlim;
		this.upperlim=upperlim;
	}

	public boolean isValidParameter(Object o)
	{
		if (o==null || !(o instanceof Integer))
			return false;
		Integer val=(Integer)o;
		// Both limits are inclusive: with limits 0 and 10, the values 0 and 10 pass while -1 and
		// 11 fail.
		if (val.intValue()<lowerlim)
			return false;
		if (val.intValue()>upperlim)
			return false;
		return true;
	}

	public Object parseString(String str) throws IllegalArgumentException
	{
		System.err.println("TRACE\t"+"fips.sim.dig.base.IntegerParameter.parseString(str=\""+str+"\")."); // TRACE
		str=str.trim();
		// Any int is returned here whatever the limits; the range applies once the result goes
		// through setValue. Malformed text throws NumberFormatException, which is an
		// IllegalArgumentException.
		return new Integer(Integer.parseInt(str));
	}

	public String toString(Object o)
	{
		Integer val=(Integer)o;
		return val.toString();
	}

	int lowerlim;
	int upperlim;

}// of public class IntegerParameter
