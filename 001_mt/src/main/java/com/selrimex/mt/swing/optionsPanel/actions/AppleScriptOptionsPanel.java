/*
 * Edits one AppleScript outgoing action tied to the currently selected preset and translator.
 * buildContent lays out the fields and then makes the panel a document listener on all four of
 * them, so every edit runs apply. apply writes the script, description, parameters and handler
 * name into the AppleScriptAction and gathers any messages the setters return. updateStatus then
 * shows those messages on the parent panel and enables or disables the Test button. applyValue
 * loads an existing action into the fields, activate looks the action up, deactivate2 drops the
 * reference, and most reads and writes of script synchronize on the panel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.AppleScriptAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.LineHighlightTextArea;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppleScriptOptionsPanel extends ActionPanel implements ActionListener, DocumentListener {
    /**
     * The action being edited; it stays null until activate finds one or apply creates one, and
     * deactivate2 sets it back to null.
     */
    private AppleScriptAction script = null;

    private JLabel executeLabel;
    private JLabel infoLabel;
    private JTextField descriptionField;
    private LineHighlightTextArea scriptArea;
    private JTextField paramsField;
    private ExpandableHyperlink advancedPanel;
    private JTextField handlerNameField;
    private JButton testButton;

    /**
     * Messages from the last apply, joined with <br>. updateStatus shows them, and refresh or
     * loading a new value clears them.
     */
    private String message = "";

    /**
     * Only single-action use is supported, as the assertion checks. The flag is still passed on to
     * ActionPanel and later to AppleScriptAction.
     */
    public AppleScriptOptionsPanel(boolean multiple) {
        super(multiple);
        assert !multiple;
    }

    @Override
    public final TTransType getType() {
        return TTransType.ttAppleScript;
    }

    @Override
    protected final void buildContent() {
        setLayout(new VerticalVariableLayout());

        JPanel panel = SwingUtils.createStackPanel();
        executeLabel = new JLabel("Execute Apple Script");
        SwingUtils.makeBold(executeLabel);
        panel.add(executeLabel);
        panel.add(Box.createHorizontalGlue(), "variable");
        if (!multiple) {
            testButton = new JButton("Test");
            testButton.addActionListener(this);
            // The Test button may stretch in width but never grow taller than one row. Its
            // preferred height is forced to the row height while its natural width is kept.
            Dimension dim = new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight);
            testButton.setMaximumSize(dim);
            dim = testButton.getPreferredSize();
            dim.height = LayoutMetrics.rowHeight;
            testButton.setPreferredSize(dim);
            panel.add(testButton);
        }
        SwingUtils.fixHeightToPreferred(panel);
        add(panel);
        add(Box.createVerticalStrut(5));

        infoLabel = new CollapsibleLabel();
        String s = "This outgoing action allows you to execute arbitrary Apple Script code on macOS systems.";
        // Off macOS the info text starts with a note that the action is ignored. On macOS it adds
        // usage hints for parameters and handler names instead.
        if (!Constants.isMacOs())
            s = "On Windows Systems, the AppleScript action is ignored.<br/>" + s;
        else {
            s += "<br/>You can use variables by listing them in the Parameters, separated with a comma.";
            s += "<br/>Use the advanced section to set a global handler name.";
        }
        infoLabel.setText(s);

        add(infoLabel);
        add(Box.createVerticalStrut(5));

        add(new JLabel("Description:"));

        descriptionField = new JTextField();
        descriptionField.setText("");
        SwingUtils.setFixedHeight(descriptionField, LayoutMetrics.rowHeight);
        add(descriptionField);

        add(Box.createVerticalStrut(5));

        panel = SwingUtils.createWrapPanel(0);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        CollapsibleLabel texts = new CollapsibleLabel(
                "Specifying a handler name makes this script globally available and can be called by the handler name " +
                        "from other Outgoing Action scripts, and from the Project Global AppleScript.<br/>" +
                        "<b>NOTE: every handler name must be unique for the entire project.</b>");
        panel.add(texts);
        panel.add(Box.createVerticalStrut(5));

        panel.add(new JLabel("Handler Name:"));

        handlerNameField = new JTextField();
        handlerNameField.setText("");
        SwingUtils.setFixedHeight(handlerNameField, LayoutMetrics.rowHeight);
        panel.add(handlerNameField);

        // The handler-name panel sits inside a collapsed Advanced hyperlink. applyValue expands it
        // when the loaded action already has a handler name.
        advancedPanel = new ExpandableHyperlink(panel, "Advanced", 0, false);
        advancedPanel.setExpanded(false);
        SwingUtils.fixHeightToPreferred(advancedPanel);
        add(advancedPanel);

        add(panel);

        add(Box.createVerticalStrut(5));

        add(new JLabel("Parameters (comma separated):"));

        paramsField = new JTextField();
        paramsField.setText("");
        SwingUtils.setFixedHeight(paramsField, LayoutMetrics.rowHeight);
        add(paramsField);

        add(Box.createVerticalStrut(5));

        add(new JLabel("Script:"));

        scriptArea = new LineHighlightTextArea();

        scriptArea.setWrapStyleWord(true);
        scriptArea.setLineWrap(true);
        scriptArea.setOpaque(true);
        // Clearing the area's own traversal key sets makes it inherit its parent's. The usual
        // traversal keys then move focus out of the script instead of being typed into it.
        scriptArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        scriptArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        JScrollPane sp = new JScrollPane(scriptArea);
        sp.setOpaque(true);
        sp.getViewport().setOpaque(true);
        // A small starting height; the ResizeGrip added below lets the user change the script
        // area's height.
        sp.setPreferredSize(new Dimension(10, 100));
        add(sp);

        add(new ResizeGrip(sp, GripPosition.UNDER_ASSOCIATE, 4, SettingKey.keyEditWindowActionAppleScript));

        // Listeners are attached only after this point, so the empty texts set while building do
        // not trigger apply.
        updateStatus("");

        descriptionField.getDocument().addDocumentListener(this);

        scriptArea.getDocument().addDocumentListener(this);

        handlerNameField.getDocument().addDocumentListener(this);
        paramsField.getDocument().addDocumentListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Test runs under the panel lock, so activate, deactivate2 or apply cannot replace script
        // midway. Any other event source just applies the fields.
        if (actionEvent.getSource() == testButton) {
            synchronized (this) {
                if (script != null)
                    script.testExecute();
            }
            return;
        }
        apply();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        apply();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        apply();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        apply();
    }

    /**
     * Surrounding blanks are ignored, so a name made only of spaces counts as no handler name.
     */
    private String getHandlerName() {
        return handlerNameField.getText().trim();
    }

    private void updateHandlerStatus() {
        String handlerName = getHandlerName();

        // The Advanced header shows the handler name while one is set; otherwise it is cleared.
        if (!handlerName.isEmpty())
            advancedPanel.setHeaderText("Handler name: " + handlerName);
        else
            advancedPanel.setHeaderText("");
    }

    @Override
    public final synchronized void apply() {
        // Nothing is written while editor updates are disabled or no translator is selected.
        if (!EditorStateManager.getInstance().isUpdatesEnabled() || !TranslatorSelection.getInstance().hasTranslatorIndex())
            return;

        Constants.logInfo(getClass(), "Update/Create AppleScriptAction: " + descriptionField.getText());

        // The first edit on a translator with no action creates one. Later edits reuse the cached
        // reference.
        if (script == null)
            script = getOrCreateAction(true);
        if (script != null) {
            // The setters can each return a message, and the messages are chained in order. For
            // example, a script message "A" and a params message "B" become "A<br>B".
            message = script.setScript(scriptArea.getText());
            script.setDescription(descriptionField.getText());
            String params = script.setParams(paramsField.getText());
            message = joinMessages(message, params);
            String scriptName = script.setScriptName(getHandlerName());
            message = joinMessages(message, scriptName);
            // Any successful write flags the editor as changed, even if the setters reported
            // problems.
            EditorStateManager.getInstance().markChanged();
        } else
            message = "Action not found.";

        updateStatus("");
    }

    /**
     * A null or empty first part returns the second unchanged. The second part must not be null,
     * because its isEmpty is called.
     */
    private static String joinMessages(String messagePart1, String messagePart2) {
        if (messagePart1 == null || messagePart1.isEmpty())
            return messagePart2;
        if (messagePart2.isEmpty())
            return messagePart1;
        return messagePart1 + "<br>" + messagePart2;
    }

    private void updateStatus(String s) {
        // Every call in this file passes an empty s, so error starts false here. Only the
        // empty-script check below can make it true, and then the text is shown as an error rather
        // than a warning.
        boolean error = !s.isEmpty() && !message.isEmpty();

        String allmess = joinMessages(message, s);
        if (scriptArea.getText().isEmpty()) {
            allmess = joinMessages(allmess, "Please enter your script.");
            error = true;
        }

        // Messages are shown only on macOS. Otherwise, or when there is no text, the editor
        // message is reset.
        if (Constants.isMacOs() && !allmess.isEmpty()) {
            if (error)
                parentPanel.showError(allmess);
            else
                parentPanel.showWarning(allmess);
        } else
            parentPanel.resetEditor();

        // This must run last, because the Test button's state depends on whether the parent panel
        // is now showing a message.
        updateTestButton();
    }

    @Override
    public final void refresh() {
        // Returns early when buildContent has not yet created the fields.
        if (scriptArea == null)
            return;

        scriptArea.setText("");
        descriptionField.setText("");
        paramsField.setText("");
        handlerNameField.setText("");
        updateHandlerStatus();

        message = "";
        updateStatus("");
    }

    @Override
    protected final void applyValue(Object object) {
        if (scriptArea == null)
            return;

        // Anything other than an AppleScriptAction, including null, clears the panel through
        // refresh.
        if (object instanceof AppleScriptAction) {
            synchronized (this) {
                message = "";
                script = (AppleScriptAction) object;
                SwingUtils.setTextKeepCaret(scriptArea, script.getScript());
                scriptArea.updateHighlight();
                SwingUtils.setTextKeepCaret(descriptionField, script.getDescription());
                updateTestButton();
                SwingUtils.setTextKeepCaret(handlerNameField, script.getScriptName());
                updateHandlerStatus();
                // The Advanced section opens only when the loaded action already has a handler
                // name.
                advancedPanel.setExpanded(!getHandlerName().isEmpty());
                SwingUtils.setTextKeepCaret(paramsField, script.getParams());
            }

            updateStatus("");
        } else
            refresh();

    }

    @Override
    public final void activate() {
        synchronized (this) {
            // This only looks up an existing action; creation waits for the first edit in apply.
            script = getOrCreateAction(false);
        }
        updateStatus("");
    }

    @Override
    public final void deactivate2() {
        synchronized (this) {
            script = null;
        }
    }

    private void updateTestButton() {
        if (testButton != null)
            testButton.setEnabled(parentPanel.isMessageHidden() && Constants.isMacOs());
    }

    /**
     * Binds to the selected preset and translator indexes. When the action is not valid and create
     * is set, it creates the action and then checks validity again. It returns null when no
     * translator is selected or the action is still invalid.
     */
    private AppleScriptAction getOrCreateAction(boolean create) {
        AppleScriptAction action = null;
        TranslatorSelection translatorSelection = TranslatorSelection.getInstance();
        if (translatorSelection.hasTranslatorIndex()) {
            action = new AppleScriptAction(translatorSelection.getPresetIndex(),
                    translatorSelection.getTranslatorIndex(), multiple);
            if (!action.isValid()) {
                if (create)
                    action.create(translatorSelection.getPresetIndex(), translatorSelection.getTranslatorIndex(), multiple);
                if (!action.isValid())
                    action = null;
            }
        }
        return action;
    }
}
