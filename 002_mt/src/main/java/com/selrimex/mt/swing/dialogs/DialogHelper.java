/*
 * Builds and shows modal JOptionPane dialogs, either for the fixed DialogType cases or for free
 * text and components, and turns each user choice into an int or boolean. The lazily created
 * singleton first reads one shortcut key for each standard button from the labels of throwaway
 * option panes. registerKeys later binds those keys to the listener classes, which set the pane's
 * value. Every dialog runs the same steps: build the pane, create the dialog over getActiveParent,
 * register the keys, show it modally, read the value through getResult, then dispose. showDialog
 * first checks SettingsManager and skips any dialog whose "do not ask/show" flag is set.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Component;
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
 * This helper class is used to display notification dialogs together with a check button to show that information
 * again during further program start ups.
 */
public final class DialogHelper
{
    /** The static singleton instance of the dialog helper */
    private static DialogHelper instance = null;

    /** The quit message */
    private static final String quitMessage = "Do you really want to quit " + MTHighLevel.getAppNameWithEdition() + "?";

    /** The default yes key */
    private KeyStroke yesKey = null;

    /** The default cancel key */
    private KeyStroke cancelKey = null;

    /** The default no key */
    private KeyStroke noKey = null;

    /** The default ok key */
    private KeyStroke okKey = null;

    /**
     * Single access to the dialog helper
     *
     * @return Returns the static singleton instance
     */
    public static DialogHelper getInstance()
    {
        // Created on first use, so the key strokes are read once and then shared by every dialog,
        // including those from the static helpers, which reach them through getInstance.
        if (instance == null)
            instance = new DialogHelper();

        return instance;
    }

    /**
     * The constructor
     */
    private DialogHelper()
    {
        // registerKeys reads the four key fields, so they must be filled before any dialog is
        // built.
        initKeyStrokes();
    }

