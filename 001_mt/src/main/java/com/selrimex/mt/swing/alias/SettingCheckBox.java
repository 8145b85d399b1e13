package com.selrimex.mt.swing.alias;

import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import javax.swing.JCheckBox;

/**
 *  JCheckBox that is suited for connection to a setting and key.
 */
public final class SettingCheckBox extends JCheckBox {
	
	private SettingKey setting;
	
	/**
	 *  Connect this button to a setting.
	 */
	public SettingCheckBox(SettingKey key) {
		// A null key only yields an empty caption. isChanged, loadValue and saveValue all
		// dereference the key.
		super(key == null ? "" : key.caption);
		setting = key;
	}
	
	/**
	 *  Returns true if the button's state is different from the setting-state
	 *  The button state takes the invert property into account.
	 */
	public final boolean isChanged() {
		boolean current = isSelected();
		// Invert if requested.
		if (setting.invert)
			current = !current;
		
		// Report if the current state does not equal the setting state.
		if (current != SettingsManager.getInstance().getBoolean(setting))
			return true;
		
		return false;
	}

	/**
	 *  Reads the value from the settings manager.
	 *  This method takes the invert property into account.
	 */
	public final void loadValue() {
		boolean value = SettingsManager.getInstance().getBoolean(setting);
		// Invert if requested.
		if (setting.invert)
			value = !value;
		// Set the button state.
		setSelected(value);
	}
	
	/**
	 * Writes the button state to the settings manager if it differs from the
	 * stored value. This method takes the invert property into account.
	 */
	public final void saveValue() {
		boolean current = isSelected();
		// Invert if requested.
		if (setting.invert)
			current = !current;

		// Store only if the current state does not equal the setting state.
		if (current != SettingsManager.getInstance().getBoolean(setting))
			SettingsManager.getInstance().putBoolean(setting, Boolean.valueOf(current));
	}

}
