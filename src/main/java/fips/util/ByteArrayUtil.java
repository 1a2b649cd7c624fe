package fips.util;

import java.io.ByteArrayOutputStream;

public class ByteArrayUtil {

    /** Parses the hex text that ByteArrayParameter.toString writes: two hex digits per byte,
	groups separated by spaces or line breaks, so "1234 ab" gives {0x12,0x34,0xAB}.

	@param str hex text to parse
	@return the bytes, an empty array for empty text
	@exception IllegalArgumentException for a char that is no hex digit or a lone digit
    */

    public static byte[] parseString(String str) {
	ByteArrayOutputStream bos= new ByteArrayOutputStream();
	int pos= 0;
	while (pos < str.length()) {
	    char c= str.charAt(pos++);
	    if (Character.isWhitespace(c)) continue;
	    int hi= Character.digit(c,16);
	    int lo= pos < str.length() ? Character.digit(str.charAt(pos++),16) : -1;
	    if (hi < 0 || lo < 0)
		throw new IllegalArgumentException("Illegal hex data at position "+(pos-1));
	    bos.write((hi<<4)|lo);
	}
	return bos.toByteArray();
    }
}
