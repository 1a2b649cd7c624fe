package fips.sim.dig.edit.configure;

import fips.sim.dig.base.BooleanParameter;
import fips.sim.dig.base.Parameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * This is a helper class that wraps boolean parameter 
 * implementors in order to allow easier implementing of
 * 'edit' GUIs.
 */
public class BooleanParameterEditor 
extends AbstractWrappedParameterEditor
implements ItemListener {

	private JComboBox component;

	/**
	 * Creates a new parameter editor instance based on the
	 * data of the parameter passed.
	 */
	public BooleanParameterEditor(Parameter param) {
		super(param);
		// This check can only come after super(param), which has already read the name, value and
		// flags. Any other type fails here with an exception that has no message.
		if(!(param instanceof BooleanParameter))
			throw new IllegalArgumentException();
	}

	/** Returns the GUI component to be used by this implementation */
	public synchronized JComponent getGUI() {
		if(component == null) {
			component = new JComboBox();
			component.addItem("True");
			component.addItem("False");
			// Index 0 is "True" and index 1 is "False". This mapping must match the one in
			// itemStateChanged.
			component.setSelectedIndex(((Boolean) param.getValue()).booleanValue() ? 0 : 1);
			// The listener is added after the initial selection, so building the box does not set
			// the value.
			component.addItemListener(this);
		}
		return component;
	}

	/** Invoked when the combo box selection has changed */
	public synchronized void itemStateChanged(ItemEvent ie) {
		// One selection change can fire both a deselect event and a select event. Both read the
		// current index, so they set the same value.
		boolean value = component.getSelectedIndex() == 0;
		setValue(new Boolean(value));
	}
}
