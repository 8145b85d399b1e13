package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.BomeComboBoxUI;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Modal dialog for creating or editing a device alias. One shared instance is reused for every
 * prompt, and each run rebuilds both combo box models.
 */
public final class DeviceAliasDialog
        extends JDialog
		implements ActionListener {

	/**
	 * Created on first use by getInstance and kept for all later prompts.
	 */
	private static DeviceAliasDialog instance;
	private CollapsibleLabel titleLabel;
	private JLabel aliasLabel;
	private JLabel deviceLabel;
	private JComboBox aliasField;
	private JComboBox deviceCombo;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Set only by finish. It is reset to false before each showing, so closing by the title bar
	 * counts as cancel.
	 */
	private boolean confirmed;

	private DeviceAliasDialog(Window parent) {
		super(parent, "Edit Device Alias - " + MTHighLevel.getAppFullName(), Dialog.ModalityType.APPLICATION_MODAL);

		JPanel panel = new JPanel();
		panel.setLayout(new VerticalVariableLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel subpanel;

		// Components (empty instances)
		titleLabel = new CollapsibleLabel("Title");
		aliasLabel = new JLabel("Alias:");
		deviceLabel = new JLabel("Device:");
		aliasField = new JComboBox();
		aliasField.setEditable(true);
		aliasField.setUI(new BomeComboBoxUI());
		aliasField.setMaximumRowCount(20);
		deviceCombo = new JComboBox();
		deviceCombo.setMaximumRowCount(20);
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");

		// Both labels get the wider of the two widths, so the alias and device combo boxes start
		// at the same horizontal position.
		int labelWidth = Math.max(
				deviceLabel.getPreferredSize().width,
				aliasLabel.getPreferredSize().width);
		int rowHeight = LayoutMetrics.rowHeight;

		// Layout
		panel.add(titleLabel);
		panel.add(Box.createVerticalStrut(5));
		panel.add(new JSeparator(SwingConstants.HORIZONTAL));
		panel.add(Box.createVerticalStrut(5));
		subpanel = SwingUtils.createStackPanel();
		subpanel.setBackground(panel.getBackground());
		SwingUtils.setFixedSize(aliasLabel, labelWidth, rowHeight);
		subpanel.add(aliasLabel);
		subpanel.add(Box.createHorizontalStrut(10));
		// "variable" lets the combo box take the remaining row width, while the label and strut
		// keep their fixed sizes.
		subpanel.add(aliasField, "variable");
		panel.add(subpanel);
		panel.add(Box.createVerticalStrut(5));

		subpanel = SwingUtils.createStackPanel();
		subpanel.setBackground(panel.getBackground());
		SwingUtils.setFixedSize(deviceLabel, labelWidth, rowHeight);
		subpanel.add(deviceLabel);
		subpanel.add(Box.createHorizontalStrut(10));
		// The device can only be picked from the list.
		deviceCombo.setEditable(false);
		subpanel.add(deviceCombo, "variable");
		panel.add(subpanel);
		panel.add(Box.createVerticalStrut(5));
		panel.add(new JSeparator(SwingConstants.HORIZONTAL));
		panel.add(Box.createVerticalStrut(10));
		subpanel = SwingUtils.createStackPanel();
		subpanel.setBackground(panel.getBackground());
		// Buttons
		int buttonWidth = Math.max(okButton.getPreferredSize().width,
				cancelButton.getPreferredSize().width);
		int buttonHeight = okButton.getPreferredSize().height;
		okButton.addActionListener(this);
		SwingUtils.setFixedSize(okButton, buttonWidth, buttonHeight);
		cancelButton.addActionListener(this);
		SwingUtils.setFixedSize(cancelButton, buttonWidth, buttonHeight);
		// The glue absorbs the spare width and pushes OK and Cancel to the right edge.
		subpanel.add(Box.createHorizontalGlue(), "variable");
		subpanel.add(okButton);
		subpanel.add(Box.createHorizontalStrut(5));
		subpanel.add(cancelButton);
		panel.add(subpanel);

		panel.setSize(300, 500);
		getContentPane().add(panel, BorderLayout.CENTER);

		// Relax minimum size constraints.
		aliasField.setMinimumSize(new Dimension(1, 1));
		deviceCombo.setMinimumSize(new Dimension(1, 1));

		// Escape cancels and Enter confirms from any component in the window, including the
		// editable alias field.
		getRootPane().registerKeyboardAction(new EscapeKeyAction2(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(new EnterKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		Constants.setAppIcons(this);
		addWindowListener(new DeviceAliasWindowCloser(this));
	}

	@Override
	public final void setTitle(String title) {
		// Appends the application name, so callers pass only the short title.
		super.setTitle(title + " - " + MTHighLevel.getAppFullName());
	}

	/**
	 * The parent window is chosen when the dialog is first created and stays the same for later
	 * calls.
	 */
	private static DeviceAliasDialog getInstance() {
		if (instance == null) {
			instance = new DeviceAliasDialog(MessageDialogs.getParentWindow());
		}
		return instance;
	}

	/**
	 * Returns the alias text, either from the combo box list, or from the editing component.
	 */
	private String getAliasText() {
		// runDialog always makes the field editable. Reading the editor returns typed text that
		// has not been committed as a selection. An editor that is not a text field yields "".
		if (aliasField.isEditable()) {
			// Depend on the editor.
			ComboBoxEditor editor = null;
			Component component = null;
			String s = "";

			if ((editor = aliasField.getEditor()) != null
					&& (component = editor.getEditorComponent()) instanceof JTextField) {
				s = ((JTextField) component).getText();
			}
			
			return s;
		} else {
			Object item = aliasField.getSelectedItem();

			if (item != null)
				return item.toString();
			else
				return "";
		}
	}

	/**
	 *  Shows the dialog with the given title and details. Returns true if the
	 *  dialog was confirmed (okay) and false otherwise. This local method is
	 *  used by both public interactive dialogs.
	 */
	private boolean runDialog(DeviceManager forDeviceManager,
			String title, String details,
			String caption, String selectedDeviceName) {

		Dimension size;
		Insets insets;
		List allDevices;
		Object[] model;

		setTitle(title);
		titleLabel.setText(details);

		aliasField.setEditable(true);

		// This list fills the alias suggestions only. The device list below comes from a separate
		// call.
		allDevices = forDeviceManager.getDevices(false, true, true, true);
		int selectedAliasIndex = -1;

		// Find selected device.
		for(int i = 0, len = allDevices.size(); i < len; i++) {
			// The caption is matched case-insensitively, and a null caption matches nothing.
			// Without a match the index stays -1 and the caption goes into the editor text only.
			if (((Device) allDevices.get(i)).getName().equalsIgnoreCase(caption))
			{
				selectedAliasIndex = i;
				break;
			}
		}

		model = new Object[allDevices.size()];
		for(int i = 0; i < model.length; i++) {
			model[i] = ((Device) allDevices.get(i)).getName();
		}

		aliasField.setModel(new DefaultComboBoxModel(model));
		// If no matching alias exists, put the name into the editor only.
		if (selectedAliasIndex >= 0) {
			aliasField.setSelectedIndex(selectedAliasIndex);
		} else {
			String text = caption;
			ComboBoxEditor editor;
			Component comp;

			if ((editor = aliasField.getEditor()) != null
					&& ((comp = editor.getEditorComponent()) instanceof JTextField)) {
				SwingUtils.setTextKeepCaret((JTextField) comp, text);
			}
		}

		aliasField.setEnabled(true);
		size = aliasField.getPreferredSize();
		// The height is pinned to the shared row height so the field lines up with the label sized
		// in the constructor.
		size.height = LayoutMetrics.rowHeight;
		aliasField.setPreferredSize(size);

		// Look up devices.
		allDevices = forDeviceManager.getDevices(true, false, true, true);
		// Defaults to 0, the "(none)" entry, when the name is not found or is null.
		int selectedDeviceIndex = 0;

		// Find selection.
		for (int i = 0; i < allDevices.size(); i++) {
			if (((Device) allDevices.get(i)).getName().equalsIgnoreCase(selectedDeviceName)) {
				selectedDeviceIndex = i + 1; // Accommodate for "none" entry
				break;
			}
		}

		// Device objects are stored directly so getSelectedDevice can return them. The "(none)"
		// entry inserted next shifts every device by one: the device found at i = 2 ends up at
		// index 3.
		deviceCombo.setModel(new DefaultComboBoxModel(allDevices.toArray()));
		// Accommodate for "none"/"no alias" entry
		deviceCombo.insertItemAt("(none)", 0);
		// Update selection.
		deviceCombo.setSelectedIndex(selectedDeviceIndex);

		// Clearing first lets the preferred size be recomputed for the new items before the height
		// is pinned. Without it, the size from the previous run would remain.
		deviceCombo.setPreferredSize(null);
		size = deviceCombo.getPreferredSize();
		size.height = LayoutMetrics.rowHeight;
		deviceCombo.setPreferredSize(size);

		// Adjust the title label preferred size for wrapping.
		titleLabel.setPreferredSize(null);
		insets = getInsets();
		// The label gets the dialog's inner width and a placeholder height, so its preferred
		// height reflects text wrapped at that width. 15 pixels of spacing are then added.
		titleLabel.setSize(getWidth() - insets.left - insets.right, 10);
		size = titleLabel.getPreferredSize();
		size.height += 15;
		titleLabel.setPreferredSize(size);

		// Popup
		SwingUtils.centerRelativeTo(this, getOwner());
		SwingUtils.packDialogLater(this);
		// Reset before setVisible, which blocks while the application-modal dialog is shown. Only
		// finish(true) sets it to true.
		confirmed = false;
		aliasField.requestFocus();
		setVisible(true);
		// No longer visible: Dispose any resources used for window handling.
		dispose();

		return confirmed;
	}

	/**
	 * Displays the new alias dialog, creates the alias and returns it if
	 * created. Returns null when canceled. The device associated with the new
	 * alias is optional and may be null.
	 */
	public static Device promptNewAlias(DeviceManager forDeviceManager,
			String caption, String initialDeviceName) {

		DeviceAliasDialog deviceAliasDialog = getInstance();
		String title, details;
		Device d;
		String typeString = forDeviceManager.getName();

		title = MessageFormat.format("Create New {0} Alias.", typeString);
		details = MessageFormat.format("Please enter the name of the new {0} alias.", typeString);

		// After each recoverable error the dialog is shown again with the last entries. Cancelling
		// at any point returns null.
		while (deviceAliasDialog.runDialog(forDeviceManager,
				title, details, caption, initialDeviceName)) {
			// caption is replaced so a dialog shown again keeps the typed text.
			caption = deviceAliasDialog.getAliasText();
			caption = caption.trim();

			if (caption.length() == 0) {
				MessageDialogs.showError("Please type a valid alias name.");
				continue;
			}

			d = forDeviceManager.getDeviceByName(caption, false, true);

			// An existing alias that is not used in the project may be reused.
			if (d != null && d.isUsedInProject()) {
				// A false result from showError ends the prompt with null; otherwise the dialog is
				// shown again.
				if (!MessageDialogs.showError("An alias of this name already exists. Please type a different alias name."))
					return null;

				continue;
			}

			// Create the alias, or return the existing one (new assignation).
			if (d == null)
				d = forDeviceManager.createAlias(caption);

			if (d == null) {
				if (MessageDialogs.showError("An error occured creating this alias. Please choose a different name."))
					continue;
				else
					return null;
			}

			// Try to set assigned device name.
			Device assignedDevice = deviceAliasDialog.getSelectedDevice();
			// Remembering the chosen name makes a dialog shown again preselect the same device.
			if (assignedDevice != null)
				initialDeviceName = assignedDevice.getName();

			// With "(none)" selected, no assignment is attempted and the alias is returned without
			// a device.
			if (assignedDevice != null && !d.setAssignedDevice(assignedDevice)) {
				if (!MessageDialogs.showError("Alias created, but an error occured assigning the device to the alias. Please select a different device."))
					return d;

				continue;
			}

			return d;
		}

		return null;
	}

	/**
	 * Shows the rename device alias dialog and then applies the change to the
	 * Device argument if the dialog was confirmed (okay) and valid. Returns
	 * true if the dialog was confirmed (okay) and the Device was changed,
	 * i.e. has a valid name. Returns false otherwise (e.g. when canceled).
	 */
	public static boolean editAlias(DeviceManager forDeviceManager,
			Device device) {

		DeviceAliasDialog dialog = getInstance();
		String caption = null;
		String devicename = null;
        String TYPEstring = null;

		// A null device returns false before any dialog is shown.
		if (device == null)
			return false;

		caption = device.getName();
		devicename = device.getAssignedDeviceName();

        TYPEstring = forDeviceManager.getName();
		final String title = MessageFormat.format("Edit {0} Alias", TYPEstring);
		final String details = MessageFormat.format("Please rename the {0} port alias, and select the device for it.", TYPEstring);

		// caption is never updated here, so each retry shows the name the device had on entry.
		while (dialog.runDialog(forDeviceManager, title, details, caption, devicename)) {
			String itemText = dialog.getAliasText();
			Device assigndevice = dialog.getSelectedDevice();

			// Kept for a retry. "(none)" is stored as "".
			if (assigndevice != null)
				devicename = assigndevice.getName();
			else
				devicename = "";

			// The alias name cannot be empty.
			if (itemText.trim().length() == 0) {
				if (!MessageDialogs.showError("Invalid alias name. Please enter a different name."))
					return false;

				continue;
			}

			// The name is applied before the device is assigned, so an assignment failure leaves
			// the rename in place.
			if (!device.setName(itemText.trim())) {
				if (!MessageDialogs.showError("An error occured setting the alias name. Please enter a different name."))
					return false;

				continue;
			}

			// Receives null when "(none)" is selected.
			if (!device.setAssignedDevice(assigndevice)) {
				if (!MessageDialogs.showError("An error occured assigning the device. Please select a different device."))
					return false;

				continue;
			}

			return true;
		}

		return false;
	}

	/**
	 * Index 0 is "(none)" and -1 means no selection; both return null.
	 */
	private Device getSelectedDevice() {
		// None entry?
		if (deviceCombo.getSelectedIndex() <= 0)
			return null;

		Object item = deviceCombo.getSelectedItem();

		if (item instanceof Device)
			return (Device) item;

		return null;
	}

	/**
	 * Records the result, then hides the dialog, which lets runDialog continue after
	 * setVisible(true).
	 */
	public final void finish(boolean accept) {
		confirmed = accept;
		close();
	}

	/**
	 * When called directly, as the window closer does, confirmed stays false.
	 */
	public final void close() {
		setVisible(false);
		dispose();
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == aliasField) {
			// When the alias is picked from the list, select its assigned device.
			if (aliasField.isEnabled() && !aliasField.isEditable()) {
				// Try to select the assigned device.
				Object o = aliasField.getSelectedItem();
				// Select none entry, or first.
				Device d, assignedDevice;
				if (o instanceof Device
						&& (d = (Device) o) != null
						&& (assignedDevice = d.getAssignedDevice()) != null) {
					String s = assignedDevice.getName();
					// Find this name, set it.
					if (s != null && !s.isEmpty()) {
						int itemCount;
						Object item;
						String name;

						itemCount = deviceCombo.getItemCount();
						for (int i = 0; i < itemCount; i++) {
							item = deviceCombo.getItemAt(i);
							// Case-insensitive match.
							if (item instanceof Device) {
								name = ((Device) item).getName();
							} else {
								name = null;
							}

							if (name != null && name.equalsIgnoreCase(s)) {
								deviceCombo.setSelectedIndex(i);
								return;
							}
						}
					}

					if (deviceCombo.getItemCount() > 0)
						deviceCombo.setSelectedIndex(0);
				} else {
					if (deviceCombo.getItemCount() > 0)
						deviceCombo.setSelectedIndex(0);
				}

				return;
			}

			return;
		}

		if (evt.getSource() == deviceCombo) {
			return;
		}

		// Any button other than OK counts as cancel.
		if (evt.getSource() instanceof JButton) {
			finish(okButton == evt.getSource());
		}
	}

}
