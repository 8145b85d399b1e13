/*
 * Test support for the tests of MIDI ports, aliases, router, virtual ports, panic with
 * the STAND-IN of the program's native core libmt.so (stubs/, see the README). Not part of the
 * program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.actions.MidiAction;
import com.selrimex.mt.swing.actions.MidiActions;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.alias.AliasListModel;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiAliasTable;
import com.selrimex.mt.swing.alias2.MidiPortPanel;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.settings.SettingsDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program as a user does for the MIDI jobs: fires the MIDI menu's actions, clicks the
 * buttons and check boxes of the port panels, fills in the alias dialog and answers the modal
 * dialogs with their buttons.
 */
final class MidiPortsDriver
{
	private MidiPortsDriver()
	{
	}

	static Action action(MidiAction a)
	{
		return MidiActions.getAction(a);
	}

	/**
	 * Clicks the button later on the event dispatch thread (it may open a modal dialog); the
	 * button takes the focus first, as the mouse press of a click gives it.
	 */
	static void click(AbstractButton button) throws Exception
	{
		if (onEdt(button::requestFocusInWindow))
		{
			long end = System.currentTimeMillis() + 2000;
			while (!onEdt(button::isFocusOwner) && System.currentTimeMillis() < end)
				Thread.sleep(20);
		}
		SwingUtilities.invokeLater(button::doClick);
	}

	// ---------------------------------------------------------------------------------------
	// the project and the ports

