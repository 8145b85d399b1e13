/*
 * Test support shared by the tests: the one wait, the event dispatch thread, finding the program's
 * windows and controls as a user sees them and answering its modal dialogs. Not part of the program.
 */
package com.selrimex.mt.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class UserInterfaceDriver
{
	public static final long TIMEOUT_MILLIS = 60_000;

	private UserInterfaceDriver()
	{
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Waits until the condition holds (checked on the event dispatch thread). */
	public static void waitUntil(Condition condition, String failure) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!onEdt(() -> condition.holds()))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError(failure + " within " + TIMEOUT_MILLIS / 1000 + " s");
			Thread.sleep(50);
		}
	}

	/** Lets the events queued so far (the core's events included) be handled. */
	public static void settle() throws Exception
	{
		Thread.sleep(200);
		onEdt(() -> null);
	}

	/** Waits for the program's file dialog and picks the file in it, as a user does. */
	public static void chooseFile(File file) throws Exception
	{
		AtomicReference<FileDialog> dialog = new AtomicReference<>();
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing())
					dialog.set((FileDialog) w);
			return dialog.get() != null;
		}, "no file dialog");
		edt(() -> {
			dialog.get().setDirectory(file.getParent());
			dialog.get().setFile(file.getName());
			dialog.get().setVisible(false);
		});
	}

	/** Runs the call on the event dispatch thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					result.set(call.call());
				}
				catch (Exception e)
				{
					failure.set(e);
				}
			});
		}
		catch (InvocationTargetException e)
		{
			throw new AssertionError(e.getCause());
		}
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public interface Action
	{
		void run() throws Exception;
	}

	/** Runs the action on the event dispatch thread and waits for it. */
	public static void edt(Action action) throws Exception
	{
		onEdt(() -> {
			action.run();
			return null;
		});
	}

	/** Starts the action on the event dispatch thread without waiting (it may open a modal dialog). */
	public static void later(Action action)
	{
		SwingUtilities.invokeLater(() -> {
			try
			{
				action.run();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	/** Waits for a showing window of the class that the predicate accepts. */
	public static <W extends Window> W waitForWindow(Class<W> type, Predicate<W> accept) throws Exception
	{
		AtomicReference<W> found = new AtomicReference<>();
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && accept.test(type.cast(w)))
				{
					found.set(type.cast(w));
					return true;
				}
			return false;
		}, "no " + type.getSimpleName() + " showed");
		return found.get();
	}

	/** Waits for a message dialog (JOptionPane) whose text contains the part, and clicks its button. */
	public static void answer(String textPart, String button) throws Exception
	{
		JDialog dialog = waitForWindow(JDialog.class, d -> !find(d, JOptionPane.class, p -> text(p).contains(textPart)).isEmpty());
		click(dialog, button);
		waitUntil(() -> !dialog.isShowing(), "the dialog \"" + textPart + "\" did not close");
	}

	/** The texts of the labels in the component, joined. */
	public static String text(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (javax.swing.JLabel l : find(c, javax.swing.JLabel.class, x -> true))
			sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	/** The texts of the component's labels (itself included), each followed by a blank. */
	public static String texts(Component c)
	{
		StringBuilder sb = new StringBuilder();
		if (c instanceof javax.swing.JLabel)
			sb.append(((javax.swing.JLabel) c).getText()).append(' ');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				sb.append(texts(child));
		return sb.toString();
	}

	/** The components of the class below the container that the predicate accepts, in tree order. */
	public static <C extends Component> List<C> find(Container root, Class<C> type, Predicate<C> accept)
	{
		List<C> result = new ArrayList<>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && accept.test(type.cast(c)))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(find((Container) c, type, accept));
		}
		return result;
	}

	/** Clicks the button with the text below the container (on the event dispatch thread, without waiting). */
	public static void click(Container root, String text) throws Exception
	{
		List<AbstractButton> buttons = onEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
		if (buttons.isEmpty())
			throw new AssertionError("no button \"" + text + "\"");
		later(buttons.get(0)::doClick);
	}

	// ---------------------------------------------------------------------------------------
	// the stand-in (not on the test compile class path: reached by reflection)

	/** Engine.get() of the stand-in. */
	public static Object engine() throws Exception
	{
		return Class.forName("com.selrimex.mt.standin.Engine").getMethod("get").invoke(null);
	}

	/** Calls the public method of the object by name (the first of that name with as many parameters). */
	public static Object call(Object target, String method, Object... args) throws Exception
	{
		for (java.lang.reflect.Method m : target.getClass().getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length)
				return m.invoke(target, args);
		throw new NoSuchMethodException(target.getClass().getName() + "." + method);
	}
}
