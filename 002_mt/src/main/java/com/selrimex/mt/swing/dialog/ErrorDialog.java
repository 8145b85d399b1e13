/*
 * Collects error messages in a read-only, word-wrapping text area inside a scroll pane, with a
 * trailing-aligned Clear button as the footer. Messages come in through addMessage and go to a
 * TextAreaLogger over that text area; both the Clear button and hiding the dialog empty it.
 * Closing the window passes through ErrorWindowListener, which ends the process unless the debug
 * flag is set.
 */
package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class ErrorDialog extends BaseDialog {

    private JScrollPane scrollPane = null;
    private JTextArea textArea = null;
    private JButton clearButton = null;
    TextAreaLogger logView = null;

    public ErrorDialog() {
        super("Errors");
        // getTextArea creates the area on first use, so the font is set before createMainComponent
        // wraps it in the scroll pane.
        getTextArea().setFont(new Font("Courier", Font.PLAIN, 12));
        this.addWindowListener(new ErrorWindowListener());
        // logView is assigned last, and onHide and the Clear button listener both depend on it.
        logView = new TextAreaLogger(getTextArea(), false);
    }

    @Override
    protected final void onHide() {
        logView.clear();
    }

    @Override
    protected final void onOpen() {

    }

    @Override
    protected final void loadWindowState() {
        try {
            restoreLayout(SettingKey.keyErrorWindowLeft, SettingKey.keyErrorWindowTop,
                    SettingKey.keyErrorWindowWidth, SettingKey.keyErrorWindowHeight,
                    SettingKey.keyErrorWindowDialog);
        } catch (NullPointerException npe) {
            this.setBounds(200, 200, 300, 400);
        }
    }

    @Override
    protected final JComponent createMainComponent() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getTextArea());
        }
        return scrollPane;
    }

    @Override
    protected final void saveWindowState() {
        saveLayout(SettingKey.keyErrorWindowLeft, SettingKey.keyErrorWindowTop,
                SettingKey.keyErrorWindowWidth, SettingKey.keyErrorWindowHeight,
                SettingKey.keyErrorWindowDialog);
    }

    public final void addMessage(String message) {
        // The message goes to the logger as a one-element array.
        logView.appendLines(new String[]{message});
    }

    private JTextArea getTextArea() {
        if (textArea == null) {
            textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
        }
        return textArea;
    }

    @Override
    protected final JComponent createFooterComponent() {
        JPanel panel = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.TRAILING);
        panel.setLayout(flowLayout);

        clearButton = new JButton("Clear");
        clearButton.addActionListener(new ClearButtonListener(this));
        panel.add(clearButton);

        return panel;
    }
}
