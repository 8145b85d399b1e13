/*
 * Edits a SerialPortDevice's baud rate, data bits, parity, stop bits and MIDI exposure in an
 * application-modal dialog. openDialog builds the form, loads the port's current values and blocks
 * in setVisible(true) until close hides the dialog, then returns result. OK and Enter call
 * handleResult(true), Cancel and Escape call handleResult(false), and the window close box calls
 * close directly.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.SerialPortDevice;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.BomeComboBoxUI;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class SerialPortDialog extends JDialog implements ActionListener {

	private SerialPortDevice serialPort;
	private JComboBox baudRateBox;
	private JComboBox dataBitsBox;
	private JComboBox stopBitsBox;
	private JComboBox parityBox;
	private JCheckBox exposeToMidiBox;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Stays false unless handleResult stores the caller's verdict; openDialog returns it after the
	 * modal wait.
	 */
	private boolean result;
	/**
	 * These are only preset choices: both combo boxes are editable, so any typed number is read
	 * back and checked in handleResult.
	 */
	private static final String[] dataBitsOptions = {"7", "8", "9", "10"};
	private static final String[] baudRateOptions = {
		"9600",
		"19200",
		"31250",
		"38400",
		"57600",
		"115200",
		"230400",
		"345600",
		"460800",
		"576000",
		"691200",
		"806400",
		"921600",
		"1036800",
	};

	/**
	 * Private, so instances come only from openDialog, which creates and fills in the components
	 * afterwards.
	 */
	private SerialPortDialog(SerialPortDevice serialPort) {
		super(MessageDialogs.getParentWindow(), "Serial Port Config - " + MTHighLevel.getAppFullName(), Dialog.ModalityType.APPLICATION_MODAL);
		this.serialPort = serialPort;
		Constants.setAppIcons(this);
		addWindowListener(new SerialPortWindowListener(this));
	}

	/**
	 * Reads the editor's text rather than the selected item, so a number that was typed but not
	 * committed still counts. Empty or non-numeric text yields -1, e.g. "abc" gives -1 and "38400"
	 * gives 38400, while a typed "-5" comes back as -5.
	 */
	private static int parseBoxInt(JComboBox box) {
		String text = "";
		ComboBoxEditor editor = box.getEditor();
		if (editor != null) {
			Component editorComponent = editor.getEditorComponent();
			if (editorComponent instanceof JTextField)
				text = ((JTextField) editorComponent).getText();
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	public static boolean openDialog(SerialPortDevice serialPort) {
		SerialPortDialog dialog = new SerialPortDialog(serialPort);

		JPanel contentPanel;
		(contentPanel = new JPanel()).setLayout(new VerticalVariableLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		CollapsibleLabel headerLabel = new CollapsibleLabel("<html>Configure Serial Port: " + dialog.serialPort.toString() + "</html>");
		Dimension size = headerLabel.getPreferredSize();
		size.height += 15;
		headerLabel.setPreferredSize(size);

		dialog.baudRateBox = new JComboBox<>(new DefaultComboBoxModel(baudRateOptions));
		dialog.baudRateBox.setEditable(true);
		dialog.baudRateBox.setUI(new BomeComboBoxUI());
		
		dialog.dataBitsBox = new JComboBox<>(new DefaultComboBoxModel(dataBitsOptions));
		dialog.dataBitsBox.setEditable(true);
		dialog.dataBitsBox.setUI(new BomeComboBoxUI());

		dialog.stopBitsBox = new JComboBox<>();
		dialog.stopBitsBox.setEditable(false);

		dialog.parityBox = new JComboBox<>();
		dialog.parityBox.setEditable(false);

		dialog.stopBitsBox.setModel(new DefaultComboBoxModel<>(SerialPortDevice.StopBits.values()));
		dialog.parityBox.setModel(new DefaultComboBoxModel<>(SerialPortDevice.Parity.values()));

		JLabel baudLabel = new JLabel("Baud Rate:");
		JLabel bitsLabel = new JLabel("Data Bits:");
		JLabel stopLabel = new JLabel("Stop Bits:");
		JLabel parityLabel = new JLabel("Parity:");
		// The widest of the four labels sets a shared label width, so all combo boxes start at the
		// same x position; the height is the larger of the baud box and its label.
		int labelWidth = Math.max(Math.max(Math.max(bitsLabel.getPreferredSize().width, baudLabel.getPreferredSize().width), stopLabel.getPreferredSize().width), parityLabel.getPreferredSize().width);
		int labelHeight = Math.max(dialog.baudRateBox.getPreferredSize().height, baudLabel.getPreferredSize().height);

		contentPanel.add(headerLabel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		contentPanel.add(Box.createVerticalStrut(5));
		addRow(contentPanel, baudLabel, labelWidth, labelHeight, dialog.baudRateBox);
		addRow(contentPanel, bitsLabel, labelWidth, labelHeight, dialog.dataBitsBox);
		addRow(contentPanel, stopLabel, labelWidth, labelHeight, dialog.stopBitsBox);
		addRow(contentPanel, parityLabel, labelWidth, labelHeight, dialog.parityBox);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		contentPanel.add(Box.createVerticalStrut(5));

		dialog.exposeToMidiBox = new JCheckBox("Use this Serial Port as MIDI device");
		dialog.exposeToMidiBox.setBackground(contentPanel.getBackground());
		dialog.exposeToMidiBox.setMinimumSize(new Dimension(1, 1));
		contentPanel.add(dialog.exposeToMidiBox);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		contentPanel.add(Box.createVerticalStrut(5));

		dialog.okButton = new JButton("OK");
		dialog.cancelButton = new JButton("Cancel");
		JPanel actionPanel = SwingUtils.createStackPanel();
		actionPanel.setBackground(contentPanel.getBackground());
		// OK and Cancel get one fixed size, using the wider of their two preferred widths.
		int buttonWidth = Math.max(dialog.okButton.getPreferredSize().width, dialog.cancelButton.getPreferredSize().width);
		int buttonHeight = dialog.okButton.getPreferredSize().height;
		dialog.okButton.addActionListener(dialog);
		SwingUtils.setFixedSize(dialog.okButton, buttonWidth, buttonHeight);
		dialog.cancelButton.addActionListener(dialog);
		SwingUtils.setFixedSize(dialog.cancelButton, buttonWidth, buttonHeight);
		actionPanel.add(Box.createHorizontalGlue(), "variable");
		actionPanel.add(dialog.okButton);
		actionPanel.add(Box.createHorizontalStrut(5));
		actionPanel.add(dialog.cancelButton);
		contentPanel.add(actionPanel);

		contentPanel.setSize(300, 500);
		dialog.setContentPane(contentPanel);
		// Escape and Enter work anywhere in the focused dialog and are routed through the small
		// action classes to handleResult(false) and handleResult(true).
		dialog.getRootPane().registerKeyboardAction(new SerialPortCancelAction(dialog), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.getRootPane().registerKeyboardAction(new SerialPortOkAction(dialog), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The editable boxes take strings; a rate missing from the list, such as 14400, still
		// appears in the editor, because editable combo boxes accept items outside their model.
		dialog.baudRateBox.setSelectedItem(Integer.toString(dialog.serialPort.getBaudRate()));
		dialog.dataBitsBox.setSelectedItem(Integer.toString(dialog.serialPort.getDataBits()));
		dialog.stopBitsBox.setSelectedItem(dialog.serialPort.getStopBits());
		dialog.parityBox.setSelectedItem(dialog.serialPort.getParity());
		dialog.exposeToMidiBox.setSelected(dialog.serialPort.isExposedToMIDI());

		dialog.pack();
		int dialogWidth = dialog.getWidth();
		int dialogHeight = dialog.getHeight();
		// The minimum width is capped at 300 pixels while the packed height is kept, e.g. a packed
		// 340x260 dialog gets a 300x260 minimum and is then sized 300 wide.
		if (dialogWidth > 300)
			dialogWidth = 300;
		dialog.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
		dialog.setSize(300, dialogHeight);
		SwingUtils.packDialogLater(dialog);
		SwingUtils.centerRelativeTo(dialog, dialog.getOwner());
		// Defaults to cancelled, so closing through the window frame, which only calls close,
		// returns false.
		dialog.result = false;
		dialog.baudRateBox.requestFocus();
		// Blocks here because the dialog is application-modal; control returns once close hides
		// it.
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.result;
	}

	/**
	 * Lays out one form row: the label at the shared fixed size, a 10-pixel gap, then the combo
	 * box stretching over the remaining width.
	 */
	private static void addRow(JPanel contentPanel, JLabel label, int width, int height, JComboBox fromField) {
		// Up to 20 entries show before the popup scrolls, which covers all 14 baud rates.
		fromField.setMaximumRowCount(20);
		fromField.setMinimumSize(new Dimension(1, 1));
		JPanel rowPanel = SwingUtils.createStackPanel();
		rowPanel.setBackground(contentPanel.getBackground());
		// label
		SwingUtils.setFixedSize(label, width, height);
		rowPanel.add(label);
		rowPanel.add(Box.createHorizontalStrut(10));
		// combo box
		rowPanel.add(fromField, "variable");
		contentPanel.add(rowPanel);
		contentPanel.add(Box.createVerticalStrut(5));
	}

	/**
	 * With result false nothing is checked. With true, each failing check adds an HTML line to
	 * error, e.g. baud "abc" plus data bits "4" give two lines; data bits must lie in 5..32, while
	 * baud only has to be non-negative.
	 */
	public final void handleResult(boolean result) {
		if (result) {
			String error = "";
			// validate data
			int baudRate = parseBoxInt(baudRateBox);
			if (baudRate < 0) {
				error += "Invalid baud rate.<br>";
			}
			int dataBits = parseBoxInt(dataBitsBox);
			if ((dataBits < 5) || (dataBits > 32)) {
				error += "Invalid data bits.<br>";
			}
			Object parity = parityBox.getSelectedItem();
			if (!(parity instanceof SerialPortDevice.Parity))
				error += "Invalid parity.<br>";
			Object stopBits = stopBitsBox.getSelectedItem();
			if (!(stopBits instanceof SerialPortDevice.StopBits))
				error += "Invalid stop bits.<br>";
			// actually setting data
			if (error.isEmpty()) {
				// serialPort.set runs only after every check passes, and a false return from it
				// becomes an error as well.
				if (!serialPort.set(baudRate, dataBits, (SerialPortDevice.Parity) parity, (SerialPortDevice.StopBits) stopBits)) {
					error += "Error occured setting these values.";
				}
			}
			// MIDI exposure is written only when the port accepted the other settings.
			if (error.isEmpty()) {
				serialPort.setExposedToMIDI(exposeToMidiBox.isSelected());
			}
			if (!error.isEmpty()) {
				// When showError returns true, the method returns early and the dialog stays open
				// for new values; otherwise execution falls through, storing result and closing.
				if (MessageDialogs.showError(error + "<br>Please choose other values.")) {
					return;
				}
			}
		}
		this.result = result;
		close();
	}

	/**
	 * Hiding the modal dialog releases the setVisible(true) wait in openDialog.
	 */
	public final void close() {
		setVisible(false);
		dispose();
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Only button events are handled here, and any button other than OK counts as cancel.
		if (event.getSource() instanceof JButton) {
			handleResult(okButton == event.getSource());
		}
	}
}
