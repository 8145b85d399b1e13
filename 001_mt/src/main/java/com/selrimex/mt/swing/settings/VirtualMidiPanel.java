/*
 * Builds a settings page for virtual MIDI ports and keeps it in step with the MIDI layer and
 * SettingsManager. createComponents creates a port-count combo, long/short naming radio buttons,
 * two setting checkboxes and a hidden driver warning. loadValues fills these controls with the
 * updating flag raised, so the action events they fire are not taken as user edits.
 * actionPerformed marks the page modified for user changes. storeValues writes the settings and
 * applies the port count, but only when the virtual MIDI driver is installed.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias.SettingCheckBox;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Settings page for the virtual MIDI ports
 * 
 */
public final class VirtualMidiPanel extends SettingsPage implements ActionListener {
	
	private JComboBox portCountCombo;
	private ButtonGroup buttonGroup;
	private JRadioButton longNamesButton;
	private JRadioButton shortNamesButton;
	private SettingCheckBox detectUsageCheck;
	private SettingCheckBox dontAskCheck;
	private JLabel driverWarning;
	
	/**
	 * True only while loadValues is setting controls from code; actionPerformed ignores events
	 * during that time.
	 */
	private boolean updating = false;

	@Override
	public final void createComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Starts hidden; loadValues shows it whenever the driver reports as not installed.
        driverWarning = new CollapsibleLabel("The virtual MIDI driver is not installed. To install it, run the installer again.");
        driverWarning.setForeground((Color)UIManager.get("User.error"));
        driverWarning.setVisible(false);
        add(driverWarning);
        
        add(new JLabel("Number of virtual ports:"));
        add(Box.createVerticalStrut(3));
        
        int virtualMidiPortCount = MIDI.getMaxVirtualMidiPortCount();
        // Each item's position equals its port count, so the selected index is the count itself.
        // For example, a maximum of 3 gives "No virtual ports", "1 Port", "2 Ports" and "3 Ports"
        // at indices 0 to 3. A maximum of 0 leaves only index 0.
        String[] items = new String[virtualMidiPortCount + 1];
        items[0] = "No virtual ports";
        if (virtualMidiPortCount > 0) {
            items[1] = "1 Port";
        }
        for (int i = 2; i <= virtualMidiPortCount; i++) {
            items[i] = i + " Ports";
        }
        
        portCountCombo = new JComboBox(new DefaultComboBoxModel(items));
        portCountCombo.setMaximumRowCount(20);
        portCountCombo.addActionListener(this);
        portCountCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        SwingUtils.setFixedSize(portCountCombo, portCountCombo.getPreferredSize().width, LayoutMetrics.rowHeight);
        add(portCountCombo);
        
        add(Box.createVerticalStrut(10));
        add(new JLabel("Naming of the virtual ports:"));
        add(Box.createVerticalStrut(3));
        // The group makes the two naming buttons mutually exclusive; loadValues still sets both
        // explicitly.
        buttonGroup = new ButtonGroup();
        longNamesButton = new JRadioButton("Long port names (e.g. \"" +  MIDI.getVirtualBasePortName(false) + " 1\")");
        longNamesButton.setMinimumSize(new Dimension(0,0));
        longNamesButton.setMaximumSize(new Dimension(Integer.MAX_VALUE,LayoutMetrics.rowHeight));
        longNamesButton.addActionListener(this);
        buttonGroup.add(longNamesButton);
        add(longNamesButton);
        shortNamesButton = new JRadioButton("Short port names (e.g. \"" +  MIDI.getVirtualBasePortName(true) + " 1\")");
        shortNamesButton.setMinimumSize(new Dimension(0,0));
        shortNamesButton.setMaximumSize(new Dimension(Integer.MAX_VALUE,LayoutMetrics.rowHeight));
        shortNamesButton.addActionListener(this);
        buttonGroup.add(shortNamesButton);
        add(shortNamesButton);
        
