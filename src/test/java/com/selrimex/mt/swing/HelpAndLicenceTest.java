/*
 * Tests of the program's help, purchase, licence, about and trial notice jobs, run with the
 * STAND-IN of its native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.alias.LicenseKeyDialog;
import com.selrimex.mt.swing.alias.LicensePanel;
import com.selrimex.mt.swing.alias.PurchaseReminderDialog;
import com.selrimex.mt.swing.alias.ReminderPanel;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.ValueListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tried as a new user of the trial: the Help menu's manual, online help items and
 * purchase page (jobs 70-72: what the program hands the core's executeFile, which the stand-in
 * writes to the engine log), the licence key dialog and licence removal answered by the program
 * for a trial that has no licence (73, 74), the about box (75), and the trial's notices (76): the
 * purchase reminder's countdown and the warning and end of the trial time.
 */
class HelpAndLicenceTest
{
	private static final long TIMEOUT_MILLIS = 60_000;

	/** Engine log lines (LOG_ENGINE) as the program receives them. */
	private static final List<String> engineLog = new ArrayList<>();
	private static final ValueListener engineLogListener = (line, index) -> {
		synchronized (engineLog)
		{
			engineLog.add(line);
		}
	};

	private static MainWindow window;

	@BeforeAll
	static void startProgram() throws Exception
	{
		window = ProgramFixture.start();
		EventDispatcher.getInstance().addValueListener(engineLogListener);
	}

	@AfterAll
	static void stopListening()
	{
		EventDispatcher.getInstance().removeValueListener(engineLogListener);
	}

	// 70

	@Test
	void helpOpensTheManualInTheDocFolderAndReportsAMissingOne() throws Exception
	{
		String manual = Constants.getDocDir() + "/manual.pdf";
		// with a manual there the stand-in would open it on this machine's desktop
		assumeFalse(new File(manual).exists());

		click(helpItem("Help"));

		waitUntil(() -> errorsText().contains("Cannot show file: " + manual), "the missing manual was not reported");
	}

	// 71

	@Test
	void onlineHelpItemsOpenTheirAddresses() throws Exception
	{
		click(helpItem("Get Support"));
		waitForLogLineEndingWith(MTHighLevel.getSupportURL());

		click(helpItem("Support Forums"));
		waitForLogLineEndingWith(MTHighLevel.getForumURL());

		click(helpItem("Video Tutorials"));
		waitForLogLine(line -> line.contains(" https://www.youtube.com/playlist?list="), "the video tutorials");

		click(helpItem("Check for Updates"));
		String update = waitForLogLineEndingWith(MTHighLevel.getUpdateURL());
		assertFalse(update.contains("%"), "a placeholder was left in " + update);
		assertTrue(update.contains(Constants.getVersion()) && update.contains(Constants.getBuildNumber())
			&& update.contains(MTHighLevel.getEdition().toLowerCase()), update);
	}

	// 72

	@Test
	void purchaseOpensThePurchasePage() throws Exception
	{
		click(helpItem("Purchase MIDI Translator"));
		waitForLogLineEndingWith(MTHighLevel.getPurchaseURL());
	}

	// 73

	@Test
	void changeLicenseRefusesTheKeyAndKeepsTheDialogOpen() throws Exception
	{
		click(helpItem("Change License..."));
		LicenseKeyDialog dialog = waitForWindow(LicenseKeyDialog.class, d -> true);
		LicensePanel panel = (LicensePanel) dialog.getContentPane();
		onEdt(() -> {
			panel.getLicenseNameField().setText("A. User");
			panel.getKeyTextArea().setText("0123-4567-89AB-CDEF");
			return null;
		});

		click(panel.getOkButton());
		JDialog refused = waitForMessage("This license key is not correct.");
		click(button(refused, "OK"));
		waitUntil(() -> !refused.isShowing(), "the refusal was not closed");
		assertTrue(dialog.isShowing(), "the key dialog closed after a refused key");

		// opened from the menu (no start-up result), Cancel only closes the dialog
		click(panel.getCancelButton());
		waitUntil(() -> !dialog.isShowing(), "Cancel did not close the key dialog");
		assertTrue(window.isShowing());
	}

	// 74

