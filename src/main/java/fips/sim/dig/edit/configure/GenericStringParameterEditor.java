package fips.sim.dig.edit.configure;

import fips.sim.dig.base.Parameter;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is used as wrapper for any accept/display
 * parameters that allow changing of parameter values at runtime
 * by GUI-based editors. In contrast to other parameter editors, this
 * implementation is generic, encoding parameter values as and to strings
 * and displaying the values in a JTextField.
 */
public class GenericStringParameterEditor 
extends AbstractWrappedParameterEditor 
implements FocusListener, DocumentListener {

	/** Associated component when called from within some GUI */ 
	private JTextField component;

	/** True if value entered in field represents a correct value */
	boolean contentvalid;

	/**
	 * Creates a new parameter editor instance based on the
	 * data of the parameter passed.
	 */
	public GenericStringParameterEditor(Parameter param) {
		super(param);
	}

	/** Returns the GUI component to be used by this implementation */
	public synchronized JComponent getGUI() {
		if(component == null) {
			component = new JTextField();
			component.setColumns(30);
			component.setEditable(true);
			component.setHorizontalAlignment(JTextField.LEADING);
			// The text is set before the document listener is added at the next lines, so filling
			// in the initial value does not start edit mode.
			component.setText(param.toString());
			component.addFocusListener(this);
			component.getDocument().addDocumentListener(this);
			component.setBorder(new LineBorder(Color.black));
			// contentvalid follows the border colour. The border is replaced only when validity
			// flips.
			contentvalid = true;
		}
		return component;
	}

	// implementation of focus listener interface
	public void focusGained(FocusEvent fe) {
	}

	public synchronized void focusLost(FocusEvent fe) {
		logger.fine(".focusLost()");
		// Only an edit that is in progress is committed. If nothing was typed, focus loss sets
		// nothing.
		if(isEditing()) {
			checkUpdate(true);
		} else {
			return; // no update needed
		}
	}

	/** Implementation of DocumentListener interface */
	public void insertUpdate(DocumentEvent de) {
		// Typing only validates. The value is committed when focus is lost.
		checkUpdate(false);
	}

	/** Implementation of DocumentListener interface */
	public void removeUpdate(DocumentEvent de) {
		checkUpdate(false);
	}

	/** Implementation of DocumentListener interface */
	public void changedUpdate(DocumentEvent de) {
		checkUpdate(false);
	}

	/** 
	 * Used for triggering possible update. If 'set' is 'true', param
	 * is also set to new value in case that the current string
	 * content represents a valid value.
	 */
	private synchronized void checkUpdate(boolean set) {
		logger.finer(".checkUpdate(set=" + set + ").");
		// Any change to the document puts the editor into edit mode.
		if(!isEditing()) setEditing(true);
		final String str = component.getText();
		Object o = null;
		try {
			o = param.parseString(str);
			if(!contentvalid) {
				component.setBorder(new LineBorder(Color.black));
				contentvalid = true;
			}
			if(set) {
				logger.fine("Setting parameter value");
				setValue(o);
				// Edit mode ends only after a valid value has been stored.
				setEditing(false);
			}
		} catch(IllegalArgumentException iae) {
			// On a parse failure nothing is set and edit mode stays on. This keeps the
			// configurator from closing.
			if(contentvalid) {
				component.setBorder(new LineBorder(Color.red));
				contentvalid = false;
			}
		}
	}
}
