/*
 * Tests of the rules the MIDI jobs rest on, through the program's own classes with the
 * STAND-IN of its native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.MidiPortsDriver.alias;
import static com.selrimex.mt.swing.MidiPortsDriver.aliasName;
import static com.selrimex.mt.swing.MidiPortsDriver.answer;
import static com.selrimex.mt.swing.MidiPortsDriver.button;
import static com.selrimex.mt.swing.MidiPortsDriver.click;
import static com.selrimex.mt.swing.MidiPortsDriver.closeAliasDialog;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.MidiPortsDriver.isChecked;
import static com.selrimex.mt.swing.MidiPortsDriver.newProject;
import static com.selrimex.mt.swing.MidiPortsDriver.portPanel;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.MidiPortsDriver.typePorts;
import static com.selrimex.mt.swing.MidiPortsDriver.virtualPorts;
import static com.selrimex.mt.swing.MidiPortsDriver.waitForAliasDialog;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.actions.MidiAction;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiPortPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules under the MIDI jobs: alias names (valid, unique in their direction), routes (an input
 * to an output, once), the scopes' port strings, the device states, the virtual port settings and
 * the project file's MIDI section.
 */
class MidiAliasAndRouteRulesTest
{
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception
	{
		ProgramFixture.start();
	}

	@BeforeEach
	void freshProjectWithTwoPorts() throws Exception
	{
		MidiPortsDriver.closeDialogs();
		newProject();
		virtualPorts(2);
	}

	/** A failed test leaves no dialog open for the next one. */
	@AfterEach
	void closeDialogs() throws Exception
	{
		MidiPortsDriver.closeDialogs();
	}

	/** A new alias as the alias dialog and the port list field make it (by name, then attached). */
	private static MIDI.Alias newAlias(String name, boolean input, String device)
	{
		MIDI.Alias a = MIDI.getAliasByName(name, input, true);
		assertNotNull(a, "no alias " + name);
		assertTrue(a.setDevice(device), "can't attach " + name + " to " + device);
		return a;
	}

	@Test
	void aliasNamesMustBeValidAndUniqueInTheirDirection() throws Exception
	{
		MIDI.Alias keys = newAlias("Keys", true, "MT Virtual 1");
		newAlias("Lights", false, "");

		// the alias dialog's checks, as a user meets them
		fire(MidiPortsDriver.action(MidiAction.projectDefaultPorts));
		MidiPortPanel in = portPanel(AliasScope.PROJECT, true);
		String[][] mistakes = { { "  ", "valid alias name" }, { "Key\"s", "valid alias name" }, { "KEYS", "already exists" },
			{ "MT Virtual 2", "already exists" }, { "Lights", "already exists" } };
		for (String[] mistake : mistakes)
		{
			click(button(in, "Create Alias"));
			AliasDialog dialog = waitForAliasDialog();
			aliasName(dialog, mistake[0]);
			closeAliasDialog(dialog, "OK");
			assertTrue(answer("OK").contains(mistake[1]), "\"" + mistake[0] + "\" was not refused as " + mistake[1]);
			closeAliasDialog(waitForAliasDialog(), "Cancel");
		}
		// an output alias may have an input alias's name
		assertFalse(MIDI.midiAliasExists("Keys", false, true));
		assertNotNull(MIDI.getAliasByName("Keys", false, true));

		// the same rules for renaming; a device alias keeps its name and device
		newAlias("Pads", true, "");
		assertFalse(keys.rename("pads"));
		assertFalse(keys.rename("MT Virtual 2"));
		assertFalse(keys.rename("Ke\"ys"));
		assertTrue(keys.rename("keys"), "a change of case is the same alias");
		assertFalse(alias("MT Virtual 1", true).rename("Synth"));
		assertFalse(alias("MT Virtual 1", true).setDevice("MT Virtual 2"));
		// a device that isn't there
		assertFalse(keys.setDevice("MT Virtual 9"));
		assertEquals("MT Virtual 1", alias("keys", true).getDevName());
	}

	@Test
	void aRouteJoinsAnInputToAnOutputOnce() throws Exception
	{
		MIDI.Alias in1 = alias("MT Virtual 1", true);
		MIDI.Alias out1 = alias("MT Virtual 1", false);
		MIDI.Alias out2 = alias("MT Virtual 2", false);
		MIDI.Alias keys = newAlias("Keys", true, "MT Virtual 2");

		MIDI.Route route = MIDI.createRoute(in1, out1);
		assertNotNull(route);
		assertNull(MIDI.createRoute(in1, out1), "a route was made twice");
		assertNull(MIDI.createRoute(out1, in1), "a route from an output was made");
		assertNull(MIDI.createRoute(in1, keys), "a route to an input was made");
		assertNotNull(MIDI.createRoute(keys, out1));

		assertTrue(route.setOutput(out2));
		assertFalse(route.setOutput(keys), "a route's output became an input");
		assertFalse(route.setInput(out2), "a route's input became an output");
		assertEquals(List.of("MT Virtual 1 -> MT Virtual 2", "Keys -> MT Virtual 1"), routes());

		// deleting an alias deletes its routes; a deleted route is gone for good
		keys.delete();
		assertEquals(List.of("MT Virtual 1 -> MT Virtual 2"), routes());
		assertTrue(route.delete());
		assertFalse(route.delete());
		assertTrue(routes().isEmpty());
	}