	@Test
	void removeLicenseKeyFindsNoLicenceToRemove() throws Exception
	{
		click(helpItem("Remove License Key..."));
		JDialog confirm = waitForMessage("Do you really want to remove your license key");
		click(button(confirm, "Yes"));

		JDialog answer = waitForMessage("There has not been a license key on this computer to remove");
		click(button(answer, "OK"));
		waitUntil(() -> !answer.isShowing(), "the answer was not closed");
	}

	// 75

	@Test
	void aboutShowsVersionAndCopyrightAndClosesOnAClick() throws Exception
	{
		click(helpItem("About"));
		SplashWindow about = waitForWindow(SplashWindow.class, w -> true);

		onEdt(() -> {
			assertTrue(find(about, JLabel.class, l -> Constants.getVersionString().equals(l.getText())) != null, "no version");
			assertTrue(find(about, JLabel.class, l -> MTHighLevel.getCopyrightNotice().equals(l.getText())) != null, "no copyright notice");
			// a trial has no licence name to show
			assertFalse(find(about, JLabel.class, l -> "Licensed to:".equals(l.getText())).isVisible());
			about.dispatchEvent(new MouseEvent(about, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
			return null;
		});
		waitUntil(() -> !about.isShowing(), "a click did not close the about box");
	}

	// 76

	@Test
	void purchaseReminderCountsDownBeforeTheUserCanGoOn() throws Exception
	{
		assertTrue(ProgramFixture.purchaseReminderShown(), "the trial start showed no purchase reminder");

		SwingUtilities.invokeLater(() -> HelpActions.showPurchaseReminder(true));
		PurchaseReminderDialog reminder = waitForWindow(PurchaseReminderDialog.class, w -> true);
		ReminderPanel panel = (ReminderPanel) reminder.getContentPane();
		JButton ok = panel.getOkButton();

		// whole seconds down to 1, OK disabled and the window not closable meanwhile
		List<Integer> counts = new ArrayList<>();
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!onEdt(ok::isEnabled))
		{
			String text = onEdt(ok::getText);
			if (text.matches("\\d+") && (counts.isEmpty() || counts.get(counts.size() - 1) != Integer.parseInt(text)))
			{
				counts.add(Integer.parseInt(text));
				if (counts.size() == 1)
				{
					onEdt(() -> {
						reminder.dispatchEvent(new WindowEvent(reminder, WindowEvent.WINDOW_CLOSING));
						return null;
					});
					assertTrue(reminder.isShowing(), "the reminder closed while counting down");
					click(button(reminder, "Purchase Now"));
				}
			}
			assertTrue(System.currentTimeMillis() < end, "the countdown did not end");
			Thread.sleep(100);
		}
		assertTrue(counts.get(0) >= 5 && counts.get(0) <= 14, "countdown started at " + counts.get(0));
		for (int i = 0; i < counts.size(); i++)
			assertEquals(counts.get(0) - i, counts.get(i), "countdown " + counts);
		assertEquals(1, counts.get(counts.size() - 1));
		assertEquals("OK", onEdt(ok::getText));
		waitForLogLineEndingWith(MTHighLevel.getPurchaseURL());

		click(ok);
		waitUntil(() -> !reminder.isShowing(), "OK did not close the reminder");
		assertTrue(window.isShowing());
	}

	@Test
	void purchaseReminderCountsOnlyWhileItIsTheActiveWindow() throws Exception
	{
		PurchaseReminderDialog reminder = onEdt(() -> new PurchaseReminderDialog(window, true));
		JButton ok = ((ReminderPanel) reminder.getContentPane()).getOkButton();
		waitUntil(() -> "wait...".equals(ok.getText()), "the hidden reminder did not wait");
		Thread.sleep(2000);
		assertEquals("wait...", onEdt(ok::getText));
		assertFalse(onEdt(ok::isEnabled));

		onEdt(() -> {
			reminder.setVisible(true);
			return null;
		});
		waitUntil(() -> ok.isEnabled(), "the shown reminder did not count down");
		click(ok);
		waitUntil(() -> !reminder.isShowing(), "OK did not close the reminder");
	}

	/**
	 * The stand-in's trial clock sends the ERROR events with the warning token two minutes before
	 * the limit and the trial-over token at the limit (20 minutes): the test sends the same events
	 * through the stand-in's queue rather than waiting for them.
	 */
	@Test
	void trialTimeWarningAndEndAreShown() throws Exception
	{
		sendEngineError(MTHighLevel.getIsidor());
		JDialog warning = waitForMessage("The trial version ends in 2 minutes!");
		click(button(warning, "OK"));
		waitUntil(() -> !warning.isShowing(), "the warning was not closed");

		sendEngineError(MTHighLevel.getLuis());
		PurchaseReminderDialog over = waitForWindow(PurchaseReminderDialog.class, w -> true);
		assertTrue(onEdt(() -> find(over, JLabel.class, l -> l.getText().contains("End of trial.")) != null));
		assertNull(onEdt(() -> find(over, AbstractButton.class, b -> "Enter License Key".equals(b.getText()) || "Cancel".equals(b.getText()))));
		JButton exit = ((ReminderPanel) over.getContentPane()).getOkButton();
		waitUntil(() -> exit.isEnabled(), "the end of the trial offered no Exit");
		assertEquals("Exit", onEdt(exit::getText));

		// Exit ends the program (and the test JVM): the test only takes the reminder away
		onEdt(() -> {
			over.setVisible(false);
			return null;
		});
		waitUntil(() -> !over.isShowing(), "the reminder did not go");
	}

	// -------------------------------------------------------------------------------------------

	private static void sendEngineError(String text) throws Exception
	{
		// the stand-in is on the tests' class path only at run time
		Class<?> engineClass = Class.forName("com.selrimex.mt.standin.Engine");
		Object engine = engineClass.getMethod("get").invoke(null);
		Object events = engineClass.getMethod("getEvents").invoke(engine);
		events.getClass().getMethod("post", String.class, String.class, int[].class).invoke(events, "ERROR", text, new int[] { 0 });
	}

	private static JMenuItem helpItem(String text) throws Exception
	{
		return onEdt(() -> {
			JMenuBar bar = window.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				JMenu menu = bar.getMenu(i);
				if (!"Help".equals(menu.getText()))
					continue;
				for (int j = 0; j < menu.getItemCount(); j++)
					if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
						return menu.getItem(j);
			}
			throw new AssertionError("no Help>" + text);
		});
	}

