package com.selrimex.mt.swing.settings;

import java.awt.print.PageFormat;

/**
 * The keys of the settings file. Each key names its section and key in the
 * settings file and carries the value used when the file holds none.
 * Keys with a category are shown in the settings dialog, in the order they
 * are declared here: boolean keys as a check box with the caption, keys with
 * a page as that page.
 */
public enum SettingKey {

	//---------------------------------------------
	// Settings dialog

	keyCurrentShowSplashScreen("Current", "ShowSplashScreen", Boolean.TRUE,
			SettingsSections.startUpSection, "Show splash screen on start-up", false, null),
	keyCurrentStartMinimized("Current", "StartMinimized", Boolean.FALSE,
			SettingsSections.startUpSection, "Start minimized", false, null),
	keyCurrentAutoStart("Current", "AutoStart", Boolean.FALSE,
			SettingsSections.startUpSection, "Start automatically when logging in", false, null),
	keyCurrentOneInstance("Current", "OneInstance", Boolean.TRUE,
			SettingsSections.startUpSection, "Allow only one running instance", false, null),

	keyCurrentShowTooltips("Current", "ShowTooltips", Boolean.TRUE,
			SettingsSections.appearanceSection, "Show tooltips", false, null),
	keyCurrentShowTrayIcon("Current", "ShowTrayIcon", Boolean.TRUE,
			SettingsSections.appearanceSection, "Show icon in the system tray", false, null),
	keyCurrentMinimizeToTray("Current", "MinimizeToTray", Boolean.FALSE,
			SettingsSections.appearanceSection, "Minimize to the system tray", false, null),
	keyCurrentNotifyMinimizedToTray("Current", "NotifyMinimizedToTray", Boolean.TRUE,
			SettingsSections.appearanceSection, "Notify when minimized to the system tray", false, null),
	keyCurrentColorScheme("Current", "ColorScheme", Integer.valueOf(0),
			SettingsSections.appearanceSection, null, false, new ColorSchemePage()),

	keyCurrentAutoSaveUnsavedProjectFileChanges("Current", "AutoSaveUnsavedProjectFileChanges", Boolean.FALSE,
			SettingsSections.optionsSection, "Automatically save changes to the project file", false, null),
	keyCurrentSuppressOutgoingKeystrokeWhenActive("Current", "SuppressOutgoingKeystrokeWhenActive", Boolean.TRUE,
			SettingsSections.optionsSection, "Suppress outgoing keystrokes while this window is active", false, null),
	keyCurrentSuppressIncomingKeystrokeWhenActive("Current", "SuppressIncomingKeystrokeWhenActive", Boolean.TRUE,
			SettingsSections.optionsSection, "Suppress incoming keystrokes while this window is active", false, null),

	// These keys store "do not ask/show", so their check boxes are inverted.
	keyCurrentDontAskForClose("Current", "DontAskForClose", Boolean.FALSE,
			SettingsSections.confirmSection, "Confirm closing the program", true, null),
	keyCurrentDontAskForDeletePreset("Current", "DontAskForDeletePreset", Boolean.FALSE,
			SettingsSections.confirmSection, "Confirm deleting presets", true, null),
	keyCurrentDontAskForDeleteTranslator("Current", "DontAskForDeleteTranslator", Boolean.FALSE,
			SettingsSections.confirmSection, "Confirm deleting translators", true, null),
	keyCurrentDoNotShowLoggerWarning("Current", "DoNotShowLoggerWarning", Boolean.FALSE,
			SettingsSections.confirmSection, "Show information when opening the log window", true, null),
	keyCurrentDontShowSaveInfo("Current", "DontShowSaveInfo", Boolean.FALSE,
			SettingsSections.confirmSection, "Show information after saving a project", true, null),
	keyCurrentDontShowSaveNoPortsWarning("Current", "DontShowSaveNoPortsWarning", Boolean.FALSE,
			SettingsSections.confirmSection, "Warn when a saved project has no MIDI device selections", true, null),

	keyCurrentVirtualMidiPorts("Current", "VirtualMidiPorts", Boolean.FALSE,
			SettingsSections.virtualMidiPortsSection, null, false, new VirtualMidiPanel()),