	/** The text of the program's Errors window. */
	private static String errorText() throws Exception
	{
		return UserInterfaceDriver.onEdt(() -> {
			javax.swing.text.JTextComponent text = MidiPortsDriver.find(MidiTranslator.getHelperWindow().getContent(), javax.swing.text.JTextComponent.class);
			return text == null ? "" : text.getText();
		});
	}

	private static List<String> routes()
	{
		List<String> routes = new ArrayList<>();
		for (Object o : MIDI.getRouteList())
			routes.add(((MIDI.Route) o).getInput().getAliasName() + " -> " + ((MIDI.Route) o).getOutput().getAliasName());
		return routes;
	}

	@Test
	void theScopesPortStringsListTheirAliasesAndReadBackInThePortList() throws Exception
	{
		MIDI.Alias keys = newAlias("Keys", true, "MT Virtual 1");
		MIDI.Alias left = newAlias("Drums, left", true, "MT Virtual 2");
		MIDI.Alias in2 = alias("MT Virtual 2", true);

		// the project's: in the order of the aliases, a name with a comma in quotes
		assertTrue(keys.setProjectDefault(true));
		assertTrue(left.setProjectDefault(true));
		assertEquals("Keys, \"Drums, left\"", MIDI.getProjectAliasesString(true));
		assertEquals("", MIDI.getProjectAliasesString(false));

		// typed back into the project's port list: the same aliases; a name that breaks the rule is
		// reported and changes nothing
		fire(MidiPortsDriver.action(MidiAction.projectDefaultPorts));
		MidiPortPanel in = portPanel(AliasScope.PROJECT, true);
		typePorts(in, "\"Drums, left\", MT Virtual 2");
		waitUntil(() -> "\"Drums, left\", MT Virtual 2".equals(MIDI.getProjectAliasesString(true))
			|| "MT Virtual 2, \"Drums, left\"".equals(MIDI.getProjectAliasesString(true)), "the typed ports were not set");
		assertFalse(keys.isProjectDefault());
		assertTrue(isChecked(in, "MT Virtual 2"));
		// a quoted name at the end of the list is applied too
		typePorts(in, "Keys, \"Drums, left\"");
		waitUntil(() -> keys.isProjectDefault() && !in2.isProjectDefault(), "the typed ports were not set");
		assertTrue(left.isProjectDefault(), "the quoted last name was left out");
		typePorts(in, "MT Virtual 2, \"Drums, left\"");
		waitUntil(() -> in2.isProjectDefault() && !keys.isProjectDefault(), "the typed ports were not set");
		assertTrue(left.isProjectDefault(), "the quoted last name was left out");
		typePorts(in, "Keys, \"Drums");
		waitUntil(() -> errorText().contains("unterminated quotes"), "the unterminated quote was not reported");
		assertTrue(left.isProjectDefault() && in2.isProjectDefault() && !keys.isProjectDefault());

		// a preset's; none for a preset that isn't there
		assertTrue(keys.setPresetDefault(true, 0));
		assertEquals("Keys", MIDI.getPresetAliasesString(true, 0));
		assertFalse(keys.setPresetDefault(true, 5));
		assertEquals("", MIDI.getPresetAliasesString(true, 5));

		// an action's (event 0): input aliases for the trigger; the port is used while it is MIDI
		TranslatorJNI.addTranslator(0, 0, "Note");
		assertTrue(keys.setActionAlias(true, 0, 0, 0));
		assertFalse(keys.setActionAlias(true, 0, 0, 1), "an action has one event");
		assertEquals("Keys", MIDI.getActionAliasesString(true, 0, 0, 0));
		assertTrue(MIDI.actionHasSpecificPorts(true, 0, 0, 0));
		keys.setPresetDefault(false, 0);
		assertEquals(MIDI.Alias.State.CLOSED, keys.getState(), "a port of a None trigger is open");
		TTransMidiAction.createRawMIDIAction(0, 0, true, "90 3C 7F");
		assertEquals(MIDI.Alias.State.OPEN, keys.getState());
		MIDI.removeActionAliases(true, 0, 0, 0);
		assertEquals("", MIDI.getActionAliasesString(true, 0, 0, 0));
	}

