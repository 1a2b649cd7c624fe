/*
 * Holds a width-by-height Dimension bounded per axis by an optional minimum and maximum, written
 * as text in the form "WxH". The constructor checks the initial values against the bounds, and
 * parsing reuses the validity test that setValue applies.
 */
package fips.sim.dig.base;

import java.awt.Dimension;
import java.util.logging.Logger;

public class SizeParameter
extends AbstractParameter
{
	public SizeParameter(String name, String description,
	    Dimension defaultval, Dimension currentval,
		Dimension minval, Dimension maxval)
	{
		this(name, description, defaultval,currentval,
			minval,maxval,false,false,false);
	}

	public SizeParameter(String name, String description,
	    Dimension defaultval, Dimension currentval, Dimension minval, Dimension maxval,
	    boolean alterssize, boolean alterspinout, boolean altersparams)
	{
		super(name, description, defaultval, currentval,alterssize,alterspinout,altersparams);
		// A null current value is refused outright, while a null default, minimum or maximum just
		// skips the matching check.
		if (currentval==null)
			throw new NullPointerException();
		this.maxval=maxval;
		this.minval=minval;
		if (maxval!=null)
		{
			// Default, current and minimum must each fit inside the maximum in both width and
			// height.
			if ((defaultval!=null && !isSmaller(defaultval,maxval))||
				!isSmaller(currentval,maxval)||
				(minval!=null && !isSmaller(minval,maxval)))
				throw new IllegalArgumentException();
		}
		if (minval!=null)
		{
			if ((defaultval!=null && !isBigger(defaultval,minval))||
				!isBigger(currentval,minval))
				throw new IllegalArgumentException();
		}
	}

	public boolean isValidParameter(Object o)
	{
		if (o==null || !(o instanceof Dimension))
			return false;
		Dimension d=(Dimension)o;
		// Negative sizes fail even when no minimum is set.
		if (d.width<0 || d.height<0)
			return false;
		if (minval!=null && !isBigger(d,minval))
			return false;
		if (maxval!=null && !isSmaller(d,maxval))
			return false;
		return true;
	}

	/**
     * this method takes 2 strings separated by an x and treats them as
     * values for the x and y dimension.
     */
	public Object parseString(String str) throws IllegalArgumentException
	{	Logger.getLogger("digsim.base").fine(".parseString(str=\""+str+"\").");
		// The first 'x' splits the text, so "12x34" gives width 12 and height 34; spaces around
		// the numbers make Integer.parseInt throw.
		int i=str.indexOf('x');
		if (i<0)
			throw new IllegalArgumentException();
		Dimension d=new Dimension();
		d.width=Integer.parseInt(str.substring(0,i));
		d.height=Integer.parseInt(str.substring(i+1,str.length()));
		if (!isValidParameter(d))
			throw new IllegalArgumentException();
		return d;
	}

	private boolean isSmaller(Dimension test, Dimension limit)
	{
		// Comparison is per axis and inclusive: 5x20 against a 10x10 limit fails on height
		// although the width fits.
		return test.width<=limit.width && test.height<=limit.height;
	}

	private boolean isBigger(Dimension test, Dimension limit)
	{
		return test.width>=limit.width && test.height>=limit.height;
	}

	public String toString(Object o)
	{
		return ((Dimension)o).width+"x"+((Dimension)o).height;
	}

	Dimension minval;
	Dimension maxval;

}// of public class SizeParameter
