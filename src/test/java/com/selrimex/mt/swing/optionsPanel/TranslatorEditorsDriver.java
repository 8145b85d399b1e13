/*
 * Test support: drives the program's translator editors with the STAND-IN of its native core
 * libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.UserInterfaceDriver;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.ProgramFixture;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.optionsPanel.actions.TimerActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TimerActionPanel2;
import com.selrimex.mt.swing.optionsPanel.editors.ComposedEditorPanel;
import com.selrimex.mt.swing.optionsPanel.editors.EventEditorPanel;
import com.selrimex.mt.swing.optionsPanel.editors.IncomingEventEditorPanel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;
import com.selrimex.mt.swing.optionsPanel.editors.TransTypeActionFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The user's steps on the translator editors of the running program (ProgramFixture): new
 * presets and translators through the Edit menu, the type selectors of the Incoming and Outgoing
 * sections, the controls of the shown action panels; and what the program's jni classes read
 * back for the selected translator.
 */
public final class TranslatorEditorsDriver
{
	private TranslatorEditorsDriver()
	{
	}

	public interface Step
	{
		void run() throws Exception;
	}

	/** Runs the step on the event thread and waits for it. */
	public static void edt(Step step) throws Exception
	{
		UserInterfaceDriver.edt(step::run);
	}

	public static <T> T edt(Callable<T> query) throws Exception
	{
		return UserInterfaceDriver.onEdt(query);
	}

