/*
 * Test support: runs the program with the STAND-IN of its native core libmt.so (stubs/, see the
 * README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;

import com.selrimex.mt.swing.alias.PurchaseReminderDialog;
import com.selrimex.mt.swing.alias.ReminderPanel;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per JVM, as a user starts it: MidiTranslator.main with no arguments,
 * under the display of the environment (the README's test command runs the tests under Xvfb).
 * The stand-in is an unlicensed trial, so the start ends with the modal purchase reminder; the
 * fixture closes it the way a user does, with its OK button once the countdown has enabled it
 * (never Cancel, which ends the program and with it the test JVM). {@link #start()} returns when
 * the start is over: the main window is visible, the reminder closed and the rest of the start
 * (MainWindow.onStartup, the settings' shutdown hook) done.
 * <p>
 * Tests must not end the program (File>Exit, ProjectActions.shutdown): it calls System.exit.
 */
public final class ProgramFixture
{
	private static MainWindow mainWindow;
	private static boolean purchaseReminderShown;

	private ProgramFixture()
	{
	}

	/** Starts the program (on the first call) and returns its main window. */
	public static synchronized MainWindow start() throws Exception
	{
		if (mainWindow != null)
			return mainWindow;
		if (GraphicsEnvironment.isHeadless())
			throw new IllegalStateException("the program needs a display: run the tests under Xvfb (xvfb-run -a mvn -B verify)");

		MidiTranslator.main(new String[0]);

		PurchaseReminderDialog reminder = waitForPurchaseReminder();
		purchaseReminderShown = true;
		JButton ok = ((ReminderPanel) reminder.getContentPane()).getOkButton();
		waitUntil(() -> ok.isEnabled(), "the purchase reminder's OK button was not enabled");
		SwingUtilities.invokeLater(ok::doClick);
		waitUntil(() -> !reminder.isShowing(), "the purchase reminder did not close");
		// The rest of the start runs in the same event as the reminder: wait for it to end.
		SwingUtilities.invokeAndWait(() -> {
		});

		mainWindow = MidiTranslator.getMainFrame();
		if (mainWindow == null || !mainWindow.isShowing())
			throw new IllegalStateException("the main window is not showing after the start");
		return mainWindow;
	}

	/** The main window of the started program ({@link #start()} first). */
	public static synchronized MainWindow mainWindow()
	{
		if (mainWindow == null)
			throw new IllegalStateException("the program is not started: call ProgramFixture.start()");
		return mainWindow;
	}

	/** Whether the start showed the trial's purchase reminder. */
	public static synchronized boolean purchaseReminderShown()
	{
		return purchaseReminderShown;
	}

	private static PurchaseReminderDialog waitForPurchaseReminder() throws Exception
	{
		PurchaseReminderDialog[] found = new PurchaseReminderDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof PurchaseReminderDialog && w.isShowing())
				{
					found[0] = (PurchaseReminderDialog) w;
					return true;
				}
			}
			return false;
		}, "the start showed no purchase reminder");
		return found[0];
	}

}
