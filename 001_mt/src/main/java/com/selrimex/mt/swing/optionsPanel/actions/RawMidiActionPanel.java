/*
 * Edits a raw MIDI action for the selected translator as hex text with variables, and pushes every
 * text edit straight to the native layer. The constructor builds a title row with a status label,
 * a help text that differs for input and output, a scrollable text area and a resize grip, then
 * registers this panel as the area's document listener. Each document event runs applyAction,
 * which sends the text through TTransMidiAction.createRawMIDIAction, reports parse errors through
 * the ComposedEditorPanel, shows MIDI's parsed rendering in the status label and marks the editor
 * as changed. The write-back is skipped while updatingCount is above zero.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.UndoableTextArea;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.ComposedEditorPanel;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class RawMidiActionPanel extends JPanel implements DocumentListener {
    /**
     * Receives error text and reset requests: resetEditor after each successful apply, and
     * resetAll when an apply started by a document event succeeds.
     */
    private ComposedEditorPanel listener;

    /**
     * Chooses the help text and the grip's setting key, and is passed to createRawMIDIAction as
     * its input flag.
     */
    private boolean inputMode;

    private JLabel statusLabel;

    private UndoableTextArea messageArea;

    /**
     * Reentrancy counter; changedUpdate writes back only at zero, and the constructor and
     * updateParsedText raise it around their work.
     */
    private int updatingCount;

    public RawMidiActionPanel(boolean isInput, ComposedEditorPanel listener) {
        super(new VerticalVariableLayout(0, true, true));
        this.listener = listener;

        updatingCount++;
        try {

            inputMode = isInput;

            JPanel panel = SwingUtils.createStackPanel();

            JLabel label;
            SwingUtils.makeBold(label = new JLabel("Raw MIDI message:"));
            panel.add(label);

            statusLabel = new JLabel();
            // A 1x1 minimum lets the "variable" slot shrink the status label, so a long parsed
            // text does not set a minimum width for the row.
            statusLabel.setMinimumSize(new Dimension(1, 1));
            panel.add(statusLabel, "variable");

            SwingUtils.fixHeightToPreferred((Component) panel);

            this.add(panel);

            this.add(Box.createVerticalStrut(3));

            CollapsibleLabel tb;
            if (inputMode) {
                tb = new CollapsibleLabel(
                        true,
                        true,
                        "Enter a MIDI message as a sequence of hexadecimal numbers. You can also use variables (pp, qq, ...) E.g. 90 4A pp will trigger on all Note On messages of key 4A with any velocity. The velocity will be available in the variable pp.");
            }
            else {
                tb = new CollapsibleLabel(
                        true,
                        true,
                        "Enter a MIDI message as a sequence of hexadecimal numbers. You can also use variables (pp, qq, ...) E.g. 90 4A pp will output a Note On message with with velocity set to the value of variable pp.");
            }

            this.add(tb);

            this.add(Box.createVerticalStrut(3));

            messageArea = new UndoableTextArea();
            messageArea.setWrapStyleWord(true);
            messageArea.setLineWrap(true);
            messageArea.setOpaque(true);
            // Passing null makes the area inherit the default traversal keys, so Tab and Shift-Tab
            // move focus instead of being typed into the message.
            messageArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            messageArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

            JScrollPane scrollPane = new JScrollPane(messageArea);
            scrollPane.setOpaque(true);
            scrollPane.getViewport().setOpaque(true);
            // Height 100 is only the starting size; the grip below resizes the scroll pane and
            // uses a separate setting key for input and for output.
            scrollPane.setPreferredSize(new Dimension(10, 100));
            this.add(scrollPane);

            this.add(new ResizeGrip(
                    scrollPane,
                    GripPosition.UNDER_ASSOCIATE,
                    4,
                    inputMode ? SettingKey.keyEditWindowActionRawMIDIIn : SettingKey.keyEditWindowActionRawMIDIOut));

            // The listener is added last, after every component exists, so building the panel
            // cannot trigger an apply.
            messageArea.getDocument().addDocumentListener(this);

        } finally {
            updatingCount--;
        }
    }

    public final JTextArea getMessageArea() {
        return messageArea;
    }

    public final void clear() {
        // On a non-empty area this removal fires removeUpdate, which may apply an empty message if
        // updates are enabled.
        messageArea.setText("");
        statusLabel.setText("");
    }

    /**
     * save new midi edit settings.
     * 
     * @return flag, if it was succesful
     */
    public final boolean applyAction() {
        // Returns false without any native call while the editor state manager has updates
        // disabled.
        if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
            return false;
        }

        TranslatorSelection sel = TranslatorSelection.getInstance();
        if (sel.hasTranslatorIndex()) {

            Constants.logInfo(getClass(), "CREATE ACTION MIDI set RawMIDI: " + messageArea.getText());

            boolean ok = false;
            try {
                TTransMidiAction.createRawMIDIAction(
                        sel.getPresetIndex(),
                        sel.getTranslatorIndex(),
                        inputMode,
                        messageArea.getText());
                ok = true;
            }
            catch (Exception ex) {
                // The localized message is appended only when it is non-empty, e.g. "bad byte"
                // gives "not a valid MIDI message (bad byte)".
                String errorDetail = "";
                String localizedMessage = ex.getLocalizedMessage();
                if (localizedMessage != null && localizedMessage.length() > 0) {
                    errorDetail = " (" + localizedMessage + ")";
                }
                listener.showError("not a valid MIDI message" + errorDetail);
            }

            // The status label refresh and markChanged run whether or not the native call
            // succeeded.
            updateParsedText();

            EditorStateManager.getInstance().markChanged();

            if (ok) {
                listener.resetEditor();
            }

            return ok;
        }
        else {
            return false;
        }
    }

    public final void loadAction(TTransMidiAction action) {
        // After the text is set, the status label is refreshed from the loaded message.
        String rawMidi = action.getRawMIDIString();
        SwingUtils.setTextKeepCaret(messageArea, rawMidi);

        updateParsedText();
    }

    private void updateParsedText() {
        updatingCount++;
        try {

            // The label always reflects the area's current text, including text that failed to
            // apply.
            String parsed = MIDI.parseMIDIMessageToStringRepresentation(messageArea.getText());

            statusLabel.setText(parsed);

        } finally {
            updatingCount--;
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        // On a successful apply, the whole editor is also reset through resetAll.
        if (updatingCount == 0) {
            if (applyAction()) {
        		listener.resetAll();
        	}
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        // Inserts and removals both go to changedUpdate, so typing and deleting apply the message
        // the same way.
        changedUpdate(e);
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

}
