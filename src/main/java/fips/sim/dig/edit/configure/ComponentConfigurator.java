package fips.sim.dig.edit.configure;

import fips.sim.dig.base.BooleanParameter;
import fips.sim.dig.base.ByteArrayParameter;
import fips.sim.dig.base.Component;
import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.ParameterChangeListener;
import fips.sim.dig.base.StringParameter;
import fips.sim.dig.base.TimeParameter;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class implements 'configure' dialog for existing components.
 * It is based on the 'extra parameter' mechanism of components:
 * besides the component name, each parameter of the component gets
 * an editor in the dialog.
 */
public class ComponentConfigurator 
implements ActionListener, ParameterChangeListener {
	/**
	 * One instance reuses its dialog for every component. Only one component can be configured at
	 * a time.
	 */
	private Logger logger = Logger.getLogger("digsim.edit.configure");

	/** The dialog containing the form that is created for each component */
	JDialog dialog;

	/** The dialog 'header'*/
	JLabel header;

	/** The description of each component */
	JTextArea description;

	/** Scrollpane for containing the entire form */
	JScrollPane scroll;

	/** The current set of parameters */
	Parameter[] parameters;

	/** The current set of editable parameters */
	EditableParameter[] parameditors;

	/** The component currently being edited */
	Component hwcomp;

	/** This is 'true' if some parameter has been changed */
	boolean changeflag;

	/** The array of component parameters before edit */
	Object[] oldvalues;

	/** Creates a new instance */
	public ComponentConfigurator() {
		// Create the dialog
		dialog = new JDialog();
		dialog.setTitle("Change configuration");
		dialog.setModal(true);
		GridBagLayout gbl = new GridBagLayout();
		dialog.getContentPane().setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(16, 1, 16, 1);
		gbl.setConstraints(header = new JLabel(), gbc);
		dialog.getContentPane().add(header);
		gbc.gridy++;
		gbc.insets = new Insets(4, 4, 4, 4);
		JLabel label;
		gbl.setConstraints(label = new JLabel("Description"), gbc);
		dialog.getContentPane().add(label);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 0.2;
		description = new JTextArea();
		description.setEditable(false);
		description.setRows(5);
		JScrollPane dscroll = new JScrollPane();
		dscroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		dscroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		dscroll.setViewportView(description);
		gbl.setConstraints(dscroll, gbc);
		dialog.getContentPane().add(dscroll);
		gbc.gridy++;
		gbc.weighty = 0.0;
		gbl.setConstraints(label = new JLabel("Parameters"), gbc);
		dialog.getContentPane().add(label);
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		scroll = new JScrollPane();
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		gbl.setConstraints(scroll, gbc);
		dialog.getContentPane().add(scroll);
		JPanel pan = new JPanel();
		pan.setLayout(new FlowLayout());
		JButton button = new JButton("Close");
		button.setActionCommand("close");
		button.addActionListener(this);
		pan.add(button);
		button = new JButton("Cancel");
		button.setActionCommand("cancel");
		button.addActionListener(this);
		pan.add(button);
		button = new JButton("Reset to Defaults");
		button.setActionCommand("reset");
		button.addActionListener(this);
		pan.add(button);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbl.setConstraints(pan, gbc);
		dialog.getContentPane().add(pan);
	}
	
	
	/** Starts configure dialog for the component */
	public boolean configure(Component c) {
		// hwcomp marks a configure call in progress. Calling configure again while the modal
		// dialog is open throws instead.
		synchronized(this) {
			if(hwcomp != null)
				throw new IllegalStateException("Can't configure two components at the same time.");
			this.hwcomp = c;
		}
		header.setText(c.getComponentName());
		description.setText(c.getDescription());
		initParamList();
		dialog.pack();
		// Reset just before the modal wait, because parameterChanged sets it while the dialog is
		// open.
		changeflag = false;
		// This blocks until Close or Cancel hides the dialog.
		dialog.setVisible(true);
		// When we end up here, dialog has been closed
		synchronized(this) {
			// Clearing hwcomp allows the next configure call.
			this.hwcomp = null;
		}
		// This is true only if a parameter other than the name changed. A rename alone returns
		// false.
		return changeflag;
	}

	/** For the component passed to configure(), create param list */
	private void initParamList() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 0.0;
		gbc.gridy = 0;
		// initialize parameters
		parameters = hwcomp.getParameters();
		// There is one more slot than there are parameters. Slot 0 is the component name and slot
		// i belongs to parameters[i-1]. Three parameters give four rows.
		oldvalues = new Object[hwcomp.getParameterCount()+1];
		parameditors = new EditableParameter[oldvalues.length];
		for(int i=0 ; i < parameditors.length ; i++) {
			oldvalues[i] = (i==0) ? hwcomp.getName() : parameters[i-1].getValue();
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			// Only the last row takes extra vertical space, which keeps the rows packed at the
			// top.
			gbc.weighty = (i < oldvalues.length - 1) ? 0.0 : 1.0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(4, 20, 4, 4);
			JLabel label = new JLabel( (i == 0) ? "Name" : parameters[i-1].getName());
			gbl.setConstraints(label, gbc);
			panel.add(label);
			gbc.gridx++;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			if(i == 0) { 
				// Const parameter, use generic string parameter class
				Parameter param = new StringParameter("Name","Name of the component",
					hwcomp.getComponentName(), hwcomp.getName(), Integer.MAX_VALUE);
				parameditors[i] = new GenericStringParameterEditor(param);
			} else { // check generic parameter first
				logger.fine("Checking parameter " + parameters[i-1].getName());
				// This is checked first, so a parameter that already has its own editor is not
				// wrapped a second time.
				if(parameters[i-1] instanceof EditableParameter) {
					// already editable, use as is
					parameditors[i] = (EditableParameter) parameters[i-1];
				} else if( parameters[i-1] instanceof StringParameter
				  || parameters[i-1] instanceof TimeParameter
				  ) {
					parameditors[i] = new GenericStringParameterEditor(parameters[i-1]);
				} else if(parameters[i-1] instanceof BooleanParameter) {
					parameditors[i] = new BooleanParameterEditor(parameters[i-1]);
				} else if(parameters[i-1] instanceof ByteArrayParameter) {
					parameditors[i] = new ByteArrayParameterEditor(parameters[i-1]);
				} else {
					logger.severe("Parameter handling for type " 
						+ parameters[i-1].getClass() + " not yet implemented");
					// A null entry shows as "Not supported", gets no listener, and is only logged
					// when Close is pressed.
					parameditors[i] = null;
				}
			}
			JComponent comp = null;
			if(parameditors[i] == null) {
				comp = new JLabel("Not supported");
			} else {
				// The listener is registered before the GUI is built, so edits made in it are
				// reported here.
				parameditors[i].addParameterChangeListener(this);
				comp = parameditors[i].getGUI();
			}
			gbl.setConstraints(comp, gbc);
			panel.add(comp);
			gbc.gridy++;
		}
		// The new panel replaces the previous component's editors.
		scroll.setViewportView(panel);
	}

	/**
	 * Called in case that one of the buttons has been pressed:
	 * There should be three of them:
	 * 'close' will keep the new values, 'cancel' closes the dialog
	 * without reverting changes yet and 'reset' is not implemented yet.
	 */
	public void actionPerformed(ActionEvent ae) {
		logger.fine(".actionPerformed(cmd=" + ae.getActionCommand() + ").");
		String cmd = ae.getActionCommand();
		if(cmd.equals("close")) {
			// Any editor still in edit mode blocks closing. A text field stays in edit mode while
			// its text does not parse.
			for(int i=0 ; i < parameditors.length ; i++) {
				if(parameditors[i] == null)
					logger.severe("Remove null workar.");
				else if(parameditors[i].isEditing()) {
					logger.fine("Edit not complete, no close");
					return;
				}
			}
			// TODO: Also reject closing in case that parameter invalid
			dialog.setVisible(false);
			return; 
		} else if(cmd.equals("cancel")) {
			logger.severe("No parameter revert yet");
			dialog.setVisible(false);
			return; // TODO, implement parameter revert
		} else if(cmd.equals("reset")) {
			logger.severe("Reset not yet implemented");
			return; // TODO, implement parameter reset
		} else {
			// An unrecognised command is an InternalError, not a silent no-op.
			throw new InternalError("Unknown command \"" + cmd + "\".");
		}
	}


	/** 
	 * Called in case that the value of any parameter has been 
	 * modified by the user. Just make sure that the change is
	 * -- if necessary  -- propagated to the underlying component
	 */
	public void parameterChanged(Parameter param) {
		logger.fine(".parameterChanged(param=" + param.getName() + ").");
		// This is an identity check. The name editor is always parameditors[0]. The name is
		// applied to the component at once and does not set changeflag.
		if(param == parameditors[0]){
			// the first editor always holds the component name
			logger.finer("Setting component name to " + param.getValue());
			hwcomp.setName((String)param.getValue());
		} else {
			changeflag = true;
		}
	}
}
