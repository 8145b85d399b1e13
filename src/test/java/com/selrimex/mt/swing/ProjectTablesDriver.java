/*
 * Test support for the tests of the project file, presets and translators with the
 * STAND-IN of the program's native core libmt.so (stubs/, see the README). Not part of the
 * program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static com.selrimex.mt.swing.UserInterfaceDriver.texts;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.actions.ActionType;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias2.PlaceholderRowTable;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: fires its menu actions, answers its modal dialogs with their
 * buttons, picks files in its file dialog and reads what the tables show.
 */
final class ProjectTablesDriver
{
	private ProjectTablesDriver()
	{
	}

	/**
	 * Fires the action as its menu item does, later on the event dispatch thread (it may show a
	 * modal dialog, which the test then answers), and returns at once.
	 */
	static void fire(Action action)
	{
		SwingUtilities.invokeLater(() -> action.actionPerformed(
			new ActionEvent(ProgramFixture.mainWindow(), ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME))));
	}

	/** Fires the action and waits until it and what it queued are done (no dialog expected). */
	static void fireAndWait(Action action) throws Exception
	{
		fire(action);
		settle();
	}

	static Action action(ProjectAction a)
	{
		return ProjectActions.getAction(a);
	}

	static Action action(ActionType a)
	{
		return EditActions.getAction(a);
	}

	// ---------------------------------------------------------------------------------------
	// modal dialogs

	/** The showing modal option dialog (a question, warning or error), or null. */
	static JDialog optionDialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && find((JDialog) w, JOptionPane.class) != null)
				return (JDialog) w;
		return null;
	}

	/** The first check box below the container whose text starts with the text, or null. */
	static JCheckBox checkBox(Container c, String textStart)
	{
		return UserInterfaceDriver.find(c, JCheckBox.class, b -> b.getText().startsWith(textStart)).stream().findFirst().orElse(null);
	}

	/** The text of the showing option dialog's message. */
	static String dialogMessage(JDialog dialog)
	{
		Object message = find(dialog, JOptionPane.class).getMessage();
		return String.valueOf(message instanceof Component ? texts((Component) message) : message);
	}

	/**
	 * Waits for a modal option dialog, answers it with the button of the text and returns the
	 * dialog's message.
	 */
	static String answer(String button) throws Exception
	{
		waitUntil(() -> optionDialog() != null, "no dialog asked");
		AtomicReference<String> message = new AtomicReference<>();
		edt(() -> {
			JDialog dialog = optionDialog();
			message.set(dialogMessage(dialog));
			AbstractButton b = findButton(dialog, button);
			if (b == null)
				throw new AssertionError("the dialog \"" + message.get() + "\" has no button " + button);
			SwingUtilities.invokeLater(b::doClick);
		});
		waitUntil(() -> optionDialog() == null || !message.get().equals(dialogMessage(optionDialog())), "the dialog did not close");
		return message.get();
	}

	/** Answers a modal option dialog with the button if one asks within a few seconds. */
	static void answerIfAsked(String button) throws Exception
	{
		long end = System.currentTimeMillis() + 3000;
		while (onEdt(() -> optionDialog() == null))
		{
			if (System.currentTimeMillis() > end)
				return;
			Thread.sleep(50);
		}
		answer(button);
	}

	static AbstractButton findButton(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = findButton((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// the project, the tables

	/**
	 * File>New as a user does it, discarding unsaved changes (answer No): a new project with one
	 * preset "New Preset" and no file.
	 */
	static void newProject() throws Exception
	{
		boolean unsaved = onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges());
		stopEditing();
		fire(action(ProjectAction.newProject));
		if (unsaved)
			answer("No");
		waitUntil(() -> PresetJNI.getPresetCount() == 1 && PresetTable.getInstance().rowCount() == 1
			&& ProjectJNI.getLoadedFilename().isEmpty() && !EditorStateManager.getInstance().hasUnsavedChanges(),
			"File>New did not give a new project");
		settle();
	}

	/** Ends an edit of a table cell as Enter does. */
	static void stopEditing() throws Exception
	{
		edt(() -> {
			for (JTable t : new JTable[] { PresetTable.getInstance(), TranslatorTable.getInstance() })
				if (t.isEditing())
					t.getCellEditor().stopCellEditing();
		});
	}

	/**
	 * Waits for the in-place editor of the table's name cell (the program opens it after an add
	 * or on Rename), types the name into it (null: keeps the name) and ends the edit as Enter
	 * does.
	 */
	static void typeName(JTable table, String name) throws Exception
	{
		waitUntil(() -> {
			if (!table.isEditing() || !(table.getEditorComponent() instanceof javax.swing.text.JTextComponent))
				return false;
			if (name != null)
				((javax.swing.text.JTextComponent) table.getEditorComponent()).setText(name);
			table.getCellEditor().stopCellEditing();
			return true;
		}, "no name editor opened");
		settle();
	}

	/** Gives the table the keyboard focus, as a click into it does. */
	static void focus(PlaceholderRowTable table) throws Exception
	{
		waitUntil(() -> {
			// (without a window manager a closed file dialog leaves no window focused)
			Window window = SwingUtilities.getWindowAncestor(table);
			if (!window.isFocused())
				window.toFront();
			table.requestFocus();
			return table.isFocused();
		}, table.getClass().getSimpleName() + " got no focus (windows: " + showingWindows() + ")");
	}

	/** The titles of the showing windows, the focused one marked with a star. */
	static String showingWindows()
	{
		StringBuilder sb = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				sb.append(w.isFocused() ? "*" : "").append(w.getClass().getSimpleName()).append(' ')
					.append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "").append("; ");
		return sb.toString();
	}

	/** Selects the preset rows (and shows the first one's translators), as clicks do. */
	static void selectPresets(int first, int last) throws Exception
	{
		focus(PresetTable.getInstance());
		edt(() -> PresetTable.getInstance().selectPreset(first, last, true));
		settle();
	}

	/** Selects the translator rows of the shown preset, as clicks do. */
	static void selectTranslators(int first, int last) throws Exception
	{
		focus(TranslatorTable.getInstance());
		edt(() -> {
			TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(first, last);
		});
		settle();
	}

	/** The preset names the preset table shows (without the row numbers). */
	static List<String> presetRows() throws Exception
	{
		return onEdt(() -> {
			List<String> names = new ArrayList<>();
			PresetTable t = PresetTable.getInstance();
			for (int i = 0; i < t.rowCount(); i++)
				names.add(PlaceholderRowTable.stripIndexPrefix(t.getPresetNameAt(i)));
			return names;
		});
	}

	/** The presets' names in the core. */
	static List<String> presetNames()
	{
		List<String> names = new ArrayList<>();
		for (int i = 0; i < PresetJNI.getPresetCount(); i++)
			names.add(PresetJNI.getPresetName(i));
		return names;
	}

	/** The translator names the translator table shows (without the row numbers). */
	static List<String> translatorRows() throws Exception
	{
		return onEdt(() -> {
			List<String> names = new ArrayList<>();
			TranslatorTable t = TranslatorTable.getInstance();
			for (int i = 0; i < t.rowCount(); i++)
				names.add(PlaceholderRowTable.stripIndexPrefix(t.getTranslatorName(i)));
			return names;
		});
	}

	/** The names of the preset's translators in the core. */
	static List<String> translatorNames(int preset)
	{
		List<String> names = new ArrayList<>();
		for (int i = 0; i < TranslatorJNI.getTranslatorCount(preset); i++)
			names.add(TranslatorJNI.getTranslatorName(preset, i));
		return names;
	}

	/** Edit>Add Preset, naming the preset in the editor the program opens. */
	static void addPreset(String name) throws Exception
	{
		focus(PresetTable.getInstance());
		fire(action(ActionType.newPreset));
		typeName(PresetTable.getInstance(), name);
	}

	/** Edit>Add Translator, naming the translator in the editor the program opens. */
	static void addTranslator(String name) throws Exception
	{
		fire(action(ActionType.newTranslator));
		typeName(TranslatorTable.getInstance(), name);
	}
}
