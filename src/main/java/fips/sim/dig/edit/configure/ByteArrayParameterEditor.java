package fips.sim.dig.edit.configure;

import fips.sim.dig.base.ByteArrayParameter;
import fips.sim.dig.base.Parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/**
 * This is a helper class that wraps byte array parameter
 * implementors in order to allow easier implementing of
 * 'edit' GUIs.
 */
public class ByteArrayParameterEditor
extends AbstractWrappedParameterEditor
implements ActionListener {

	private JButton component;
	private JDialog dialog;
	private JTextArea dataarea;

	/**
	 * Creates a new parameter editor instance based on the
	 * data of the parameter passed.
	 */
	public ByteArrayParameterEditor(Parameter param) {
		// There is no type check here. A parameter that is not a ByteArrayParameter fails only at
		// the cast when the dialog opens.
		super(param);
	}

	/** Returns the GUI component to be used by this implementation */
	public synchronized JComponent getGUI() {
		if(component == null) {
			component = new JButton();
			// The button shows the parameter's own toString(). A 50 character string becomes its
			// first 37 characters plus "...", 40 in all.
			String str = param.toString();
			if(str.length() > 40)
				str = str.substring(0,37) + "...";
			component.setText(str);
			component.setActionCommand("edit_button");
			component.addActionListener(this);
		}
		return component;
	}

	/** Called in case of events */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if(cmd.equals("edit_button")) { // edit button pressed, show editor dialog
			// Edit mode stays on until Ok succeeds or Cancel is pressed. ComponentConfigurator
			// refuses to close while it is on.
			setEditing(true);
			// First build up dialog
			dialog = new JDialog();
			// Because the dialog is modal, setVisible(true) below blocks until Ok, Cancel or the
			// window button hides it. Those button events arrive while it is blocked.
			dialog.setModal(true);
			dialog.setTitle("Changing Parameter:" + getName());
			dialog.setSize(new Dimension(500, 300));
			GridBagLayout gbl = new GridBagLayout();
			dialog.getContentPane().setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(16, 1, 16, 1);
			JLabel label;
			gbl.setConstraints(label = new JLabel("Parameter Info"), gbc);
			dialog.getContentPane().add(label);
			gbc.gridy++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(2, 2, 2, 2);
			JTextArea description = new JTextArea();
			description.setRows(5);
			description.setColumns(80);
			description.setEditable(false);
			description.setText(getDescription());
			description.setFont(new Font("monospaced", Font.PLAIN, 12));
			JScrollPane dscroll = new JScrollPane();
			dscroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			dscroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			dscroll.setViewportView(description);
			// Preferred and minimum size are both the description's 5x80 viewport, so the layout
			// cannot squeeze the pane to nothing.
			dscroll.setPreferredSize(description.getPreferredScrollableViewportSize());
			dscroll.setMinimumSize(description.getPreferredScrollableViewportSize());
			gbl.setConstraints(dscroll, gbc);
			dialog.getContentPane().add(dscroll);
			gbc.gridy++;
			gbc.fill = GridBagConstraints.NONE;
			gbl.setConstraints(label = new JLabel("Value"), gbc);
			dialog.getContentPane().add(label);
			gbc.gridy++;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTH;
			JScrollPane scroll = new JScrollPane();
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Build up internal panel with byte array data
			JPanel pan = new JPanel(); // stupid layout for nice scroll behaviour
			scroll.setViewportView(pan);
			JTextArea offsetarea = new JTextArea("", 20, 6);
			offsetarea.setEditable(false);
			offsetarea.setFont(new Font("monospaced", Font.PLAIN, 12));
			pan.add(offsetarea);
			dataarea = new JTextArea("", 20, 80);
			dataarea.setFont(new Font("monospaced", Font.PLAIN, 12));
			// The text is one line; 32 bytes in 16 groups fill one 80 column row, beside their offset.
			dataarea.setLineWrap(true);
			dataarea.setWrapStyleWord(true);
			pan.add(dataarea);
			// Fill data to arrays
			ByteArrayParameter bap = (ByteArrayParameter) param;
			StringBuffer sbuf = new StringBuffer();
			final int bpr = 32;
			// Rounds up. With 100 max bytes, (100 + 31) / 32 gives 4 rows, labelled 0, 20, 40 and
			// 60 in hex. With 0 max bytes there are no rows.
			int maxrows = (bap.getMaxBytes() + bpr - 1) / bpr;
			for(int i=0 ; i < maxrows ; i++) {
				if(i > 0) sbuf.append('\n');
				// The offset is plain lower-case hex, with no prefix or padding.
				sbuf.append(Integer.toHexString(i * bpr));
			}
			offsetarea.setText(sbuf.toString());
			dataarea.setText(param.toString());
			gbl.setConstraints(scroll, gbc);
			dialog.getContentPane().add(scroll);
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout());
			JButton button = new JButton("Ok");
			button.setActionCommand("ok");
			button.addActionListener(this);
			panel.add(button);
			button = new JButton("Cancel");
			button.setActionCommand("cancel");
			button.addActionListener(this);
			panel.add(button);
			gbc.gridy++;
			gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbl.setConstraints(panel, gbc);
			dialog.getContentPane().add(panel);
			dialog.pack();
			dialog.setVisible(true);
			// Closed by its window button, the edit ends as with Cancel.
			setEditing(false);
		} else if(cmd.equals("ok")) { // update content
			try {
				// If parsing or setting fails, the dialog stays open with a red border and edit
				// mode stays on.
				Object o = parseString(dataarea.getText());
				setValue(o);
			} catch(IllegalArgumentException ia) {
				dataarea.setBorder(new LineBorder(Color.red));
				return;
			}
			String str = param.toString();
			if(str.length() > 40)
				str = str.substring(0,37) + "...";
			component.setText(str);
			setEditing(false);
			dialog.setVisible(false);
		} else if(cmd.equals("cancel")) { // just forget the changes
			// The value is left as it was.
			setEditing(false);
			dialog.setVisible(false);
		} else {
			// An unknown command is only reported. The dialog state is not changed.
			System.err.println("ERROR\tfips.sim.dig.edit.configure.ByteArrayParameterEditor#222: unknown comand " + cmd);
		}
	}
}
