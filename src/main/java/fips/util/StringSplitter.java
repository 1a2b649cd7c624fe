package fips.util;

import java.util.ArrayList;

public class StringSplitter {

    /** Splits a string in parameters. Use doublequotes for parameters containing
	spaces.
	
	@param str string that should be splitted.
	@return array of parameter strings, null if there are no parameters
    */

    public static String[] splitString(String str) {
	StringBuffer sbuf= new StringBuffer();
	ArrayList retl= new ArrayList();
	boolean started= false, quoted= false;
	int pos= 0;
	
	// Any char <= ' ' counts as a separator, control chars included. For example, a "b c" d yields
	// a, b c, d.
	while (pos < str.length()) {
	    // skip all whitespace
	    while (pos < str.length() && str.charAt(pos) <= ' ')
		pos++;
	    if (pos == str.length()) break;
	    char c= str.charAt(pos);
	    if (c == '"') {
		pos++;   // skip double quote
		// A lone quote at the very end of the input is rejected.
		if (pos == str.length()) {
		    throw new IllegalArgumentException("Closing quotes missing.");
		}
		while (pos < str.length()) {
		    c= str.charAt(pos++);
		    // Control chars are refused inside quotes, but a space is kept as part of the
		    // parameter.
		    if (c < ' ')
		        throw new IllegalArgumentException("Illegal char between quotes.");
		    if (c == '"') {
			// add recent scanned
			if (pos == str.length() || str.charAt(pos) <= ' ') {
			    retl.add(sbuf.toString());
			    sbuf.setLength(0);
			} else {
			    throw new IllegalArgumentException
				("String continues after second quote");
			}
			break;
		    }
		    if (pos == str.length())
			throw new IllegalArgumentException("Missing closing quote");
		    if (c == '\\') throw new InternalError("Escape not supported");
			else sbuf.append(c);
		}
	    } else {
		while (pos < str.length()) {
		    c= str.charAt(pos++);
		    if (c <= ' ') break;
		    if (c == '"')
		        throw new IllegalArgumentException("Illegal quote in normal string.");
		    if (c == '\\') throw new InternalError("No escape support yet");
			else sbuf.append(c);
		    // The separator is left unconsumed; the outer loop skips it.
		    if (pos == str.length() || str.charAt(pos) <= ' ') break;
		}
		retl.add(sbuf.toString());
		sbuf.setLength(0);
	    }
    	}
	// Empty or all-whitespace input gives null, not an empty array.
	if (retl.size() == 0) return null;
	String[] ret= new String[retl.size()];
	retl.toArray(ret);
	return ret;
    }
}
