/*
 * Tests of the translator jobs (jobs 17-25) through the program's own classes with the
 * STAND-IN of its native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.ProjectTablesDriver.action;
import static com.selrimex.mt.swing.ProjectTablesDriver.checkBox;
import static com.selrimex.mt.swing.ProjectTablesDriver.addPreset;
import static com.selrimex.mt.swing.ProjectTablesDriver.addTranslator;
import static com.selrimex.mt.swing.ProjectTablesDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.ProjectTablesDriver.fireAndWait;
import static com.selrimex.mt.swing.ProjectTablesDriver.focus;
import static com.selrimex.mt.swing.ProjectTablesDriver.newProject;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.ProjectTablesDriver.selectPresets;
import static com.selrimex.mt.swing.ProjectTablesDriver.selectTranslators;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.ProjectTablesDriver.translatorNames;
import static com.selrimex.mt.swing.ProjectTablesDriver.translatorRows;
import static com.selrimex.mt.swing.ProjectTablesDriver.typeName;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.actions.ActionType;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.actions.WindowAction;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.menu.MainToolBar;
import com.selrimex.mt.swing.optionsPanel.editors.TranslatorPropertiesPanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The translator jobs as a user does them from the Edit menu, the toolbar, the translator list,
 * the keyboard and the translator options: add, rename, delete, duplicate, cut, copy and paste,
 * activate and deactivate, move, the general options, moving between the lists and showing each
 * properties section; then the rules: a paste keeps the order, moves keep the gaps of a selection,
 * the keyboard moves on to the neighbouring preset's translators.
 */
class TranslatorTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		ProgramFixture.start();
	}

	/** A new project whose preset P holds the translators A, B and C, and an empty preset Q. */
	@BeforeEach
	void threeTranslators() throws Exception
	{
		newProject();
		focus(PresetTable.getInstance());
		edt(() -> PresetTable.getInstance().editCellAt(0, 1));
		typeName(PresetTable.getInstance(), "P");
		addPreset("Q");
		selectPresets(0, 0);
		addTranslator("A");
		addTranslator("B");
		addTranslator("C");
		assertEquals(List.of("A", "B", "C"), translatorNames(0));
	}

	@Test
	void addFromTheMenuTheToolbarAndByDoubleClickingEmptySpace() throws Exception
	{
		// Edit>Add Translator: after the selected one, named in the editor the program opens
		selectTranslators(0, 0);
		addTranslator("Menu");
		assertEquals(List.of("A", "Menu", "B", "C"), translatorNames(0));
		assertTrue(TranslatorJNI.getTranslator(0, 1)[0].equals("true"), "a new translator is not active");

		// the toolbar's Add Translator button
		AbstractButton button = onEdt(() -> toolbarButton(action(ActionType.newTranslator)));
		selectTranslators(3, 3);
		edt(() -> SwingUtilities.invokeLater(button::doClick));
		typeName(TranslatorTable.getInstance(), "Toolbar");
		assertEquals(List.of("A", "Menu", "B", "C", "Toolbar"), translatorNames(0));

		// a double click on the empty list of preset Q
		selectPresets(1, 1);
		JScrollPane list = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, TranslatorTable.getInstance());
		edt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
			list.getWidth() / 2, list.getHeight() - 10, 2, false, MouseEvent.BUTTON1)));
		settle();
		assertEquals(List.of("New Translator"), translatorNames(1));
		assertEquals(List.of("New Translator"), translatorRows());
	}

	@Test
	void renameWithEditRenameAndTheNameField() throws Exception
	{
		selectTranslators(1, 1);
		fire(action(ActionType.rename));
		typeName(TranslatorTable.getInstance(), "Snare");
		assertEquals(List.of("A", "Snare", "C"), translatorNames(0));

		selectTranslators(2, 2);
		fireAndWait(action(ActionType.properties));
		JTextField name = onEdt(() -> ProjectTablesDriver.find(generalOptions(), JTextField.class));
		waitUntil(() -> name.isShowing() && name.getText().equals("C"), "the translator options do not show C");
		edt(() -> name.setText(" Hi Hat "));
		settle();
		assertEquals("Hi Hat", TranslatorJNI.getTranslatorName(0, 2));
		waitUntil(() -> translatorRows().equals(List.of("A", "Snare", "Hi Hat")), "the list does not show the new name");
	}

	@Test
	void deleteAsksAndRemovesTheSelectedTranslators() throws Exception
	{
		selectTranslators(1, 1);
		fire(action(ActionType.delete));
		String question = answer("No");
		assertTrue(question.contains("B"), question);
		assertEquals(List.of("A", "B", "C"), translatorNames(0));

		selectTranslators(0, 1);
		fire(action(ActionType.delete));
		answer("Yes");
		waitUntil(() -> translatorNames(0).equals(List.of("C")), "the translators were not deleted");
		assertEquals(List.of("C"), translatorRows());
	}

	@Test
	void duplicateCopyCutAndPasteKeepTheOrder() throws Exception
	{
		selectTranslators(2, 2);
		fireAndWait(action(ActionType.duplicate));
		assertEquals(List.of("A", "B", "C", "C"), translatorNames(0));

		// copy A and B, paste into Q: in their order, with what they hold, A's specific port too
		MidiPortsDriver.virtualPorts(1);
		TTransMidiAction.createRawMIDIAction(0, 0, true, "90 3C 7F");
		assertTrue(MidiPortsDriver.alias("MT Virtual 1", true).setActionAlias(true, 0, 0, 0));
		selectTranslators(0, 1);
		fireAndWait(action(ActionType.copy));
		selectPresets(1, 1);
		focus(TranslatorTable.getInstance());
		fireAndWait(action(ActionType.paste));
		assertEquals(List.of("A", "B"), translatorNames(1));
		assertEquals(List.of("A", "B"), translatorRows());
		assertEquals(List.of(TranslatorJNI.getTranslator(0, 1)), List.of(TranslatorJNI.getTranslator(1, 1)));
		assertEquals("MT Virtual 1", MIDI.getActionAliasesString(true, 1, 0, 0));

		// cut A from Q: gone; pasted after B it comes back there
		selectTranslators(0, 0);
		fireAndWait(action(ActionType.cut));
		assertEquals(List.of("B"), translatorNames(1));
		selectTranslators(0, 0);
		fireAndWait(action(ActionType.paste));
		assertEquals(List.of("A", "B"), translatorNames(1));
	}

	@Test
	void deactivateAndActivateFromTheMenuTheSpaceKeyAndTheOptions() throws Exception
	{
		selectTranslators(0, 1);
		fireAndWait(action(ActionType.deactivate));
		assertFalse(active(0));
		assertFalse(active(1));
		assertTrue(active(2));
		assertEquals(Boolean.FALSE, onEdt(() -> TranslatorTable.getInstance().getValueAt(0, 0)));

		// Space toggles the selected translator
		selectTranslators(2, 2);
		Action toggle = onEdt(() -> TranslatorTable.getInstance().getActionMap().get("toggleActive"));
		edt(() -> toggle.actionPerformed(new ActionEvent(TranslatorTable.getInstance(), ActionEvent.ACTION_PERFORMED, "")));
		settle();
		assertFalse(active(2));
		assertEquals(Boolean.FALSE, onEdt(() -> TranslatorTable.getInstance().getValueAt(2, 0)));

		// the Active box of the translator options
		selectTranslators(1, 1);
		fireAndWait(action(ActionType.properties));
		JCheckBox activeBox = onEdt(() -> checkBox(generalOptions(), "Active"));
		waitUntil(() -> activeBox.isShowing() && !activeBox.isSelected(), "the options do not show B inactive");
		edt(activeBox::doClick);
		settle();
		assertTrue(active(1));
		assertEquals(Boolean.TRUE, onEdt(() -> TranslatorTable.getInstance().getValueAt(1, 0)));
	}

	@Test
	void moveKeepsTheGapsOfTheSelection() throws Exception
	{
		addTranslator("D");
		addTranslator("E");
		selectTranslators(1, 1);
		fireAndWait(action(ActionType.mDown));
		assertEquals(List.of("A", "C", "B", "D", "E"), translatorNames(0));
		fireAndWait(action(ActionType.mBottom));
		assertEquals(List.of("A", "C", "D", "E", "B"), translatorNames(0));
		// C and E (rows 1 and 3) to the top keep their gap: rows 0 and 2
		edt(() -> {
			TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(1, 1);
			TranslatorTable.getInstance().getSelectionModel().addSelectionInterval(3, 3);
		});
		settle();
		fireAndWait(action(ActionType.mTop));
		assertEquals(List.of("C", "A", "E", "D", "B"), translatorNames(0));
		assertEquals(translatorNames(0), translatorRows());
		// the top one can't move up: nothing changes
		selectTranslators(0, 0);
		fireAndWait(action(ActionType.mUp));
		assertEquals(List.of("C", "A", "E", "D", "B"), translatorNames(0));
	}

	@Test
	void stopProcessingShowsInTheOptionsColumn() throws Exception
	{
		selectTranslators(0, 0);
		fireAndWait(ViewActions.getAction(WindowAction.viewGeneral));
		JCheckBox stop = onEdt(() -> checkBox(generalOptions(), "Stop processing"));
		waitUntil(stop::isShowing, "the translator options are not showing");
		edt(stop::doClick);
		settle();
		assertTrue(TranslatorJNI.getStopProcessing(0, 0));
		assertFalse(TranslatorJNI.getStopProcessing(0, 1));
		assertEquals("stop processing", onEdt(() -> TranslatorTable.getInstance().getValueAt(0, 4)));

		selectTranslators(1, 1);
		waitUntil(() -> !stop.isSelected(), "the options do not show B's flag");
		selectTranslators(0, 0);
		waitUntil(stop::isSelected, "the options do not show A's flag");
	}

	@Test
	void keyboardMovesBetweenTranslatorsPresetsAndLists() throws Exception
	{
		selectPresets(1, 1);
		addTranslator("Q1");
		selectTranslators(0, 0);
		Action next = globalAction("nextTranslator");
		Action previous = globalAction("prevTranslator");

		// past the last translator of Q: on to the first one of P (Q is the last preset)
		fireAndWait(next);
		assertEquals(List.of(0, 0), selection());
		fireAndWait(next);
		fireAndWait(next);
		assertEquals(List.of(0, 2), selection());
		fireAndWait(next);
		assertEquals(List.of(1, 0), selection());
		fireAndWait(previous);
		assertEquals(List.of(0, 2), selection());

		fireAndWait(globalAction("nextPreset"));
		assertEquals(1, (int) selection().get(0));
		fireAndWait(globalAction("nextPreset"));
		assertEquals(0, (int) selection().get(0));
		fireAndWait(globalAction("prevPreset"));
		assertEquals(1, (int) selection().get(0));

		fireAndWait(globalAction("focusTranslatorList"));
		waitUntil(() -> TranslatorTable.getInstance().isFocused(), "the translator list has no focus");
		fireAndWait(globalAction("focusPresetList"));
		waitUntil(() -> PresetTable.getInstance().isFocused(), "the preset list has no focus");
		// F6 goes on from the preset list to the translator list
		fireAndWait(globalAction("cycleSections1"));
		waitUntil(() -> TranslatorTable.getInstance().isFocused(), "F6 did not move on to the translator list");
		// the F6 key itself goes on from the translator list (the lists' split pane does not take it)
		edt(() -> TranslatorTable.getInstance().dispatchEvent(new KeyEvent(TranslatorTable.getInstance(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED)));
		waitUntil(() -> MidiTranslator.getMainFrame().getEditorPanel().isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()), "F6 did not move on to the properties");
	}

	@Test
	void showEachPropertiesSection() throws Exception
	{
		selectTranslators(1, 1);
		for (WindowAction view : new WindowAction[] { WindowAction.viewGeneral, WindowAction.viewIncoming, WindowAction.viewRules, WindowAction.viewOutgoing })
		{
			fireAndWait(ViewActions.getAction(view));
			assertEquals(EditPanelType.TRIGGER, onEdt(() -> EditorStateManager.getInstance().getEditPanelType()), view.name());
		}
		fireAndWait(ViewActions.getAction(WindowAction.viewPresetProperties));
		assertEquals(EditPanelType.PRESET, onEdt(() -> EditorStateManager.getInstance().getEditPanelType()));
		fireAndWait(ViewActions.getAction(WindowAction.viewProjectProperties));
		assertEquals(EditPanelType.PROJECT, onEdt(() -> EditorStateManager.getInstance().getEditPanelType()));

		// a double click on a translator shows its properties
		edt(() -> {
			TranslatorTable t = TranslatorTable.getInstance();
			Rectangle r = t.getCellRect(2, 1, true);
			t.getSelectionModel().setSelectionInterval(2, 2);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		settle();
		assertEquals(EditPanelType.TRIGGER, onEdt(() -> EditorStateManager.getInstance().getEditPanelType()));
		JTextField name = onEdt(() -> ProjectTablesDriver.find(generalOptions(), JTextField.class));
		waitUntil(() -> name.isShowing() && name.getText().equals("C"), "the options do not show C");

		// F5 hides and shows the properties sidebar
		MainWindow window = ProgramFixture.mainWindow();
		fireAndWait(ViewActions.getAction(WindowAction.toggleSidePanel));
		assertFalse(onEdt(window::isEditorVisible));
		fireAndWait(ViewActions.getAction(WindowAction.toggleSidePanel));
		assertTrue(onEdt(window::isEditorVisible));
	}

	private static boolean active(int translator)
	{
		return TranslatorJNI.getTranslator(0, translator)[0].equals("true");
	}

	/** The selected preset and translator. */
	private static List<Integer> selection() throws Exception
	{
		return onEdt(() -> {
			TranslatorSelection.getInstance().refreshSelection();
			return List.of(TranslatorSelection.getInstance().getPresetIndex(), TranslatorSelection.getInstance().getTranslatorIndex());
		});
	}

	/** The action a key of the main window is bound to (GlobalActions). */
	private static Action globalAction(String name) throws Exception
	{
		return onEdt(() -> ProgramFixture.mainWindow().getRootPane().getActionMap().get(name));
	}

	private static TranslatorPropertiesPanel generalOptions()
	{
		return ProjectTablesDriver.find(ProgramFixture.mainWindow().getEditorPanel().getTranslatorPanel(), TranslatorPropertiesPanel.class);
	}

	private static AbstractButton toolbarButton(Action action)
	{
		for (Component c : MainToolBar.getInstance().getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action)
				return (AbstractButton) c;
		throw new AssertionError("the toolbar has no button for " + action.getValue(Action.NAME));
	}
}
