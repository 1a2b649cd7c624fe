package fips.sim.dig.base;

import fips.util.ByteArrayUtil;

public class ByteArrayParameter
extends AbstractParameter
{
	public ByteArrayParameter(String name, String description,
	    byte[] defaultval, byte[] currentval, int minbytes, int maxbytes)
	{
		super(name, description, defaultval, currentval, false,false,false);
		this.minbytes=minbytes;
		this.maxbytes=maxbytes;
	}

	public boolean isValidParameter(Object o)
	{
		if (o==null || !(o instanceof byte[]))
		{
			return false;
		}
		byte[] val=(byte[])o;
		// Both limits are inclusive; a negative limit disables that check.
		if (minbytes>=0 && val.length<minbytes) // negative min means no limit
			return false;
		if (maxbytes>=0 && val.length>maxbytes) // negative max means no limit
			return false;
		return true;
	}

	public Object parseString(String str) throws IllegalArgumentException
	{
		byte[] ret=ByteArrayUtil.parseString(str);
		// The same limits apply while parsing, so a parsed array also passes isValidParameter.
		if (minbytes>=0 && ret.length<minbytes) // negative min means no limit
			throw new IllegalArgumentException("Data to short");
		if (maxbytes>=0 && ret.length>maxbytes) // negative max means no limit
			throw new IllegalArgumentException("Data to long");
		return ret;
	}

	public String toString(Object o)
	{
		StringBuffer sbuf=new StringBuffer();
		byte[] val=(byte[])o;
		for(int i=0; i<val.length; i++)
		{
			// Bytes go out in pairs of four hex digits, with a space between pairs and no line
			// break; {0x12,0x34,0xAB} gives "1234 ab".
			if (i>0 && (i&0x01)==0)
			{
				sbuf.append(' ');
			}
			// The mask drops sign extension: (byte)0xF0 gives 'f' then '0'.
			sbuf.append(Character.forDigit((val[i]>>4)&0x0F,16));
			sbuf.append(Character.forDigit((val[i])&0x0F,16));
		}
		return sbuf.toString();
	}

	public int getMaxBytes() {return maxbytes;}
	public int getMinBytes() {return minbytes;}

	int minbytes;
	int maxbytes;

}// of public class ByteArrayParameter
