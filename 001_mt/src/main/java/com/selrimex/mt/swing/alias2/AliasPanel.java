/*
 * Builds a panel that lists devices and aliases in a DeviceTable inside a scroll pane with a
 * resize grip, with a wrapping row of Create, Edit, Delete and Configure buttons below it. The
 * panel listens to the table's selection, its model and its mouse clicks, and each change calls
 * updateButtons, which works out again which buttons apply to the selected row. Buttons, key
 * bindings and double clicks all lead into the same package-private methods createAlias,
 * editAlias, deleteAlias and configureDevice, which the small action classes also call. Each of
 * these methods checks first that the panel is enabled. After an alias is edited or deleted, the
 * shared TranslatorTable instance refreshes all of its rows.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.alias.DeviceAliasDialog;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.WrapFlowLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;

public final class AliasPanel extends JPanel implements ActionListener,
		MouseListener, ListSelectionListener, TableModelListener {

	private DeviceManager deviceManager;
	private JButton createButton;
	private JButton editButton;
	private JButton deleteButton;
	private JButton configureButton;

	/**
	 * Package-private so the action classes in this package can reach the selected row and the
	 * device model.
	 */
	DeviceTable table;
	private JScrollPane scrollPane;
	private JPanel contentPanel;
	private ResizeGrip scrollOverlay;
	/**
	 * Only enableUnassignedConfigure sets this field, and nothing here sets it back to false. Once
	 * set, configureDevice works on the alias row itself instead of its assigned device.
	 */
	private boolean allowUnassignedConfigure;

	/**
	 * Connects the table's selection model, table model and mouse events to this panel before
	 * building the rest. It ends with updateButtons so the buttons start out matching the empty
	 * selection.
	 */
	public AliasPanel(DeviceManager deviceManager,
			DeviceCheckState deviceCheckState) {

		this.deviceManager = deviceManager;

		Color bgColor = UIManager
				.getColor("Panel.background.darker");
		Color cornerColor = UIManager.getColor("TableHeader.background");

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(bgColor);

		table = new DeviceTable(deviceManager, deviceCheckState);
		table.getSelectionModel().addListSelectionListener(this);
		table.getDeviceModel().addTableModelListener(this);
		table.addMouseListener(this);

		contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder());
		contentPanel.setBackground(bgColor);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		
		scrollPane = new JScrollPane(table);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getVerticalScrollBar().setBlockIncrement(20);
		scrollPane.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
		JPanel cornerComponent = new JPanel();
		cornerComponent.setBackground(cornerColor);
		scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, cornerComponent);
		// The scroll pane asks for only a small preferred size. The grip added below it lets the
		// user change the height.
		scrollPane.setPreferredSize(new Dimension(50, 100));
		scrollPane.setMinimumSize(new Dimension(20, 20));
		scrollPane.getViewport().setBackground(table.getBackground());
		contentPanel.add(scrollPane);

		// The grip goes into the content panel directly under the scroll pane it is tied to.
		// handleEvent later gives it a settings key.
		scrollOverlay = new ResizeGrip(scrollPane,
				GripPosition.UNDER_ASSOCIATE, 6);
		contentPanel.add(scrollOverlay);

		createButton = new JButton("Create Alias");
		createButton.setToolTipText("Create an Alias");
		createButton.addActionListener(this);

		editButton = new JButton("Edit Alias");
		editButton.setToolTipText("Assign a port of this alias or rename it");
		editButton.addActionListener(this);

		configureButton = new JButton("Configure Port");
		configureButton.setToolTipText("Configure this "
				+ deviceManager.getName());
		configureButton.addActionListener(this);

		deleteButton = new JButton("Delete Alias");
		deleteButton.setToolTipText("Delete this alias");
		deleteButton.addActionListener(this);

		JPanel buttonContainer = SwingUtils
				.createPanel(new WrapFlowLayout(3, 3));
		buttonContainer.add(createButton);
		buttonContainer.add(editButton);
		buttonContainer.add(deleteButton);
		buttonContainer.add(configureButton);
		buttonContainer.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		buttonContainer.setBackground(bgColor);
		buttonContainer.setMinimumSize(new Dimension(1, 1));
		contentPanel.add(buttonContainer);

		add(contentPanel);

		// The bindings go into the table's WHEN_FOCUSED map, so they fire only while the table has
		// focus. N and C are bare letters with no modifier, and Delete and Backspace both map to
		// the same delete action.
		InputMap im = table.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = table.getActionMap();

		DeleteAliasAction2 deleteAction = new DeleteAliasAction2(this);
		EditAliasAction2 editAction = new EditAliasAction2(this);
		CreateAliasAction2 createAction = new CreateAliasAction2(this);
		CheckAction checkAction = new CheckAction(this);
		ConfigureAction configAction = new ConfigureAction(this);

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "Delete");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "Check");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "edit");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "CreateNew");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), "Configure");

		am.put("Delete", deleteAction);
		am.put("Check", checkAction);
		am.put("edit", editAction);
		am.put("CreateNew", createAction);
		am.put("Configure", configAction);

		updateButtons();
	}

	/**
	 * Only passes the setting key on to the resize grip. Nothing else in the panel uses it.
	 */
	public final void handleEvent(SettingKey setting) {
		scrollOverlay.setPreferenceKey(setting);
	}

	public final void showExisting() {
		table.getDeviceModel().showExisting();
	}

	public final void showMissing() {
		table.getDeviceModel().showMissing();
	}

	public final void restrictToAliases() {
		table.getDeviceModel().restrictToAliases();
	}

	/**
	 * Locks editing in the model and squeezes column 0 to one pixel, with a maximum width of one
	 * and no resizing, so the user can neither use that column nor widen it.
	 */
	public final void hideCheckColumn() {

		table.getDeviceModel().lockEditing();
		DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table
				.getColumnModel();
		columnModel.getColumn(0).setWidth(1);
		columnModel.getColumn(0).setMaxWidth(1);
		columnModel.getColumn(0).setResizable(false);
	}

	public final void enableUnassignedConfigure() {
		allowUnassignedConfigure = true;
	}

	public final void reloadDevices() {
		table.getDeviceModel().reloadDevices();
	}

	/**
	 * Refreshes the device's row first when the model knows the device (index -1 means not found),
	 * then selects it. It passes false to refreshRow, where editAlias passes true.
	 */
	public final void selectDevice(Device device) {
		int row = table.getDeviceModel().indexOfDevice(device);
		if (row >= 0) {
			table.getDeviceModel().refreshRow(row, false);
		}
		table.selectDevice(device);
	}

	/**
	 * Reports the minimum width as the preferred width and keeps the preferred height. The panel
	 * therefore never asks its container for more width than its minimum.
	 */
	@Override
	public final Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width = getMinimumSize().width;
		return pref;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		if (e.getSource() == createButton) {
			createAlias(null);
		} else if (e.getSource() == editButton) {
			editAlias();
		} else if (e.getSource() == deleteButton) {
			deleteAlias();
		} else if (e.getSource() == configureButton) {
			configureDevice();
		}
	}

	/**
	 * Edit and Delete need a selected alias. Configure needs a selected row that is a plain
	 * device, an alias with a non-empty assigned device name, or any alias once
	 * allowUnassignedConfigure is set. Create needs only an enabled panel. The table and both
	 * scroll bars follow the panel's enabled state.
	 */
	private void updateButtons() {

		// Enable buttons...
		boolean enable = isEnabled();
		Device selDevice = table.getSelectedDevice();

		editButton.setEnabled(enable && selDevice != null
				&& selDevice.isAlias());
		deleteButton.setEnabled(enable && selDevice != null
				&& selDevice.isAlias());
		configureButton.setEnabled(enable
				&& selDevice != null
				&& (!selDevice.isAlias()
						|| !selDevice.getAssignedDeviceName().isEmpty() 
						|| allowUnassignedConfigure));
		createButton.setEnabled(enable);

		table.setEnabled(enable);
		contentPanel.setVisible(true);
		scrollPane.setEnabled(enable);
		scrollPane.getHorizontalScrollBar().setEnabled(enable);
		scrollPane.getVerticalScrollBar().setEnabled(enable);
	}

	/**
	 * Records the row index before the dialog opens. The row is refreshed only when the dialog
	 * reports a change, and the TranslatorTable refreshes all rows at the same time.
	 */
	final void editAlias() {

		Device selDevice = table.getSelectedDevice();

		if (isEnabled() && selDevice != null && selDevice.isAlias()) {

			int row = table.getSelectedRow();
			if (DeviceAliasDialog.editAlias(deviceManager, selDevice)) {
				table.getDeviceModel().refreshRow(row, true);
				TranslatorTable.getInstance().refreshAllRows();
			}
		}
	}

	/**
	 * Because && stops at the first false, the confirmation dialog appears only after the enabled
	 * and alias checks pass. Selecting a plain device never triggers it.
	 */
	final void deleteAlias() {

		Device selDevice = table.getSelectedDevice();
		if (isEnabled()
				&& selDevice != null
				&& selDevice.isAlias()
				&& MessageDialogs
						.confirmYesNo("Do you really want to delete this alias?")) {

			selDevice.delete();
			TranslatorTable.getInstance().refreshAllRows();
		}
	}

	/**
	 * A null argument means the selected row is used. The dialog's target starts as the assigned
	 * device name for an alias, the device name for a plain device, or empty when nothing is
	 * selected. If the dialog returns null, the selection stays as it was.
	 */
	final void createAlias(Device device) {

		if (!isEnabled()) {
			return;
		}

		String initialTarget = "";
		if (device == null) {
			device = table.getSelectedDevice();
		}
		if (device != null && device.isAlias()) {
			initialTarget = device.getAssignedDeviceName();
		} else if (device != null) {
			initialTarget = device.getName();
		}

		Device newAlias = DeviceAliasDialog.promptNewAlias(deviceManager, "",
				initialTarget);

		if (newAlias != null) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
			// The new alias is selected only if the model already lists it, because
			// DeviceTable.selectDevice ignores devices it cannot find.
			table.selectDevice(newAlias);
		}
	}

	/**
	 * Without allowUnassignedConfigure, a selected alias is swapped for its assigned device, so
	 * the dialog opens for the device behind it. The later null and !isAlias checks reject
	 * anything that did not resolve to a plain device. With the flag set, the selected row goes to
	 * the dialog whether or not it is an alias. A true result from the dialog marks the editor
	 * state as changed.
	 */
	final void configureDevice() {

		Device selDevice = table.getSelectedDevice();
		if (selDevice != null && selDevice.isAlias()
				&& !allowUnassignedConfigure) {
			selDevice = selDevice.getAssignedDevice();
		}

		if (isEnabled() && selDevice != null
				&& (allowUnassignedConfigure || !selDevice.isAlias())) {
			if (deviceManager.configureDialog(selDevice)) {
				EditorStateManager.getInstance().markChanged();
			}
		}
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		updateButtons();
	}

	@Override
	public final void tableChanged(TableModelEvent e) {
		@SuppressWarnings("unused")
		int column = e.getColumn();
		updateButtons();
	}

	/**
	 * Does nothing when the state does not change. Otherwise updateButtons passes the new state on
	 * to the buttons, the table and the scroll bars.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			super.setEnabled(enabled);
			updateButtons();
		}
	}

	/**
	 * A left double click outside column 0 on an alias row edits the alias if it has no assigned
	 * device and configures it otherwise. Both methods act on the table's current selection, not
	 * on the clicked row. The table normally selects that row on the first click.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1 || !isEnabled()) {
			return;
		}

		Point point = e.getPoint();
		int column = table.columnAtPoint(point);
		int row = table.rowAtPoint(point);
		Device device = null;

		if (column > 0 && e.getClickCount() == 2) {
			device = table.getDeviceModel().getDeviceAt(row);
			if (device != null && device.isAlias()) {
				if (device.getAssignedDevice() == null) {
					editAlias();
				} else {
					configureDevice();
				}
			}
		}
	}

	/**
	 * A single left press in column 0 on a plain device offers to create an alias for it. This
	 * happens only when the model is editable but that cell is not, and the device's name becomes
	 * the dialog's initial target.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1 || !isEnabled()) {
			return;
		}

		Point point = e.getPoint();
		int column = table.columnAtPoint(point);
		int row = table.rowAtPoint(point);
		Device device = null;

		if (e.getClickCount() == 1
				&& column == 0
				&& !table.getDeviceModel().isCellEditable(row, column)
				&& table.getDeviceModel().isEditable()) {
			device = table.getDeviceModel().getDeviceAt(row);
			if (device != null && !device.isAlias()) {
				Constants.logDebug(getClass(),
						"device is not an alias: " + device.getName());
				if (MessageDialogs
						.confirmYesNo("You can only select aliases.<br>Do you want to create an alias?")) {
					createAlias(device);
				}
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}

	/**
	 * True when the model has at least one row.
	 */
	public final boolean hasDevices() {
		if (table.getDeviceModel().getRowCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when the model's countAliases is above zero.
	 */
	public final boolean hasCheckedDevices() {
		if (table.getDeviceModel().countAliases() > 0) {
			return true;
		}
		return false;
	}
}
