/*
 * Edits the rules of the translator chosen in TranslatorSelection as plain text, where each line
 * that is neither blank nor starts with // stands for one rule, while RulesJNI and MTHighLevel
 * hold the real rule list. Helper scans convert between text line numbers and rule indices by
 * counting such lines. Insert, delete, move and description actions call the native layer first
 * and then rewrite affected lines from its display text, raising updateDepth around those edits.
 * Typed changes go through onDocumentChanged, which reparses the whole text and reports errors
 * through the owner. Most actions do nothing unless a translator index is selected.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.LineHighlightTextArea;
import com.selrimex.mt.swing.lookAndFeel.TriangleArrowButton;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.BadLocationException;

/**
 * Panel for editing rules.
 */
public final class RulesPanel extends JPanel {

    /**
     * Nesting counter raised before, and lowered in a finally block after, the text changes made
     * by insertRule, replaceRuleText and deleteRule, so it is non-zero while such an edit runs;
     * package-visible and volatile so other classes here can read it.
     */
    volatile int                   updateDepth       = 0;

    /**
     * Supplies the rule display, the root editor whose insert button and operation box feed this
     * panel, and the message area used for parse errors.
     */
    RulesContentPanel              owner;
    private JLabel                 descriptionLabel;
    private JButton                deleteButton;
    private JTextField             descriptionField;
    private JButton                upButton;
    private JButton                downButton;
    private JScrollPane            scrollPane;
    /**
     * Package-visible because RuleFocusListener switches its line highlighting directly; the
     * highlight flag also gates button enabling and where inserted rules go.
     */
    LineHighlightTextArea          textArea;
    /**
     * Line count cached by updateLineCount and onDocumentChanged; onDocumentChanged compares
     * against it to notice that an edit added or removed lines.
     */
    private int                    lineCount;
 
    /**
     * Value last given to setSelectedRule, -1 for none; loadRules resets it so the following
     * setSelectedRule(0, true) is not skipped.
     */
    private int                    selectedRule      = -1;
    /**
     * Value last given to selectLine, which skips unchanged values unless forced; -1 for none.
     */
    private int                    selectedLine      = -1;

    public RulesPanel(RulesContentPanel owner) {
        this.owner = owner;
        RulesPanel self = this;
        self.setLayout(new BorderLayout(3, 3));
        TextAreaLogger.applyUiColor("Panel.background.darker", self);

        // description panel
        JPanel panel;
        (panel = PanelFactory.createVerticalPanel()).add(self.getDescriptionLabel());
        // The top row, started with the label above, continues with the description field
        // (stretched by the variable constraint and allowed to shrink to zero), a 5-pixel gap and
        // the Del, up and down buttons, all at a fixed row height.
        self.getDescriptionLabel().setVerticalAlignment(JLabel.CENTER);
        self.getDescriptionField().setMinimumSize(new Dimension(0, 0));
        panel.add(self.getDescriptionField(), "variable");
        panel.add(Box.createHorizontalStrut(5));
        panel.add(self.getDeleteButton());
        panel.add(self.getUpButton());
        panel.add(self.getDownButton());
        SwingUtils.setFixedHeightValue(panel, PanelMetrics.rowHeight);
        self.add(panel, BorderLayout.NORTH);

        self.textArea = new LineHighlightTextArea();
        // Keeps the default font size but switches to a monospaced face; wrapping is off so each
        // rule line shows on one row.
        self.textArea.setFont(new Font("Monospaced", Font.PLAIN, self.textArea.getFont().getSize()));
        self.textArea.setWrapStyleWord(false);
        self.textArea.setLineWrap(false);
        self.textArea.setEditable(true);
        self.scrollPane = new JScrollPane(self.textArea);
        // Small preferred size; the CENTER slot of BorderLayout stretches it to the space left.
        self.scrollPane.setPreferredSize(new Dimension(20, 100));

        Object background;
        // The viewport color changes only when the look and feel supplies this key as a
        // ColorUIResource; otherwise the default stays.
        if ((background = UIManager.get("Viewport.background.brighter")) != null && background instanceof ColorUIResource) {
            self.scrollPane.getViewport().setBackground((ColorUIResource) background);
        }
        self.add(self.scrollPane, BorderLayout.CENTER);

        RulesPanel self2 = this;
        // The insert button and operation box belong to the owner's root editor, so this panel
        // listens on components it does not create; the remaining listeners watch its own buttons,
        // fields and text area.
        this.owner.getRootEditor().getInsertButton().addActionListener(new RuleInsertListener(self2));
        self2.owner.getRootEditor().getOperationBox().addActionListener(new GuardedActionListener(self2));
        self2.getDeleteButton().addActionListener(new ReloadActionListener(self2));
        self2.getUpButton().addActionListener(new DecrementActionListener(self2));
        self2.getDownButton().addActionListener(new IncrementActionListener(self2));
        self2.getDescriptionField().addActionListener(new RefreshActionListener(self2));
        self2.getDescriptionField().getDocument().addDocumentListener(new RefreshDocumentListener(self2));
        self2.textArea.getDocument().addDocumentListener(new ValidatingDocumentListener(self2));
        self2.textArea.addCaretListener(new CaretUpdateListener(self2));
        self2.textArea.addFocusListener(new RuleFocusListener(self2));

        // Sets the initial enabling from the current translator selection before any rules are
        // loaded.
        updateButtonStates();
    }

