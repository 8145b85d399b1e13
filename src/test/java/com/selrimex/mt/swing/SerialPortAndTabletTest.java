/*
 * Tests of jobs 66 to 69 (serial ports page, tablet and pen mapping, capture and release
 * of tablets, tablet screen visualizer) with the STAND-IN of the native core (stubs/). Not part of
 * the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.answer;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.SerialPortDevice;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.pen.TabletScreen;
import com.selrimex.mt.swing.actions.TabletAction;
import com.selrimex.mt.swing.actions.TabletActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias.DeviceAliasDialog;
import com.selrimex.mt.swing.alias.SerialPortDialog;
import com.selrimex.mt.swing.alias2.AliasPanel;
import com.selrimex.mt.swing.screens.ScreenVisualizer;
import com.selrimex.mt.swing.settings.SettingsDialog;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.ActionEvent;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SerialPortAndTabletTest
{
	@BeforeAll
	static void start() throws Exception
	{
		ProgramFixture.start();
	}

	private static void setEditorText(JComboBox<?> box, String text)
	{
		((JTextField) box.getEditor().getEditorComponent()).setText(text);
	}

	private static ScreenVisualizer openTabletVisualizer()
	{
		for (Object v : ScreenVisualizer.getAll())
			if (v instanceof TabletScreen && ((ScreenVisualizer) v).isOpened())
				return (ScreenVisualizer) v;
		return null;
	}

	private static String settingsFileText() throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(MTHighLevel.getSettingsFilenameForWriting())), Charset.defaultCharset());
	}

	/** Job 66: on the settings page "Serial Ports" a user creates an alias of the stand-in port and configures it. */
	@Test
	void serialPortPageCreatesAndConfiguresAnAlias() throws Exception
	{
		later(() -> ViewActions.showSettings("Serial Ports"));
		SettingsDialog settings = waitForWindow(SettingsDialog.class, d -> true);
		waitUntil(settings::isActive, "the settings dialog was not activated");
		waitUntil(() -> !find(settings, AliasPanel.class, p -> p.isShowing()).isEmpty(), "the serial port page did not show");
		AliasPanel page = onEdt(() -> find(settings, AliasPanel.class, p -> true).get(0));

		// a harmless mistake first: no name
		click(page, "Create Alias");
		DeviceAliasDialog create = waitForWindow(DeviceAliasDialog.class, d -> true);
		click(create, "OK");
		answer("Please type a valid alias name.", "OK");
		create = waitForWindow(DeviceAliasDialog.class, d -> true);
		DeviceAliasDialog dialog = create;
		edt(() -> {
			List<JComboBox> boxes = find(dialog, JComboBox.class, b -> true);
			setEditorText(boxes.get(0), "Synth Port");
			boxes.get(1).setSelectedIndex(1);
		});
		click(create, "OK");
		waitUntil(() -> !dialog.isShowing(), "the alias dialog did not close");

		DeviceManager serial = DeviceTypes.getSerialPortManager();
		Device alias = serial.getDeviceByName("Synth Port", false, true);
		assertNotNull(alias, "the alias exists");
		assertEquals("Stand-in Serial Port", alias.getAssignedDeviceName());
		assertTrue(alias.exists(), "an alias of a present port exists");
		assertNull(serial.createAlias("synth port"), "a second alias of the same name is refused");

		// configure it: first with invalid data bits, which the dialog refuses
		edt(() -> page.selectDevice(alias));
		later(() -> serial.configureDialog(alias));
		SerialPortDialog config = waitForWindow(SerialPortDialog.class, d -> true);
		edt(() -> {
			List<JComboBox> boxes = find(config, JComboBox.class, b -> true);
			setEditorText(boxes.get(0), "31250");
			setEditorText(boxes.get(1), "4");
			find(config, JCheckBox.class, c -> true).get(0).setSelected(true);
		});
		click(config, "OK");
		answer("Invalid data bits.", "OK");
		edt(() -> setEditorText(find(config, JComboBox.class, b -> true).get(1), "7"));
		click(config, "OK");
		waitUntil(() -> !config.isShowing(), "the port dialog did not close");

		SerialPortDevice port = new SerialPortDevice(alias);
		assertEquals(31250, port.getBaudRate());
		assertEquals(7, port.getDataBits());
		assertTrue(port.isExposedToMIDI());

		// OK saves: the alias is in the stand-in's section of the settings file
		click(settings, "OK");
		waitUntil(() -> !settings.isShowing(), "the settings dialog did not close");
		String text = settingsFileText();
		assertTrue(text.contains("[StandInCore]") && text.contains("Synth Port"), text);
		assertTrue(text.contains("[Current]"), "the program's own sections stay: " + text);
	}

	/** Job 66, the rules the page rests on: a port can't be renamed or deleted, an alias can; a configuration the port can't take is refused. */
	@Test
	void portsAndAliasesFollowTheirRules() throws Exception
	{
		ProjectTablesDriver.newProject(); // a port is open while the project uses it
		DeviceManager serial = DeviceTypes.getSerialPortManager();
		Device port = serial.getDeviceByName("Stand-in Serial Port", true, false);
		assertNotNull(port);
		assertFalse(port.setName("Other"), "a port keeps its name");
		assertFalse(port.delete(), "a port can't be deleted");

		Device alias = serial.createAlias("Lights");
		assertNotNull(alias);
		assertEquals("not assigned", alias.getStateString());
		assertFalse(alias.exists(), "an unassigned alias has no port");
		assertTrue(alias.setAssignedDevice(port));
		alias.update();
		assertEquals("available", alias.getStateString());
		assertFalse(alias.setName(""), "an empty name is refused");
		assertTrue(alias.setName("Stage Lights"));
		assertFalse(new SerialPortDevice(alias).set(0, 8, SerialPortDevice.Parity.EVEN, SerialPortDevice.StopBits.TWO), "0 baud is refused");
		assertTrue(new SerialPortDevice(alias).set(19200, 8, SerialPortDevice.Parity.EVEN, SerialPortDevice.StopBits.TWO));
		assertEquals(SerialPortDevice.Parity.EVEN, new SerialPortDevice(alias).getParity());
		assertTrue(alias.delete());
		waitUntil(() -> serial.getDeviceByName("Stage Lights", false, true) == null, "the deleted alias is still listed");
	}

	/** Job 67: the tablet page maps mapped index #2 to the stand-in tablet; the mapping is a setting read back after a save. */
	@Test
	void tabletMappingIsSavedAndReadBack() throws Exception
	{
		later(() -> ViewActions.showSettings("Tablet"));
		SettingsDialog settings = waitForWindow(SettingsDialog.class, d -> true);
		waitUntil(settings::isActive, "the settings dialog was not activated");
		JCheckBox useMapping = onEdt(() -> find(settings, JCheckBox.class, c -> "Use tablet mapping".equals(c.getText())).get(0));
		if (!onEdt(useMapping::isSelected))
			edt(useMapping::doClick);
		waitUntil(TabletJNI::isTabletMappingEnabled, "tablet mapping was not switched on");
		edt(() -> {
			// the five "Tablet #n assigned to" boxes: item 0 is "(none)", item 1 the stand-in tablet
			List<JComboBox> boxes = find(settings, JComboBox.class, b -> b.getItemCount() == 1 + TabletJNI.getTabletCount() && b.isShowing());
			boxes.get(0).setSelectedIndex(0);
			boxes.get(1).setSelectedIndex(1);
		});
		assertEquals(-1, TabletJNI.getIndexFromMappedIndex(0));
		assertEquals(0, TabletJNI.getIndexFromMappedIndex(1));
		assertEquals("Stand-in Tablet", TabletJNI.getMappedTabletName(1));
		click(settings, "OK");
		waitUntil(() -> !settings.isShowing(), "the settings dialog did not close");

		// what the engine reads on the next start: change it, then read the settings file back
		TabletJNI.setTabletMapping(1, -1);
		assertTrue(MTHighLevel.readSettings());
		assertEquals(0, TabletJNI.getIndexFromMappedIndex(1), "the saved mapping is read back");
		assertEquals(-1, TabletJNI.getIndexFromMappedIndex(0));

		// back to the identity for the other tests
		TabletJNI.setTabletMappingEnabled(false);
		assertEquals(0, TabletJNI.getIndexFromMappedIndex(0));
	}

	/** Job 68: Tablet > Capture All Tablets and Release All Tablets. */
	@Test
	void captureAndReleaseAllTablets() throws Exception
	{
		edt(() -> TabletActions.getAction(TabletAction.captureAllTablets).actionPerformed(new ActionEvent(this, 0, "")));
		assertTrue(TabletJNI.isMappedTabletEnabled(-1));
		assertTrue(TabletJNI.isMappedTabletEnabled(0));
		assertFalse(TabletJNI.isMappedTabletEnabled(1), "a mapped index without a tablet is never captured");
		edt(() -> TabletActions.getAction(TabletAction.releaseAllTablets).actionPerformed(new ActionEvent(this, 0, "")));
		assertFalse(TabletJNI.isMappedTabletEnabled(-1));
		assertFalse(TabletJNI.isMappedTabletEnabled(0));
	}

	/** Job 69: the tablet screen visualizer's capture button captures the tablet it shows; the engine's state comes back to the button. */
	@Test
	void visualizerCapturesItsTablet() throws Exception
	{
		edt(() -> TabletActions.getAction(TabletAction.viewVisualizer).actionPerformed(new ActionEvent(this, 0, "")));
		waitUntil(() -> openTabletVisualizer() != null, "no tablet visualizer opened");
		ScreenVisualizer visualizer = onEdt(SerialPortAndTabletTest::openTabletVisualizer);
		JComboBox<?> tablets = onEdt(() -> find(visualizer.getContent(), JComboBox.class, b -> b.getItemCount() == 6).get(0));
		edt(() -> tablets.setSelectedIndex(1));
		JToggleButton capture = onEdt(() -> find(visualizer.getContent(), JToggleButton.class, b -> "Capture Tablet".equals(b.getToolTipText())).get(0));
		edt(capture::doClick);
		assertTrue(TabletJNI.isMappedTabletEnabled(0), "the shown tablet (#1) is captured");
		// released from the menu: the engine tells the visualizer, whose button follows
		edt(() -> TabletActions.getAction(TabletAction.releaseAllTablets).actionPerformed(new ActionEvent(this, 0, "")));
		waitUntil(() -> !capture.isSelected(), "the capture button did not follow the release");
		edt(visualizer::close);
	}
}