	/**
	 * File>New, discarding unsaved changes: a new project with one preset. The question about
	 * unsaved changes is answered No when File>New asks it (also when changes came after the
	 * check: the question is up once the events queued after the action have run).
	 */
	static void newProject() throws Exception
	{
		boolean unsaved = onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges());
		edt(() -> {
			for (JTable t : new JTable[] { PresetTable.getInstance() })
				if (t.isEditing())
					t.getCellEditor().stopCellEditing();
		});
		fire(ProjectActions.getAction(ProjectAction.newProject));
		if (unsaved || onEdt(MidiPortsDriver::optionDialog) != null)
			answer("No");
		waitUntil(() -> PresetJNI.getPresetCount() >= 1 && ProjectJNI.getLoadedFilename().isEmpty()
			&& !EditorStateManager.getInstance().hasUnsavedChanges(), "File>New did not give a new project");
		settle();
	}

	/**
	 * The stand-in's devices are its virtual ports: sets their number (short names, "MT Virtual
	 * n") as the settings page does, and waits until the program's device registry lists them.
	 */
	static void virtualPorts(int count) throws Exception
	{
		MIDI.setVirtualMidiUseShortNames(true);
		MIDI.setVirtualMidiPortCount(count);
		waitUntil(() -> deviceAliasCount(DeviceRegistry.getAliases()) == count
			&& deviceAliasCount(DeviceRegistry.getOutputAliases()) == count, "the program does not list " + count + " ports");
		settle();
	}

	private static int deviceAliasCount(List<?> aliases)
	{
		int n = 0;
		for (Object a : aliases)
			if (((MIDI.Alias) a).isDeviceAlias() && ((MIDI.Alias) a).getDevName().startsWith("MT Virtual ")
				&& ((MIDI.Alias) a).getState() != MIDI.Alias.State.UNPLUGGED)
				n++;
		return n;
	}

	/** The alias of the direction with the name as the program lists it, or null. */
	static MIDI.Alias alias(String name, boolean input)
	{
		for (Object o : MIDI.getAliasList(input, !input, true, true, true, true, true, true))
			if (((MIDI.Alias) o).getAliasName().equals(name))
				return (MIDI.Alias) o;
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// port panels

	/** The showing port panel of the scope and direction in the main window. */
	static MidiPortPanel portPanel(AliasScope scope, boolean input) throws Exception
	{
		AtomicReference<MidiPortPanel> found = new AtomicReference<>();
		waitUntil(() -> {
			for (MidiPortPanel p : all(ProgramFixture.mainWindow(), MidiPortPanel.class))
			{
				MidiAliasTable t = p.getAliasTable();
				if (p.isShowing() && t.getScope() == scope && t.getTableModel().getColumnName(1).contains(input ? "IN" : "OUT"))
					found.set(p);
			}
			return found.get() != null;
		}, "no " + scope + (input ? " input" : " output") + " port panel showing");
		return found.get();
	}

	/** The row of the panel's table that shows the alias of the name; -1 if none. */
	static int row(MidiPortPanel panel, String name) throws Exception
	{
		return onEdt(() -> {
			MidiAliasTable t = panel.getAliasTable();
			for (int i = 0; i < t.getRowCount(); i++)
				if (t.aliasAt(i) != null && t.aliasAt(i).getAliasName().equals(name))
					return i;
			return -1;
		});
	}

	/** Waits until the panel's table shows the alias of the name. */
	static int waitForRow(MidiPortPanel panel, String name) throws Exception
	{
		waitUntil(() -> row(panel, name) >= 0, "the port list does not show " + name);
		return row(panel, name);
	}

	/** Checks or unchecks the alias's box in the panel's table, as a click on it does. */
	static void check(MidiPortPanel panel, String name, boolean checked) throws Exception
	{
		int row = waitForRow(panel, name);
		edt(() -> {
			panel.getAliasTable().requestFocusInWindow();
			panel.getAliasTable().setValueAt(Boolean.valueOf(checked), row, 0);
		});
		settle();
	}

	/** Selects the alias's row in the panel's table, as a click on it does. */
	static void select(MidiPortPanel panel, String name) throws Exception
	{
		int row = waitForRow(panel, name);
		edt(() -> {
			panel.getAliasTable().requestFocusInWindow();
			panel.getAliasTable().selectRow(row);
			panel.onRowSelected(row);
		});
		settle();
	}

	/** Whether the alias's box is checked in the panel's table. */
	static boolean isChecked(MidiPortPanel panel, String name) throws Exception
	{
		int row = waitForRow(panel, name);
		return onEdt(() -> Boolean.TRUE.equals(panel.getAliasTable().getValueAt(row, 0)));
	}

	/** The text of the panel's port list field. */
	static String portField(MidiPortPanel panel) throws Exception
	{
		return onEdt(() -> find(panel, JTextComponent.class).getText());
	}

	/** Types the port list into the panel's field and presses Enter. */
	static void typePorts(MidiPortPanel panel, String text) throws Exception
	{
		edt(() -> {
			javax.swing.JTextField field = find(panel, javax.swing.JTextField.class);
			field.setText(text);
			field.postActionEvent();
		});
		settle();
	}

	static AbstractButton button(Container c, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> findButton(c, text));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	// ---------------------------------------------------------------------------------------
	// the alias dialog

	static AliasDialog aliasDialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof AliasDialog && w.isShowing())
				return (AliasDialog) w;
		return null;
	}

	static AliasDialog waitForAliasDialog() throws Exception
	{
		waitUntil(() -> aliasDialog() != null && optionDialog() == null, "the alias dialog is not showing");
		return onEdt(MidiPortsDriver::aliasDialog);
	}

	/** Types the name into the alias dialog's (first) name field. */
	static void aliasName(AliasDialog dialog, String name) throws Exception
	{
		edt(() -> {
			for (JComboBox<?> c : all(dialog, JComboBox.class))
			{
				if (c.isShowing() && c.isEditable())
				{
					((JTextComponent) c.getEditor().getEditorComponent()).setText(name);
					return;
				}
			}
			throw new AssertionError("the alias dialog has no name field");
		});
	}

	/** Picks the device in the alias dialog's device list of the row (0 = first). */
	static void aliasDevice(AliasDialog dialog, int row, String device) throws Exception
	{
		edt(() -> {
			List<JComboBox<?>> combos = new ArrayList<>();
			for (JComboBox<?> c : all(dialog, JComboBox.class))
				if (c.isShowing() && c.getModel() instanceof AliasListModel)
					combos.add(c);
			JComboBox<?> combo = combos.get(row);
			for (int i = 0; i < combo.getItemCount(); i++)
			{
				if (combo.getItemAt(i).toString().equals(device))
				{
					combo.setSelectedIndex(i);
					return;
				}
			}
			throw new AssertionError("the alias dialog offers no device " + device);
		});
	}

	/** Clicks OK or Cancel in the alias dialog and waits until it closes or asks something. */
	static void closeAliasDialog(AliasDialog dialog, String button) throws Exception
	{
		click(button(dialog, button));
		waitUntil(() -> !dialog.isShowing() || optionDialog() != null, "the alias dialog did not close");
	}

	// ---------------------------------------------------------------------------------------
	// modal option dialogs (questions, information, errors)

	/** The newest showing modal option dialog (the one a user answers first), or null. */
	static JDialog optionDialog()
	{
		JDialog found = null;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && find((JDialog) w, JOptionPane.class) != null)
				found = (JDialog) w;
		return found;
	}

	/**
	 * Closes the dialogs a test may have left open (when it failed): the option dialogs with No,
	 * Cancel or OK (never Yes: a question may restart or end the program), the alias dialog and
	 * the settings with Cancel. Innermost first, as each modal dialog runs inside the one below.
	 */
	static void closeDialogs() throws Exception
	{
		for (int i = 0; i < 10; i++)
		{
			Window open = onEdt(() -> {
				JDialog option = optionDialog();
				if (option != null)
					return option;
				if (aliasDialog() != null)
					return aliasDialog();
				for (Window w : Window.getWindows())
					if (w instanceof SettingsDialog && w.isShowing())
						return w;
				return null;
			});
			if (open == null)
				return;
			AbstractButton b = onEdt(() -> {
				for (String text : new String[] { "No", "Cancel", "OK" })
					if (findButton(open, text) != null)
						return findButton(open, text);
				return null;
			});
			if (b == null)
				throw new AssertionError("cannot close the dialog" + onEdt(MidiPortsDriver::showingDialogs));
			SwingUtilities.invokeLater(b::doClick);
			waitUntil(() -> !open.isShowing(), "a dialog left open did not close");
		}
	}

	/** The titles and texts of the showing dialogs, for failure messages. */
	private static String showingDialogs()
	{
		StringBuilder sb = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				sb.append(sb.length() == 0 ? " (showing: " : "; ").append(w.getClass().getSimpleName()).append(" \"")
					.append(((JDialog) w).getTitle()).append("\" ").append(find((JDialog) w, JOptionPane.class) != null ? texts(w).trim() : "");
		return sb.length() == 0 ? "" : sb.append(')').toString();
	}

	/** Waits for a modal option dialog, answers it with the button and returns its message. */
	static String answer(String button) throws Exception
	{
		waitUntil(() -> optionDialog() != null, "no dialog asked");
		AtomicReference<JDialog> dialog = new AtomicReference<>();
		AtomicReference<String> message = new AtomicReference<>();
		edt(() -> {
			dialog.set(optionDialog());
			message.set(texts(find(dialog.get(), JOptionPane.class)));
			AbstractButton b = findButton(dialog.get(), button);
			if (b == null)
				throw new AssertionError("the dialog \"" + message.get() + "\" has no button " + button);
			SwingUtilities.invokeLater(b::doClick);
		});
		waitUntil(() -> !dialog.get().isShowing(), "the dialog did not close");
		return message.get();
	}

	private static String texts(Component c)
	{
		StringBuilder sb = new StringBuilder();
		if (c instanceof JOptionPane && !(((JOptionPane) c).getMessage() instanceof Component))
			sb.append(((JOptionPane) c).getMessage()).append(' ');
		if (c instanceof javax.swing.JLabel)
			sb.append(((javax.swing.JLabel) c).getText()).append(' ');
		if (c instanceof JTextComponent)
			sb.append(((JTextComponent) c).getText()).append(' ');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				sb.append(texts(child));
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------
	// the component tree

	static AbstractButton findButton(Container c, String text)
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) && b.isShowing())
				return b;
		return null;
	}

	static <T> T find(Container c, Class<T> type)
	{
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> all(Container c, Class<? super T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}
}
