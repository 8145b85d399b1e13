/*
 * Builds and shows modal option-pane dialogs with letter shortcuts, and returns the choice as a
 * JOptionPane code or a boolean. A lazily created single instance reads the first letter of each
 * button in a stock yes/no/cancel pane and a stock OK pane into four keystrokes. registerKeys then
 * binds those keystrokes to listeners that set the pane's value. Each show method picks a parent
 * through getParentWindow, creates the dialog and registers keys, then blocks in setVisible. After
 * that it reads the answer through getResult and disposes the dialog. showMessage adds predefined
 * texts and a per-message "do not ask" flag kept in SettingsManager, and it skips the dialog once
 * that flag is set.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Singleton to show (predefined) messages with keyboard shortcuts.
 */
public class MessageDialogs
{
	/**
	 * Created on the first getInstance call; the static show methods reach registerKeys through
	 * it, so the keystrokes are built only once.
	 */
	private static MessageDialogs instance;
	private static final String quitMessage = "Do you really want to quit " + MTHighLevel.getAppFullName() + "?";
	
	/**
	 * Filled by initKeyStrokes: closeKey comes from the OK pane, and the other three come from the
	 * yes/no/cancel pane in button order.
	 */
	private KeyStroke yesKey = null;
	private KeyStroke cancelKey = null;
	private KeyStroke noKey = null;
	private KeyStroke closeKey = null;
	
	public static MessageDialogs getInstance()
	{
		if (instance == null)
		{
			instance = new MessageDialogs();
		}

		return instance;
	}

	
	private MessageDialogs()
	{
		initKeyStrokes();
	}
	
	
	// the keystrokes are taken from the first letter of the buttons
	// of default option panes

