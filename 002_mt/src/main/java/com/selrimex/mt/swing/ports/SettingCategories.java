/*
 * Holds shared SectionInfo constants that name settings categories and give their description
 * texts. SettingsDialog shows each name as a tree node and the description as the header of that
 * category's panel, and compares a setting's category with tabletCategory by equals.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.swing.settings.SectionInfo;

public final class SettingCategories {
	public final static SectionInfo startUpCategory = new SectionInfo("Start-Up",
			"");
	
	public final static SectionInfo appearanceCategory = new SectionInfo(
		"Appearance",
		"");
    
    static {
        // Static initializers run in textual order, so this section is built after
        // appearanceCategory and before virtualMidiPortsCategory; the instance is kept in no
        // field.
        new SectionInfo("MIDI", "");
    }
    
    public final static SectionInfo virtualMidiPortsCategory = new SectionInfo(
											"Virtual MIDI Ports",
											"Here you can create virtual MIDI ports that you can use to send"
											+ " MIDI messages directly to other MIDI applications, and receive MIDI messages from other applications."
											+ " Select the number of virtual ports you need.");
    
    public final static SectionInfo tabletCategory = new SectionInfo(
											"Tablet",
											"Here you can map tablets to specific indexes."
											+ " If a Preset uses more than 1 Tablet, it might be that the order of the tablets"
											+ " does not fit.");
}
