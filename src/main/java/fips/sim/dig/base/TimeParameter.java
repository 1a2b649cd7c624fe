/*
 * Holds a time as a BigInteger count of femtoseconds within optional inclusive bounds. Parsing
 * scales a decimal number by powers of 1000 for its unit, from fs up to s, and printing picks the
 * largest unit the value reaches.
 */
package fips.sim.dig.base;

import java.math.BigInteger;

public class TimeParameter
extends AbstractParameter
{
	/** Easy acess to fs-second */
	public static final BigInteger TIME_FS=BigInteger.ONE;

	/** nanosecond */
	public static final BigInteger TIME_NS=BigInteger.valueOf(1000l*1000);

	public TimeParameter(String name, String description,
	    BigInteger defaultval, BigInteger currentval, BigInteger lowerlim,  BigInteger upperlim)
	{
		super(name, description, defaultval, currentval, false,false,false);
		this.lowerlim=lowerlim;
		this.upperlim=upperlim;
	}

	public boolean isValidParameter(Object o)
	{
		if (o==null || !(o instanceof BigInteger))
			return false;
		BigInteger val=(BigInteger)o;
		if (lowerlim!=null && val.compareTo(lowerlim)<0)
			return false;
		if (upperlim!=null && val.compareTo(upperlim)>0)
			return false;
		return true;
	}

	public Object parseString(String str) throws IllegalArgumentException
	{
		System.err.println("TRACE\t"+"fips.sim.dig.base.TimeParameter.parseString(str=\""+str+"\")."); // TRACE
		str=str.trim();
		// seperate number and unit
		int numend=0;
		int comma=-1;
		// The number runs over digits and at most one point; the first other character ends it,
		// and a space before the unit is allowed because the unit is trimmed.
		for(numend=0;numend<str.length();numend++)
		{
			if (str.charAt(numend)<'0' ||
				str.charAt(numend)>'9')
			{	if (str.charAt(numend)!='.')
					break;
				if (comma>=0)
					throw new IllegalArgumentException("Found 2 comma points");
				comma=numend;
			}
		}
		if (numend==0)
			throw new IllegalArgumentException("Number value missing");
		if (numend==str.length())
			throw new IllegalArgumentException("No unit for timeparameter");
		String unitstr=str.substring(numend).trim();
		int kcnt=0;
		for(kcnt=0;kcnt<timepref.length;kcnt++)
		{
			if (unitstr.equals(timepref[kcnt]))
				break;
		}
		if (kcnt==timepref.length)
			throw new IllegalArgumentException("Illegal unit \""+unitstr+"\"");
		BigInteger ret=null;
		// A leading point as in ".5ns" has no integer part, so it starts from zero.
		if (comma==0)
			ret=BigInteger.ZERO;
		else
			ret=new BigInteger(str.substring(0,comma<0?numend:comma));
		if (comma<0)
			comma=numend;
		// Fraction digits go three at a time, each group one unit lower and zero-padded: "1.5ns"
		// becomes 1 times 1000 plus 500 in ps, then times 1000 for fs, giving 1500000.
		while(comma+1<numend)
		{
			// Fraction digits left over at fs cannot be held, so "1.5fs" is rejected.
			if (kcnt==0)
				throw new IllegalArgumentException("Time values < fs not supported");
			ret=ret.multiply(BigInteger.valueOf(1000));
			if (comma+3<numend)
				ret=ret.add(new BigInteger(str.substring(comma+1,comma+4)));
			else
				ret=ret.add(new BigInteger(str.substring(comma+1,numend)+("00".substring(0,comma+4-numend))));
			comma+=3;
			kcnt--;
		}
		if (kcnt>0)
			ret=ret.multiply(BigInteger.valueOf(1000).pow(kcnt));
		return ret;
	}

	public String toString(Object o)
	{
		BigInteger val=(BigInteger)o;
		if (val.signum()==0)
			return "0s";
		StringBuffer sbuf=new StringBuffer();
		if (val.signum()<0)
			sbuf.append('-');
		val=val.abs();
		BigInteger ref=BigInteger.ONE;
		int i;
		// ref grows by 1000 per unit until it exceeds the value; from 1000 s upward the value
		// stays in seconds.
		for(i=0;i<timepref.length;i++)
		{
			ref=ref.multiply(BigInteger.valueOf(1000));
			if (ref.compareTo(val)>0)
				break;
		}
		if (i==timepref.length)
			i--;
		ref=BigInteger.valueOf(1000).pow(i);
		sbuf.append(val.divide(ref));
		val=val.mod(ref);
		if (val.signum()!=0)
		{
			sbuf.append('.');
			String str=val.toString();
			int keep;
			// Trailing zeros of the remainder are dropped and leading zeros restored to i*3
			// digits, so 1000005 fs prints as "1.000005ns".
			for(keep=str.length();str.charAt(keep-1)=='0';keep--)
				/* nothing */;			
			for(int j=str.length();j<i*3;j++)
				sbuf.append('0');
			sbuf.append(str.substring(0,keep));
		}
		sbuf.append(timepref[i]);
		return sbuf.toString();
	}

	BigInteger lowerlim;
	BigInteger upperlim;

	/** The unit names used for specifing the time */
	private static final String[] timepref={
		"fs","ps","ns","us","ms",
		"s" };

}// of public class TimeParameter