	keySettingsPanelSerialPorts("SettingsPanel", "SerialPorts", "",
			SettingsSections.serialPortsSection, null, false, new SerialPortPage()),
	keySettingsPanelExportImport("SettingsPanel", "ExportImport", "",
			SettingsSections.exportImportSection, null, false, new ImportExportPage()),
	keySettingsPanelReset("SettingsPanel", "Reset", "",
			SettingsSections.resetSection, null, false, new ResetPage()),

	keyTabletMapping("Tablet", "Mapping", Boolean.FALSE,
			SettingsSections.tabletSection, "Use tablet mapping", false, new TabletMappingPanel()),
	keyTabletPenMapping("Tablet", "PenMapping", Boolean.FALSE,
			SettingsSections.tabletSection, "Use pen mapping", false, new PenMappingPanel()),

	//---------------------------------------------
	// Program state

	keyCurrentFirstTime("Current", "FirstTime", Boolean.TRUE),
	keyCurrentVersion("Current", "Version", ""),
	keyCurrentPresetInstallVersion("Current", "PresetInstallVersion", ""),
	keyCurrentPresetInstallDir("Current", "PresetInstallDir", ""),
	keyCurrentSettingsFilename("Current", "SettingsFilename", ""),
	keyCurrentCurrentProject("Current", "CurrentProject", ""),
	keyCurrentFriendlyDescriptions("Current", "FriendlyDescriptions", Boolean.TRUE),
	keyLastProjectDir("Current", "LastProjectDir", ""),

	keyCurrentVirtualMidiPortsCount("Current", "VirtualMidiPortsCount", Integer.valueOf(0)),
	keyCurrentVirtualMidiShortNames("Current", "VirtualMidiShortNames", Boolean.FALSE),
	keyCurrentVirtualMidiDetectUsage("Current", "VirtualMidiDetectUsage", Boolean.TRUE),
	keyCurrentVirtualMidiDetectUsageDontAsk("Current", "VirtualMidiDetectUsageDontAsk", Boolean.FALSE),

	// Main window: the same bounds the main window starts with.
	keyCurrentMainLeft("Current", "MainLeft", Integer.valueOf(100)),
	keyCurrentMainTop("Current", "MainTop", Integer.valueOf(100)),
	keyCurrentMainWidth("Current", "MainWidth", Integer.valueOf(920)),
	keyCurrentMainHeight("Current", "MainHeight", Integer.valueOf(610)),
	keyCurrentMainMaximized("Current", "MainMaximized", Boolean.FALSE),
	// 0: not set, the callers then use a third of the window.
	keyCurrentMainEditorPanelWidth("Current", "MainEditorPanelWidth", Integer.valueOf(0)),
	keyCurrentMainTabPanelHeight("Current", "MainTabPanelHeight", Integer.valueOf(0)),
	keyCurrentMainProjectPanelWidth("Current", "MainProjectPanelWidth", Integer.valueOf(200)),

	keyCurrentColumnWidthName("Current", "ColumnWidthName", Integer.valueOf(150)),
	keyCurrentColumnWidthIn("Current", "ColumnWidthIn", Integer.valueOf(150)),
	keyCurrentColumnWidthOut("Current", "ColumnWidthOut", Integer.valueOf(150)),
	keyCurrentColumnWidthOptions("Current", "ColumnWidthOptions", Integer.valueOf(60)),

	keyCurrentShowEditWindow("Current", "ShowEditWindow", Boolean.TRUE),
	keyCurrentEditWindowIndex("Current", "EditWindowIndex", Integer.valueOf(0)),
	keyCurrentShowLoggerForm("Current", "ShowLoggerForm", Boolean.FALSE),
	keyCurrentEventMonitor("Current", "EventMonitor", Boolean.FALSE),
	keyCurrentScreenEditor("Current", "ScreenEditor", Boolean.FALSE),
	keyCurrentScreenVisualizersCount("Current", "ScreenVisualizersCount", Integer.valueOf(0)),

	// Most recent file list. The key of keyMRUlist_File is set to "File0", "File1", ... by its users.
	keyMRUlist_MaxEntries("MRUlist", "MaxEntries", Integer.valueOf(16)),
	keyMRUlist_File("MRUlist", "File", ""),

	//---------------------------------------------
	// Edit window