	@SuppressWarnings("deprecation")
	private void initKeyStrokes()
	{
		// Built only to read the look and feel's button texts; it is never shown.
		JOptionPane ynPane = new JOptionPane("", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
		int count = ynPane.getComponentCount();
		
		// Walks the pane's direct child panels and gives the first letter of each button, in the
		// order found, to yesKey, then noKey, then cancelKey; any later buttons are ignored.
		for (int i=0; i<count; ++i)
		{
			if (ynPane.getComponent(i) instanceof JPanel)
			{
				JPanel panel = (JPanel)ynPane.getComponent(i);
				int buttonCount = panel.getComponentCount();
				
				for (int j=0; j<buttonCount; ++j)
				{
					if (panel.getComponent(j) instanceof JButton)
					{
						JButton button = (JButton)panel.getComponent(j);
						
						// For a button text "Yes" this keeps "Y", which
						// KeyStroke.getKeyStroke(String) parses as a key description.
						String text = button.getText().substring(0, 1);
				
						if (yesKey == null)
						{
							yesKey = KeyStroke.getKeyStroke(text);
						}
						else
						{
							if (noKey == null)
							{
								noKey = KeyStroke.getKeyStroke(text);
							}
							else
							{
								if (cancelKey == null)
								{
									cancelKey = KeyStroke.getKeyStroke(text);
								}
							}
						}
					}
				}
			}
		}
		
		JOptionPane okPane = new JOptionPane("", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		count = okPane.getComponentCount();

		for (int i=0; i<count; ++i)
		{
			if (okPane.getComponent(i) instanceof JPanel)
			{
				JPanel panel = (JPanel)okPane.getComponent(i);
				int buttonCount = panel.getComponentCount();
				
				for (int j=0; j<buttonCount; ++j)
				{
					if (panel.getComponent(j) instanceof JButton)
					{
						JButton button = (JButton)panel.getComponent(j);
						
						String text = button.getText().substring(0, 1);
				
						if (closeKey == null)
						{
							closeKey = KeyStroke.getKeyStroke(text);
						}
					}
				}
			}
		}

	}
	
	public static Window getParentWindow()
	{
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		
		// The ICONIFIED bit test rules out minimized frames; a non-frame window such as a dialog
		// only needs to be visible.
		if (window != null && window.isVisible()
			&& (!(window instanceof Frame) || (((Frame)window).getExtendedState() & Frame.ICONIFIED) == 0))
		{
			Constants.logDebug(MessageDialogs.class, "Using ActiveWindow as parent.");
			
			return window;
		}
		else
		{
			// Short-circuit order ensures getMainFrame is reached only when MidiTranslator exists
			// and reports a main frame; if every check fails, null lets createDialog use its
			// default owner.
			if (MidiTranslator.isCreated()
				&& MidiTranslator.getInstance().hasMainFrame()
				&& MidiTranslator.getMainFrame().isVisible()
				&& ((MidiTranslator.getMainFrame().getExtendedState() & Frame.ICONIFIED) == 0))
			{
				Constants.logDebug(MessageDialogs.class, "Using AppFrame as parent.");
				
				return MidiTranslator.getMainFrame();
			}
		}
		
		Constants.logDebug(MessageDialogs.class, "Cannot find parent window.");

		return null;
	}
	

	/**
	 * A dialog closed from its title bar leaves the value null, which is reported as CANCEL_OPTION
	 * (2). The pane's buttons and the shortcut listeners store an Integer, such as 0 for Yes/OK or
	 * 1 for No.
	 */
	private final static int getResult(JOptionPane pane)
	{
		if (pane.getValue() == null)
		{
			return JOptionPane.CANCEL_OPTION;
		}
		else
		{
			return (Integer)pane.getValue();
		}
	}
	
	public static void focusParent()
	{
		bounceAndFocus(getParentWindow());
	}
	
	/**
	 * The icon bounces even when window is null; focusing is deferred with invokeLater so it runs
	 * after the events now being handled.
	 */
	private static void bounceAndFocus(Window window)
	{
		MTHighLevel.bounceApplicationIcon(true);
		
		// focus window if possible
		if (window != null)
		{
			EventQueue.invokeLater(new WindowFocuser(window));
		}
	}
	
	/**
	 * Returns the option code of the predefined dialog for what. additionalInformation is inserted
	 * only by saveExistingProjectQuestion, deletePresetQuestion, deleteTranslatorQuestion and
	 * undefinedExceptionInfo.
	 */
	public final int showMessage(MessageType what, String additionalInformation)
	{
		// non-zero: show the message without a "do not ask" setting
		int type = 0;
		// Non-null only for messages with a do-not-ask checkbox; it decides which of the two
		// display paths below runs.
		SettingKey doNotAskKey = null;
		String message = "";
		// Defaults for cases that do not override them: a question icon with Yes, No and Cancel
		// buttons.
		int buttons = JOptionPane.YES_NO_CANCEL_OPTION;
		int messageType = JOptionPane.QUESTION_MESSAGE;
		String title = "";
		String checkBoxText = "";
		boolean bounce = false;
		
		switch (what)
		{
			case logInfo:
				doNotAskKey = SettingKey.keyCurrentDoNotShowLoggerWarning;
				message = "The log window can use a lot of processor resources of your <br>" +
						"computer, especially when using rules. Since this can affect <br>" +
						"real-time performance of MIDI Translator, you should use the <br>" +
						"log window only during development of your presets.";
				checkBoxText = "Do not show in future";
				
				messageType = JOptionPane.INFORMATION_MESSAGE;
				buttons = JOptionPane.DEFAULT_OPTION;
				title = "Information";
				break;

			case exitQuestion:
				doNotAskKey = SettingKey.keyCurrentDontAskForClose;
				message = quitMessage;
				// Only the quit question bounces the icon and focuses the parent before it shows.
				bounce = true;

				checkBoxText = "Do not ask in future";
				
				messageType = JOptionPane.QUESTION_MESSAGE;
				title = "Confirm";
				break;
				
			case savedInfo:
				doNotAskKey = SettingKey.keyCurrentDontShowSaveInfo;
				message = "Project successfully saved.";
				
				messageType = JOptionPane.INFORMATION_MESSAGE;
				buttons = JOptionPane.DEFAULT_OPTION;
				
				checkBoxText = "Do not show in future";
				
				title = "Information";
				break;

			case savedInfoNoPorts:
				doNotAskKey = SettingKey.keyCurrentDontShowSaveNoPortsWarning;
				message = "Warning: The project you have just saved does not have MIDI device selections." +
						"<br/>You should select appropriate MIDI devices in the project properties, " +
						"preset properties, or in the MIDI actions.";
				
				messageType = JOptionPane.WARNING_MESSAGE;
				buttons = JOptionPane.DEFAULT_OPTION;
				
				checkBoxText = "Do not show in future";
				
				title = "Warning";
				break;
				
			case overrideFileQuestion:
				// These messages have no setting, so type routes them to the plain-label path, and
				// they are shown every time.
				type = 1;
				message = "File already exists, do you want to overwrite it?";
				title = "Information";
				break;

			case saveProjectQuestion:
				type = 1;
				message = "You have edited the project. Do you want to save it to a file?";
				title = "Confirm";
				break;

			case saveExistingProjectQuestion:
				type = 1;
				message = "You have made changes to project \"" + additionalInformation + "\"." +
									"<br/>Do you want to save it?";
				title = "Confirm";
				break;
				
			case deletePresetQuestion:
				doNotAskKey = SettingKey.keyCurrentDontAskForDeletePreset;
				message = "Are you sure to delete preset \"" + additionalInformation + "\"?";
				messageType = JOptionPane.QUESTION_MESSAGE;
				checkBoxText = "Do not ask in future";
				title = "Confirm";
				break;

			case deleteSelectedPresetQuestion:
				// Uses the same key as deletePresetQuestion, so ticking the box in either question
				// silences both; the two translator questions share a key the same way.
				doNotAskKey = SettingKey.keyCurrentDontAskForDeletePreset;
				message = "Are you sure to delete the selected presets?";
				messageType = JOptionPane.QUESTION_MESSAGE;
				checkBoxText = "Do not ask in future";
				title = "Confirm";
				break;

			case deleteTranslatorQuestion:
				doNotAskKey = SettingKey.keyCurrentDontAskForDeleteTranslator;
				message = "Are you sure to delete translator \"" + additionalInformation + "\"?";
				messageType = JOptionPane.QUESTION_MESSAGE;
				checkBoxText = "Do not ask in future";
				title = "Confirm";
				break;

			case deleteSelectedTranslatorsQuestion:
				doNotAskKey = SettingKey.keyCurrentDontAskForDeleteTranslator;
				message = "Are you sure to delete the selected translators ?";
				messageType = JOptionPane.QUESTION_MESSAGE;
				checkBoxText = "Do not ask in future";
				title = "Confirm";
				break;

			case undefinedExceptionInfo:
				type = 1;
				message = "Problem starting up this program.<br/>Please reinstall it.<br/>[" + additionalInformation + "]";
				buttons = JOptionPane.DEFAULT_OPTION;
				messageType = JOptionPane.ERROR_MESSAGE;
				title = "Error";
				break;
				
			case adjustVirtualMIDIPortsQuestion:
				doNotAskKey = SettingKey.keyCurrentVirtualMidiDetectUsageDontAsk;
				message = "This project file uses more virtual MIDI ports than you have configured." +
						"<br/>Press Yes to add the missing MIDI ports now.";
				messageType = JOptionPane.QUESTION_MESSAGE;
				checkBoxText = "Do not ask in future";
				title = "Confirm";
				break;

				
			default:
				break;
		}
		
		// An empty title, as in the default case, stays empty; "Confirm" becomes "Confirm - " plus
		// the full application name.
		if (!title.isEmpty())
		{
			title = title + " - " + MTHighLevel.getAppFullName();
		}

		if (doNotAskKey != null)
		{
			// The stored boolean means "do not ask", so it is negated; once it is true, nothing is
			// shown and the method falls through to YES_OPTION.
			boolean ask = !SettingsManager.getInstance().getBoolean(doNotAskKey);
			
			if (ask)
			{
				Window window = getParentWindow();

				if (bounce)
				{
					bounceAndFocus(window);
				}

				CheckBoxPanel panel = new CheckBoxPanel(message, checkBoxText);

				JOptionPane pane = new JOptionPane(panel, messageType, buttons);
				JDialog dialog = pane.createDialog(window, title);
				Constants.setAppIcons(dialog);
				
				// Keys are bound before setVisible, because the dialog from createDialog is modal
				// and setVisible blocks until a button, shortcut or close hides it.
				registerKeys(pane, dialog, messageType, buttons);
				dialog.setVisible(true);
				
				int result = getResult(pane);
				
				if (doNotAskKey != null)
				{
					// The checkbox is saved whatever the answer. For example, ticking it and
					// pressing No on the quit question returns 1, and every later quit question
					// returns 0 without a dialog.
					SettingsManager.getInstance().putBoolean(doNotAskKey, panel.isChecked());
				}

				dialog.dispose();
				
				return result;
			}
		}
		else
		{
			// With no key and type 0, only the default case reaches here, and nothing is shown.
			if (type != 0)
			{
				Window window = getParentWindow();
				
				if (bounce)
				{
					bounceAndFocus(window);
				}
				
				// Wrapping the message in html lets the <br/> tags in it break lines in the
				// JLabel.
				JOptionPane pane = new JOptionPane(new JLabel("<html>" + message + "</html>"), messageType, buttons);
				JDialog dialog = pane.createDialog(window, title);
				Constants.setAppIcons(dialog);
				
				registerKeys(pane, dialog, messageType, buttons);
				dialog.setVisible(true);
				
				int result = getResult(pane);
				
				dialog.dispose();
	
				return result;
			}
		}

		// Callers get 0, as if Yes or OK were chosen, when a setting suppressed the dialog or no
		// case matched.
		return JOptionPane.YES_OPTION;
	}
	
	/**
	 * Free-text yes/no/cancel question that returns the option code, or 2 when the dialog is
	 * closed; its title uses the name with edition, not the full name.
	 */
	public static int showYesNoCancel(String message)
	{
		JOptionPane pane = new JOptionPane(new JLabel("<html>" + message + "</html>"),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
		Window window = getParentWindow();
		
		JDialog dialog = pane.createDialog(window,
				"Confirm - " + MTHighLevel.getAppNameWithEdition());
		Constants.setAppIcons(dialog);
		
		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION);
		// Centering runs after createDialog, which has already sized the dialog.
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);
		dialog.setVisible(true);
		
		int result = getResult(pane);

		dialog.dispose();
		
		return result;
	}
	
	/**
	 * Shows the same buttons as showYesNoCancel, but only Yes (0) gives true; No, Cancel and
	 * closing the dialog all give false.
	 */
	public static boolean confirmYesNo(String message)
	{
		JOptionPane pane = new JOptionPane(new JLabel("<html>" + message + "</html>"),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
		Window window = getParentWindow();
		
		JDialog dialog = pane.createDialog(window,
				"Confirm - " + MTHighLevel.getAppFullName());
		Constants.setAppIcons(dialog);
		
		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION);
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);
		dialog.setVisible(true);
		
		int result = getResult(pane);

		dialog.dispose();
		
		if (result == 0)
		{
			return true;
		}
		
		return false;
	}
	