	@Test
	void deviceStatesFollowTheDeviceAndTheProjectsUse() throws Exception
	{
		MIDI.Alias pads = newAlias("Pads", true, "");
		MIDI.Alias keys = newAlias("Keys", true, "MT Virtual 2");
		assertEquals(MIDI.Alias.State.NOT_ASSIGNED, pads.getState());
		assertEquals(MIDI.Alias.State.CLOSED, keys.getState());
		keys.setProjectDefault(true);
		assertEquals(MIDI.Alias.State.OPEN, keys.getState());
		assertEquals(MIDI.Alias.State.CLOSED, alias("MT Virtual 2", false).getState(), "a port's output is another device");

		// the port goes: the alias is unplugged; the port's own alias, used by the project, stays
		alias("MT Virtual 2", true).setPresetDefault(true, 0);
		virtualPorts(1);
		assertEquals(MIDI.Alias.State.UNPLUGGED, keys.getState());
		MIDI.Alias gone = alias("MT Virtual 2", true);
		assertNotNull(gone, "a used port's alias went with the port");
		gone.updateFlags();
		assertTrue(gone.isPendingUnplugged());
		assertNull(alias("MT Virtual 2", false), "an unused port's alias stayed");
		assertTrue(ProjectJNI.hasProjectUnassignedAliasesToBeQueried());

		// it comes back
		virtualPorts(2);
		assertEquals(MIDI.Alias.State.OPEN, keys.getState());
		assertEquals(1, countAliases("MT Virtual 2", true), "the port has two aliases");

		// the other names: the aliases of the short names are unplugged
		MIDI.setVirtualMidiUseShortNames(false);
		settle();
		assertEquals(MIDI.Alias.State.UNPLUGGED, keys.getState());
		assertNotNull(alias("MIDI translator Virtual Port 2", true));
		MIDI.setVirtualMidiUseShortNames(true);

		// limits of the port count
		assertFalse(MIDI.setVirtualMidiPortCount(MIDI.getMaxVirtualMidiPortCount() + 1));
		assertFalse(MIDI.setVirtualMidiPortCount(-1));
		assertEquals(2, MIDI.getVirtualMidiPortCount());
	}

	private static int countAliases(String name, boolean input)
	{
		int n = 0;
		for (Object o : MIDI.getAliasList(input, !input, true, true, true, true, true, true))
			if (((MIDI.Alias) o).getAliasName().equals(name))
				n++;
		return n;
	}

	@Test
	void theProjectFileKeepsAliasesFlagsRoutesAndScopes() throws Exception
	{
		MIDI.Alias keys = newAlias("Keys", true, "MT Virtual 1");
		MIDI.Alias pads = newAlias("Pads", true, "MT Virtual 2");
		MIDI.Alias lights = newAlias("Lights", false, "MT Virtual 2");
		keys.setTimingMessageAllowed(true);
		keys.setProjectDefault(true);
		lights.setPresetDefault(true, 0);
		TranslatorJNI.addTranslator(0, 0, "Note");
		TTransMidiAction.createRawMIDIAction(0, 0, false, "90 3C 7F");
		alias("MT Virtual 1", false).setActionAlias(true, 0, 0, 0);
		MIDI.createRoute(pads, lights);
		File file = new File(dir, "midi.bmtp");
		assertTrue(ProjectJNI.saveProject(file.getPath()));

		// a new project has none of them; the ports' aliases stay
		newProject();
		assertNull(alias("Keys", true));
		assertTrue(MIDI.getRouteList().isEmpty());
		assertNotNull(alias("MT Virtual 1", true));

		// aliases made since take other places: the file's are mapped onto theirs
		MIDI.getAliasByName("Other", true, true);
		edt(() -> EditorStateManager.getInstance().markUnchanged());
		edt(() -> com.selrimex.mt.swing.actions.ProjectActions.openProjectLater(file, false, true));
		waitUntil(() -> ProjectJNI.getLoadedFilename().equals(file.getAbsolutePath()) && alias("Keys", true) != null, "the file was not opened");
		settle();
		keys = alias("Keys", true);
		assertEquals("MT Virtual 1", keys.getDevName());
		keys.updateFlags();
		assertTrue(keys.isTimingMessageAllowed());
		assertFalse(keys.isActiveSensingAllowed());
		assertEquals(MIDI.Alias.State.OPEN, alias("Pads", true).getState());
		assertEquals("Keys", MIDI.getProjectAliasesString(true));
		assertEquals("Lights", MIDI.getPresetAliasesString(false, 0));
		assertEquals("MT Virtual 1", MIDI.getActionAliasesString(false, 0, 0, 0));
		assertEquals(List.of("Pads -> Lights"), routes());
		assertNull(alias("Other", true), "the aliases of the project before stayed");
	}
}