	keyEditWindowIsGeneralOptions("EditWindow", "IsGeneralOptions", Boolean.TRUE),
	keyEditWindowIsIncomingOptions("EditWindow", "IsIncomingOptions", Boolean.TRUE),
	keyEditWindowIsRulesOptions("EditWindow", "IsRulesOptions", Boolean.TRUE),
	keyEditWindowIsOutgoingOptions("EditWindow", "IsOutgoingOptions", Boolean.TRUE),
	keyEditWindowIsRulesWizardExpanded("EditWindow", "IsRulesWizardExpanded", Boolean.FALSE),
	keyEditWindowPresetIsGeneralOptions("EditWindow", "PresetIsGeneralOptions", Boolean.TRUE),
	keyEditWindowPresetIsDefaultMidiPortOptions("EditWindow", "PresetIsDefaultMidiPortOptions", Boolean.TRUE),
	keyEditWindowProjectIsGeneralOptions("EditWindow", "ProjectIsGeneralOptions", Boolean.TRUE),
	keyEditWindowProjectIsDefaultMidiPortOptions("EditWindow", "ProjectIsDefaultMidiPortOptions", Boolean.TRUE),
	keyEditWindowProjectIsMidiRouter("EditWindow", "ProjectIsMidiRouter", Boolean.TRUE),
	keyEditWindowProjectExpandAppleScript("EditWindow", "ProjectExpandAppleScript", Boolean.TRUE),
	keyEditWindowProjectRouterOpenOnly("EditWindow", "ProjectRouterOpenOnly", Boolean.FALSE),

	keyEditWindowPresetRow("EditWindow", "PresetRow", Integer.valueOf(0)),
	keyEditWindowTranslatorRow("EditWindow", "TranslatorRow", Integer.valueOf(0)),
	keyEditWindowTranslatorScrollPos("EditWindow", "TranslatorScrollPos", Integer.valueOf(0)),
	keyEditWindowPresetScrollPos("EditWindow", "PresetScrollPos", Integer.valueOf(0)),
	keyEditWindowProjectScrollPos("EditWindow", "ProjectScrollPos", Integer.valueOf(0)),

