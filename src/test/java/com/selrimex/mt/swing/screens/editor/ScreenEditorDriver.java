/*
 * Test support for the tests of screen visualizer, print, screen editor, run with the
 * STAND-IN of the program's native core libmt.so (stubs/, see the README): starts the program,
 * finds its screen windows and controls as a user sees them and answers its modal dialogs. Not
 * part of the program.
 */
package com.selrimex.mt.swing.screens.editor;

import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.later;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static com.selrimex.mt.swing.UserInterfaceDriver.texts;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.ProgramFixture;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public final class ScreenEditorDriver
{
	private ScreenEditorDriver()
	{
	}

	// ---------------------------------------------------------------------------------------
	// the program's menus and windows

	/** Starts the program (once per JVM). */
	public static void start() throws Exception
	{
		ProgramFixture.start();
	}

	/** Chooses the item of the main window's menu, as a user does. */
	public static void menu(String menu, String item) throws Exception
	{
		AtomicReference<JMenuItem> found = new AtomicReference<>();
		edt(() -> {
			JMenuBar bar = ProgramFixture.mainWindow().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				JMenu m = bar.getMenu(i);
				if (m != null && menu.equals(m.getText()))
					for (int j = 0; j < m.getItemCount(); j++)
						if (m.getItem(j) != null && item.equals(m.getItem(j).getText()))
							found.set(m.getItem(j));
			}
		});
		if (found.get() == null)
			throw new AssertionError("no menu item " + menu + ">" + item);
		later(() -> found.get().doClick());
		settle();
	}

	/** View>Screen Editor: the editor, opened, with its canvas laid out. */
	public static EditorScreen openEditor() throws Exception
	{
		menu("View", "Screen Editor");
		EditorScreen editor = onEdt(() -> ViewActions.getEditorWindow());
		waitUntil(() -> editor.isOpened() && editor.getGridCanvas().getWidth() > 0 && editor.getGridCanvas().getHeight() > 0,
			"the screen editor did not open");
		return editor;
	}

	/** Clicks the editor's toolbar button of the tool, as a user does. */
	public static void tool(EditorScreen editor, EditorTool tool) throws Exception
	{
		AbstractButton button = onEdt(() -> find(editor.getContent(), EditorToolBar.class).getButton(tool));
		// later: the button may open a modal dialog, which the test then answers
		later(button::doClick);
		settle();
	}

	/** Shows the screen in the editor, as choosing it in the editor's screen box does. */
	public static void showInEditor(EditorScreen editor, Screen screen) throws Exception
	{
		edt(() -> screenBox(editor).setSelectedItem(screen));
		waitUntil(() -> editor.getScreen() == screen, "the editor does not show the screen " + screen);
	}

	/** The editor's screen box. */
	@SuppressWarnings("unchecked")
	public static JComboBox<Object> screenBox(EditorScreen editor)
	{
		for (JComboBox<?> box : findAll(editor.getContent(), JComboBox.class))
			if (box.getModel() instanceof com.selrimex.mt.swing.screens.ScreenComboModel)
				return (JComboBox<Object>) box;
		throw new AssertionError("the editor has no screen box");
	}

	/**
	 * With the add tool chosen, a click on the canvas at the fractions (fx, fy) of its size; returns
	 * the control the click added.
	 */
	public static ScreenControl clickCanvas(EditorScreen editor, double fx, double fy) throws Exception
	{
		Screen screen = onEdt(() -> editor.getScreen());
		int before = onEdt(() -> screen.getControlCount());
		edt(() -> {
			GridCanvas canvas = editor.getGridCanvas();
			int x = (int) (canvas.getWidth() * fx);
			int y = (int) (canvas.getHeight() * fy);
			long now = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		settle();
		return onEdt(() -> screen.getControlCount() == before + 1 ? screen.getControl(before) : null);
	}

	/** Selects only the control, as a click on it does. */
	public static void select(EditorScreen editor, ScreenControl control) throws Exception
	{
		edt(() -> editor.getGridCanvas().selectOnly(control));
		settle();
	}

	/**
	 * Right-clicks the control in the editor (an unselected control becomes the only selection)
	 * and chooses the item of the context menu that opens
	 * ("Grid>Coarse Grid" for an item of a sub menu); returns false, and closes the menu, if the
	 * item is disabled.
	 */
	public static boolean contextMenu(EditorScreen editor, ScreenControl control, String item) throws Exception
	{
		edt(() -> {
			// a right click: an unselected control becomes the only selection, then the menu opens
			ScreenControlComponent scc = editor.getGridCanvas().findComponentById(control.getID());
			long now = System.currentTimeMillis();
			scc.dispatchEvent(new MouseEvent(scc, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			scc.dispatchEvent(new MouseEvent(scc, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		waitUntil(() -> popup() != null, "no context menu opened");
		boolean chosen = onEdt(() -> {
			JPopupMenu popup = popup();
			String[] path = item.split(">");
			JMenuItem found = null;
			for (JMenuItem i : findAll(popup, JMenuItem.class))
				if (path[0].equals(i.getText()))
					found = i;
			if (found == null)
				throw new AssertionError("the context menu has no item " + path[0]);
			if (path.length > 1)
			{
				JMenu sub = (JMenu) found;
				found = null;
				for (int i = 0; i < sub.getItemCount(); i++)
					if (sub.getItem(i) != null && path[1].equals(sub.getItem(i).getText()))
						found = sub.getItem(i);
				if (found == null)
					throw new AssertionError("the context menu has no item " + item);
			}
			if (!found.isEnabled())
			{
				popup.setVisible(false);
				return false;
			}
			JMenuItem chosenItem = found;
			later(chosenItem::doClick);
			return true;
		});
		settle();
		return chosen;
	}

	private static JPopupMenu popup()
	{
		for (Window w : Window.getWindows())
			for (JPopupMenu p : findAll(w, JPopupMenu.class))
				if (p.isShowing())
					return p;
		return null;
	}

	/** The editor's component that shows the control. */
	public static ScreenControlComponent component(EditorScreen editor, ScreenControl control) throws Exception
	{
		return onEdt(() -> editor.getGridCanvas().findComponentById(control.getID()));
	}

	/** The property inspector's editor of the parameter. */
	public static ParamEditor paramEditor(EditorScreen editor, ScreenControl.Param param)
	{
		for (ParamEditor e : findAll(editor.getContent(), ParamEditor.class))
			if (e.getParam() == param)
				return e;
		throw new AssertionError("no property editor for " + param);
	}

	/** Types the text into the property inspector's field of the parameter. */
	public static void typeProperty(EditorScreen editor, ScreenControl.Param param, String text) throws Exception
	{
		edt(() -> find(paramEditor(editor, param), JTextField.class).setText(text));
		settle();
	}

	/** The error the property inspector shows for the parameter ("" if none). */
	public static String propertyError(EditorScreen editor, ScreenControl.Param param) throws Exception
	{
		return onEdt(() -> {
			for (com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel l : findAll(paramEditor(editor, param),
				com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel.class))
				if (l.isVisible() && l.getForeground().getRed() == 128)
					return l.getText().replace("<html>", "");
			return "";
		});
	}

	/** The screen's controls, in their order (the last is the front). */
	public static List<ScreenControl> controls(Screen screen) throws Exception
	{
		return onEdt(() -> {
			List<ScreenControl> list = new ArrayList<>();
			for (int i = 0; i < screen.getControlCount(); i++)
				list.add(screen.getControl(i));
			return list;
		});
	}

	/** The names of the screen's controls, in their order. */
	public static List<String> controlNames(Screen screen) throws Exception
	{
		List<String> names = new ArrayList<>();
		for (ScreenControl c : controls(screen))
			names.add(c.getStringValue(ScreenControl.Param.NAME));
		return names;
	}

	/** Removes every screen, as a new project has none. */
	public static void removeAllScreens() throws Exception
	{
		edt(() -> {
			ScreenManager manager = ScreenManager.instance();
			while (manager.getCount() > 0)
				manager.remove(manager.getScreen(0));
		});
		settle();
	}

	/**
	 * Closes the screen editor and the screen visualizers, removes every screen: the state a new
	 * project has, for the tests that follow.
	 */
	public static void cleanUp() throws Exception
	{
		edt(() -> {
			ViewActions.getEditorWindow().close();
			for (Object v : com.selrimex.mt.swing.screens.ScreenVisualizer.getAll().toArray())
				((com.selrimex.mt.swing.screens.ScreenVisualizer) v).close();
		});
		removeAllScreens();
	}

	/** Adds a screen, as the editor's "new screen" button does. */
	public static Screen addScreen(String name) throws Exception
	{
		return onEdt(() -> ScreenManager.instance().add(name));
	}

	// ---------------------------------------------------------------------------------------
	// modal dialogs

	/** The showing modal option dialog (a question, warning, error or settings panel), or null. */
	public static JDialog optionDialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && find((JDialog) w, JOptionPane.class) != null)
				return (JDialog) w;
		return null;
	}

	/** Waits for a modal option dialog and returns it. */
	public static JDialog waitForDialog() throws Exception
	{
		waitUntil(() -> optionDialog() != null, "no dialog showed");
		return onEdt(() -> optionDialog());
	}

	/** The text of the dialog's message (the labels of a panel message). */
	public static String message(JDialog dialog) throws Exception
	{
		return onEdt(() -> {
			Object message = find(dialog, JOptionPane.class).getMessage();
			return message instanceof Component ? texts((Component) message) : String.valueOf(message);
		});
	}

	/** Answers the showing dialog with its button of the text and waits until it is gone. */
	public static void answer(JDialog dialog, String button) throws Exception
	{
		edt(() -> {
			AbstractButton b = findButton(dialog, button);
			if (b == null)
				throw new AssertionError("the dialog \"" + message(dialog) + "\" has no button " + button);
			later(b::doClick);
		});
		waitUntil(() -> !dialog.isShowing(), "the dialog did not close");
		settle();
	}

	// ---------------------------------------------------------------------------------------
	// components

	public static AbstractButton findButton(Container c, String text)
	{
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	public static <T> T find(Container c, Class<T> type)
	{
		List<T> all = findAll(c, type);
		return all.isEmpty() ? null : all.get(0);
	}

	public static <T> List<T> findAll(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}
}