	/** Show Info with OK */
	public static void showInfo(String message)
	{
		// DEFAULT_OPTION gives one OK button, and registerKeys binds closeKey to it; the answer is
		// not read.
		JOptionPane pane = new JOptionPane(new JLabel("<html>" + message + "</html>"),
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		Window window = getParentWindow();
		
		JDialog dialog = pane.createDialog(window,
				"Information - " + MTHighLevel.getAppFullName());
		Constants.setAppIcons(dialog);
		
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);

		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION);
		dialog.setVisible(true);
		dialog.dispose();
	}
	

	/**
	 * Shows the caller's component with OK and Cancel and uses message as the title. "Ports"
	 * becomes "Ports - " plus the full app name, while a title already holding that name stays as
	 * it is. Only OK gives true.
	 */
	public static boolean confirmComponent(String message, JComponent panel)
	{
		JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		Window window = getParentWindow();
		
		if (message.indexOf(MTHighLevel.getAppFullName()) < 0)
		{
			message = message + " - " + MTHighLevel.getAppFullName();
		}
		JDialog dialog = pane.createDialog(window, message);
		Constants.setAppIcons(dialog);
		
		// PLAIN_MESSAGE with OK_CANCEL_OPTION matches no branch in registerKeys, so this dialog
		// gets no letter shortcuts.
		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);
		dialog.setVisible(true);

		int result = getResult(pane);

		dialog.dispose();
		
		if (result == 0)
		{
			return true;
		}
		
		return false;
	}
	

	public static boolean showError(String message)
	{
		JOptionPane pane = new JOptionPane(new JLabel("<html>" + message + "</html>"),
				JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		Window window = getParentWindow();
		
		JDialog dialog = pane.createDialog(window,
				"Error - " + MTHighLevel.getAppFullName());
		Constants.setAppIcons(dialog);
		
		// ERROR_MESSAGE with OK_CANCEL_OPTION is the one pairing that registerKeys maps to
		// closeKey for OK and cancelKey for Cancel; the method returns true only for OK.
		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.ERROR_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);
		dialog.setVisible(true);

		int result = getResult(pane);

		dialog.dispose();

		if (result == 0)
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Binds shortcuts on the root pane so they work anywhere in the focused dialog. Each listener
	 * only sets the pane's value, and the JOptionPane dialog hides itself when that value changes.
	 */
	private void registerKeys(JOptionPane pane, JDialog dialog,
			int messageType, int buttons)
	{
		if (buttons == JOptionPane.DEFAULT_OPTION)
		{
			dialog.getRootPane().registerKeyboardAction(new EscapeCloseListener(pane),
					closeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		else
		{
			if (buttons == JOptionPane.YES_NO_CANCEL_OPTION)
			{
				dialog.getRootPane().registerKeyboardAction(new YesListener(pane),
						yesKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
				dialog.getRootPane().registerKeyboardAction(new NoListener(pane),
						noKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
				dialog.getRootPane().registerKeyboardAction(new CancelListener(pane),
						cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
			else
			{
				if (messageType == JOptionPane.ERROR_MESSAGE
						&& buttons == JOptionPane.OK_CANCEL_OPTION)
				{
					// OK reuses closeKey, the first letter of the stock OK button.
					dialog.getRootPane().registerKeyboardAction(new OkListener(pane),
							closeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
					dialog.getRootPane().registerKeyboardAction(new EscapeCancelListener(pane),
							cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
				}
			}
		}
	}
	
	
	/** Show INFO with OK and custom button
	 * @return true if button is pressed, otherwise false */
	public static boolean showInfoWithCheckbox(String message, String text)
	{
		// The panel's own button sets its flag and hides the dialog; the OK button or its shortcut
		// closes the dialog with the flag still false.
		ButtonMessagePanel panel = new ButtonMessagePanel(message, text);
		
		JOptionPane pane = new JOptionPane(panel,
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		Window window = getParentWindow();
		
		JDialog dialog = pane.createDialog(window,
				"Information - " + MTHighLevel.getAppFullName());
		Constants.setAppIcons(dialog);
		
		// Must come after createDialog, because the panel needs the dialog it will hide.
		panel.setDialog(dialog);
		SwingUtils.centerRelativeTo((Component) dialog, (Component) window);

		MessageDialogs.getInstance().registerKeys(pane, dialog, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION);
		dialog.setVisible(true);
		
		dialog.dispose();
		
		return panel.isChecked();
	}
}