	/** Clicks later on the event thread: a click that opens a modal dialog returns only when it closes. */
	private static void click(AbstractButton b)
	{
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The text of the program's Errors window. */
	private static String errorsText()
	{
		try
		{
			return onEdt(() -> {
				JTextArea area = find(MidiTranslator.getHelperWindow(), JTextArea.class, a -> true);
				return area == null ? "" : area.getText();
			});
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the line the core writes for what it opened (or was asked to open) and returns it. */
	private static String waitForLogLine(Predicate<String> condition, String what) throws Exception
	{
		String[] found = new String[1];
		waitUntil(() -> {
			synchronized (engineLog)
			{
				for (String line : engineLog)
				{
					if (line.startsWith("Open") && condition.test(line))
					{
						found[0] = line;
						engineLog.remove(line);
						return true;
					}
				}
				return false;
			}
		}, "the core was not asked to open " + what);
		return found[0];
	}

	private static String waitForLogLineEndingWith(String address) throws Exception
	{
		return waitForLogLine(line -> line.endsWith(" " + address), address);
	}

	/** Waits for a showing message dialog of the program (MessageDialogs) with the text. */
	private static JDialog waitForMessage(String text) throws Exception
	{
		return waitForWindow(JDialog.class, d -> find(d, JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null);
	}

	private static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) throws Exception
	{
		List<T> found = new ArrayList<>();
		waitUntil(() -> {
			try
			{
				return onEdt(() -> {
					for (Window w : Window.getWindows())
					{
						if (type.isInstance(w) && w.isShowing() && condition.test(type.cast(w)))
						{
							found.add(type.cast(w));
							return true;
						}
					}
					return false;
				});
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}, "no " + type.getSimpleName() + " showed");
		return found.get(0);
	}

	private static AbstractButton button(Container c, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText())));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> condition)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && condition.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, condition);
				if (found != null)
					return found;
			}
		}
		return null;
	}

}
