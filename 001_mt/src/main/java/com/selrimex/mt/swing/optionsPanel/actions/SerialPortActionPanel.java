package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.jni.SerialPortAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias2.AliasPanel;
import com.selrimex.mt.swing.alias2.DeviceCheckState;
import com.selrimex.mt.swing.listeners.DeviceListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.SerialPortListener;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serial port action panel.
 */
public final class SerialPortActionPanel extends ActionPanel implements DeviceListener, SerialPortListener, DeviceCheckState,
	ActionListener, DocumentListener {
	/** Action object. */
	SerialPortAction action = null;
	/** Input Label */
	private JLabel inputLabel;
	/** Help label */
	private JLabel helpLabel;
	/** Data field. */
	JTextField dataField;
	/** Description field. */
	private JTextField descriptionField;
	/** Description checkbox. */
	private JCheckBox descriptionCheckBox;
	/** Capture checkbox. */
	JCheckBox captureCheckBox;
	/** List of port aliases. */
	private AliasPanel portList;
	/** ASCII modes radiobutton. */
	private JRadioButton asciiButton;
	/** Numeric data modes radiobutton. */
	private JRadioButton numbersButton;
	/** Hexadecimal modes radiobutton. */
	private JRadioButton hexButton;
	/** Test button. */
	private JButton testButton;
	/** Suppress events. */
	private volatile int suppressEvents = 0;
	/** Store last status message. */
	private String statusMessage = "";
	/** Captured data not yet written to the data field. */
	private volatile String captureBuffer = "";

	/**
	 * Constructor.
	 *
	 * @param inputIsMulti Is an incoming action, not an outgoing one?
	 */
	public SerialPortActionPanel(final boolean inputIsMulti) {
		super(inputIsMulti);
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttSerialPort;
	}

	@Override
	protected final void buildContent() {
		// Three-row vertical layout; each row below caps its own height at LayoutMetrics.rowHeight
		// so only variable rows grow.
		setLayout(new VerticalVariableLayout
			(3, true, false));

		// ======== ASCII/Data button group ========
		final ButtonGroup grp = new ButtonGroup();
		asciiButton = new JRadioButton("ASCII Text");
		asciiButton.setMinimumSize(new Dimension(0, 0));
		asciiButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
		asciiButton.addActionListener(this);
		// ASCII is the default mode. getSelectedType() treats "neither ASCII nor numbers" as hex,
		// so exactly one button of the group must stay selected.
		asciiButton.setSelected(true);
		grp.add(asciiButton);
		add(asciiButton);

		JPanel radioButtonPanel = SwingUtils.createStackPanel();
		// Numeric - Decimal
		numbersButton = new JRadioButton("Data (numbers)");
		numbersButton.setMinimumSize(new Dimension(0, 0));
		numbersButton.setMaximumSize(new Dimension(Integer.MAX_VALUE,
			LayoutMetrics.rowHeight));
		numbersButton.addActionListener(this);
		grp.add(numbersButton);
		radioButtonPanel.add(numbersButton);
		// Hexadecimal
		hexButton = new JRadioButton("Data (hexdump)");
		hexButton.setMinimumSize(new Dimension(0, 0));
		hexButton.setMaximumSize(new Dimension(Integer.MAX_VALUE,
			LayoutMetrics.rowHeight));
		hexButton.addActionListener(this);
		grp.add(hexButton);
		radioButtonPanel.add(hexButton);
		radioButtonPanel.setMinimumSize(new Dimension(0, 0));
		add(radioButtonPanel);

		// a label with a glue on the right and a fixed-width test button.
		JPanel inputPanel;
		inputPanel = SwingUtils.createStackPanel();
		inputLabel = new JLabel(" ");
		SwingUtils.makeBold(inputLabel);

		inputPanel.add(inputLabel);
		inputPanel.add(Box.createHorizontalGlue(),
			"variable");
		// the test button only exists for outgoing actions
		if (!multiple) {
			// create the test button
			Dimension prefSize;
			// Only outgoing panels have a test button; every other use of testButton checks for
			// null.
			testButton = new JButton("Test");
			testButton.addActionListener(this);
			prefSize = new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight);
			testButton.setMaximumSize(prefSize);
			prefSize = testButton.getPreferredSize();
			prefSize.height = LayoutMetrics.rowHeight;
			testButton.setPreferredSize(prefSize);
			inputPanel.add(testButton);
		}
		SwingUtils.fixHeightToPreferred(inputPanel);
		this.add(inputPanel);

		// ======== data =================================
		// now the data field
		inputPanel = SwingUtils.createStackPanel();
		// create data field
		dataField = new JTextField();
		// A single space, not empty, so the status check at the end of buildContent does not
		// report "No data/text entered!". The document listener is not attached yet, so this does
		// not call apply().
		dataField.setText(" ");
		inputPanel.add(dataField, "variable");
		dataField.setMinimumSize(new Dimension(0, 0));
		dataField.setMaximumSize(new Dimension(Integer.MAX_VALUE,
			LayoutMetrics.rowHeight));
		// create the "capture" checkbox
		captureCheckBox = new JCheckBox();
		captureCheckBox.setText("Capture");
		captureCheckBox.addActionListener(this);
		inputPanel.add(captureCheckBox);
		SwingUtils.setFixedHeight(inputPanel, LayoutMetrics.rowHeight);
		this.add(inputPanel);

		// Help text label
		if (helpLabel == null) {
			helpLabel = new CollapsibleLabel((byte) 0);
		}
		add(helpLabel);

		// ======== description =================================
		// a checkbox with a text field for the description
		JPanel descriptionPanel = SwingUtils
			.createPanel(new BorderLayout());
		// create description checkbox
		descriptionCheckBox = new JCheckBox();
		descriptionCheckBox.setText("Description: ");
		descriptionPanel.add(descriptionCheckBox, BorderLayout.WEST);
		// create description field
		descriptionField = new JTextField();
		descriptionField.setText("");
		descriptionPanel.add(descriptionField, BorderLayout.CENTER);
		SwingUtils.setFixedHeight(descriptionPanel, LayoutMetrics.rowHeight);
		this.add(descriptionPanel);

		// port list
		if (portList == null) {
			// The port list is created and filled only once. The preference key depends on the
			// direction, so incoming and outgoing panels keep separate sizes.
			portList = new AliasPanel(DeviceTypes.getSerialPortManager(), this);
			portList.handleEvent(multiple ?
				SettingKey.keyEditWindowTranslatorSizeSerialIn :
				SettingKey.keyEditWindowTranslatorSizeSerialOut);
			portList.showMissing();
			portList.showExisting();
			portList.restrictToAliases();
			portList.enableUnassignedConfigure();
		}
		add(portList);

		// reflect current state
		updateHelpText();
		refreshStatus("");

		// add action Listeners
		descriptionCheckBox.addActionListener(this);

		// add document listeners
		descriptionField.getDocument().addDocumentListener(this);
		dataField.getDocument().addDocumentListener(this);
	}

	/** Creates help text. */
	final void updateHelpText() {
		String text = "";
		final SerialPortAction.Type type = getSelectedType();

		// ascii help
		if (type == SerialPortAction.Type.ASCII) {
			text = multiple ?
				"Enter an ASCII string to be received from the serial port." :
				"Enter an ASCII string to be sent to the serial port.";
			// The \\ in the source shows a single backslash in the help text, so the user types
			// \r\n or \xAF literally.
			text += " Use \\r\\n or \\n for [ENTER]. ";
			text += "Use \\xNN to embed an arbitrary hexadecimal byte, where NN is the hex number, e.g. \\xAF.";
			inputLabel.setText(multiple ? "Text to receive:" : "Text to send:");
		} else {
			// data help
			text = multiple ?
				"Enter the data to be received from the serial port." :
				"Enter the data to be sent to the serial port.";
			if (type == SerialPortAction.Type.BINARY_HEX) {
				text += " Type the data as a direct hex dump. "
					+ "You can embed variables by enclosing them in % signs.<br/>Example: F0 60 %pp% F7";
			} else {
				text += " Type the data as a series of numbers and variables. Prefix hexadecimal numbers with 0x. "
					+ "<br/>Example: 255 0x7F 10 20 pp g0 10";
			}
			if (multiple) {
				text += "<br>Embedded variables are set to the byte "
					+ "received on the serial port.";
			}
			inputLabel.setText(multiple ? "Data to receive:" : "Data to send:");
		}

		// print out available variable formats for outgoing ASCII
		if (!multiple && type == SerialPortAction.Type.ASCII) {
			text += " You can embed variables by surrounding them with % notation:<br>";
			text += "<pre>";
			// Worked example for the variable value 107: hex 6B, zero-padded to 6 digits as
			// 00006B, and the character 'k'.
			text += "%pp%       107     - default=decimal<br>";
			text += "%d pp%     107     - decimal<br>";
			text += "%4d pp%     107    - formatted, 4 chars<br>";
			text += "%05d pp%   00107   - decimal, 5 digits<br>";
			text += "%06X pp%   00006B  - hex uppercase<br>";
			text += "%3x pp%     6b     - hex lowercase<br>";
			text += "%c pp%     k       - ASCII character";
			text += "</pre>";
		}
		helpLabel.setText(text);
	}// updateHelpText

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Set while refresh() or applyValue() fill the controls from the model, so those
		// programmatic changes are not written back.
		if (suppressEvents != 0) {
			return;
		}
		// depending on the source start/stop capture, test, update the type
		// or apply
		if (event.getSource() == captureCheckBox) {
			if (!captureCheckBox.isSelected()) {
				stopCapture();
			} else {
				startCapture();
			}
		} else if (event.getSource() == testButton) {
			// test button pressed
			synchronized (this) {
				if (action != null) {
					action.testExecute();
				} // if
			} // synchronized
		} else if (event.getSource() == asciiButton
			|| event.getSource() == numbersButton
			|| event.getSource() == hexButton) {
			// in case of one of the type radio buttons, invoke later
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public final void run() {
					// change help text
					updateHelpText();
					refreshStatus("");
					// make sure we resize the minimum height again
					SwingUtils.revalidateAncestor(captureCheckBox,
						5);
					// restart capture if necessary.
					if (captureCheckBox.isSelected()) {
						startCapture();
					}
					dataField.setText("");
				}// run()
			}); // invokeLater
		} else {
			// update the action by firing apply.
			apply();
		} // if
	}// actionPerformed

	/**
	 * Attribute change document listener.
	 *
	 * @param event Ignored document event.
	 */
	@Override
	public final void changedUpdate(final DocumentEvent event) {
		if (suppressEvents != 0) {
			return;
		}
		apply();
	}// changedUpdate

	/**
	 * Text insert event.
	 *
	 * @param event Ignored document event.
	 */
	@Override
	public final void insertUpdate(final DocumentEvent event) {
		if (suppressEvents != 0) {
			return;
		}
		apply();
	}// insertUpdate

	/**
	 * Text delete event.
	 *
	 * @param event Ignored document event.
	 */
	@Override
	public final void removeUpdate(final DocumentEvent event) {
		if (suppressEvents != 0) {
			return;
		}
		apply();
	}// removeUpdate

	@Override
	public final synchronized void apply() {

		// Does nothing unless editor updates are enabled and a translator is selected. The action
		// is created lazily here on the first edit.
		if (EditorStateManager.getInstance().isUpdatesEnabled()) {
			final TranslatorSelection sel = TranslatorSelection.getInstance();
			if (sel.hasTranslatorIndex()) {
				Constants.logInfo(getClass(),
					"Update/Create Serial Port Action: " + dataField.getText());

				// create the action only if there is none yet. Otherwise, just modify.
				if (action == null) {
					action = findOrCreateAction(true);
				}
				if (action != null) {
					// set data string
					String set = action.setDataString(dataField.getText(), getSelectedType());
					// set description
					action.setDescription(descriptionCheckBox.isSelected()
						? descriptionField.getText()
						: "");
					// either set error message or reset message.
					if ((set == null) || (set.isEmpty())) {
						statusMessage = "";
						// mark changed!
						EditorStateManager.getInstance().markChanged();
					} else {
						// replace new lines with breaks (for HTML breaks)
						statusMessage = set.replace("\n", "<br>");
					} // if
				} else {
					statusMessage = "Action not found.";
				} // if
				// refresh the status display
				refreshStatus("");
			} // if
		} // if
	}// apply

	/**
	 * Appends line to message.
	 *
	 * @param message Main message to append to
	 * @param add     Message to add
	 * @return message line.
	 */
	private static String appendMessage(final String message,
	                                    final String add) {
		// A null or empty message returns add unchanged, which may be "". add must not be null.
		// Example: ("A", "B") gives "A<br>B", and ("A", "") gives "A".
		String ret = message;
		if ((ret == null) || (ret.isEmpty())) {
			ret = add;
		} else if (!add.isEmpty()) {
			ret += "<br>" + add;
		} // if
		return ret;
	}// appendMessage

	/**
	 * Updates the status display. Call this whenever the data changes.
	 *
	 * @param error The extra error message
	 */
	private void refreshStatus(final String error) {
		String message;
		boolean hasErrors = !error.isEmpty() || !statusMessage.isEmpty();
		// first check for past errors
		message = appendMessage(statusMessage, error);
		// now check for empty data string
		if (dataField.getText().isEmpty()) {
			message = appendMessage(message, "No data/text entered!");
			hasErrors = true;
		}
		if ((portList != null) && (!portList.hasDevices())) {
			// Then check for the port list
			message = appendMessage(message,
				"There is no serial port available. Plug one in or create a non-assigned alias using the Create button.");
			hasErrors = true;
		} else if ((portList != null) && (!portList.hasCheckedDevices())) {
			// then for selected device
			message = appendMessage(message,
				"Please create a port alias in the list below using the Create button.");
			hasErrors = true;
		} else {
			// last but not least - the selected device is not assigned or is not
			// open.
			synchronized (this) {
				if ((action == null) || (action.getDevice() == null)) {
					message = appendMessage(message,
						"Please select a serial port alias in the list below by checking the check box.");
					hasErrors = true;
				} else if (action.getDevice().getAssignedDevice() == null) {
					message = appendMessage(message,
						"Please assign the selected alias to a serial port in order to use it.");
				} else if (!action.getDevice().getAssignedDevice().isOpen()) {
					message = appendMessage(message,
						"The assigned port is not open. Double click it in the list below to open it.");
				}
			} // synchronized
		} // if

		// finalize
		if (message.isEmpty()) {
			parentPanel.resetEditor();
		} else {
			// The selected translator's row is refreshed whenever any error or warning text is shown.
			EditorStateManager.getInstance().refreshSelectedTranslator();
			parentPanel.showMessageArea();
			if (hasErrors) {
				parentPanel.showError(message);
			} else {
				parentPanel.showWarning(message);
			} // if
		} // if
		// Runs last because the test button state depends on the message just shown.
		updateControlStates();
	}// refreshStatus

	/**
	 * @return SerialPortAction.Type currently selected from the radio buttons
	 */
	private SerialPortAction.Type getSelectedType() {
		SerialPortAction.Type ret;
		if (asciiButton.isSelected()) {
			ret = SerialPortAction.Type.ASCII;
		} else if (numbersButton.isSelected()) {
			ret = SerialPortAction.Type.BINARY;
		} else {
			// Fallback when neither of the other two buttons is selected.
			ret = SerialPortAction.Type.BINARY_HEX;
		} // if
		return ret;
	}// getSelectedType

	@Override
	public final void refresh() {
		// set event suppression flag and remove current reference
		suppressEvents++;
		try {
			synchronized (this) {
				action = null;
			} // synchronized
			// refresh UI
			if (dataField == null) {
				return;
			}
			dataField.setText("");
			descriptionCheckBox.setSelected(false);
			descriptionField.setText("");
			statusMessage = "";
			captureCheckBox.setSelected(false);
			refreshStatus("");
		} finally {
			// release event suppression flag
			suppressEvents--;
		} // try
	}// refresh

	@Override
	protected final void applyValue(final Object obj) {
		if (dataField == null) {
			// not yet initialized
			return;
		}
		// if action, apply to action object
		if (obj instanceof SerialPortAction) {
			synchronized (this) {
				// set event suppression flag
				suppressEvents++;
				try {
					// set action item to the new object
					statusMessage = "";
					action = (SerialPortAction) obj;
					// update fields
					SwingUtils.setTextKeepCaret(dataField, action.getDataString());
					String desc = action.getDescription();
					// A description is shown as enabled only when it is non-empty, matching
					// apply(), which stores "" when the box is unchecked.
					boolean state = ((desc != null) && (!desc.equals("")));
					descriptionCheckBox.setSelected(state);
					SwingUtils.setTextKeepCaret(descriptionField, (state ? desc : ""));
					updateControlStates();
					asciiButton.setSelected(action.getType() == SerialPortAction.Type.ASCII);
					numbersButton
						.setSelected(action.getType() == SerialPortAction.Type.BINARY);
					hexButton.setSelected(action.getType() == SerialPortAction.Type.BINARY_HEX);
				} finally {
					// release event suppression flag
					suppressEvents--;
				} // try
			}// synchronized
			// Runs after suppression is released, so the status reflects the loaded action.
			refreshStatus("");
		} else {
			refresh();
		}
	}// applyValue

	@Override
	public final void activate() {
		// register for (all) serial port updates
		EventDispatcher.getInstance().addDeviceUpdateListener(this);
		// search for the current action, set it if possible
		synchronized (this) {
			// Only looks up an existing action. Opening the panel never creates one; apply() or
			// checking a port does.
			action = findOrCreateAction(false);
		} //
		portList.reloadDevices();
		refreshStatus("");
	}// activate

	@Override
	public final void deactivate2() {
		// unregister serial port update notifications
		synchronized (this) {
			action = null;
		} //
		EventDispatcher.getInstance().removeDeviceUpdateListener(this);
		// stop any ongoing captures.
		stopCapture();
	}// deactivate2

	/** Updates the "usability" states of the UI controls. */
	private void updateControlStates() {
		// enable/disable description depending on checkbox state.
		descriptionField.setEnabled(descriptionCheckBox.isSelected());
		// enable/disable test button depending on the parent panel's state
		if (testButton != null) {
			testButton.setEnabled(parentPanel.isMessageHidden());
		}
	}// updateControlStates

	/** Start capturing into the data field. */
	public final synchronized void startCapture() {
		// An alias is resolved to its assigned port. If nothing is assigned, capture does not
		// start and no listener is registered, though the checkbox stays checked.
		if (action != null) {
			Device captureDevice = action.getDevice();
			// replace alias with device
			if ((captureDevice != null) && (captureDevice.isAlias())) {
				captureDevice = captureDevice.getAssignedDevice();
			}
			if (captureDevice != null) {
				SerialPortAction.startCapture(captureDevice, getSelectedType());
				EventDispatcher.getInstance().addSerialPortListener(this);
				Constants.logDebug(getClass(), "Started SerialPortCapture");
			} // if
		} // if
	}// startCapture

	/** Stop capturing into the data field. */
	private void stopCapture() {
		// uncheck the enable capture checkbox
		captureCheckBox.setSelected(false);
		SerialPortAction.stopCapture();
		// remove in all cases
		EventDispatcher.getInstance().removeSerialPortListener(this);
		Constants.logDebug(getClass(), "Stopped SerialPortCapture");
	}// stopCapture

	/**
	 * get current action. If this action is not valid, a new one is created
	 * for the selected translator if mayCreate is enabled.
	 *
	 * @param mayCreate Is the application allowed to create a new action if none is found?
	 * @return Action, or null if there is no valid one
	 */
	private SerialPortAction findOrCreateAction(final boolean mayCreate) {
		SerialPortAction ret = null;
		TranslatorSelection sel = TranslatorSelection.getInstance();
		if (sel.hasTranslatorIndex()) {
			// first create an action with the indexes and the flag, making sure the
			// existing actions are found with the current data
			ret = new SerialPortAction(sel.getPresetIndex(), sel.getTranslatorIndex(), multiple);
			// then if not valid, create a NEW action
			if (!ret.isValid()) {
				if (mayCreate) {
					ret.create(sel.getPresetIndex(), sel.getTranslatorIndex(), multiple);
				} // if
				// Also covers a failed create(); callers get null instead of an invalid action.
				if (!ret.isValid()) {
					ret = null;
				} // if
			} // if
		} // if
		return ret;
	}// findOrCreateAction

	@Override
	public final boolean isChecked(final Device alias) {
		// An alias is checked only when it is the action's device, so at most one alias appears
		// checked.
		return ((action != null) && alias.equals(action.getDevice()));
	}// isChecked

	@Override
	public final void setChecked(final Device alias, final boolean status) {
		if (action == null) {
			action = findOrCreateAction(true);
		}
		if (action != null) {
			final Device current = action.getDevice();
			final Device newDev;
			if (!status) {
				// Identity comparison. Unchecking an alias other than the current one is ignored,
				// so switching to another port does not clear the new selection.
				if (alias != current) { // ignore unchecks on non-assigned devices
					return;
				}
				newDev = null;
			} else {
				newDev = alias;
			}
			if (newDev != current) {
				if (action.setDevice(newDev)) {
					EditorStateManager.getInstance().markChanged();
					refreshStatus("");
				} else {
					refreshStatus("ERROR assigning this serial port.");
				}
				// The previously assigned alias is selected in the list so the user sees which one
				// lost its assignment.
				if (current != null) { // there was an old alias assigned - will
					// be unassigned - select it in UI
					portList.selectDevice(current);
				} // if
			} // if
		} else {
			refreshStatus("Internal error: cannot find the action.");
		} // if
	}// setChecked

	/** Device added or removed. */
	@Override
	public final void deviceUpdated() {
		// Device notifications may arrive off the event thread; the UI is updated later on it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public final void run() {
				if (action != null) {
					final Device dev = action.getDevice();
					// no device assigned
					if (dev == null) {
						// The device reference is gone but the action still records one, so it is
						// cleared and the project is marked changed.
						if (action.isDeviceSet() && action.setDevice(null)) {
							EditorStateManager.getInstance().markChanged();
						}
						refreshStatus("");
					} else if (dev.isDestroyed()) {
						// A destroyed device is treated like the user unchecking it.
						setChecked(dev, false);
					} // if
				} // if
			}// run
		});// invokeLater
	}// deviceUpdated

	/** Device status changed (parameters, open/close). */
	@Override
	public final synchronized void deviceStateChanged(final Device dev) {
		// this might be a change of the device assigned
		// to this panel, so the status is refreshed.
		if (action != null) {
			// Looked up again only when the panel already had an action; this call never creates
			// one.
			action = findOrCreateAction(false);
		}
		// Only the port used by this action triggers a status refresh, on the event thread.
		if ((action != null) && (action.getDevice() == dev)) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public final void run() {
					refreshStatus("");
				}// run
			});// invokeLater
		} // if
	}// deviceStateChanged

	/** Appends the captured data to the data field. */
	public final synchronized void flushCaptureBuffer() {
		// only process data if non-empty
		if (captureBuffer.isEmpty()) {
			// Several queued flushes may run for one buffer; only the first finds data and the
			// rest return here.
			return;
		}
		// get existing data
		String cur = dataField.getText();
		// if data mode and existing is not empty, add space.
		if ((getSelectedType() != SerialPortAction.Type.ASCII)
			&& (!cur.isEmpty())) {
			cur += " ";
		}
		cur += captureBuffer;
		// write new data to field.
		dataField.setText(cur);
		dataField.setCaretPosition(dataField.getDocument().getLength());
		// Cleared under the same lock as onSerialPortAction, so no message arriving between
		// reading and clearing is lost.
		captureBuffer = "";
	}// flushCaptureBuffer

	@Override
	public final synchronized void onSerialPortAction(final String message,
	                                                  final SerialPortAction.Type type) {
		// Drops messages while capture is off, and messages in a format other than the selected
		// one, such as data still arriving after a mode switch.
		if ((captureCheckBox.isSelected()) && (type == getSelectedType())) {
			if ((type != SerialPortAction.Type.ASCII)
				&& (!captureBuffer.isEmpty())) {
				captureBuffer = captureBuffer + " ";
			}
			captureBuffer = captureBuffer + message;
			// update the data field on the event thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public final void run() {
					flushCaptureBuffer();
				}// run
			});// invokeLater
		}// if
	}// onSerialPortAction
}// SerialPortActionPanel
