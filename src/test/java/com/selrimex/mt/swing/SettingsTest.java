/*
 * Tests of jobs 62 to 65 (settings check boxes, colour scheme, export and import, reset)
 * with the STAND-IN of the native core (stubs/), which shares the settings file. Not part of the
 * program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.chooseFile;
import static com.selrimex.mt.swing.UserInterfaceDriver.click;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.find;
import static com.selrimex.mt.swing.UserInterfaceDriver.later;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitForWindow;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias.SettingCheckBox;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsDialog;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JRadioButton;
import javax.swing.ToolTipManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest
{
	@BeforeAll
	static void start() throws Exception
	{
		ProgramFixture.start();
	}

	private static Path settingsFile()
	{
		return Paths.get(MTHighLevel.getSettingsFilenameForWriting());
	}

	private static String read(Path file) throws IOException
	{
		return new String(Files.readAllBytes(file), Charset.defaultCharset());
	}

	private static SettingsDialog openSettings(String page) throws Exception
	{
		later(() -> ViewActions.showSettings(page));
		SettingsDialog settings = waitForWindow(SettingsDialog.class, d -> true);
		waitUntil(settings::isActive, "the settings dialog was not activated");
		// the dialog loads its values at the first activation of this showing; where the focus
		// manager still counts it active from the last showing, none comes: the user clicks it
		Field loaded = SettingsDialog.class.getDeclaredField("valuesLoaded");
		loaded.setAccessible(true);
		if (!onEdt(() -> loaded.getBoolean(settings)))
			activateAgain(settings);
		waitUntil(() -> loaded.getBoolean(settings), "the settings dialog did not load its values");
		edt(() -> {
		});
		return settings;
	}

	private static void ok(SettingsDialog settings) throws Exception
	{
		click(settings, "OK");
		waitUntil(() -> !settings.isShowing(), "the settings dialog did not close");
	}

	/** The user leaves the dialog for another window and comes back: it is deactivated and activated again. */
	private static void activateAgain(SettingsDialog settings) throws Exception
	{
		edt(() -> {
			settings.dispatchEvent(new WindowEvent(settings, WindowEvent.WINDOW_DEACTIVATED));
			settings.dispatchEvent(new WindowEvent(settings, WindowEvent.WINDOW_ACTIVATED));
		});
		waitUntil(settings::isActive, "the settings dialog was not activated again");
	}

	/** Job 62: a check box of the settings dialog is applied, saved, and read back as the next start reads it; the stand-in's section stays. */
	@Test
	void checkBoxIsSavedAndReadBack() throws Exception
	{
		TabletJNI.setPenMappingEnabled(true);
		assertTrue(MTHighLevel.saveSettings(false));

		SettingsDialog settings = openSettings("Appearance");
		SettingCheckBox tooltips = onEdt(() -> find(settings, SettingCheckBox.class, c -> "Show tooltips".equals(c.getText())).get(0));
		boolean before = onEdt(tooltips::isSelected);
		edt(tooltips::doClick);
		// the user comes back to the dialog from another window before OK: the edit stays
		activateAgain(settings);
		ok(settings);
		assertEquals(!before, ToolTipManager.sharedInstance().isEnabled(), "applied");
		String text = read(settingsFile());
		assertTrue(text.contains("ShowTooltips=" + (before ? "N" : "Y")), text);
		assertTrue(text.contains("[StandInCore]") && text.contains("Tablet.PenMappingEnabled=1"), "the stand-in's section survives the program's save: " + text);

		// the next start reads the file again
		SettingsManager.getInstance().loadSettings(false, false);
		assertEquals(!before, SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentShowTooltips));
		TabletJNI.setPenMappingEnabled(false);
		assertTrue(MTHighLevel.readSettings());
		assertTrue(TabletJNI.isPenMappingEnabled(), "the engine reads its own section back");

		// back as it was
		SettingsDialog again = openSettings("Appearance");
		SettingCheckBox box = onEdt(() -> find(again, SettingCheckBox.class, c -> "Show tooltips".equals(c.getText())).get(0));
		edt(box::doClick);
		ok(again);
		TabletJNI.setPenMappingEnabled(false);
	}

	/** Job 62, the autostart box: the engine writes the desktop's autostart entry, and the box shows what the engine reports. */
	@Test
	void autostartBoxWritesTheAutostartEntry() throws Exception
	{
		File entry = new File(System.getProperty("user.home"), ".config/autostart/midi-translator.desktop");
		SettingsDialog settings = openSettings("Start-Up");
		SettingCheckBox autostart = onEdt(() -> find(settings, SettingCheckBox.class, c -> "Start automatically when logging in".equals(c.getText())).get(0));
		assertEquals(MTHighLevel.isAutostart(), onEdt(autostart::isSelected));
		if (!onEdt(autostart::isSelected))
			edt(autostart::doClick);
		ok(settings);
		assertTrue(entry.isFile(), "the autostart entry is written");
		assertTrue(read(entry.toPath()).contains("Exec="));
		assertTrue(SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentAutoStart));

		SettingsDialog again = openSettings("Start-Up");
		SettingCheckBox box = onEdt(() -> find(again, SettingCheckBox.class, c -> "Start automatically when logging in".equals(c.getText())).get(0));
		edt(box::doClick);
		ok(again);
		assertFalse(entry.exists(), "unticking removes it");
	}

	/** Job 63: choosing another colour scheme stores it and asks for the restart (answered No here: the restart ends this JVM). */
	@Test
	void colourSchemeIsStoredAndAsksForARestart() throws Exception
	{
		int before = SettingsManager.getInstance().getInt(SettingKey.keyCurrentColorScheme);
		SettingsDialog settings = openSettings("Appearance");
		String other = before == 1 ? "Standard Colors" : "High Contrast";
		JRadioButton button = onEdt(() -> find(settings, JRadioButton.class, b -> other.equals(b.getText())).get(0));
		edt(button::doClick);
		click(settings, "OK");
		answer("requires a restart", "No");
		waitUntil(() -> !settings.isShowing(), "the settings dialog did not close");
		int now = SettingsManager.getInstance().getInt(SettingKey.keyCurrentColorScheme);
		assertEquals(before == 1 ? 0 : 1, now);
		assertTrue(read(settingsFile()).contains("ColorScheme=" + now));
		SettingsManager.getInstance().putInt(SettingKey.keyCurrentColorScheme, before);
	}

	/** Job 64: export writes both parts of the settings; importing the file brings back what was exported. */
	@Test
	void exportAndImportSettings() throws Exception
	{
		ProjectTablesDriver.newProject(); // an import starts the project anew, asking to save changes
		Path export = Files.createTempDirectory("midi-translator-test").resolve("exported.bmts");
		TabletJNI.setTabletMappingEnabled(true);
		TabletJNI.setTabletMapping(2, 0);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentMinimizeToTray, true);
		edt(() -> SettingsManager.getInstance().exportSettingsFile(export.toString()));
		String text = read(export);
		assertTrue(text.contains("MinimizeToTray=Y") && text.contains("Tablet.Mapping2=0"), text);

		TabletJNI.setTabletMapping(2, -1);
		TabletJNI.setTabletMappingEnabled(false);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentMinimizeToTray, false);
		edt(() -> SettingsManager.getInstance().importSettingsFile(export.toString()));
		assertTrue(SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray));
		assertTrue(TabletJNI.isTabletMappingEnabled());
		assertEquals(0, TabletJNI.getIndexFromMappedIndex(2));

		// the page's Import button: the open dialog shows the imported values, so its OK keeps them
		String current = SettingsManager.getInstance().getString(SettingKey.keyCurrentSettingsFilename);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentMinimizeToTray, false);
		SettingsDialog settings = openSettings("Export/Import");
		click(settings, "Import...");
		chooseFile(export.toFile());
		waitUntil(() -> SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray), "the file was not imported");
		// back from the file dialog, the settings dialog is activated again
		activateAgain(settings);
		// the page's Export button, the name typed without ".bmts" while that file exists: it asks first (No keeps the file)
		String exported = read(export);
		click(settings, "Export...");
		chooseFile(export.resolveSibling("exported").toFile());
		answer("already exists", "No");
		assertEquals(exported, read(export));
		ok(settings);
		assertTrue(SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray), "OK wrote back the values from before the import");
		SettingsManager.getInstance().putString(SettingKey.keyCurrentSettingsFilename, current);

		TabletJNI.setTabletMapping(2, -1);
		TabletJNI.setTabletMappingEnabled(false);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentMinimizeToTray, false);
		SettingsManager.getInstance().saveSettings(false);
	}

	/** Job 64, a mistake the code checks for: importing a file that doesn't exist is refused and changes nothing. */
	@Test
	void importOfAMissingFileChangesNothing() throws Exception
	{
		TabletJNI.setPenMappingEnabled(true);
		int max = SettingsManager.getInstance().getInt(SettingKey.keyMRUlist_MaxEntries);
		IOException e = assertThrows(IOException.class, () -> SettingsManager.getInstance().importSettingsFile(new File("no-such-settings.bmts").getAbsolutePath()));
		assertEquals("file does not exist", e.getMessage());
		assertTrue(TabletJNI.isPenMappingEnabled());
		assertEquals(max, SettingsManager.getInstance().getInt(SettingKey.keyMRUlist_MaxEntries));
		TabletJNI.setPenMappingEnabled(false);
	}

	/** Job 65: "Reset All" resets both parts of the settings; "Remove MIDI Aliases" says how many it removed. */
	@Test
	void resetPageResetsAllSettings() throws Exception
	{
		assertNotNull(DeviceTypes.getSerialPortManager().createAlias("Reset Me"));
		TabletJNI.setTabletMappingEnabled(true);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentMinimizeToTray, true);
		SettingsManager.getInstance().saveSettings(false);

		SettingsDialog settings = openSettings("Reset");
		click(settings, "Reset All");
		answer("reset all program settings", "Yes");
		waitUntil(() -> !settings.isShowing(), "the reset did not close the settings dialog");
		assertFalse(SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray), "the program's setting is back to its default");
		assertFalse(TabletJNI.isTabletMappingEnabled(), "the engine's setting is back to its default");
		waitUntil(() -> DeviceTypes.getSerialPortManager().getDeviceByName("Reset Me", false, true) == null, "the serial port alias is still there");
		assertNull(DeviceTypes.getSerialPortManager().getDeviceByName("Reset Me", false, true));

		SettingsDialog again = openSettings("Reset");
		click(again, "Remove MIDI Aliases");
		answer("remove all MIDI aliases?", "Yes");
		// the answer names the count: none, one, or how many
		javax.swing.JDialog info = waitForWindow(javax.swing.JDialog.class, d -> UserInterfaceDriver.text(d).contains("alias") && !(d instanceof SettingsDialog));
		String said = UserInterfaceDriver.text(info);
		assertTrue(said.contains("There has not been any alias to remove.") || said.contains("removed"), said);
		click(info, "OK");
		ok(again);
	}
}
