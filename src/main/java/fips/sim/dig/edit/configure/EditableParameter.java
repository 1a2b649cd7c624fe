package fips.sim.dig.edit.configure;

import fips.sim.dig.base.AbstractParameter;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * An editable parameter may be manually changed by users via
 * a GUI-based interface.
 *
 * This class extends the original parameter class by a number of methods
 * that are used for implementing interactive GUI interfaces.
 * Hint: You need to invoke <code>setEditing(true)</code> at the beginning
 * of any editing action and <code>setEditing(false)</code> at the end.
 */
public abstract class EditableParameter extends AbstractParameter {
	/** This is 'true' as long as the parameter is in edit mode */
	private boolean editmode;

	/** List of associated edit listeners */
	private ArrayList listeners;

	/** Creates a new parameter instance */
	protected EditableParameter(
	 String name, String description, 
	 Object defaultval, Object currentval, 
  	 boolean alterssize, boolean alterspinout, boolean altersparams) {
		// The arguments go on in the same order, with the default value before the current value.
		super(name, description, defaultval, currentval,
		 alterssize, alterspinout, altersparams);
		listeners = new ArrayList();
		editmode = false;
	}

	/** Returns the GUI component to be used by this implementation */
	public abstract JComponent getGUI();

	/** Returns true if parameter is in editing mode */
	public synchronized boolean isEditing() {
		return editmode;
	}

	/** Adds an edit listener to this parameter */
	public void addEditEventListener(EditEventListener eel) {
		synchronized(listeners) {
			// A null listener is silently ignored.
			if(eel != null)
				listeners.add(eel);
		}
	}
	
	/** Removes an edit listener from this parameter */
	public void removeEditEventListener(EditEventListener eel) {
		synchronized(listeners) {
			// Removes only the first match. Removing a listener that was never added does nothing.
			listeners.remove(eel);
		}
	}

	/** 
	 * Used for specifying that a the parameter is in editing state. 
	 * Don't forget to call this method again with <code>value=false</code> 
	 * as soon as editing is complete.
	 */
	protected void setEditing(boolean value) {
		synchronized(listeners) {
			// Nothing is fired when the state does not change. Repeated setEditing(true) calls,
			// such as one per keystroke, notify listeners only once.
			if(editmode == value)
				return;
			editmode = value;
			// Listeners run while the list lock is held. The loop reads the size again on every
			// pass.
			for(int i=0 ; i < listeners.size() ; i++) {
				if(value) {
					((EditEventListener)listeners.get(i)).editStarted(this);
				} else {
					((EditEventListener)listeners.get(i)).editStopped(this);
				}
			}
		}
	}
}