	// Heights of the resizable lists and text areas: the preferred height their panels start with.
	keyEditWindowTranslatorSizeMIDIIn("EditWindow", "TranslatorSizeMIDIIn", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeMIDIOut("EditWindow", "TranslatorSizeMIDIOut", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeMIDICaptureIn("EditWindow", "TranslatorSizeMIDICaptureIn", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeMIDICaptureOut("EditWindow", "TranslatorSizeMIDICaptureOut", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeSerialIn("EditWindow", "TranslatorSizeSerialIn", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeSerialOut("EditWindow", "TranslatorSizeSerialOut", Integer.valueOf(100)),
	keyEditWindowTranslatorSizeRulesEditor("EditWindow", "TranslatorSizeRulesEditor", Integer.valueOf(100)),
	keyEditWindowActionRawMIDIIn("EditWindow", "ActionRawMIDIIn", Integer.valueOf(100)),
	keyEditWindowActionRawMIDIOut("EditWindow", "ActionRawMIDIOut", Integer.valueOf(100)),
	keyEditWindowActionAppleScript("EditWindow", "ActionAppleScript", Integer.valueOf(100)),
	keyEditWindowPresetSizeMIDIIn("EditWindow", "PresetSizeMIDIIn", Integer.valueOf(100)),
	keyEditWindowPresetSizeMIDIOut("EditWindow", "PresetSizeMIDIOut", Integer.valueOf(100)),
	keyEditWindowProjectSizeMIDIIn("EditWindow", "ProjectSizeMIDIIn", Integer.valueOf(100)),
	keyEditWindowProjectSizeMIDIOut("EditWindow", "ProjectSizeMIDIOut", Integer.valueOf(100)),
	keyEditWindowProjectSizeRouter("EditWindow", "ProjectSizeRouter", Integer.valueOf(100)),
	keyEditWindowProjectSizeComments("EditWindow", "ProjectSizeComments", Integer.valueOf(100)),
	keyEditWindowProjectSizeAppleScript("EditWindow", "ProjectSizeAppleScript", Integer.valueOf(100)),

	// Expanded state of the rows of the MIDI action editors
	keyMIDIInActionChannelExpanded("MIDIInAction", "ChannelExpanded", Boolean.FALSE),
	keyMIDIInActionNRPNExpanded("MIDIInAction", "NRPNExpanded", Boolean.FALSE),
	keyMIDIInActionValue1Expanded("MIDIInAction", "Value1Expanded", Boolean.FALSE),
	keyMIDIInActionValue2Expanded("MIDIInAction", "Value2Expanded", Boolean.FALSE),
	keyMIDIOutActionChannelExpanded("MIDIOutAction", "ChannelExpanded", Boolean.FALSE),
	keyMIDIOutActionNRPNExpanded("MIDIOutAction", "NRPNExpanded", Boolean.FALSE),
	keyMIDIOutActionValue1Expanded("MIDIOutAction", "Value1Expanded", Boolean.FALSE),
	keyMIDIOutActionValue2Expanded("MIDIOutAction", "Value2Expanded", Boolean.FALSE),

	keyCaptureRaw("Capture", "Raw", Boolean.FALSE),
	keyCaptureTimingMessages("Capture", "TimingMessages", Boolean.FALSE),

	//---------------------------------------------
	// Windows and dialogs. Left and top are used only when stored; otherwise the window is
	// centered. "Dialog" is the display mode: true shows the dialog in its own window.

	keyLogWindowLeft("LogWindow", "Left", Integer.valueOf(0)),
	keyLogWindowTop("LogWindow", "Top", Integer.valueOf(0)),
	keyLogWindowWidth("LogWindow", "Width", Integer.valueOf(500)),
	keyLogWindowHeight("LogWindow", "Height", Integer.valueOf(400)),
	keyLogWindowDialog("LogWindow", "Dialog", Boolean.TRUE),
	keyLogWindowLoggerStarted("LogWindow", "LoggerStarted", Boolean.FALSE),
	keyLogWindowLogIn("LogWindow", "LogIn", Boolean.TRUE),
	keyLogWindowLogOut("LogWindow", "LogOut", Boolean.TRUE),
	keyLogWindowLogRules("LogWindow", "LogRules", Boolean.TRUE),
	keyLogWindowLogMidiIn("LogWindow", "LogMidiIn", Boolean.TRUE),
	keyLogWindowLogMidiOut("LogWindow", "LogMidiOut", Boolean.TRUE),
	keyLogWindowTimestamps("LogWindow", "Timestamps", Boolean.FALSE),

	keyErrorWindowLeft("ErrorWindow", "Left", Integer.valueOf(0)),
	keyErrorWindowTop("ErrorWindow", "Top", Integer.valueOf(0)),
	keyErrorWindowWidth("ErrorWindow", "Width", Integer.valueOf(500)),
	keyErrorWindowHeight("ErrorWindow", "Height", Integer.valueOf(300)),
	keyErrorWindowDialog("ErrorWindow", "Dialog", Boolean.TRUE),

	keyEventWindowLeft("EventWindow", "Left", Integer.valueOf(0)),
	keyEventWindowTop("EventWindow", "Top", Integer.valueOf(0)),
	keyEventWindowWidth("EventWindow", "Width", Integer.valueOf(500)),
	keyEventWindowHeight("EventWindow", "Height", Integer.valueOf(400)),
	keyEventWindowDialog("EventWindow", "Dialog", Boolean.TRUE),
	keyEventWindowMonitorStarted("EventWindow", "MonitorStarted", Boolean.FALSE),

	// Screen visualizers and tablet screens put their own name in front of these keys.
	keyScreenVisualizerLeft("ScreenVisualizer", "Left", Integer.valueOf(0)),
	keyScreenVisualizerTop("ScreenVisualizer", "Top", Integer.valueOf(0)),
	keyScreenVisualizerWidth("ScreenVisualizer", "Width", Integer.valueOf(400)),
	keyScreenVisualizerHeight("ScreenVisualizer", "Height", Integer.valueOf(300)),
	keyScreenVisualizerDialog("ScreenVisualizer", "Dialog", Boolean.TRUE),
	keyScreenVisualizerIndex("ScreenVisualizer", "Index", Integer.valueOf(0)),

	keyTabletUseFullTablet("Tablet", "UseFullTablet", Boolean.FALSE),
	keyTabletAutoCapture("Tablet", "AutoCapture", Boolean.FALSE),
	keyTabletAutoRelease("Tablet", "AutoRelease", Boolean.FALSE),
	keyTabletTabletIndex("Tablet", "TabletIndex", Integer.valueOf(0)),

	keySettingsWindowLeft("SettingsWindow", "Left", Integer.valueOf(0)),
	keySettingsWindowTop("SettingsWindow", "Top", Integer.valueOf(0)),
	keySettingsWindowWidth("SettingsWindow", "Width", Integer.valueOf(600)),
	keySettingsWindowHeight("SettingsWindow", "Height", Integer.valueOf(450)),

	keyWizardWindowLeft("WizardWindow", "Left", Integer.valueOf(0)),
	keyWizardWindowTop("WizardWindow", "Top", Integer.valueOf(0)),
	keyWizardWindowWidth("WizardWindow", "Width", Integer.valueOf(600)),
	keyWizardWindowHeight("WizardWindow", "Height", Integer.valueOf(450)),

	// The alias dialog starts with 300 x 250.
	keyAliasWindowWidthSingle("AliasWindow", "WidthSingle", Integer.valueOf(300)),
	keyAliasWindowWidth("AliasWindow", "Width", Integer.valueOf(300)),
	keyAliasWindowHeight("AliasWindow", "Height", Integer.valueOf(250)),

	//---------------------------------------------
	// Print options. Lengths are in thousandths of an inch; paper size 0 keeps the printer's
	// paper. Margins of one inch and portrait orientation are the Java print defaults.

	keyPrintOptionsPaperWidth("PrintOptions", "PaperWidth", Integer.valueOf(0)),
	keyPrintOptionsPaperHeight("PrintOptions", "PaperHeight", Integer.valueOf(0)),
	keyPrintOptionsMarginLeft("PrintOptions", "MarginLeft", Integer.valueOf(1000)),
	keyPrintOptionsMarginTop("PrintOptions", "MarginTop", Integer.valueOf(1000)),
	keyPrintOptionsMarginRight("PrintOptions", "MarginRight", Integer.valueOf(1000)),
	keyPrintOptionsMarginBottom("PrintOptions", "MarginBottom", Integer.valueOf(1000)),
	keyPrintOptionsPageOrientation("PrintOptions", "PageOrientation", Integer.valueOf(PageFormat.PORTRAIT)),
	keyPrintOptionsCenterOnPage("PrintOptions", "CenterOnPage", Boolean.FALSE),
	keyPrintOptionsPrinterName("PrintOptions", "PrinterName", ""),
	keyPrintOptionsPrintSize("PrintOptions", "PrintSize", ""),
	keyPrintOptionsCustomWidth("PrintOptions", "CustomWidth", Integer.valueOf(8500)),
	keyPrintOptionsCustomHeight("PrintOptions", "CustomHeight", Integer.valueOf(11000));

	/**
	 * Section of the settings file
	 */
	public final String section;

	/**
	 * Key in the section. Not final: callers put a prefix or an index into it.
	 */
	public String key;

	/**
	 * Value when the settings file holds none: a Boolean, an Integer or a String.
	 */
	private final Object defaultValue;

	/**
	 * Section of the settings dialog that shows this key, or null
	 */
	public final SectionInfo category;

	/**
	 * Text of the check box in the settings dialog
	 */
	public final String caption;

	/**
	 * The check box shows the opposite of the stored value.
	 */
	public final boolean invert;

	/**
	 * Page of the settings dialog that edits this key, or null
	 */
	public final SettingsPage page;

	/**
	 * The class that brings the key into effect when the settings dialog is
	 * accepted (SettingsManager.applySettings), or null for keys that need no
	 * update. Every key shown in the settings dialog has one.
	 */
	public final Class<?> updater;

	private SettingKey(String section, String key, Object defaultValue) {
		this(section, key, defaultValue, null, null, false, null);
	}

	private SettingKey(String section, String key, Object defaultValue, SectionInfo category,
			String caption, boolean invert, SettingsPage page) {
		this.section = section;
		this.key = key;
		this.defaultValue = defaultValue;
		this.category = category;
		this.caption = caption;
		this.invert = invert;
		this.page = page;
		this.updater = (category != null) ? SettingsManager.class : null;
	}

	public final boolean isBoolean() {
		return defaultValue instanceof Boolean;
	}

	public final String getDefaultString() {
		return String.valueOf(defaultValue);
	}

	public final int getDefaultInt() {
		return ((Integer) defaultValue).intValue();
	}

	public final boolean getDefaultBoolean() {
		return ((Boolean) defaultValue).booleanValue();
	}

	/**
	 * @return the value stored for this key, or its default
	 */
	public final boolean booleanValue() {
		return SettingsManager.getInstance().getBoolean(this);
	}
}