	/** The item of the main window's menu at the path of texts (menu, submenus, item). */
	public static JMenuItem menuItem(String menu, String... path)
	{
		JMenuBar bar = MidiTranslator.getMainFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenuItem current = bar.getMenu(i);
			if (current == null || !menu.equals(current.getText()))
				continue;
			for (String item : path)
			{
				JMenu m = (JMenu) current;
				current = null;
				for (int j = 0; j < m.getItemCount() && current == null; j++)
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText()))
						current = m.getItem(j);
				if (current == null)
					break;
			}
			if (current != null)
				return current;
		}
		throw new AssertionError("no menu item " + menu + ">" + String.join(">", path));
	}

	/**
	 * Starts the program (once), shows the Properties Sidebar, adds a preset (if asked) and a
	 * translator to the selected preset, and shows the translator's properties.
	 */
	public static void newTranslator(boolean newPreset) throws Exception
	{
		ProgramFixture.start();
		// the editors are in the Properties Sidebar (another test may have closed it)
		if (!edt(() -> MidiTranslator.getMainFrame().isEditorVisible()))
			edt(() -> menuItem("View", "Properties Sidebar").doClick());
		if (newPreset)
			edt(() -> menuItem("Edit", "Add Preset").doClick());
		edt(() -> menuItem("Edit", "Add Translator").doClick());
		UserInterfaceDriver.waitUntil(() -> TranslatorSelection.getInstance().hasTranslatorIndex(), "no translator selected after Add Translator");
		// the sidebar may show the project's or preset's properties: show the translator's
		edt(() -> menuItem("View", "Translator", "General").doClick());
	}

	/**
	 * Two new translators (the first in a new preset, if asked), as the user makes them: the first
	 * triggered by the timer, with the rules (one a line), the second starting the timer once or,
	 * endless, every 10 ms without end; then the user presses the timer action's Start button.
	 * Returns the first translator's index.
	 */
	public static int startTimerWithRules(boolean newPreset, String timer, String rules, boolean endless) throws Exception
	{
		newTranslator(newPreset);
		int triggered = translator();
		pick(incoming(), TTransType.ttTimer);
		choose(field(showing(TimerActionPanel.class), "timerNameCombo"), timer);
		type(field(showing(RulesPanel.class).getRulesWizard(), "textArea"), rules);
		newTranslator(false);
		pick(outgoing(), TTransType.ttTimer);
		TimerActionPanel2 starter = showing(TimerActionPanel2.class);
		choose(field(starter, "nameBox"), timer);
		if (endless)
		{
			click(field(starter, "infinitelyButton"));
			choose(field(starter, "repeatDelayBox"), "10");
		}
		MTHighLevel.setEngineEnabled(true);
		click(button(starter, "Start"));
		return triggered;
	}

	public static int preset()
	{
		return TranslatorSelection.getInstance().getPresetIndex();
	}

	public static int translator()
	{
		return TranslatorSelection.getInstance().getTranslatorIndex();
	}

	/** The selected translator's trigger (incoming) or action, through the program's TranslatorJNI. */
	public static TTransAction action(boolean incoming) throws Exception
	{
		return TranslatorJNI.getActionInstance(preset(), translator(), incoming);
	}

	/** The selected translator's row in the translator table: active, name, incoming, outgoing, options. */
	public static String[] row()
	{
		return TranslatorJNI.getTranslator(preset(), translator());
	}

	public static List<Component> components(Component c)
	{
		List<Component> result = new ArrayList<>();
		result.add(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				result.addAll(components(k));
		return result;
	}

	/** The showing component of the class in the program's windows. */
	public static <T> T showing(Class<T> type) throws Exception
	{
		return showing(type, c -> true);
	}

	/** The showing component of the class in the program's windows that passes the test. */
	public static <T> T showing(Class<T> type, Predicate<T> test) throws Exception
	{
		return edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : components(w))
						if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
							return type.cast(c);
			throw new AssertionError("no " + type.getSimpleName() + " showing");
		});
	}

	/**
	 * Calls a static method of the stand-in (it is on the test run's class path only): for what a
	 * stand-in device delivers (a MIDI message played on a stand-in input, ...).
	 */
	public static Object standIn(String className, String method, Class<?>[] types, Object... args) throws Exception
	{
		return Class.forName("com.selrimex.mt.standin." + className).getMethod(method, types).invoke(null, args);
	}

	/** The showing button with the text inside the component. */
	public static AbstractButton button(Component inside, String text) throws Exception
	{
		return edt(() -> {
			for (Component c : components(inside))
				if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
					return (AbstractButton) c;
			throw new AssertionError("no button " + text);
		});
	}

	public static IncomingEventEditorPanel incoming() throws Exception
	{
		return showing(IncomingEventEditorPanel.class);
	}

	public static TransTypeActionFactory outgoing() throws Exception
	{
		return showing(TransTypeActionFactory.class);
	}

	/** Picks the type in the section's type selector, as the user does. */
	public static void pick(EventEditorPanel editor, TTransType type) throws Exception
	{
		edt(() -> editor.getTypeSelector().getTypeCombo().setSelectedItem(type));
	}

	/** The types the section's type selector offers. */
	public static List<Object> offered(EventEditorPanel editor) throws Exception
	{
		return edt(() -> {
			JComboBox<?> combo = editor.getTypeSelector().getTypeCombo();
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++)
				items.add(combo.getItemAt(i));
			return items;
		});
	}

	/**
	 * The message (error or warning) the section shows under its type selector, as plain text
	 * (lines separated by newlines); "" for none.
	 */
	public static String message(ComposedEditorPanel editor) throws Exception
	{
		String text = edt(() -> ((JLabel) field(editor.getTypeSelector(), "messageLabel")).getText());
		return text.replaceFirst("^<html>", "").replace("<br>", "\n");
	}

	/** A field of one of the program's panels (most keep their controls private). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Types into a text field or area as the user does (its document listeners fire). */
	public static void type(JTextComponent text, String value) throws Exception
	{
		edt(() -> text.setText(value));
	}

	/** Picks or enters an item of a combo box (its action listeners fire). */
	public static void choose(JComboBox<?> combo, Object item) throws Exception
	{
		edt(() -> combo.setSelectedItem(item));
	}

	public static void click(AbstractButton b) throws Exception
	{
		edt(() -> b.doClick());
	}
}
