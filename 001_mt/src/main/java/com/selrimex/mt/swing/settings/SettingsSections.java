/*
 * Holds one constant caption-and-description pair for each settings section, exposed as public
 * static fields so any code can read the same SectionInfo objects.
 */
package com.selrimex.mt.swing.settings;

/**
 * The titles and descriptions of the settings sections.
 */
public final class SettingsSections {

	
    /**
     * Sections
     */
    public static final SectionInfo startUpSection = new SectionInfo("Start-Up", "");
    /**
     * The first four sections have empty descriptions; only the sections from the virtual MIDI
     * ports onward carry explanatory text.
     */
    public static final SectionInfo appearanceSection = new SectionInfo("Appearance", "");
    public static final SectionInfo optionsSection = new SectionInfo("Options", "");
    public static final SectionInfo confirmSection = new SectionInfo("Confirm", "");
    public static final SectionInfo virtualMidiPortsSection = new SectionInfo("Virtual MIDI Ports",
			"Here you can create virtual MIDI ports that you can use to send MIDI messages directly to other MIDI applications, and receive MIDI messages from other applications. Select the number of virtual ports you need.");
	public static final SectionInfo serialPortsSection = new SectionInfo("Serial Ports", "Here you can set the settings of your serial ports.");
	public static final SectionInfo exportImportSection = new SectionInfo("Export/Import", "Here you can export your settings to a file and load them back.");
    public static final SectionInfo resetSection = new SectionInfo("Reset", "Reset program settings to defaults.");
    /**
     * The tablet description tells users that the tablet order may not fit when a Preset uses more
     * than one tablet.
     */
    public static final SectionInfo tabletSection = new SectionInfo("Tablet", "Here you can map tablets to specific indexes. If a Preset uses more than 1 Tablet, it might be that the order of the tablets does not fit.");

}