    /**
     * Return true if the trimmed text is empty or starts with '//'
     */
    private static final boolean isBlankOrComment(String s) {
        // Trimming also drops the trailing newline that the line scans include; e.g. '  // note'
        // is a comment, but 'a=1 // note' counts as a rule since only a leading // matters.
        String s1 = s.trim();
        return (s1.length() == 0) || s1.startsWith("//");
    }

    /**
     * Counts the number of rule lines before the given line.
     * 
     * @param line The line to count to.
     * @return The number of lines before that are not blank or comments.
     */
    private int countRulesBefore(int line) {
        int count = 0;
        // A negative line yields 0.
        if (line >= 0) {
            int lineCount = textArea.getLineCount();
            try {
                for (int i = 0; i < lineCount; i++) {
                    int start = textArea.getLineStartOffset(i);
                    int end = textArea.getLineEndOffset(i);
                    if (i == line) {
                        return count;
                    }
                    String text = textArea.getText(start, end - start);
                    if (!isBlankOrComment(text)) {
                        count++;
                    }
                }
            } catch (BadLocationException ex) {}
        }
        // Reached for a negative line, a line past the end, or after a failed offset lookup,
        // returning the count gathered so far.
        return count;
    }


    /**
     * Find the rule that corresponds to the given line.
     */
    private int ruleIndexOfLine(int line) {
        if (line >= 0) {
            int lineCount = textArea.getLineCount();
            int rule = -1;
            try {
                for (int i = 0; i < lineCount; i++) {
                    int start = textArea.getLineStartOffset(i);
                    int end = textArea.getLineEndOffset(i);
                    String text = textArea.getText(start, end - start);
                    if (!isBlankOrComment(text)) {
                        rule += 1;
                        if (i == line) {
                            return rule;
                        }
                    }
                }
            } catch (BadLocationException ex) {}
        }
        return -1;
    }

    final int lineOfRule(int rule) {
        if (rule >= 0) {
            int lineCount = textArea.getLineCount();
            int ruleNum = -1;
            try {
                for (int i = 0; i < lineCount; i++) {
                    int start = textArea.getLineStartOffset(i);
                    int end = textArea.getLineEndOffset(i);
                    String text = textArea.getText(start, end - start);
                    if (!isBlankOrComment(text)) {
                        ruleNum += 1;
                        if (ruleNum == rule) {
                            return i;
                        }
                    }
                }
            } catch (BadLocationException ex) {}
        }
        return -1;
    }