        add(Box.createVerticalStrut(10));
        add(new JLabel("When loading a project file with virtual ports:"));
        add(Box.createVerticalStrut(3));
        detectUsageCheck = new SettingCheckBox(SettingKey.keyCurrentVirtualMidiDetectUsage);
        detectUsageCheck.setText("Adjust the number of virtual ports");
        add(detectUsageCheck);
        dontAskCheck = new SettingCheckBox(SettingKey.keyCurrentVirtualMidiDetectUsageDontAsk);
        dontAskCheck.setText("Do not prompt for adjusting the number of virtual ports");
        add(dontAskCheck);
	}
    
	@Override
	public final void loadValues() {
        // Nothing is built before createComponents runs, so the method returns and leaves the
        // controls untouched.
        if (portCountCombo == null) {	//not built yet
            return;
        }
        updating = true;
		try {
            int portCount = MIDI.getVirtualMidiPortCount();
            // Out-of-range counts are not applied. For example, a count of 5 with a maximum of 3
            // (four items) leaves the current selection unchanged.
            if (portCount >= 0 && portCount < portCountCombo.getModel().getSize()) {
                portCountCombo.setSelectedIndex(portCount);
            }
            boolean shortNames = SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentVirtualMidiShortNames);
            longNamesButton.setSelected(!shortNames);
            shortNamesButton.setSelected(shortNames);
            
            boolean installed = MIDI.isVirtualMidiDriverInstalled();
            driverWarning.setVisible(!installed);
            // The count combo and naming buttons are disabled when the driver is missing; the two
            // checkboxes stay enabled.
            portCountCombo.setEnabled(installed);
            longNamesButton.setEnabled(installed);
            shortNamesButton.setEnabled(installed);
            
            detectUsageCheck.loadValue();
            dontAskCheck.loadValue();
            SwingUtils.revalidateAncestor(driverWarning, 5);
		} finally {
            updating = false;
        }
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        if (updating) {
            return;
        }
        // This listener is attached only to the combo and the two radio buttons. Checkbox changes
        // are therefore detected in isModified instead.
        modified = true;
	}

    @Override
    public final boolean isModified() {
        // The null check covers a page whose components were never created. Checkbox edits count
        // as modifications through isChanged.
        return super.isModified() || (detectUsageCheck != null && (detectUsageCheck.isChanged() || dontAskCheck.isChanged()));
    }
	
	@Override
	public final void storeValues() {
        if (isModified()) {
            boolean ok = true;
            if (MIDI.isVirtualMidiDriverInstalled()) {  // otherwise, we could overwrite our saved settings
            	//  with 0 or show an error about initializing virtual MIDI ports
                int selectedIndex;
                // If the combo was never built, the current MIDI port count is kept. A disabled
                // combo, or one with no selection (index -1), yields 0. Otherwise the selected
                // index is the count; for example, "2 Ports" gives 2.
                int count = portCountCombo == null ? MIDI.getVirtualMidiPortCount()
                        : portCountCombo.isEnabled() && (selectedIndex = portCountCombo.getSelectedIndex()) >= 0 ? selectedIndex : 0;
                boolean shortNames = shortNamesButton != null && shortNamesButton.isSelected();
                // The enabled flag is derived from the count: 0 stores false and any positive
                // count stores true.
                SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentVirtualMidiPorts, Boolean.valueOf(count > 0));
                SettingsManager.getInstance().putInt(SettingKey.keyCurrentVirtualMidiPortsCount, Integer.valueOf(count));
                SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentVirtualMidiShortNames, Boolean.valueOf(shortNames));
                detectUsageCheck.saveValue();
                dontAskCheck.saveValue();
                // The short-name choice is stored and applied before the new port count is set.
                SettingsManager.getInstance().applyVirtualMidiShortNames();
                // ok stays true when the driver is absent, so no error is reported in that case. A
                // failed setVirtualMidiPortCount reports an error.
                ok = MIDI.setVirtualMidiPortCount(count);
            }
            if (!ok) {
                MidiTranslator.reportError("cannot initalize virtual MIDI ports");
            }
        }
	}

}
