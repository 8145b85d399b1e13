/*
 * Tests of the preset jobs (jobs 8-16) through the program's own classes with the
 * STAND-IN of its native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.ProjectTablesDriver.action;
import static com.selrimex.mt.swing.ProjectTablesDriver.checkBox;
import static com.selrimex.mt.swing.ProjectTablesDriver.addPreset;
import static com.selrimex.mt.swing.ProjectTablesDriver.addTranslator;
import static com.selrimex.mt.swing.ProjectTablesDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.chooseFile;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.ProjectTablesDriver.fireAndWait;
import static com.selrimex.mt.swing.ProjectTablesDriver.focus;
import static com.selrimex.mt.swing.ProjectTablesDriver.newProject;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.ProjectTablesDriver.presetNames;
import static com.selrimex.mt.swing.ProjectTablesDriver.presetRows;
import static com.selrimex.mt.swing.ProjectTablesDriver.selectPresets;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.ProjectTablesDriver.translatorNames;
import static com.selrimex.mt.swing.ProjectTablesDriver.typeName;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.swing.actions.ActionType;
import com.selrimex.mt.swing.actions.MidiAction;
import com.selrimex.mt.swing.actions.MidiActions;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.optionsPanel.preset.PresetMidiPanel;
import com.selrimex.mt.swing.optionsPanel.preset.PresetPropertiesPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preset jobs as a user does them from the Edit menu, the preset list and the preset
 * properties: add, rename (in place, Edit>Rename, the name field), delete, duplicate, cut, copy
 * and paste, activate and deactivate, move, export as text, the properties and the default MIDI
 * ports section; then the rules: preset names are unique and not empty, a paste keeps the order
 * and gives taken names a number.
 */
class PresetTest
{
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception
	{
		ProgramFixture.start();
	}

	/** A new project whose presets are A, B and C (the new project's preset renamed A). */
	@BeforeEach
	void threePresets() throws Exception
	{
		newProject();
		focus(PresetTable.getInstance());
		edt(() -> PresetTable.getInstance().editCellAt(0, 1));
		typeName(PresetTable.getInstance(), "A");
		addPreset("B");
		addPreset("C");
		assertEquals(List.of("A", "B", "C"), presetNames());
	}

	@Test
	void addPresetInsertsAfterTheSelectionWithAFreeDefaultName() throws Exception
	{
		selectPresets(0, 0);
		fire(action(ActionType.newPreset));
		// the program opens the new preset's name for editing: keep its name
		typeName(PresetTable.getInstance(), null);
		selectPresets(3, 3);
		fire(action(ActionType.newPreset));
		typeName(PresetTable.getInstance(), null);
		assertEquals(List.of("A", "New Preset", "B", "C", "New (2) Preset"), presetNames());

		// a click on the list's last row, "[Add Preset]", adds one at the end
		edt(() -> {
			PresetTable t = PresetTable.getInstance();
			java.awt.Rectangle r = t.getCellRect(t.rowCount(), 1, true);
			t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + 5, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		typeName(PresetTable.getInstance(), "E");
		assertEquals(List.of("A", "New Preset", "B", "C", "New (2) Preset", "E"), presetNames());
		assertEquals(presetNames(), presetRows());
	}

	@Test
	void renameInPlaceAndWithEditRenameRefusingATakenName() throws Exception
	{
		selectPresets(1, 1);
		fire(action(ActionType.rename));
		typeName(PresetTable.getInstance(), "Bass");
		assertEquals(List.of("A", "Bass", "C"), presetNames());

		// in place, to the name of another preset: refused, Cancel keeps the old name
		edt(() -> PresetTable.getInstance().editCellAt(2, 1));
		waitUntil(() -> PresetTable.getInstance().isEditing(), "no name editor opened");
		edt(() -> ((JTextField) PresetTable.getInstance().getEditorComponent()).setText("A"));
		fire(new javax.swing.AbstractAction()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				PresetTable.getInstance().getCellEditor().stopCellEditing();
			}
		});
		String error = answer("Cancel");
		assertTrue(error.contains("Preset names must be unique"), error);
		settle();
		assertEquals(List.of("A", "Bass", "C"), presetNames());
		assertEquals(List.of("A", "Bass", "C"), presetRows());
	}

