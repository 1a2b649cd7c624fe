/*
 * Keeps an in-memory JAXB tree of one rc XML file and answers lookups of parameters, parameter
 * groups and gate groups against it. A lookup falls back to a parent RCFile unless the file's
 * ignore-parent flags stop the search. Reads walk the tree by key, one path segment at a time.
 * Writes create any missing groups and parameters and set the shared changed flag. The constructor
 * loads the tree before starting the writer thread, which marshals the tree back to the file
 * whenever changed and autowrite are both set.
 */
package fips.sim.dig.edit;

import fips.sim.dig.edit.rcfile.DigSimConfig;
import fips.sim.dig.edit.rcfile.GateGroupType;
import fips.sim.dig.edit.rcfile.GateType;
import fips.sim.dig.edit.rcfile.ObjectFactory;
import fips.sim.dig.edit.rcfile.ParameterGroupType;
import fips.sim.dig.edit.rcfile.ParameterType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Holds one XML rc file and falls back to an optional parent rc for anything not found here. When
 * started, the thread writes pending changes back to the file. It is a daemon thread, so it does not
 * keep the program from ending.
 */
public class RCFile
	extends Thread
{

Logger logger = Logger.getLogger("digsim.edit");


String urlstring;
/**
 * Searched whenever a lookup misses here, unless content's ignore flags forbid it; null ends the
 * chain.
 */
RCFile parentrc;
StringBuffer errors;
/**
 * Fixed at construction. createGroup, createParameter and setParameter throw
 * IllegalArgumentException when it is false.
 */
boolean writemode;
/**
 * changed is set by every successful write and cleared by a successful save or a failed one in
 * run. autowrite lets run and finalize call save.
 */
boolean autowrite,changed;

/**
 * Root of the unmarshalled XML. It stays null if the source was missing until initContent creates
 * an empty root on the first write.
 */
DigSimConfig	content;

public RCFile(boolean writemode, String urlstr, RCFile parentrc)
	throws IllegalArgumentException,IOException
{
logger.fine(".init(writemode="+writemode+", urlstr="+urlstr+", parentrc="+parentrc+").");
	this.writemode	= writemode;
	autowrite	= true;
	this.changed	= false;
	this.parentrc	= parentrc;
	if (urlstr != null)
	{
		if (urlstr.startsWith("sys://"))
		{
			if (writemode)
				throw new IllegalArgumentException("Writemode for system resources not allowed.");
		} else
		if (urlstr.startsWith("file://"))
		{
			logger.severe("No modecheck yet..");
		} else
		{
			throw new IllegalArgumentException("Illegal url type in url "+urlstr);
		}
		// Loading comes before start() so the writer thread begins with the loaded tree. setDaemon
		// must also come before start(), because Thread rejects it on a running thread.
		loadUrl(urlstr);
		setDaemon(true);
		start();
	}
	this.urlstring	= urlstr;
}

public ParameterGroup getParameterGroup(String path[])
{
	// A null or empty path stands for the root group, which always exists, so no lookup is needed.
	if (path == null || path.length == 0)
	{
		return new ParameterGroup(this,null);
	}
	if (content != null)
	{
		Object current = content;
		ParameterGroupType pg = null;
		for (int pathcnt=0; pathcnt<path.length; pathcnt++)
		{
			pg = getGroup(current, path[pathcnt]);
			if (pg == null)
				break;
			current = pg;
			// Only a walk that matches every segment returns here. A partial match breaks out and
			// falls through to the ignore check and the parent.
			if (pathcnt == path.length-1)
			{
				return new ParameterGroup(this,path);
			}
		}
		if (content.isIgnoreParentParams())
		{
			return null;	// Stop further search
		}
	}
        if (parentrc != null)
        {
        	// The parent only confirms that the group exists. The returned wrapper still points at
        	// this RCFile, so later reads through it start here and cascade as usual.
        	ParameterGroup pg = parentrc.getParameterGroup(path);
        	if (pg != null)
        		return new ParameterGroup(this,path);
        }
	return null;
}

public synchronized void createParameterGroup(String path[])
{
	if (path == null || path.length == 0)
		throw new IllegalArgumentException("Can't create root groups.");
	if (content == null)
		initContent();
	// createGroup reuses a group whose key already exists, so calling this again with the same
	// path adds nothing. It throws when writemode is false.
	Object current = content;
	for (int pathcnt=0; pathcnt<path.length; pathcnt++)
	{
		ParameterGroupType pg = createGroup(current, path[pathcnt]);
		current = pg;
	}
	changed = true;
}

/**
 * Only the last path segment is searched for the parameter; a null or empty path searches the root.
 * A miss falls through to the parent unless the file says to ignore parent params.
 */
public String getParameter(String path[], String param)
{
	if (content != null)
	{
		Object current = content;
		// A segment that is not found sets current to null. The parameter lookup is then skipped,
		// and only the parent can answer.
		for (int pathcnt=0;pathcnt<(path == null ? 0 : path.length);pathcnt++)
		{
			current	= getGroup(current,path[pathcnt]);
			if (current == null)
				break;
		}
		if (current != null)
		{
			ParameterType pt = getParameter(current,param);
			if (pt != null)
				return pt.getValue();
		}
		// ignoreParentParams stops the fallback even when the path did not resolve here at all.
		if (content.isIgnoreParentParams())
			return null;
	}
        if (parentrc != null)
        {
        	return parentrc.getParameter(path,param);
        }
        return null;
}

/**
 * Missing groups along the path are created. A null path sets the parameter at the root. Like save(),
 * it holds the lock, so the writer thread never marshals a half-made change.
 */
public synchronized void setParameter(String path[], String param, String value)
{
logger.fine(".setParameter(path, param="+param+", value="+value+").");
	if (!writemode)
		throw new IllegalArgumentException();
	if (content == null)
	{
		initContent();
	}
	Object current = content;
	for (int pathcnt=0; pathcnt<(path == null ? 0 : path.length); pathcnt++)
	{
		// Each step either reuses the existing group with that key or appends a new one. For
		// example, path {"a","b"} on an empty root creates a, then b inside a.
		current	= createGroup(current,path[pathcnt]);
	}
	// An existing parameter with the same name is reused and its value overwritten, so names stay
	// unique within one group.
	ParameterType pt = createParameter(current,param);
	pt.setValue(value);
	changed = true;
}

private ParameterGroupType getGroup(Object parent, String key)
{
	List list = null;
	if (parent instanceof DigSimConfig)
	{
		// For the root, the shared content list holds gates, gate groups and parameters together.
		// The instanceof test below picks out parameter groups only.
		list = content.getGateOrGateGroupOrParameter();
	} else
	if (parent instanceof ParameterGroupType)
	{
		list = ((ParameterGroupType)parent).getParameterGroupOrParameter();
	} else
		throw new IllegalArgumentException();
	for (int i=0; i<list.size(); i++)
	{
		if ((list.get(i) instanceof ParameterGroupType) && 
			((ParameterGroupType)list.get(i)).getKey().equals(key))
		{
			return (ParameterGroupType)list.get(i);
		}
	}
	return null;
}

private	ParameterType getParameter(Object parent, String param)
{
	List list = null;
	
	if (parent instanceof DigSimConfig)
	{
		list = content.getGateOrGateGroupOrParameter();
	} else
	if (parent instanceof ParameterGroupType)
		list = ((ParameterGroupType)parent).getParameterGroupOrParameter();
	else
		throw new IllegalArgumentException();
	for (int i=0; i<list.size(); i++)
	{
		if ((list.get(i) instanceof ParameterType) && 
			((ParameterType)list.get(i)).getName().equals(param))
		{
			return (ParameterType)list.get(i);
		}
	}
	return null;
}

private ParameterGroupType createGroup(Object parent, String key)
{
	if (!writemode)
		throw new IllegalArgumentException();
	List list = null;
	if (parent instanceof DigSimConfig)
	{
		list = content.getGateOrGateGroupOrParameter();
	} else
	if (parent instanceof ParameterGroupType)
	{
		list = ((ParameterGroupType)parent).getParameterGroupOrParameter();
	} else
		throw new IllegalArgumentException();
	for (int i=0; i<list.size(); i++)
	{
		if (list.get(i) instanceof ParameterGroupType && ((ParameterGroupType)list.get(i)).getKey().equals(key))
		{
			return (ParameterGroupType)list.get(i);
		}
	}
	try
	{
		// The factory method depends on whether the new group is added to the root or nested
		// inside another group.
		ParameterGroupType pg = (parent instanceof DigSimConfig)
			? ObjectFactory.createDigSimConfigTypeParameterGroup()
			: ObjectFactory.createParameterGroupTypeParameterGroup();
		pg.setKey(key);
		list.add(pg);
		return pg;
	} catch (JAXBException jbe)
	{
		// A failure to create an object is turned into an InternalError, so callers see no checked
		// exception.
		System.err.println("ERROR\tFailed to create new DigSimConfig object.");
		jbe.printStackTrace();
		throw new InternalError();
	}
}

private	ParameterType createParameter(Object parent, String param)
{
	if (!writemode)
		throw new IllegalArgumentException();
	List list = null;
	if (parent instanceof DigSimConfig)
	{
		list = content.getGateOrGateGroupOrParameter();
	} else
	if (parent instanceof ParameterGroupType)
		list = ((ParameterGroupType)parent).getParameterGroupOrParameter();
	else
		throw new IllegalArgumentException();
	for (int i=0; i<list.size(); i++)
	{
		if (list.get(i) instanceof ParameterType && 
			((ParameterType)list.get(i)).getName().equals(param))
		{
			return (ParameterType)list.get(i);
		}
	}
	try
	{
		ParameterType pt = (parent instanceof DigSimConfig)
			? ObjectFactory.createDigSimConfigTypeParameter()
			: ObjectFactory.createParameterGroupTypeParameter();
		pt.setName(param);
		list.add(pt);
		return pt;
	} catch (JAXBException jbe)
	{
		System.err.println("ERROR\tFailed to create new DigSimConfig object.");
		jbe.printStackTrace();
		throw new InternalError();
	}
}

public GateGroup getGateGroup(String path[])
{
	if (path == null || path.length == 0)
	{
		return new GateGroup(this,null,null);
	}
	if (content != null)
	{
		GateGroupType gg = null;
		Object current = content;
		for (int pathcnt=0; pathcnt<path.length; pathcnt++)
		{
			// gg ends as null if any segment misses, so a local result needs the full path to
			// match. The name then comes from the deepest matched group.
			gg = getGateGroup(current,path[pathcnt]);
			if (gg == null)
				break;
			current = gg;
		}
		if (gg != null)
		{
			return new GateGroup(this,path,gg.getName());
		}
		if (content.isIgnoreParentGates())
			return null;
	}
        if (parentrc != null)
        {
        	GateGroup gg = parentrc.getGateGroup(path);
        	if (gg != null)
        	{
        		return new GateGroup(this,path,gg.getName());
        	}
        	return null;
        }
        return null;
}

public Object[] getGateGroupContent(String path[])
{
logger.fine(".getGateGroupConent(path)");
	List list	= null;
	Object pdata[]	= null;
	Object current	= content;
	
	if (content != null)
	{
		// When content is null, current starts as null and stays null, so only the parent data can
		// be returned.
		for (int pathcnt=0; pathcnt<(path == null ? 0 : path.length); pathcnt++)
		{
			current = getGateGroup(current,path[pathcnt]);
			if (current == null)
				break;
		}
	} 
logger.finest("Content ignoreparentgates="+(content != null && content.isIgnoreParentGates())+", parent "+parentrc);
	// Parent entries are gathered first so that local entries can blank out the ones they hide.
	if (content == null || !content.isIgnoreParentGates())
	{
		if (parentrc != null)
		{
logger.finer("Consulting parent rcfile for gate-content.");
			pdata = parentrc.getGateGroupContent(path);
		}
	}
	if (current != null)
	{
		if (current instanceof DigSimConfig)
		    list = ((DigSimConfig)current).getGateOrGateGroupOrParameter();
		else
		    list = ((GateGroupType)current).getGateGroupOrGate();
	}
logger.fine("Using "+(list != null ? list.size() : -1)+" elems from current rc, "+(pdata == null ? -1 : pdata.length)+" elements from parent.");	
	// If the path does not resolve locally, the parent's array is returned as is, which may be
	// null.
	if (list == null)
		return pdata;
	// Local entries hide parent entries with the same key
	ArrayList	ret = new ArrayList();
	for (int i=0; i<list.size(); i++)
	{
		if (list.get(i) instanceof GateGroupType)
		{
			GateGroupType gt = (GateGroupType)list.get(i);

logger.finer("Adding new gategroup "+gt.getKey());
			// Each child group gets its full path, the current path plus its own key. For example,
			// {"x"} with key "y" gives {"x","y"}, and a null path gives {"y"}.
			String np[] = new String[(path == null ? 1 : path.length+1)];
			if (path != null)
				System.arraycopy(path,0,np,0,path.length);
			np[np.length-1]	= gt.getKey();
			GateGroup gg = new GateGroup(this,np,gt.getName());
			ret.add(gg);
			if (pdata != null)
			{
				// Only the first parent entry of the same type with the same key is removed.
				for (int j=0; j<pdata.length; j++)
					if (pdata[j] instanceof GateGroup && 
						((GateGroup)pdata[j]).getKey().equals(gt.getKey()))
					{
						pdata[j] = null;
						break;
					}
			}
		}
		if (list.get(i) instanceof GateType)
		{
			GateType gt = (GateType)list.get(i);

			ret.add(new Gate(gt.getName(),gt.getKey(),gt.getClassName()));
			if (pdata != null)
			{
				for (int j=0; j<pdata.length; j++)
					if (pdata[j] instanceof Gate &&
						((Gate)pdata[j]).key.equals(gt.getKey()))
					{
						pdata[j] = null;
						break;
					}
			}
		}
	}
	if (pdata != null)
	{
		// Walking backwards and inserting at index 0 puts the surviving parent entries first, in
		// their original order. For example, parent [A,B] and local [B2,C] with B and B2 sharing a
		// key give [A,B2,C].
		for (int i=pdata.length-1; i>=0; i--)
			if (pdata[i] != null)
				ret.add(0,pdata[i]);
	}
	pdata = new Object[ret.size()];
	ret.toArray(pdata);
logger.finer("Content of group "+path+" is "+pdata.length);
	return pdata;
}

private GateGroupType getGateGroup(Object parent, String key)
{
	List list = null;
	if (parent instanceof DigSimConfig)
	{
		list = content.getGateOrGateGroupOrParameter();
	} else
	if (parent instanceof GateGroupType)
	{
		list = ((GateGroupType)parent).getGateGroupOrGate();
	} else
		throw new IllegalArgumentException();
	for (int i=0; i<list.size(); i++)
		if ((list.get(i) instanceof GateGroupType) &&
			((GateGroupType)list.get(i)).getKey().equals(key))
		{
			return (GateGroupType)list.get(i);
		}
	return null;
}

private void initContent()
{
	// The existing tree is kept, so this only fills an empty root.
	if (content != null)
		return;
	try
	{
	    content = ObjectFactory.createDigSimConfig();
	} catch (JAXBException jbe)
	{
		System.err.println("ERROR\tFailed to create new DigSimConfig object.");
		jbe.printStackTrace();
		throw new InternalError();
	}

}


public String getErrors()
{
	if (errors == null || errors.length() == 0)
		return null;
	String e = errors.toString();
	errors.setLength(0);
	return e;
}

public void setAutoWrite(boolean val)
{
	autowrite	= val;
}

private synchronized void loadUrl(String url)
	throws IOException,IllegalArgumentException
{
	InputStream input = null;
	content	= null;
	if (url.startsWith("sys://"))
	{
		input = getClass().getResourceAsStream(url.substring(6));
		if (input == null)
		    input = ClassLoader.getSystemResourceAsStream(url.substring(6));
		if (input == null)
		{
			System.err.println("ERROR\tFailed to open systemresource "+url.substring(6));
			return;
		}
	} else
	if (url.startsWith("file://"))
	{
		if (!(new File(url.substring(7))).exists())
			return;
		input = new FileInputStream(url.substring(7));
	} else
		throw new IllegalArgumentException("Illegal url "+url);
	try
	{
		JAXBContext jc = JAXBContext.newInstance("fips.sim.dig.edit.rcfile");
		Unmarshaller u = jc.createUnmarshaller();
		// A JAXBException becomes an IOException, and the stream is closed in the finally block
		// either way.
		content	=  (DigSimConfig)u.unmarshal(input);
	} catch (JAXBException jbe)
	{
		jbe.printStackTrace();
		throw new IOException("Unmarshalling of xml-data failed");
	} finally
	{
		input.close();
	}
}

private synchronized void save()
	throws IOException
{
System.err.println("TRACE\tfips.sim.dig.edit.RCFile.save().");
	if (!changed)
		return;
	if (urlstring == null)
	{
		return;
	}
	if (urlstring.startsWith("file://"))
	{
		try
		{
			File f = new File(urlstring.substring(7));
			// The old file is removed first, and the whole tree is then written with indented
			// output.
			f.delete();
			OutputStream output = new FileOutputStream(urlstring.substring(7));
			try
			{
				JAXBContext jc = JAXBContext.newInstance("fips.sim.dig.edit.rcfile");
				Marshaller m = jc.createMarshaller();
				m.setProperty("jaxb.formatted.output",Boolean.TRUE);
				m.marshal(content,output);
			} finally
			{
				output.close();
			}
			// This is reached only after marshal returns, so a failed write leaves changed set for
			// the caller to handle.
			changed = false;
		}catch (JAXBException jbe)
		{
			jbe.printStackTrace();
			throw new IOException("Marshalling of xml-data failed");
		}
	}
}

/**
 * Runs until the program ends. When idle it waits up to 3 s, and interrupts are ignored.
 */
public void run()
{
	while (true)
	{
		// changed and autowrite are read without the lock. save() takes the lock itself and checks
		// changed again.
		if (autowrite && changed)
		{
			try
			{
				save();
			} catch (IOException ioe)
			{
				ioe.printStackTrace();
				// Clearing changed after a failed save stops the loop from retrying the same write
				// on every pass.
				changed	= false;
			}
		} else
		{
synchronized (this) {
			try
			{
				// wait releases the lock so writers can proceed. No method here calls notify, so a
				// change is saved on a later wake, about 3 s after it was made at most.
				wait(3000);
			} catch (InterruptedException ie)
			{
			}
}
		}
	}
}


protected synchronized void finalize()
{
System.err.println("TRACE\tfips.sim.dig.edit.RCFile.finalize().");
	// Saves any pending change once more when the object is finalized, if autowrite is still on.
	if (autowrite)
	{
		try
		{
			save();
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
}


}
