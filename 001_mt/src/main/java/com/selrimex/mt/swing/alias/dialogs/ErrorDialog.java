/*
 * Collects error messages in a read-only, wrapping, monospaced text area, shown docked or in its
 * own window like the other tool dialogs, with a Clear button in the options panel. Messages go
 * through appendMessage into the TextAreaLogger, hasErrors reports whether any text is present,
 * and release empties the log when the tool is closed.
 */
package com.selrimex.mt.swing.alias.dialogs;

import com.selrimex.mt.swing.alias.TextAreaLogger;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * Dialog for error messages
 *
 */

public final class ErrorDialog extends BaseDialog {
    private JScrollPane scrollPane = null;
    private JTextArea textArea = null;
    private JButton clearButton = null;
    /**
     * Package-visible so that ClearButtonListener can clear it.
     */
    TextAreaLogger errorLog = null;

    public ErrorDialog() {
        super("Errors");
        getTextArea().setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
        // Closing this window exits the application unless the debug flag is set.
        addWindowListener(new ErrorWindowListener());

        errorLog = new TextAreaLogger(getTextArea(), false);
    }

    protected final void release() {
        errorLog.clear();
    }

    protected final void prepare(){
    }

    protected final void restoreBounds() {
        try {
            restoreWindowState(SettingKey.keyErrorWindowLeft, SettingKey.keyErrorWindowTop, SettingKey.keyErrorWindowWidth, SettingKey.keyErrorWindowHeight, SettingKey.keyErrorWindowDialog);
        } catch (NullPointerException ex) {

            // Fallback placement, used when restoring the saved state throws NullPointerException.
            setBounds(200, 200, 300, 400);
        }
    }

    @SuppressWarnings({"AssignmentToNull"})
    protected final JComponent createContentComponent(){
        if (scrollPane == null) scrollPane = new JScrollPane(getTextArea());
        return scrollPane;
    }

    protected final void saveBounds(){
        saveWindowState(SettingKey.keyErrorWindowLeft, SettingKey.keyErrorWindowTop, SettingKey.keyErrorWindowWidth, SettingKey.keyErrorWindowHeight, SettingKey.keyErrorWindowDialog);
    }

    public final void appendMessage(String msg) {
        errorLog.appendLines(new String[]{msg});
    }

    @SuppressWarnings({"UnusedReturnValue"})
    public final boolean hasErrors(){
        // True only when the text area exists and its document holds at least one character.
        if ((textArea != null) && (textArea.getDocument() !=  null) && (textArea.getDocument().getLength() > 0)) {
            return true;
        }
        return false;
    }


    @SuppressWarnings({"ReuseOfLocalVariable"})
    private JTextArea getTextArea() {
        if(textArea == null) {
            textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            // With null traversal keys, the area uses the focus traversal keys of its ancestors
            // instead of its own.
            textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        }
        return textArea;
    }

    protected final JComponent createOptionsPanel() {
        JPanel optionPanel = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        // TRAILING puts the Clear button at the right end in left-to-right layouts.
        flowLayout.setAlignment(FlowLayout.TRAILING);
        optionPanel.setLayout(flowLayout);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(new ClearButtonListener(this));
        optionPanel.add(clearButton);
        return optionPanel;
    }
}