    /**
     * Initializes the default key strokes
     */
    private void initKeyStrokes()
    {
        // This pane is never shown; it is built only so the look and feel creates its
        // Yes/No/Cancel buttons with the labels users will actually see.
        JOptionPane yesNoOptionPane = new JOptionPane("", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

        // Only direct children are searched, and buttons are found only inside a JPanel child; a
        // button nested deeper would be missed.
        for (int i = 0, max1 = yesNoOptionPane.getComponentCount(); i < max1; i++)
        {
            Component component = yesNoOptionPane.getComponent(i);

            JPanel panel = null;

            if (component instanceof JPanel)
            {
                panel = (JPanel) yesNoOptionPane.getComponent(i);

                for (int j = 0, max2 = panel.getComponentCount(); j < max2; j++)
                {
                    if (panel.getComponent(j) instanceof JButton)
                    {
                        String text = ((JButton) panel.getComponent(j)).getText();
                        // The first character of the label becomes the shortcut, e.g. "Yes" gives
                        // "Y", which KeyStroke.getKeyStroke(String) parses as a key name; an empty
                        // label would make substring throw.
                        String key = text.substring(0, 1);

                        // The fields fill in the order the buttons are visited, so the first
                        // button found supplies yes, the second no and the third cancel; any
                        // further buttons are ignored once all three are set.
                        if (this.yesKey == null)
                            this.yesKey = KeyStroke.getKeyStroke(key);
                        else if (this.noKey == null)
                            this.noKey = KeyStroke.getKeyStroke(key);
                        else if (this.cancelKey == null)
                            this.cancelKey = KeyStroke.getKeyStroke(key);
                    }
                }
            }
        }

        // A second scratch pane with only an OK button supplies okKey; only the first button found
        // counts.
        JOptionPane okOptionPane = new JOptionPane("", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);

        for (int i = 0, max1 = okOptionPane.getComponentCount(); i < max1; i++)
        {
            Component component = okOptionPane.getComponent(i);

            JPanel panel = null;

            if (component instanceof JPanel)
            {
                panel = (JPanel) okOptionPane.getComponent(i);

                for (int j = 0, max2 = panel.getComponentCount(); j < max2; j++)
                {
                    if (panel.getComponent(j) instanceof JButton)
                    {
                        String text = ((JButton) panel.getComponent(j)).getText();
                        String key = text.substring(0, 1);

                        if (this.okKey == null)
                            this.okKey = KeyStroke.getKeyStroke(key);
                    }
                }
            }
        }
    }

    /**
     * Tries to get the currently active parent window.
     *
     * @return Returns a window which could be considered as parent
     */
    public static Component getActiveParent()
    {
        // The focused window may be a dialog or a frame, so a new dialog stacks over whatever the
        // user is working in.
        final Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (activeWindow != null)
            return activeWindow;

        // Fallback when no window has focus; the main frame is asked for only once MidiTranslator
        // exists. A null return makes createDialog fall back to JOptionPane's shared root frame.
        if (MidiTranslator.isCreated())
        {
            if (MidiTranslator.getInstance().hasMainFrame())
                return MidiTranslator.getMainFrame();
        }

        return null;
    }

    /**
     * Tries to get the currently active frame. If the active window is no frame, returns the main window if it has
     * been created, else 'null'.
     *
     * @return Returns a frame which could be considered as parent, or 'null'
     */
    public static Frame getActiveFrame()
    {
        // Unlike getActiveParent, a focused dialog is skipped here because only a Frame qualifies;
        // the main frame is used instead.
        final Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (activeWindow instanceof Frame)
            return (Frame) activeWindow;

        if (MidiTranslator.isCreated())
        {
            if (MidiTranslator.getInstance().hasMainFrame())
                return MidiTranslator.getMainFrame();
        }

        return null;
    }

    /**
     * Gets the dialog result from the given dialog
     *
     * @param pane Dialog to receive the result value from
     * @return Returns 0, 1 or 2 for Yes/No/Cancel dialogs and 0/2 for Ok dialogs (Ok/Cancel)
     */
    private final static int getResult(JOptionPane pane)
    {
        // createDialog sets the value to null when the window is closed without choosing, so
        // closing counts as CANCEL_OPTION (2).
        if (pane.getValue() == null)
            return JOptionPane.CANCEL_OPTION;

        // The cast holds because no dialog here passes custom option objects, so buttons and key
        // listeners only ever store Integer values, e.g. OK or Yes gives 0.
        return ((Integer) pane.getValue()).intValue();
    }

    /**
     * Shows a dialog.
     *
     * @param dialogType The type of dialog to show
     * @param dynamicTextPart The dynamic text to use within the dialog
     * @return Returns the user's choice as integer value; either JOptionPane.YES_OPTION, JOptionPane.NO_OPTION or
     *         JOptionPane.CANCEL_OPTION. JOptionPane.YES_OPTION is returned if no dialog was shown.
     */
    public final int showDialog(DialogType dialogType, String dynamicTextPart)
    {
        // Question with Yes/No/Cancel is the default; only the info and error cases below switch
        // to a single OK button.
        int optionType = JOptionPane.YES_NO_CANCEL_OPTION;
        int messageType = JOptionPane.QUESTION_MESSAGE;

        String caption = "";
        String check = "";
        String text = "";
        boolean showDialog = false;
        boolean showCheckBox = false;

        // Cases guarded by a settings flag are skipped once the flag is true; the overwrite, save
        // and error cases have no guard and are always shown, without a check box.
        switch (dialogType)
        {
            case deletePresetQuestion:

                // deletePresetQuestion and deleteSelectedPresetQuestion read the same flag, so
                // either one being silenced silences both; the translator cases share a flag the
                // same way.
                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontAskForDeletePreset))
                {
                    showDialog = true;
                    caption = "Confirm";
                    text = "Are you sure to delete preset \"" + dynamicTextPart + "\"?";
                    showCheckBox = true;
                    check = "Do not ask in future";
                }
                break;
            case deleteSelectedPresetQuestion:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontAskForDeletePreset))
                {
                    showDialog = true;
                    caption = "Confirm";
                    text = "Are you sure to delete the selected presets?";
                    showCheckBox = true;
                    check = "Do not ask in future";
                }
                break;
            case deleteSelectedTranslatorsQuestion:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontAskForDeleteTranslator))
                {
                    showDialog = true;
                    caption = "Confirm";
                    text = "Are you sure to delete the selected translators ?";
                    showCheckBox = true;
                    check = "Do not ask in future";
                }
                break;
            case deleteTranslatorQuestion:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontAskForDeleteTranslator))
                {
                    showDialog = true;
                    caption = "Confirm";
                    text = "Are you sure to delete translator \"" + dynamicTextPart + "\"?";
                    showCheckBox = true;
                    check = "Do not ask in future";
                }
                break;
            case exitQuestion:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontAskForClose))
                {
                    showDialog = true;
                    caption = "Confirm";
                    text = DialogHelper.quitMessage;
                    showCheckBox = true;
                    check = "Do not ask in future";
                }
                break;
            case logInfo:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDoNotShowLoggerWarning))
                {
                    showDialog = true;
                    caption = "Information";
                    // The <br> tags take effect because the text is later wrapped in <html> by
                    // CheckBoxPanel or the JLabel below.
                    text = "The log window can use a lot of processor resources of your "
                        + "<br>computer, especially when using rules. Since this can affect "
                        + "<br>real-time performance of Midi Translator, you should use the "
                        + "<br>log window only during development of your presets.";
                    // DEFAULT_OPTION shows only OK, whose value 0 equals YES_OPTION, so callers
                    // can test both kinds of dialog the same way.
                    optionType = JOptionPane.DEFAULT_OPTION;
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                    showCheckBox = true;
                    check = "Do not show in future";
                }
                break;
            case overrideFileQuestion:

                showDialog = true;
                caption = "Information";
                text = "File already exists, do you want to overwrite it?";
                break;
            case saveExistingProjectQuestion:

                showDialog = true;
                caption = "Confirm";
                text = "You have made changes to project \"" + dynamicTextPart + "\".<br>Do you want to save it?";
                break;
            case saveProjectQuestion:

                showDialog = true;
                caption = "Confirm";
                text = "You have edited the project. Do you want to save it to a file?";
                break;
            case savedInfo:

                if (!SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentDontShowSaveInfo))
                {
                    showDialog = true;
                    caption = "Information";
                    text = "Project successfully saved.";
                    optionType = JOptionPane.DEFAULT_OPTION;
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                    showCheckBox = true;
                    check = "Do not show in future";
                }
                break;
            case undefinedExceptionInfo:

                showDialog = true;
                caption = "Error";
                // dynamicTextPart is inserted into the HTML as it stands, so markup characters in
                // it are rendered, not escaped.
                text = "Problem starting up this program.<br>Please reinstall it.<br>[" + dynamicTextPart + "]";
                optionType = JOptionPane.DEFAULT_OPTION;
                messageType = JOptionPane.ERROR_MESSAGE;
                break;
        }

        // When neither branch runs because a flag suppressed the dialog, the method falls through
        // and returns YES_OPTION, which callers read as consent.
        if (showDialog && showCheckBox)
        {
            // For the types PreferenceCheckListener handles, toggling the box writes the flag at
            // once, before the dialog closes and whatever button is then chosen.
            CheckBoxPanel checkBoxPanel = new CheckBoxPanel(dialogType, text, check);
            JOptionPane optionPane = new JOptionPane(checkBoxPanel, messageType, optionType);

            // createDialog returns a modal dialog that hides itself once the pane's value changes,
            // whether that happens through a button, a registered key or closing.
            JDialog dialog = optionPane.createDialog(getActiveParent(), caption);

            registerKeys(optionPane, dialog, messageType, optionType);

            // Blocks until the dialog is hidden, so the result below is read only after the user
            // has acted.
            dialog.setVisible(true);

            int result = getResult(optionPane);

            // The pane and dialog are built anew on each call, so disposing here frees the
            // window's resources without affecting later dialogs.
            dialog.dispose();

            return result;
        }
        else if (showDialog && !showCheckBox)
        {
            // Same steps as above, with a plain HTML label in place of the check box panel.
            JOptionPane optionPane = new JOptionPane(new JLabel("<html>" + text + "</html>"), messageType, optionType);

            JDialog dialog = optionPane.createDialog(getActiveParent(), caption);

            registerKeys(optionPane, dialog, messageType, optionType);

            dialog.setVisible(true);

            int result = getResult(optionPane);

            dialog.dispose();

            return result;
        }

        // No dialog shown because the user chose not to be asked again
        return JOptionPane.YES_OPTION;
    }

    /**
     * Displays a simple confirm dialog.
     *
     * @param text The text to use within the dialog
     * @return Returns the user's choice as integer value; either YES_OPTION, NO_OPTION or CANCEL_OPTION
     */
    public static int askConfirm(String text)
    {
        // Shown unconditionally, with no settings check; the result can be YES_OPTION, NO_OPTION
        // or CANCEL_OPTION, closing included.
        JOptionPane optionPane = new JOptionPane(new JLabel("<html>" + text + "</html>"), JOptionPane.QUESTION_MESSAGE,
            JOptionPane.YES_NO_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(getActiveParent(), "Confirm");

        // getInstance is called here to make sure the key strokes exist before this static helper
        // registers them.
        getInstance().registerKeys(optionPane, dialog, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

        dialog.setVisible(true);

        int result = getResult(optionPane);

        dialog.dispose();

        return result;
    }

    /**
     * Returns true only for Yes; No, Cancel or closing the window all give false.
     */
    public static boolean confirm(String text)
    {
        boolean result = false;

        JOptionPane optionPane = new JOptionPane(new JLabel("<html>" + text + "</html>"), JOptionPane.QUESTION_MESSAGE,
            JOptionPane.YES_NO_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(getActiveParent(), "Confirm");

        getInstance().registerKeys(optionPane, dialog, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

        dialog.setVisible(true);

        if (getResult(optionPane) == JOptionPane.YES_OPTION)
            result = true;

        dialog.dispose();

        return result;
    }

    /**
     * Displays a simple information dialog.
     *
     * @param text The text to use within the dialog
     */
    public static void showInformation(String text)
    {
        // A pane with no option type shows only OK; the result is not read, so closing or pressing
        // OK has the same effect.
        JOptionPane optionPane = new JOptionPane(new JLabel("<html>" + text + "</html>"), JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = optionPane.createDialog(getActiveParent(), "Information");

        // DEFAULT_OPTION is passed so the OK shortcut is registered, matching the single OK
        // button.
        getInstance().registerKeys(optionPane, dialog, JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.DEFAULT_OPTION);

        dialog.setVisible(true);

        dialog.dispose();
    }

    /**
     * Puts any caller's component into an OK/Cancel pane and returns true only for OK; because
     * registerKeys binds keys for OK/Cancel only with ERROR_MESSAGE, this plain dialog gets no
     * letter shortcuts.
     */
    public static boolean confirmComponent(String title, JComponent c)
    {
        JOptionPane optionPane = new JOptionPane(c, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(getActiveParent(), title);

        DialogHelper.getInstance().registerKeys(optionPane, dialog, JOptionPane.PLAIN_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);

        dialog.setVisible(true);

        int result = getResult(optionPane);

        dialog.dispose();

        if (result == JOptionPane.OK_OPTION)
            return true;

        return false;
    }

    /**
     * The ERROR_MESSAGE and OK_CANCEL_OPTION pair is the one combination that gets the fallback
     * key listeners.
     */
    public static boolean showErrorConfirm(String text)
    {
        JOptionPane optionPane = new JOptionPane(new JLabel("<html>" + text + "</html>"), JOptionPane.ERROR_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(getActiveParent(), "Error");

        getInstance().registerKeys(optionPane, dialog, JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        dialog.setVisible(true);

        int result = getResult(optionPane);

        dialog.dispose();

        if (result == JOptionPane.OK_OPTION)
            return true;

        return false;
    }

    /**
     * Keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire whichever child
     * has focus. Option types not matched by any branch get no bindings.
     */
    private void registerKeys(JOptionPane pane, JDialog dialog, int messageType, int optionType)
    {
        if (optionType == JOptionPane.DEFAULT_OPTION)
        {
            // Only the option type is checked here, so any message type with DEFAULT_OPTION gets
            // the OK key.
            dialog.getRootPane().registerKeyboardAction(new DefaultOptionListener(pane), this.okKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        else if (optionType == JOptionPane.YES_NO_CANCEL_OPTION)
        {
            // Each listener stores its fixed answer in the pane (Yes 0, No 1, Cancel 2), which
            // closes the dialog exactly as clicking that button would.
            dialog.getRootPane().registerKeyboardAction(new FirstOptionListener(pane), this.yesKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            dialog.getRootPane().registerKeyboardAction(new SecondOptionListener(pane), this.noKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            dialog.getRootPane().registerKeyboardAction(new ThirdOptionListener(pane), this.cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        else if (messageType == JOptionPane.ERROR_MESSAGE && optionType == JOptionPane.OK_CANCEL_OPTION)
        {
            // FallbackOptionListener stores YES_OPTION, which equals OK_OPTION (both 0), so
            // showErrorConfirm reads it as OK. The cancel key comes from the Yes/No/Cancel pane's
            // third button.
            dialog.getRootPane().registerKeyboardAction(new FallbackOptionListener(pane), this.okKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            dialog.getRootPane().registerKeyboardAction(new FallbackCancelListener(pane), this.cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }
}