    /**
     * Counts total number of non-blank, non-comment lines.
     */
    private int countRuleLines() {
        // Rescans the whole document, as each helper here does, so every call costs time linear in
        // the text length.
        int lineCount = textArea.getLineCount();
        int count = 0;
        try {
            for (int i = 0; i < lineCount; i++) {
                int start = textArea.getLineStartOffset(i);
                int end = textArea.getLineEndOffset(i);
                String text = textArea.getText(start, end - start);
                if (!isBlankOrComment(text)) {
                    count++;
                }
            }
        } catch (BadLocationException ex) {}
        return count;
    }

    /**
     * Selects the rule on the given line. If <code>moveCaret</code> is <code>true</code>, the caret
     * is also moved to the start of that line.
     */
    protected final void setSelectedRule(int rule, boolean moveCaret) {
        // Does nothing when the value is unchanged.
        if (rule != selectedRule) {
            this.selectedRule = rule;

            // The argument is mapped through ruleIndexOfLine and handed to selectLine without
            // moving the caret or forcing.
            selectLine(ruleIndexOfLine(rule), false, false);
            if (moveCaret) {
                try {
                    if (rule >= 0) {
                        // The caret goes to the start of text line rule; an index past the last
                        // line throws and is ignored, leaving the caret where it was.
                        int lineOffset = textArea.getLineStartOffset(rule);
                        textArea.setCaretPosition(lineOffset);
                    }
                } catch (BadLocationException ex) {}
            }
        }
    }

