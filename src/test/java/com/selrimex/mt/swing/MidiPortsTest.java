/*
 * Tests of the MIDI jobs through the program's own classes with the STAND-IN of its
 * native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.MidiPortsDriver.action;
import static com.selrimex.mt.swing.MidiPortsDriver.alias;
import static com.selrimex.mt.swing.MidiPortsDriver.aliasDevice;
import static com.selrimex.mt.swing.MidiPortsDriver.aliasName;
import static com.selrimex.mt.swing.MidiPortsDriver.all;
import static com.selrimex.mt.swing.MidiPortsDriver.answer;
import static com.selrimex.mt.swing.MidiPortsDriver.button;
import static com.selrimex.mt.swing.MidiPortsDriver.check;
import static com.selrimex.mt.swing.MidiPortsDriver.click;
import static com.selrimex.mt.swing.MidiPortsDriver.closeAliasDialog;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.MidiPortsDriver.find;
import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.MidiPortsDriver.isChecked;
import static com.selrimex.mt.swing.MidiPortsDriver.newProject;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.MidiPortsDriver.portField;
import static com.selrimex.mt.swing.MidiPortsDriver.portPanel;
import static com.selrimex.mt.swing.MidiPortsDriver.row;
import static com.selrimex.mt.swing.MidiPortsDriver.select;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.MidiPortsDriver.typePorts;
import static com.selrimex.mt.swing.MidiPortsDriver.virtualPorts;
import static com.selrimex.mt.swing.MidiPortsDriver.waitForAliasDialog;
import static com.selrimex.mt.swing.MidiPortsDriver.waitForRow;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.actions.MidiAction;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiPortPanel;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PollingListener;
import com.selrimex.mt.swing.menu.MainToolBar;
import com.selrimex.mt.swing.optionsPanel.router.RouterOptionsPanel;
import com.selrimex.mt.swing.optionsPanel.router.RouterPanel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsDialog;
import com.selrimex.mt.swing.settings.SettingsManager;
import com.selrimex.mt.swing.settings.VirtualMidiPanel;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a MIDI job as a user does it from the MIDI menu, the port panels, the alias dialog,
 * the router and the toolbar: 16 preset default ports, 44 project default ports, 45 the router,
 * 47 port aliases, 48 and 49 assigning a loaded project's aliases, 51 rescan, 52 RAW to Simple
 * MIDI, 53 panic, 54 virtual ports (settings page and the prompt on loading). The stand-in's
 * devices are its virtual ports ("MT Virtual n" with short names).
 */
class MidiPortsTest
{
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception
	{
		ProgramFixture.start();
	}

	@BeforeEach
	void freshProjectWithThreePorts() throws Exception
	{
		MidiPortsDriver.closeDialogs();
		newProject();
		virtualPorts(3);
	}

	/** A failed test leaves no dialog open for the next one. */
	@AfterEach
	void closeDialogs() throws Exception
	{
		MidiPortsDriver.closeDialogs();
	}

	/** MIDI>Project Default MIDI Ports: the project panel's port lists, two ports checked. */
	private static MidiPortPanel projectPorts(boolean input) throws Exception
	{
		fire(action(MidiAction.projectDefaultPorts));
		waitUntil(() -> EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT, "the project panel is not shown");
		return portPanel(AliasScope.PROJECT, input);
	}

	/** Create Alias in the panel: the name and device typed into the alias dialog, then OK. */
	private static void createAlias(MidiPortPanel panel, String name, String device) throws Exception
	{
		click(button(panel, "Create Alias"));
		AliasDialog dialog = waitForAliasDialog();
		aliasName(dialog, name);
		aliasDevice(dialog, 0, device);
		closeAliasDialog(dialog, "OK");
	}

	// ---------------------------------------------------------------------------------------

