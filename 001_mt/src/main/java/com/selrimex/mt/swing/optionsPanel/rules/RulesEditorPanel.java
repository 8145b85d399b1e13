/*
 * Shows the rules of the selected preset and translator as editable text, one rule per line, and
 * keeps three things in step: the text, the rule store reached through RulesJNI and MTHighLevel,
 * and the host's rule editor. reload fills the text when the preset or translator changes. A user
 * edit re-parses the whole text and shows the rule of the edited line. Add, delete and move update
 * both the store and the affected text lines. updatingDepth is raised around text changes made
 * here, and selectedLine and cachedLineCount track the last selected line and the last synced line
 * count.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.ArrowButton;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;
import com.selrimex.mt.swing.settings.SettingKey;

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
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

public final class RulesEditorPanel extends JPanel {
	RulesPanel                   host;
	RuleTextArea                 textArea;
	/**
	 * Depth of the text changes made here. Each increment is paired with a decrement in a finally
	 * block, so the count returns to zero even when a step throws.
	 */
	volatile int                 updatingDepth = 0;
	
	public RulesEditorPanel(RulesPanel host) {
		this.host = host;
		setLayout(new VerticalVariableLayout((byte) 0));
		SwingUtils.applyUiBackground("Panel.background.darker", this);

		JPanel descriptionRow = SwingUtils.createStackPanel();
		descriptionRow.add(getDescriptionLabel());
		getDescriptionLabel().setVerticalAlignment(SwingConstants.CENTER);
		getDescriptionField().setMinimumSize(new Dimension(0, 0));
		descriptionRow.add(getDescriptionField(), "variable");
		descriptionRow.add(Box.createHorizontalStrut(5));
		descriptionRow.add(getDeleteButton());
		descriptionRow.add(getMoveUpButton());
		descriptionRow.add(getMoveDownButton());	
		SwingUtils.setFixedHeight(descriptionRow, LayoutMetrics.rowHeight);
		add(descriptionRow);
		add(Box.createVerticalStrut(3));

		textArea = new RuleTextArea();
		// A monospaced font with wrapping off keeps each rule on one visual row.
		textArea.setFont(new Font("Monospaced", Font.PLAIN, textArea.getFont().getSize()));
		textArea.setWrapStyleWord(false);
		textArea.setLineWrap(false);
		textArea.setEditable(true);
		scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(20, 100));
		scrollPane.getViewport().setBackground(textArea.getBackground());
		add(scrollPane, BorderLayout.CENTER);
		// The grip sits under the scroll pane and resizes it, tied to the rules editor size
		// setting key.
		add(new ResizeGrip(scrollPane, GripPosition.UNDER_ASSOCIATE, 6, 
				SettingKey.keyEditWindowTranslatorSizeRulesEditor));
		SwingUtils.applyContainerBackground(this);

		// Wiring
		this.host.getAddRulePanel().getAddButton().addActionListener(new RuleActionListener(this));
		getDeleteButton().addActionListener(new RuleSelectListener(this));
		getMoveUpButton().addActionListener(new MoveUpListener(this));
		getMoveDownButton().addActionListener(new MoveDownListener(this));
		getDescriptionField().addActionListener(new RefreshListener(this));
		getDescriptionField().getDocument().addDocumentListener(new DocumentRefreshListener(this));

		textArea.getDocument().addDocumentListener(new DocumentEditListener(this));
		textArea.addCaretListener(new CaretUpdateListener(this));
		textArea.addFocusListener(new FocusRefreshListener(this));
		
		// Sets the starting enabled states from the current selection and translator.
		updateButtons();
	}

	public final void bindLabel(JLabel l) {
		textArea.setLineNumberLabel(l);
	}

	/**
	 * Returns -1 when a range is selected or the caret offset is invalid; callers treat -1 as "no
	 * single line".
	 */
	public final int getSelectedLine() {
		int selectedStart = textArea.getSelectionStart();
		int selectedEnd = textArea.getSelectionEnd();
		if (selectedStart != selectedEnd)
			return -1;
		try {
			return textArea.getLineOfOffset(selectedStart);
		} catch (BadLocationException e) {
			return -1;
		}
	}
	
	private String getLineText(int line) {
		String matchString = "";
		if (line >= 0) {
			try {
				int offselStart = textArea.getLineStartOffset(line);
				int offsetEnd = textArea.getLineEndOffset(line);
				if (line < textArea.getLineCount() - 1)		
					offsetEnd--;		// exclude the line break
				matchString = textArea.getText(offselStart, offsetEnd - offselStart);
			} catch (BadLocationException e) {
			}
		}
		return matchString;
	}
	
	/**
	 * Does nothing when the line is already selected, unless force is set. selectedLine is updated
	 * before the caret move, even if that move fails.
	 */
	protected final void selectLine(int line, boolean setCaret, boolean force) {
		if (line == selectedLine && !force)
			return;
		selectedLine = line;
		if (setCaret) {
			try {
				// The end offset lies after the line break on every line but the last, hence the
				// decrement. A line outside the text throws, and the caret then stays where it
				// was.
				int caretPos = textArea.getLineEndOffset(line);
				if (caretPos < 0)
					caretPos = 0;
				if (line < textArea.getLineCount() - 1)
					caretPos--; 
				textArea.setCaretPosition(caretPos);
			} catch (BadLocationException e) {
			}
		}
		// The rule is parsed from the line text only while isHighlightingCurrentLine() is true; otherwise
		// null is shown.
		Rule rule = null;
		if (textArea.isHighlightingCurrentLine()) {
			rule = RulesJNI.getRule(getLineText(line));
		}
		updateButtons();
		host.getRuleContainer().showRule(rule, !textArea.isHighlightingCurrentLine());
	}
	
	/**
	 * Shows the rule of the selected line.
	 */
	public final void notifyRuleSelected() {
		// Unlike selectLine, this parses the selected line even while highlighting is off.
		Rule rule = getCurrentRule();
		host.getRuleContainer().showRule(rule, !textArea.isHighlightingCurrentLine());
	}
	
	public final Rule getCurrentRule() {
		return RulesJNI.getRule(getLineText(getSelectedLine()));
	}

	/**
	 * With isHighlightingCurrentLine() true, a caret at or near the end of a non-empty line puts the new
	 * rule below it. Any other position inserts at the line's start and pushes the line down. For
	 * "x=1\n" (offsets 0..4), a caret at 3 gives the next line and inserts the break at 4, while a
	 * caret at 0 inserts at 0. Otherwise the rule is appended after the last line.
	 */
	private void insertRule(final Rule.Operation operation, boolean conditional) {
		if (TranslatorSelection.getInstance().hasTranslatorIndex()) {
			int caretPos = textArea.getCaretPosition();
			int line = getSelectedLine();

			if (textArea.isHighlightingCurrentLine()) {
				try {
					int offsetStart = textArea.getLineStartOffset(line);
					int offsetEnd = textArea.getLineEndOffset(line);

					// a line holding only the line break counts as empty
					if (offsetStart == offsetEnd - 1) {
						String text = textArea.getText();
						if (offsetEnd - 1 < text.length() && text.charAt(offsetEnd - 1) == '\n')
							offsetEnd--;
					}

					// The "- 2" counts a caret on the last character, as well as one before the
					// break, as "at the end". Math.min keeps the insert offset inside the document
					// when the caret is already at its end.
					if (caretPos >= offsetEnd - 2 && offsetStart != offsetEnd ) {
						line++;
						caretPos = Math.min(caretPos + 1, textArea.getDocument().getLength());
					} else
						caretPos = offsetStart;
				} catch (BadLocationException e) {
				}
			} else {
				line = textArea.getLineCount() - 1;
				caretPos = textArea.getDocument().getLength();
			}

			// The text changes only if the store accepts the new rule. The inserted break makes
			// the empty line that renderLine then fills with the store's display text.
			if (RulesJNI.addRule(line, conditional, operation)) {
				{
					updatingDepth++;
					try {
						textArea.insert("\n", caretPos);
					} finally {
						updatingDepth--;
					}
				}
				renderLine(line, true);
				selectLine(line, true, true);
				EditorStateManager.getInstance().markChanged();
				// Resets the host only after the rule is in both the store and the text.
				host.resetAll();
			}
		}
		updateButtons();
	}
	
	/**
	 * Records the line count that onTextChanged uses as its baseline.
	 */
	final void cacheLineCount() {
		textArea.getDocument().getLength();
		cachedLineCount = textArea.getLineCount();
	}
	
	/**
	 * React on the text change: parse the rules and show the rule of the edited line.
	 */
	protected final void onTextChanged(DocumentEvent e) {
		try {
			// The edited line comes from the event offset. Events of zero length change nothing.
			int line = textArea.getLineOfOffset(e.getOffset());
				int length = e.getLength();
			if (length != 0) {
				// remember a changed line count
				int count = textArea.getLineCount();
				if (count != cachedLineCount) {
					cachedLineCount = count;
				} else {
					textArea.getDocument().getLength();
				}
				
				TranslatorSelection ts = TranslatorSelection.getInstance();
				if (ts.hasTranslatorIndex()) {
					String err = "";
					try {
						// The whole text is re-parsed on every change. A parse failure is kept as
						// a message instead of propagating, and the edited line's rule is still
						// fetched and shown.
						RulesJNI.parseCode(ts.getPresetIndex(), ts.getTranslatorIndex(), textArea.getText());
					} catch (Exception ex) {
						err = ex.getLocalizedMessage();
					}

					Rule rule = RulesJNI.getRule(ts.getPresetIndex(), ts.getTranslatorIndex(), line);
					host.getRuleContainer().showRule(rule, !textArea.isHighlightingCurrentLine());
					// An empty message clears error state through resetAll, and any other message
					// is shown as an error. The change is marked in both cases.
					if (err.length() == 0)
						host.resetAll();
					else
						host.showError(err);
					EditorStateManager.getInstance().markChanged();
				} else {
					// Without a translator nothing is parsed and the container shows no rule.
					host.resetAll();
					host.getRuleContainer().showRule(null, !textArea.isHighlightingCurrentLine());
				}
			}
		} catch (BadLocationException be) {
			return;
		}
	}
	
	/**
	 * Delete and move need a single caret line, a translator and isHighlightingCurrentLine(). The text area,
	 * description field and add button need only a translator.
	 */
	public final void updateButtons() {
		int line = getSelectedLine();
		TranslatorSelection ts = TranslatorSelection.getInstance();
		// Delete and move also require highlighting, which reload turns on only when the text area
		// owns the focus.
		boolean validState = line >= 0 && ts.hasTranslatorIndex();
		boolean available = textArea.isHighlightingCurrentLine();
		getDeleteButton().setEnabled(validState && available);
		getDescriptionField().setEnabled(ts.hasTranslatorIndex());
		getMoveUpButton().setEnabled(validState && available);
		getMoveDownButton().setEnabled(validState && available);
		textArea.setEnabled(ts.hasTranslatorIndex());
		host.getAddRulePanel().getAddButton().setEnabled(ts.hasTranslatorIndex());
	}

	private JButton getDeleteButton() {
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

	
	private JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new ArrowButton(SwingConstants.NORTH);
		}
		return moveUpButton;
	}

	private JButton getMoveDownButton() {
		if (moveDownButton == null) {
			moveDownButton = new ArrowButton(SwingConstants.SOUTH);
		}
		return moveDownButton;
	}

	private JLabel getDescriptionLabel() {
		if (descriptionLabel == null) {
			descriptionLabel = new JLabel("Description:");
		}
		return descriptionLabel;
	}

	public final void refreshLine() {
		// Rewrites the selected line from the store without changing the selection.
		renderLine(getSelectedLine(), false);
	}
	
	private void renderLine(int line, boolean select) {
		updatingDepth++;
		try {
			TranslatorSelection ts = TranslatorSelection.getInstance();
			if (line >= 0 && ts.hasTranslatorIndex()) {
				try {
					int count = textArea.getLineCount();
					if (line < count) {
						int offsetStart, offsetEnd;
						String text = RulesJNI.getRuleDisplayText(ts.getPresetIndex(), ts.getTranslatorIndex(), line); 
						if (text != null) {
							// Write the new text
							offsetStart = textArea.getLineStartOffset(line);
							offsetEnd = textArea.getLineEndOffset(line);
							// The break is kept so the line count does not change. When the store
							// has no display text, the line is left as it is.
							if (line < count - 1) offsetEnd--;		// exclude the line break
							if (offsetEnd > offsetStart) 
								textArea.getDocument().remove(offsetStart, offsetEnd - offsetStart);
							textArea.insert(text, offsetStart);
						}
					} else {
						int ruleCount = RulesJNI.getRuleCount(ts.getPresetIndex(), ts.getTranslatorIndex());
						int caretPosition = 0;
						for (int i = count; i < ruleCount; i++) {
							if (i == line)
								caretPosition = textArea.getDocument().getLength();
							String text = RulesJNI.getRuleDisplayText(ts.getPresetIndex(), ts.getTranslatorIndex(), i);
							if (text == null)
								text = "";
							textArea.append(text + "\n");
						}
						textArea.setCaretPosition(caretPosition);
					}
				} catch (BadLocationException e) {
				}
				
				// Resyncs the line count baseline after the text has been changed here.
				cacheLineCount();
			}
			// The selection here is not forced, so it is skipped when this line is already
			// selected.
			if (select)
				selectLine(line, false, false);
		} finally {
			updatingDepth--;
		}
	}
	
	/**
	 * Reloads only when no pair is loaded or the preset or translator differs from the loaded
	 * pair. resetLoaded makes the next call reload.
	 */
	public final void reload() {
		TranslatorSelection ts = TranslatorSelection.getInstance();
		if (loadedFirstKey < 0 || loadedFirstKey != ts.getPresetIndex() 
						|| loadedSecondKey < 0 || loadedSecondKey != ts.getTranslatorIndex()) {
			// Cleared first, so if a step below throws, the panel stays marked as not loaded.
			loadedFirstKey = -1;
			selectedLine = -1;				// Force update
			textArea.setText("");
			getDescriptionField().setText("");
			textArea.setHighlightingCurrentLine(false);
			cacheLineCount();
			updateButtons();
			loadedFirstKey = ts.getPresetIndex();
			loadedSecondKey = ts.getTranslatorIndex();
			if (ts.hasTranslatorIndex()) {
				String[] rules = MTHighLevel.getRules(ts.getPresetIndex(), ts.getTranslatorIndex());
				if (rules != null && rules.length > 0) {
					host.resetEditor();
					for (String s : rules) {
						textArea.append(s + "\n");
					}
					// Active line is always 0 for non empty rules
					textArea.setHighlightingCurrentLine(textArea.isFocusOwner());
					selectLine(0, true, true);
				}
				textArea.clearHistory();
				cacheLineCount();			// Once again after reload

				String description = MTHighLevel.getRuleDescription(ts.getPresetIndex(), ts.getTranslatorIndex());
				// A null description leaves the field empty, as it was cleared above.
				if (description != null) {
					SwingUtils.setTextKeepCaret(getDescriptionField(), description);
				}
			}
		}
		updateButtons();
	}
	
	public final void resetLoaded() {
		loadedFirstKey = -1;
		loadedSecondKey = -1;
	}

	// Adds a rule of the type chosen in the add rule panel
	static void addRuleFromComboBox(RulesEditorPanel panel) {
		Object selectedItem = panel.host.getAddRulePanel().getOperationCombo().getSelectedItem();
		if (selectedItem != null) {
			// Any other non-null item inserts a conditional rule with the assign operation.
			if (selectedItem instanceof Rule.Operation) {
				panel.insertRule((Rule.Operation) selectedItem, false);
			} else {
				panel.insertRule(Rule.Operation.smoAssign, true);
			}
			panel.textArea.requestFocusInWindow();
		}
	}

	/**
	 * Removes the line's text together with its break, then the stored rule. It then selects the
	 * same index, clamped to the last rule, so deleting the final rule selects the one above it.
	 */
	static void deleteRuleLine(RulesEditorPanel panel, int line) {
		TranslatorSelection ts = TranslatorSelection.getInstance();
		if (ts.hasTranslatorIndex() && line >= 0) {
			panel.updatingDepth++;
			try {
				if (line >= 0) {
					try {
						int offsetStart = panel.textArea.getLineStartOffset(line);
						int offsetEnd = panel.textArea.getLineEndOffset(line);
						if (offsetEnd > offsetStart)
							panel.textArea.getDocument().remove(offsetStart, offsetEnd - offsetStart);
					} catch (BadLocationException e) {
					}
				}
				MTHighLevel.deleteRule(ts.getPresetIndex(), ts.getTranslatorIndex(), line);
				EditorStateManager.getInstance().markChanged();
				panel.host.resetAll();
			} finally {
				panel.updatingDepth--;
				// The line count is resynced in finally, even if the store call throws.
				panel.cacheLineCount();
			}
			if (line >= RulesJNI.getRuleCount())
				line = RulesJNI.getRuleCount() - 1;
			panel.selectLine(line, true, true);
			panel.updateButtons();
		}
	}

	// Moves the rule at the given line by delta lines
	static void moveRuleLine(RulesEditorPanel panel, int line, int delta) {
		int selected = panel.getSelectedLine();
		TranslatorSelection ts = TranslatorSelection.getInstance();
		if (ts.hasTranslatorIndex() && line >= 0 && line + delta >= 0 && line + delta < RulesJNI.getRuleCount()) {
			// The store is told only the direction. The two lines rendered below are line and line
			// + delta, which match the move when delta is -1 or +1.
			MTHighLevel.moveRule(ts.getPresetIndex(), ts.getTranslatorIndex(), line, delta < 0);
			// While the two lines are rewritten, commit methods that check isUpdatesEnabled write
			// nothing. Updates are turned back on in finally.
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try {
				panel.renderLine(line, false);
				panel.renderLine(line + delta, false);
			} finally {
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
			EditorStateManager.getInstance().markChanged();
			// The selection follows the moved rule only when the caret was on it; otherwise the
			// selected line's rule is shown again.
			if (selected == line) {
				panel.selectLine(line + delta, true, true);
				return;
			}
			panel.notifyRuleSelected();
		}
	}

	/**
	 * Writes the field text as the description only when updates are enabled and a translator is
	 * selected.
	 */
	static void storeDescription(RulesEditorPanel panel) {
		TranslatorSelection ts;
		if (EditorStateManager.getInstance().isUpdatesEnabled()
				&& (ts = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
			MTHighLevel.setRuleDescription(ts.getPresetIndex(), ts.getTranslatorIndex(),
					panel.getDescriptionField().getText());
			panel.host.resetAll();
		}
	}
	
	// ======================
	
	private JScrollPane          scrollPane;
	
	private JButton deleteButton;
	private JTextField descriptionField;

	private JLabel descriptionLabel;
	private JButton moveUpButton;
	private JButton moveDownButton;
	/**
	 * Last line passed to selectLine; -1 means none, so the next selectLine call for any valid
	 * line is not skipped.
	 */
	private int selectedLine = -1;
	/**
	 * Preset and translator indexes of the loaded rules; -1 in either means nothing is loaded.
	 */
	private int loadedFirstKey = -1;
	private int loadedSecondKey = -1;
	// line count at the last sync with the rules
	private int cachedLineCount;
}