    public final int getSelectedLine() {
        // Reports a line only when nothing is selected; any selected text yields -1, which makes
        // getSelectedRuleIndex -1 and disables the rule buttons.
        int selectionStart = textArea.getSelectionStart();
        if (selectionStart == textArea.getSelectionEnd()) {
            try {
                return textArea.getLineOfOffset(selectionStart);
            } catch (BadLocationException ex) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Selects the given rule. If <code>moveCaret</code> is <code>true</code>, the caret is also moved
     * to the end of the rule's line.
     */
    private void selectLine(int line, boolean moveCaret, boolean force) {
        // force lets callers rerun the caret move and display update after the text changed even
        // when the index is the same, as insert, delete and move do.
        if ((line != selectedLine) || force) {

            this.selectedLine = line;

            if (moveCaret) {
                // The argument is resolved with lineOfRule, then the caret goes one before that
                // line's end offset: for a first line a=1 plus newline, end offset 4 puts the
                // caret at 3, right after the rule. A -1 from lineOfRule makes the lookup throw,
                // which is ignored.
                int lineOfRule = this.lineOfRule(line);
                try {
                    int offset;
                    // In an empty document the last line's end offset is 0, so minus 1 gives -1,
                    // which is clamped to 0.
                    if ((offset = textArea.getLineEndOffset(lineOfRule) - 1) < 0) {
                        offset = 0;
                    }
                    textArea.setCaretPosition(offset);
                } catch (BadLocationException ex) {}
            }

            // Without line highlighting the display receives -1, so nothing is shown as selected.
            if (!textArea.isHighlightCurrentLine()) {
                line = -1;
            }
            updateButtonStates();
            owner.getRuleDisplay().selectRule(line);
        }
    }

    public final int getSelectedRuleIndex() {
        // Gives -1 when the caret sits on a blank or comment line or text is selected.
        return ruleIndexOfLine(getSelectedLine());
    }

    /**
     * Adds a new rule with the given operation at the caret and shows its text.
     */
    private void insertRule(RuleOperation op, boolean last) {
        // Without a translator nothing is inserted, but button states are still refreshed at the
        // end.
        TranslatorSelection selectedObjects;
        if ((selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
            int caretPosition;
            caretPosition = textArea.getCaretPosition();
            int selectedLine = getSelectedLine();
            int lineStart;
            int lineEnd;
            // With highlighting on, placement follows the caret line: a blank or comment line, or
            // a caret more than two characters before the line end, inserts before that line;
            // otherwise after it. E.g. for a=1 plus newline at offsets 0 to 4, caret 0 or 1
            // inserts before, caret 2 or 3 inserts after, moving the caret one past the newline,
            // capped at the document length.
            if (textArea.isHighlightCurrentLine()) {
                try {
                    // With a selection the line is -1, this lookup throws and is ignored, and
                    // countRulesBefore below then gives rule index 0.
                    lineStart = textArea.getLineStartOffset(selectedLine);
                    lineEnd = textArea.getLineEndOffset(selectedLine);
                    String text = textArea.getText(lineStart, lineEnd - lineStart);
                    if (isBlankOrComment(text) || (caretPosition < lineEnd - 2)) {
                        caretPosition = lineStart;
                    } else {
                        selectedLine += 1;
                        caretPosition = Math.min(caretPosition + 1, textArea.getDocument().getLength());
                    }
                } catch (BadLocationException ex) {}
            } else {
                // Without highlighting the rule is appended: counting up to the line count gives
                // the total number of rules.
                selectedLine = textArea.getLineCount();
            }
            int rule = this.countRulesBefore(selectedLine);

            // The native list changes first; the text area is touched only when this returns true.
            // last is true only for the fallback operation chosen in insertSelectedOperation.
            if (com.selrimex.mt.jni.RulesJNI.addRule(rule, last, op)) {

                if (textArea.isHighlightCurrentLine()) {
                    // A blank line is inserted at the chosen offset with updateDepth raised, then
                    // replaceRuleText fills it from the native display text and selects the rule.
                    updateDepth += 1;
                    try {
                        textArea.insert("\n", caretPosition);
                    } finally {
                        updateDepth -= 1;
                    }
                    replaceRuleText(selectedLine, rule, true);
                } else {
                    // The new rule is not yet in the text, so lineOfRule returns -1 and
                    // replaceRuleText appends every rule line still missing.
                    refreshRuleLine(rule, true);
                }

                // Forced so the caret moves to the new rule's line end even if the selected index
                // is unchanged.
                selectLine(rule, true, true);
                TranslatorController.getInstance().setEnabled(true);
                owner.clearMessage();
            }
        }
        updateButtonStates();
    }

    final void updateLineCount() {
        // The length read has no effect; only the line count is cached.
        textArea.getDocument().getLength();
        lineCount = textArea.getLineCount();
    }

    protected final void onDocumentChanged(DocumentEvent e) {
        try {
            // The event offset locates the edited line, which is mapped to a rule index for
            // logging and display selection.
            int line = textArea.getLineOfOffset(e.getOffset());

            int diff;
            // Events of length zero are ignored.
            if ((diff = e.getLength()) != 0) {
                int lineCount;
                // diff only feeds the log line; MAX_VALUE marks that lines were added or removed,
                // and the cache is refreshed so the next event compares against the new count.
                if ((lineCount = textArea.getLineCount()) != this.lineCount) {
                    diff = Integer.MAX_VALUE;
                    this.lineCount = lineCount;
                } else {
                    textArea.getDocument().getLength();
                }
                int rule = ruleIndexOfLine(line);
                Constants.logInfo(getClass(),
                    "updateRulesEditor " + 0 + ": Selected rule: " + rule + ", line=" + line + ", diff="
                            + diff);

                TranslatorSelection selectedObjects;
                // Without a translator there is nothing to parse, so any message is cleared and
                // only the display selection follows the edit.
                if (!(selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
                    owner.clearMessage();
                    owner.getRuleDisplay().selectRule(rule);
                } else {
                    String errorString = "";
                    try {
                        String[] parseCode;
                        // The whole text is parsed natively for the selected preset and
                        // translator; a non-empty result is a list of error messages joined with
                        // HTML line breaks, e.g. e1 and e2 become e1<br>e2<br>, while null or
                        // empty means no errors.
                        if ((parseCode = com.selrimex.mt.jni.RulesJNI.parseCode(selectedObjects.getPresetIndex(),
                            selectedObjects.getTranslatorIndex(), textArea.getText())) != null
                                && parseCode.length != 0) {
                            String[] errors = parseCode;
                            int errorCount = parseCode.length;
                            for (int index = 0; index < errorCount; index++) {
                                String error = errors[index];
                                errorString += error + "<br>";
                            }
                        } else {
                            rule = this.ruleIndexOfLine(line);
                        }
                    } catch (Exception ex) {
                        // A thrown exception's message replaces any collected errors.
                        errorString = ex.getLocalizedMessage();
                    }
                    owner.getRuleDisplay().selectRule(rule);
                    // An empty error string clears the message; otherwise the errors are shown
                    // through the owner.
                    if (errorString.length() == 0) {
                        owner.clearMessage();
                    } else {
                        owner.showMessage(errorString);
                    }
                    // The controller is enabled after each such edit, whether or not parsing found
                    // errors.
                    TranslatorController.getInstance().setEnabled(true);
                }
            }
        } catch (BadLocationException ex) {}
    }

    public final void updateButtonStates() {
        // Del, up and down need a selected translator, the caret on a rule line and line
        // highlighting on; the description field, text area and insert button need only a
        // translator.
        boolean selectedObject;
        int rule = getSelectedRuleIndex();
        TranslatorSelection selectedObjects = TranslatorSelection.getInstance();
        selectedObject = (rule >= 0) && selectedObjects.hasTranslatorIndex();
        boolean selected = textArea.isHighlightCurrentLine();
        getDeleteButton().setEnabled(selectedObject && selected);
        getDescriptionField().setEnabled(selectedObjects.hasTranslatorIndex());
        getUpButton().setEnabled(selectedObject && selected);
        getDownButton().setEnabled(selectedObject && selected);
        textArea.setEnabled(selectedObjects.hasTranslatorIndex());
        owner.getRootEditor().getInsertButton().setEnabled(selectedObjects.hasTranslatorIndex());
    }

    private JButton getDeleteButton() {
        // Created on first use; the constructor calls each of these getters, so every control
        // exists once construction ends.
        if (deleteButton == null) {
            deleteButton = new JButton("Del");
        }
        return deleteButton;
    }

    final JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField("");
        }
        return descriptionField;
    }

    private JButton getUpButton() {
        if (upButton == null) {
            upButton = new TriangleArrowButton(SwingConstants.NORTH);
        }
        return upButton;
    }

    private JButton getDownButton() {
        if (downButton == null) {
            downButton = new TriangleArrowButton(SwingConstants.SOUTH);
        }
        return downButton;
    }

    private JLabel getDescriptionLabel() {
        if (descriptionLabel == null) {
            descriptionLabel = new JLabel("Description:");
        }
        return descriptionLabel;
    }

    /**
     * Make sure the selected rule is shown in the text area.
     */
    public final void refreshSelection() {
        // Rewrites the caret's line from native display text without moving the caret; on a blank
        // or comment line, or with a selection, the rule index is -1 and nothing changes.
        int selectedLine = getSelectedLine();
        replaceRuleText(selectedLine, ruleIndexOfLine(selectedLine), false);
    }

    final void refreshRuleLine(int rule, boolean moveCaret) {
        // When the rule is not in the text yet, lineOfRule gives -1 and replaceRuleText appends
        // the missing rules instead of replacing a line.
        replaceRuleText(lineOfRule(rule), rule, moveCaret);
    }

    private void replaceRuleText(int line, int rule, boolean moveCaret) {
        // Raised for the whole replacement and lowered in the finally block, even if a native call
        // throws.
        updateDepth += 1;
        try {
            TranslatorSelection selectedObjects = TranslatorSelection.getInstance();
            // Nothing changes for a negative rule or without a translator.
            if ((rule >= 0) && selectedObjects.hasTranslatorIndex()) {

                try {
                    int start = 0;
                    if (line >= 0) {
                        start = textArea.getLineStartOffset(line);
                        int end = textArea.getLineEndOffset(line);
                        // Removes the line's content but keeps its newline: for a=1 plus newline
                        // at 0 to 4, three characters go and the new text is inserted at 0.
                        if ((end - 1) > start) {
                            textArea.getDocument().remove(start, (end - start) - 1);
                        }
                    } else {
                        // For a missing line the start falls on the last character, or 0 in an
                        // empty document; it serves as the caret target when the requested rule is
                        // not among those appended below.
                        if ((start = textArea.getDocument().getLength() - 1) < 0) {
                            start = 0;
                        }
                    }

                    String text;
                    // If the rule has no display text nothing is written, and an existing line
                    // keeps its content removed.
                    if ((text = com.selrimex.mt.jni.RulesJNI.getRuleDisplayText(selectedObjects.getPresetIndex(),
                        selectedObjects.getTranslatorIndex(), rule)) != null) {
                        if (line < 0) {
                            // append the text of all rules that are not shown yet
                            int i = countRuleLines();
                            int j = com.selrimex.mt.jni.RulesJNI.getRuleCount(selectedObjects.getPresetIndex(),
                                selectedObjects.getTranslatorIndex());

                            while (i < j) {
                                if (i == rule) {
                                    start = textArea.getDocument().getLength();
                                }
                                String lineText;
                                if ((lineText = com.selrimex.mt.jni.RulesJNI.getRuleDisplayText(selectedObjects.getPresetIndex(),
                                    selectedObjects.getTranslatorIndex(), i)) == null) {
                                    lineText = "pp=0";
                                }
                                textArea.append(lineText + "\n");
                                i++;
                            }

                            textArea.setCaretPosition(start);
                        } else {
                            textArea.insert(text, start);
                        }
                    }
                } catch (BadLocationException ex) {}

                // Recaches the line count after the programmatic edits.
                updateLineCount();
            }
            if (moveCaret) {
                // Passes the rule index to selectLine without forcing or moving the caret.
                selectLine(rule, false, false);
            }
        } finally {
            updateDepth -= 1;
        }
    }

    public final void loadRules() {
        RulesPanel self = this;
        // Clears text, description and both selection markers and turns highlighting off, then
        // sets button states for the empty panel before asking the native layer for rules.
        self.textArea.setText("");
        self.getDescriptionField().setText("");
        self.selectedRule = (-1);
        self.selectedLine = (-1);
        self.textArea.setHighlightCurrentLine(false);
        self.updateLineCount();
        self.updateButtonStates();
        TranslatorSelection selectedObjects;
        if ((selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
            String[] rules;
            if ((rules = com.selrimex.mt.jni.MTHighLevel.getRules(selectedObjects.getPresetIndex(),
                selectedObjects.getTranslatorIndex())) != null && rules.length > 0) {

                // prepareRules on the owner runs only when there is at least one rule.
                owner.prepareRules();

                String[] ruleLines = rules;
                int length = rules.length;
                for (int i = 0; i < length; i++) {
                    String rule = ruleLines[i];
                    // Each native rule string becomes one line ending in a newline.
                    self.textArea.append(rule + "\n");
                }
                // Highlighting is restored only if the text area already has focus; otherwise
                // RuleFocusListener turns it on when focus arrives.
                self.textArea.setHighlightCurrentLine(self.textArea.isFocusOwner());
                // selectedRule was reset to -1, so selecting rule 0 is not skipped and the caret
                // moves to the first text line.
                self.setSelectedRule(0, true);
            }
            self.updateLineCount();
            String descr;
            // The description is filled only when the native layer returns non-null text; the
            // field was already cleared.
            if ((descr = com.selrimex.mt.jni.MTHighLevel.getRuleDescription(selectedObjects.getPresetIndex(),
                selectedObjects.getTranslatorIndex())) != null) {
                self.getDescriptionField().setText(descr);
            }
        }
        // Final pass reflects the loaded rules and caret position.
        self.updateButtonStates();
    }

    /**
     * Inserts a rule with the operation chosen in the owner's selection box.
     */
    static void insertSelectedOperation(RulesPanel rulesPanel) {
        RulesPanel panel = rulesPanel;
        Object selectedItem;
        // A null item inserts nothing; a RuleOperation is inserted normally, and any other item
        // falls back to smoAssign with last set to true.
        if ((selectedItem = rulesPanel.owner.getRootEditor().getOperationBox().getSelectedItem()) != null) {
            if (selectedItem instanceof RuleOperation) {
                panel.insertRule((RuleOperation) selectedItem, false);
                return;
            }
            panel.insertRule(RuleOperation.smoAssign, true);
        }
    }

    /**
     * Removes the given rule from the text area and from the current preset.
     */
    static void deleteRule(RulesPanel rulesPanel, int rule) {
        RulesPanel panel = rulesPanel;
        TranslatorSelection selectedObjects;
        // Ignores negative rules and calls without a translator.
        if ((selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex() && rule >= 0) {
            panel.updateDepth++;
            try {
                int line;
                // The whole line, newline included, is removed from the text before the native
                // deletion; a rule with no text line is only deleted natively.
                if ((line = panel.lineOfRule(rule)) >= 0) {
                    try {
                        int start = panel.textArea.getLineStartOffset(line);
                        int end;
                        if ((end = panel.textArea.getLineEndOffset(line)) > start) {
                            panel.textArea.getDocument().remove(start, end - start);
                        }
                    } catch (BadLocationException ex) {}
                }
                MTHighLevel.deleteRule(selectedObjects.getPresetIndex(), selectedObjects.getTranslatorIndex(), rule);
                TranslatorController.getInstance().setEnabled(true);
                panel.owner.clearMessage();
            } finally {
                // The counter is lowered and the line count recached even if the native call
                // throws.
                panel.updateDepth--;
                panel.updateLineCount();
            }
            // After deleting the last rule the selection steps back: with three rules, deleting
            // index 2 leaves a count of 2, so index 1 is selected.
            if (rule >= RulesJNI.getRuleCount()) {
                rule--;
            }
            // Forced because the index may equal the old one while the text has changed.
            panel.selectLine(rule, true, true);
            panel.updateButtonStates();
        }
    }

    /**
     * Moves the given rule by <code>delta</code> positions and refreshes both affected lines.
     */
    static void moveRule(RulesPanel rulesPanel, int rule, int delta) {
        RulesPanel panel = rulesPanel;
        // Captured before the move so the selection can follow the moved rule.
        int selectedRule = rulesPanel.getSelectedRuleIndex();
        TranslatorSelection selectedObjects;
        // Both the rule and its target must lie within the native rule count; e.g. with 3 rules,
        // moving rule 2 by +1 is refused.
        if ((selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex() && rule >= 0 && rule + delta >= 0
                && rule + delta < RulesJNI.getRuleCount()) {
            // Only the sign of delta reaches the native call, as a flag for moving up.
            MTHighLevel.moveRule(selectedObjects.getPresetIndex(), selectedObjects.getTranslatorIndex(), rule, delta < 0);
            // Notification is suspended while both affected lines are rewritten from native text
            // and restored in finally; e.g. moving rule 2 by -1 rewrites rules 2 and 1.
            TranslatorController.getInstance().setNotifying(false);
            try {
                panel.refreshRuleLine(rule, false);
                panel.refreshRuleLine(rule + delta, false);
            } finally {
                TranslatorController.getInstance().setNotifying(true);
            }
            TranslatorController.getInstance().setEnabled(true);
            // If the moved rule was selected the selection follows it; otherwise the display is
            // resynced to the caret's rule.
            if (selectedRule == rule) {
                panel.selectLine(rule + delta, true, true);
                return;
            }
            panel.owner.getRuleDisplay().selectRule(panel.getSelectedRuleIndex());
        }
    }

    /**
     * Stores the text of the description field as the preset's rule description.
     */
    static void storeDescription(RulesPanel rulesPanel) {
        RulesPanel panel = rulesPanel;
        TranslatorSelection selectedObjects;
        // The description is stored only while the translator controller is active and a
        // translator is selected.
        if (TranslatorController.getInstance().isActive()
                && (selectedObjects = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
            MTHighLevel.setRuleDescription(selectedObjects.getPresetIndex(), selectedObjects.getTranslatorIndex(),
                panel.getDescriptionField().getText());
            panel.owner.clearMessage();
        }
    }
}