	@Test
	void job44ProjectDefaultPortsAreCheckedOrTypedInThePortLists() throws Exception
	{
		MidiPortPanel in = projectPorts(true);
		check(in, "MT Virtual 1", true);
		check(in, "MT Virtual 3", true);
		assertEquals("MT Virtual 1, MT Virtual 3", MIDI.getProjectAliasesString(true));
		assertEquals("MT Virtual 1, MT Virtual 3", portField(in));
		assertEquals(MIDI.Alias.State.OPEN, alias("MT Virtual 1", true).getState(), "a port the project uses is opened");
		assertEquals(MIDI.Alias.State.CLOSED, alias("MT Virtual 2", true).getState());

		MidiPortPanel out = portPanel(AliasScope.PROJECT, false);
		typePorts(out, "MT Virtual 2");
		assertEquals("MT Virtual 2", MIDI.getProjectAliasesString(false));
		assertTrue(isChecked(out, "MT Virtual 2"));

		check(in, "MT Virtual 1", false);
		assertEquals("MT Virtual 3", MIDI.getProjectAliasesString(true));
		assertTrue(onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges()));
	}

	@Test
	void job16PresetDefaultPortsAreSpecificPortsOrTheProjectDefaults() throws Exception
	{
		fire(action(MidiAction.presetDefaultPorts));
		waitUntil(() -> EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PRESET, "the preset panel is not shown");
		MidiPortPanel in = portPanel(AliasScope.PRESET, true);
		JRadioButton specific = (JRadioButton) button(in, "Specific Ports...");
		JRadioButton defaults = (JRadioButton) button(in, "Project Default Ports");
		assertTrue(onEdt(defaults::isSelected), "a new preset uses the project's ports");

		edt(specific::doClick);
		check(in, "MT Virtual 2", true);
		assertTrue(MIDI.presetHasSpecificPorts(true, 0));
		assertEquals("MT Virtual 2", MIDI.getPresetAliasesString(true, 0));
		assertEquals("", MIDI.getProjectAliasesString(true));

		edt(defaults::doClick);
		settle();
		assertFalse(MIDI.presetHasSpecificPorts(true, 0));
		assertEquals("", MIDI.getPresetAliasesString(true, 0));

		// a second click on the project's ports keeps the specific ports for the way back
		edt(defaults::doClick);
		settle();
		edt(specific::doClick);
		settle();
		assertTrue(isChecked(in, "MT Virtual 2"), "the specific port was not restored");
		assertEquals("MT Virtual 2", MIDI.getPresetAliasesString(true, 0));
	}

	@Test
	void job47AliasesAreCreatedRenamedAssignedUsedAndDeleted() throws Exception
	{
		MidiPortPanel in = projectPorts(true);
		createAlias(in, "Keys", "MT Virtual 2");
		MIDI.Alias keys = alias("Keys", true);
		assertNotNull(keys, "the alias was not created");
		assertEquals("MT Virtual 2", keys.getDevName());
		waitForRow(in, "Keys");

		// a name that exists already (case ignored): the dialog says so and asks again
		click(button(in, "Create Alias"));
		AliasDialog dialog = waitForAliasDialog();
		aliasName(dialog, "keys");
		closeAliasDialog(dialog, "OK");
		assertTrue(answer("OK").contains("already exists"));
		closeAliasDialog(waitForAliasDialog(), "Cancel");

		createAlias(in, "Pads", "(auto)");
		assertEquals(MIDI.Alias.State.NOT_ASSIGNED, alias("Pads", true).getState());

		// edit: rename Keys to Drums and attach it to MT Virtual 1
		select(in, "Keys");
		click(button(in, "Edit"));
		dialog = waitForAliasDialog();
		aliasName(dialog, "Drums");
		aliasDevice(dialog, 0, "MT Virtual 1");
		closeAliasDialog(dialog, "OK");
		waitForRow(in, "Drums");
		assertNull(alias("Keys", true));
		assertEquals("MT Virtual 1", alias("Drums", true).getDevName());

		// use as default (Space), allow timing and active sensing messages (context menu)
		select(in, "Drums");
		edt(() -> in.getAliasTable().getActionMap().get("Check").actionPerformed(
			new java.awt.event.ActionEvent(in.getAliasTable(), 0, "Check")));
		settle();
		assertEquals("Drums", MIDI.getProjectAliasesString(true));
		contextMenuItem(in, "Drums", "Allow Timing Messages");
		contextMenuItem(in, "Drums", "Allow ActiveSensing Messages");
		MIDI.Alias drums = alias("Drums", true);
		drums.updateFlags();
		assertTrue(drums.isTimingMessageAllowed());
		assertTrue(drums.isActiveSensingAllowed());

		// delete Pads (answer Yes); a device alias can't be deleted
		select(in, "Pads");
		click(button(in, "Delete"));
		answer("Yes");
		waitUntil(() -> row(in, "Pads") < 0, "Pads was not deleted");
		assertNull(alias("Pads", true));
		select(in, "MT Virtual 3");
		assertFalse(onEdt(() -> button(in, "Delete").isEnabled()), "a device alias can be deleted");
	}

	/** Right-clicks the alias's row and clicks the context menu's item. */
	private static void contextMenuItem(MidiPortPanel panel, String alias, String item) throws Exception
	{
		int row = waitForRow(panel, alias);
		// the menu opens only on a table showing on the screen (on a loaded machine the window
		// may still be laying out the panel after the last change): click once it shows
		waitUntil(() -> {
			if (!panel.getAliasTable().isShowing())
				return false;
			java.awt.Rectangle r = panel.getAliasTable().getCellRect(row, 1, true);
			Point p = new Point(r.x + 5, r.y + r.height / 2);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				panel.getAliasTable().dispatchEvent(new MouseEvent(panel.getAliasTable(), id, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
			return true;
		}, "the port list is not showing for the right click");
		JCheckBoxMenuItem menuItem = null;
		long end = System.currentTimeMillis() + UserInterfaceDriver.TIMEOUT_MILLIS;
		while (menuItem == null && System.currentTimeMillis() < end)
		{
			menuItem = onEdt(() -> {
				for (Window w : Window.getWindows())
					for (JCheckBoxMenuItem m : MidiPortsDriver.<JCheckBoxMenuItem>all(w, JCheckBoxMenuItem.class))
						if (item.equals(m.getText()) && m.isShowing())
							return m;
				return null;
			});
			Thread.sleep(50);
		}
		assertNotNull(menuItem, "no context menu item " + item);
		click(menuItem);
		settle();
	}

	@Test
	void job45RoutesAreDrawnBetweenPortsSelectedWithTheKeysAndDeleted() throws Exception
	{
		fire(action(MidiAction.midiRouter));
		waitUntil(() -> EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT, "the project panel is not shown");
		RouterPanel router = onEdt(() -> find(RouterOptionsPanel.getInstance(), RouterPanel.class));
		waitUntil(router::isShowing, "the router is not showing");
		settle();

		drag(router, "MT Virtual 1", "MT Virtual 2");
		drag(router, "MT Virtual 3", "MT Virtual 2");
		assertEquals(Arrays.asList("MT Virtual 1 -> MT Virtual 2", "MT Virtual 3 -> MT Virtual 2"), routes());
		assertEquals(MIDI.Alias.State.OPEN, alias("MT Virtual 3", true).getState(), "a routed port is opened");

		// the lists are read again from the core (as when the panel is shown again): drawing a
		// route that exists adds none
		edt(() -> EditorStateManager.getInstance().fireUpdate(UpdateEvent.PROJECT_SELECTED));
		settle();
		drag(router, "MT Virtual 1", "MT Virtual 2");
		assertEquals(2, routes().size());
		assertEquals(2, onEdt(() -> ((List<?>) field(router, "routes")).size()), "the router shows a route twice or a failed one");

		// Up selects the previous route, Delete deletes it (answer Yes)
		key(router, KeyEvent.VK_UP);
		key(router, KeyEvent.VK_DELETE);
		answer("Yes");
		settle();
		assertEquals(Arrays.asList("MT Virtual 3 -> MT Virtual 2"), routes());
	}

	private static List<String> routes()
	{
		List<String> routes = new java.util.ArrayList<>();
		for (Object o : MIDI.getRouteList())
		{
			MIDI.Route r = (MIDI.Route) o;
			routes.add(r.getInput().getAliasName() + " -> " + r.getOutput().getAliasName());
		}
		return routes;
	}

	/**
	 * Drags from the input's icon to the output's icon. The icons' places are where the router
	 * drew them last (its lists inputPoints and outputPoints).
	 */
	private static void drag(RouterPanel router, String input, String output) throws Exception
	{
		edt(() -> router.paintImmediately(router.getVisibleRect()));
		edt(() -> {
			try
			{
				Point from = icon(router, "midiInAliases", "inputPoints", input);
				Point to = icon(router, "midiOutAliases", "outputPoints", output);
				router.dispatchEvent(mouse(router, MouseEvent.MOUSE_PRESSED, from));
				router.dispatchEvent(mouse(router, MouseEvent.MOUSE_DRAGGED, to));
				router.dispatchEvent(mouse(router, MouseEvent.MOUSE_RELEASED, to));
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		});
		settle();
	}

	private static Point icon(RouterPanel router, String aliases, String points, String name) throws ReflectiveOperationException
	{
		List<?> list = (List<?>) field(router, aliases);
		for (int i = 0; i < list.size(); i++)
		{
			if (((MIDI.Alias) list.get(i)).getAliasName().equals(name))
			{
				Point p = (Point) ((List<?>) field(router, points)).get(i);
				return new Point(p.x + 4, p.y + 4);
			}
		}
		throw new AssertionError("the router shows no " + name);
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static MouseEvent mouse(RouterPanel router, int id, Point p)
	{
		return new MouseEvent(router, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1);
	}

	private static void key(RouterPanel router, int keyCode) throws Exception
	{
		edt(() -> {
			router.requestFocusInWindow();
			Action a = router.getActionMap().get(router.getInputMap().get(KeyStroke.getKeyStroke(keyCode, 0)));
			SwingUtilities.invokeLater(() -> a.actionPerformed(new java.awt.event.ActionEvent(router, 0, "")));
		});
		settle();
	}

	@Test
	void job48And49ALoadedProjectsUnassignedAliasesAreAssignedInTheAliasDialog() throws Exception
	{
		MidiPortPanel in = projectPorts(true);
		createAlias(in, "Keys", "(auto)");
		check(in, "Keys", true);
		File file = new File(dir, "aliases.bmtp");
		assertTrue(ProjectJNI.saveProject(file.getPath()));
		edt(() -> EditorStateManager.getInstance().markUnchanged());

		// File>Open: after loading, the program asks for the devices of the unassigned aliases
		edt(() -> ProjectActions.openProjectLater(file, false, true));
		AliasDialog dialog = waitForAliasDialog();
		aliasDevice(dialog, 0, "MT Virtual 2");
		closeAliasDialog(dialog, "OK");
		waitUntil(() -> alias("Keys", true) != null && "MT Virtual 2".equals(alias("Keys", true).getDevName()), "Keys was not assigned");
		assertEquals("Keys", MIDI.getProjectAliasesString(true));
		assertEquals(MIDI.Alias.State.OPEN, alias("Keys", true).getState());
		assertTrue(ProjectJNI.isProjectStarted(), "the project was not started after assigning");

		// MIDI>Open Used Ports: all assigned, nothing to ask; MIDI>Edit Project Port Aliases asks
		assertFalse(ProjectJNI.hasProjectUnassignedAliasesToBeQueried());
		fire(action(MidiAction.openUsedDevicesMidi));
		settle();
		assertNull(onEdt(MidiPortsDriver::aliasDialog));
		fire(action(MidiAction.editProjectAliases));
		closeAliasDialog(waitForAliasDialog(), "Cancel");

		// no aliases at all (no ports, a new project)
		virtualPorts(0);
		newProject();
		fire(action(MidiAction.editProjectAliases));
		assertTrue(answer("OK").contains("does not use any MIDI Port Aliases"));
	}

	@Test
	void job51RescanMakesTheProgramReadTheDeviceListsAgain() throws Exception
	{
		AtomicInteger reads = new AtomicInteger();
		PollingListener listener = new PollingListener()
		{
			@Override
			public void pollingStarted()
			{
				reads.incrementAndGet();
			}

			@Override
			public void pollingStopped()
			{
			}
		};
		EventDispatcher.getInstance().addPollingListener(listener);
		try
		{
			settle();
			reads.set(0);
			fire(action(MidiAction.forceReloadMidi));
			waitUntil(() -> reads.get() > 0, "the program did not read the device lists again");
			assertEquals(Arrays.asList("MT Virtual 1", "MT Virtual 2", "MT Virtual 3"), Arrays.asList(MTHighLevel.getDeviceList(true)));
		}
		finally
		{
			EventDispatcher.getInstance().removePollingListener(listener);
		}
	}

	@Test
	void job52RawMidiActionsWithASimpleFormAreConverted() throws Exception
	{
		TranslatorJNI.addTranslator(0, 0, "Note");
		TranslatorJNI.addTranslator(0, 1, "Volume");
		TTransMidiAction.createRawMIDIAction(0, 0, true, "90 3C 7F");
		TTransMidiAction.createRawMIDIAction(0, 0, false, "E0 00 40");
		TTransMidiAction.createRawMIDIAction(0, 1, false, "B0 07 7F");

		fire(action(MidiAction.convertToSimpleMIDI));
		assertTrue(answer("OK").contains("2 MIDI actions were successfully converted"));
		assertEquals(TTransMidiAction.SimpleType.NoteOn, new TTransMidiAction(0, 0, true).getSimpleType());
		assertEquals(TTransMidiAction.SimpleType.PitchBend, new TTransMidiAction(0, 0, false).getSimpleType());
		assertEquals(TTransMidiAction.SimpleType.RawMIDI, new TTransMidiAction(0, 1, false).getSimpleType(), "a control change has no simple form");
		assertEquals("B0 07 7F", new TTransMidiAction(0, 1, false).getRawMIDIString());

		fire(action(MidiAction.convertToSimpleMIDI));
		assertTrue(answer("OK").contains("No MIDI action could be converted"));
	}

	@Test
	void job53PanicStopsTheEngineAndTheToolbarButtonStartsItAgain() throws Exception
	{
		JButton panic = onEdt(() -> MainToolBar.getInstance().getPanicButton());
		Icon stop = (Icon) action(MidiAction.panicMidi).getValue(Action.SMALL_ICON);
		assertTrue(MTHighLevel.isEngineEnabled());

		click(panic);
		settle();
		assertFalse(MTHighLevel.isEngineEnabled(), "panic did not stop the engine");
		assertFalse(onEdt(panic::getIcon) == stop, "the button does not show the go icon");

		click(panic);
		settle();
		assertTrue(MTHighLevel.isEngineEnabled(), "the button did not start the engine again");
		assertSame(stop, onEdt(panic::getIcon));
	}

	@Test
	void job54VirtualPortsAreSetInTheSettingsAndAddedWhenAProjectNeedsThem() throws Exception
	{
		SettingsManager settingsManager = SettingsManager.getInstance();
		SettingKey[] flags = { SettingKey.keyCurrentVirtualMidiPorts, SettingKey.keyCurrentVirtualMidiShortNames,
			SettingKey.keyCurrentVirtualMidiDetectUsage, SettingKey.keyCurrentVirtualMidiDetectUsageDontAsk };
		boolean[] before = new boolean[flags.length];
		for (int i = 0; i < flags.length; i++)
			before[i] = settingsManager.getBoolean(flags[i]);
		int countBefore = settingsManager.getInt(SettingKey.keyCurrentVirtualMidiPortsCount);
		try
		{
			virtualPortsInTheSettingsAndOnLoading();
		}
		finally
		{
			// the virtual port settings as they were, for the tests after this one
			for (int i = 0; i < flags.length; i++)
				settingsManager.putBoolean(flags[i], before[i]);
			settingsManager.putInt(SettingKey.keyCurrentVirtualMidiPortsCount, countBefore);
		}
	}

	private void virtualPortsInTheSettingsAndOnLoading() throws Exception
	{
		fire(action(MidiAction.virtualMidiPorts));
		SettingsDialog settings = waitForSettings();
		VirtualMidiPanel page = onEdt(() -> find(settings, VirtualMidiPanel.class));
		edt(() -> {
			find(page, JComboBox.class).setSelectedIndex(2);
			for (JRadioButton b : MidiPortsDriver.<JRadioButton>all(page, JRadioButton.class))
				if (b.getText().startsWith("Long port names"))
					b.doClick();
		});
		click(button(settings, "OK"));
		// OK stores every page: the colour page asks for a restart when its scheme differs from
		// the one it first loaded (another test's change): No, a restart would end the test JVM
		waitUntil(() -> !settings.isShowing() || MidiPortsDriver.optionDialog() != null, "the settings did not close");
		if (onEdt(MidiPortsDriver::optionDialog) != null)
			assertTrue(answer("No").contains("requires a restart of this program"), "the settings asked something else");
		waitUntil(() -> !settings.isShowing(), "the settings did not close");
		assertEquals(2, MIDI.getVirtualMidiPortCount());
		assertEquals(Arrays.asList("MIDI translator Virtual Port 1", "MIDI translator Virtual Port 2"), Arrays.asList(MTHighLevel.getDeviceList(false)));
		assertTrue(SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentVirtualMidiPorts), "the next start would not set the ports");
		assertEquals(2, SettingsManager.getInstance().getInt(SettingKey.keyCurrentVirtualMidiPortsCount));

		// a project that uses the third port: loading it offers to add the port (answer Yes)
		virtualPorts(3);
		MidiPortPanel out = projectPorts(false);
		check(out, "MT Virtual 3", true);
		File file = new File(dir, "three-ports.bmtp");
		assertTrue(ProjectJNI.saveProject(file.getPath()));
		virtualPorts(2);
		edt(() -> EditorStateManager.getInstance().markUnchanged());
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentVirtualMidiDetectUsage, true);
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentVirtualMidiDetectUsageDontAsk, false);
		edt(() -> ProjectActions.openProjectLater(file, false, true));
		assertTrue(answer("Yes").contains("uses more virtual MIDI ports"));
		waitUntil(() -> MIDI.getVirtualMidiPortCount() == 3, "the port was not added");
		assertEquals("MT Virtual 3", MIDI.getProjectAliasesString(false));
		assertEquals(MIDI.Alias.State.OPEN, alias("MT Virtual 3", false).getState());
		assertEquals(3, SettingsManager.getInstance().getInt(SettingKey.keyCurrentVirtualMidiPortsCount));
	}

	private static SettingsDialog waitForSettings() throws Exception
	{
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SettingsDialog && w.isShowing())
					return true;
			return false;
		}, "the settings are not showing");
		SettingsDialog settings = onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SettingsDialog && w.isShowing())
					return (SettingsDialog) w;
			return null;
		});
		// the dialog loads all its pages from the settings when it is activated, which comes
		// after it shows: changes made before that are overwritten, and OK would store what
		// the pages held from the last time they were shown
		waitUntil(settings::isActive, "the settings were not activated");
		edt(() -> {
		});
		return settings;
	}
}
