package fips.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Url: Small abstraction of an url. Can be http or file.
*/

public class Url {
	/**
	 * Every method dispatches on the prefix of url and casts handler to match.
	 */
	String url; //entire url as string
	Object handler; //The stream connection handler (File or URL)

	//------------------------------------------------------------------------------------

	/** Construct Url object from string representation. No network bandwidth is wasted,
		but the validity of the url is checked.
		@param urlstr string representation of url
		@exception IllegalArgumentException if the argument can't be seen as
			a valid url.
	*/

	public Url(final String urlstr) {
		url = urlstr;
		if (urlstr.startsWith("file://")) {
			File f = new File(urlstr.substring(7));
			// A path that doesn't exist yet is accepted so it can be created later. Only an
			// existing directory is refused.
			if (f.exists() && f.isDirectory()) {
				throw new IllegalArgumentException("Directory not allowed.");
			}
			handler = f;
		} else if (urlstr.startsWith("http://")) {
            try {
                // Building the URL only parses the string and doesn't contact the host.
                handler = new URL(urlstr);
            }
            catch (final Exception e) {
                throw new IllegalArgumentException(
                "Illegal http url: "+e);
            }
		}
		// Any other scheme, such as https or a bare path, leaves handler null and ends here.
		if (handler == null) {
			throw new IllegalArgumentException("Invalid url string");
		}
	}
	//------------------------------------------------------------------------------------
	/** Test for the existence of the url. Just tests for the validity.
		For http URLs it always returns true, since the creation of
		a URLObject already validated the string.

		@return true iff the file specified by url exists
	*/

	public boolean exists() {
		if(url.startsWith("file://")){
			return ((File)handler).exists();
		}else if (url.startsWith("http://")) {
			// This is answered without any network access.
			return true;
		} else {
			throw new InternalError();
		}
	}

	//------------------------------------------------------------------------------------
	/** Test for writability. Check if the current process is allowed
		to create or modify a file specified by this url.
		@return true iff the file can be written by this process.
	*/

	public boolean isWritable(){
		if (url.startsWith("file://")) {
			// A file that doesn't exist yet is reported writable without checking its parent
			// directory.
			if (((File)handler).exists()) return ((File)handler).canWrite();
				else return true;
		} else if (url.startsWith("http://")) {
			return false;
		} else {
			throw new InternalError();
		}
	}

	//----------------------------------------------------------------------------------------
	/** Get Inputstream. Open a connection to the url and get data stream.
		@exception IOException if an IO problem occurs during network
			creation or file opening.
        @return InputStream that can be used to read information from url
	*/

	public InputStream getInputStream() throws IOException {
		if (url.startsWith("file://")) {
			if (!((File)handler).exists())
				throw new IOException("File denoted by this url doesn't exist.");
			return new FileInputStream((File)handler);
		} else if (url.startsWith("http://")) {
			// Each call opens a new connection.
			return ((URL)handler).openConnection().getInputStream();
		} else {
			throw new InternalError();
		}
	}

	//------------------------------------------------------------------------------------
	/** Get output stream. An existing file is deleted first; http urls are read only.
		@exception IOException if an IO problem occurs.
        @return OutputStream associated with this url.
	*/

	public OutputStream getOutputStream() throws IOException {
		if (url.startsWith("file://")) {
			if (((File)handler).exists()) ((File) handler).delete();
			return new FileOutputStream((File)handler);
		} else if (url.startsWith("http://")) {
			throw new IOException("Httpurls are readonly");
		} else
				throw new InternalError();
	}
}