	@Test
	void deleteAsksAndRemovesTheSelectedPresets() throws Exception
	{
		selectPresets(0, 1);
		fire(action(ActionType.delete));
		String question = answer("No");
		assertTrue(question.contains("delete the selected presets"), question);
		assertEquals(List.of("A", "B", "C"), presetNames());

		fire(action(ActionType.delete));
		answer("Yes");
		waitUntil(() -> presetNames().equals(List.of("C")), "the presets were not deleted");
		assertEquals(List.of("C"), presetRows());
	}

	@Test
	void duplicateCopyCutAndPasteKeepOrderAndMakeNamesUnique() throws Exception
	{
		selectPresets(1, 1);
		addTranslator("T1");
		addTranslator("T2");
		selectPresets(1, 1);
		fireAndWait(action(ActionType.duplicate));
		assertEquals(List.of("A", "B", "B (2)", "C"), presetNames());
		assertEquals(List.of("T1", "T2"), translatorNames(2), "the duplicate lacks the translators");

		// copy A and B, paste at C (before it): in their order, with free names, T2's specific port too
		MidiPortsDriver.virtualPorts(1);
		TTransMidiAction.createRawMIDIAction(1, 1, false, "90 3C 7F");
		assertTrue(MidiPortsDriver.alias("MT Virtual 1", false).setActionAlias(true, 1, 1, 0));
		selectPresets(0, 1);
		fireAndWait(action(ActionType.copy));
		selectPresets(3, 3);
		fireAndWait(action(ActionType.paste));
		assertEquals(List.of("A", "B", "B (2)", "A (2)", "B (3)", "C"), presetNames());
		assertEquals(presetNames(), presetRows());
		assertEquals("MT Virtual 1", MIDI.getActionAliasesString(false, 4, 1, 0));

		// cut C: gone; pasted at the top it comes back under its name
		selectPresets(5, 5);
		fireAndWait(action(ActionType.cut));
		assertEquals(List.of("A", "B", "B (2)", "A (2)", "B (3)"), presetNames());
		selectPresets(0, 0);
		fireAndWait(action(ActionType.paste));
		assertEquals(List.of("C", "A", "B", "B (2)", "A (2)", "B (3)"), presetNames());
	}

	@Test
	void deactivateAndActivateShowInTheListAndProperties() throws Exception
	{
		selectPresets(0, 1);
		fireAndWait(action(ActionType.deactivate));
		waitUntil(() -> !(Boolean) PresetTable.getInstance().getValueAt(0, 0) && !(Boolean) PresetTable.getInstance().getValueAt(1, 0),
			"the list does not show the presets inactive");
		assertFalse(PresetJNI.isPresetActive(0));
		assertFalse(PresetJNI.isPresetActive(1));
		assertTrue(PresetJNI.isPresetActive(2));

		selectPresets(1, 1);
		fireAndWait(action(ActionType.activate));
		waitUntil(() -> (Boolean) PresetTable.getInstance().getValueAt(1, 0), "the list does not show the preset active");
		assertTrue(PresetJNI.isPresetActive(1));
		assertFalse(PresetJNI.isPresetActive(0));
	}

	@Test
	void moveUpDownTopAndBottom() throws Exception
	{
		addPreset("D");
		selectPresets(2, 2);
		fireAndWait(action(ActionType.mUp));
		assertEquals(List.of("A", "C", "B", "D"), presetNames());
		fireAndWait(action(ActionType.mTop));
		assertEquals(List.of("C", "A", "B", "D"), presetNames());
		fireAndWait(action(ActionType.mBottom));
		assertEquals(List.of("A", "B", "D", "C"), presetNames());
		selectPresets(0, 1);
		fireAndWait(action(ActionType.mDown));
		assertEquals(List.of("D", "A", "B", "C"), presetNames());
		assertEquals(presetNames(), presetRows());
		// the top one can't move up: nothing changes
		selectPresets(0, 0);
		fireAndWait(action(ActionType.mUp));
		assertEquals(List.of("D", "A", "B", "C"), presetNames());
	}

	@Test
	void exportPresetAsTextWritesThePresetAndItsTranslators() throws Exception
	{
		selectPresets(1, 1);
		addTranslator("Low");
		addTranslator("High");
		selectPresets(1, 1);
		File text = new File(dir, "B.txt");
		fire(action(ActionType.saveAsText));
		chooseFile(text);
		waitUntil(text::exists, "no text file written");
		String written = Files.readString(text.toPath(), StandardCharsets.UTF_8);
		assertEquals(String.join(System.lineSeparator(), PresetJNI.exportAsText(1)) + System.lineSeparator(), written);
		assertTrue(written.contains("Name=B") && written.indexOf("Name=Low") < written.indexOf("Name=High"), written);
		assertFalse(written.contains("Name=A"), written);

		// again, the name typed without ".txt" while B.txt exists: it asks first (No keeps the file)
		addTranslator("Mid");
		selectPresets(1, 1);
		fire(action(ActionType.saveAsText));
		chooseFile(new File(dir, "B"));
		assertTrue(answer("No").contains("already exists"));
		assertEquals(written, Files.readString(text.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	void propertiesSetNameActiveAlwaysActiveAndComments() throws Exception
	{
		selectPresets(1, 1);
		fireAndWait(action(ActionType.properties));
		PresetPropertiesPanel panel = PresetPropertiesPanel.getInstance();
		waitUntil(panel::isShowing, "the preset properties are not showing");
		JTextField name = onEdt(() -> ProjectTablesDriver.find(panel, JTextField.class));
		JTextArea comments = onEdt(() -> ProjectTablesDriver.find(panel, JTextArea.class));

		edt(() -> name.setText("Bass"));
		settle();
		assertEquals("Bass", PresetJNI.getPresetName(1));
		waitUntil(() -> presetRows().equals(List.of("A", "Bass", "C")), "the list does not show the new name");
		// a name another preset has, or none: the preset keeps its name
		edt(() -> name.setText("A"));
		edt(() -> name.setText(""));
		settle();
		assertEquals("Bass", PresetJNI.getPresetName(1));

		edt(() -> comments.setText("  left hand  "));
		edt(() -> checkBox(panel, "Ignore for Next/Previous").doClick());
		edt(() -> checkBox(panel, "Active").doClick());
		settle();
		assertEquals("left hand", PresetJNI.getComments(1));
		assertTrue(PresetJNI.isAlwaysActive(1));
		assertFalse(PresetJNI.isPresetActive(1));
		waitUntil(() -> !(Boolean) PresetTable.getInstance().getValueAt(1, 0), "the list does not show the preset inactive");

		// another preset shows its own properties
		selectPresets(0, 0);
		waitUntil(() -> name.getText().equals("A"), "the properties do not show preset A");
		assertEquals("", comments.getText());
		assertFalse(checkBox(panel, "Ignore for Next/Previous").isSelected());
	}

	@Test
	void presetDefaultMidiPortsShowsThePortsOfTheSelectedPreset() throws Exception
	{
		selectPresets(2, 2);
		fireAndWait(MidiActions.getAction(MidiAction.presetDefaultPorts));
		assertEquals(EditPanelType.PRESET, onEdt(() -> EditorStateManager.getInstance().getEditPanelType()));
		PresetMidiPanel ports = onEdt(() -> ProjectTablesDriver.find(ProgramFixture.mainWindow().getEditorPanel().getPresetPanel(), PresetMidiPanel.class));
		waitUntil(() -> ports != null && ports.isShowing(), "the preset's default MIDI ports are not showing");
		assertEquals(2, onEdt(() -> TranslatorSelection.getInstance().getPresetIndex()));
	}
}
