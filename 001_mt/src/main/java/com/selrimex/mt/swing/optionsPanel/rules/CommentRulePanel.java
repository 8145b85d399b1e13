/*
 * Edits a comment rule step through a single text field. buildContent lays out a title, a "Name:"
 * row and a help label, and the field's document listener calls commit on each edit. commit makes
 * sure the text starts with "//" and hands the line to RulesJNI.parseLine for the selected step.
 * showRule strips leading whitespace and the "//" prefix before filling the field, and hides the
 * panel's parts when the label is blank.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel to set comments in the {@link RulesPanel}.
 */
public final class CommentRulePanel extends AbstractRulePanel
	{
	private JLabel titleLabel;
	private JLabel nameLabel;
	private JLabel helpLabel;
	private JTextField textField;
	private JPanel panel;

	public CommentRulePanel(RulesPanel rulesPanel)
		{
		super(rulesPanel);
		initPanel();
		}

	@Override
	protected void buildContent()
		{
		if (titleLabel == null)
			{
			titleLabel = new JLabel("Comment");
			SwingUtils.resizeFont(titleLabel, Font.BOLD);
			}
		add(titleLabel);

		panel = SwingUtils.createStackPanel();
		if (nameLabel == null)
			{
			nameLabel = new JLabel("Name:");
			SwingUtils.makeBold(nameLabel);
			}
		panel.add(nameLabel);
		getTextField().setMinimumSize(new Dimension(0, 0));
		panel.add(getTextField(), "variable");
		SwingUtils.setFixedHeight(panel, LayoutMetrics.rowHeight);
		// Caps the field's width at 200 pixels.
		getTextField().setMaximumSize(new Dimension(200, 0));
		//noinspection MagicConstant
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(panel);
		if (helpLabel == null)
			{
			helpLabel = new CollapsibleLabel("A comment is free-form text for documentation. They are ignored when executing the rules.");
			}
		add(helpLabel);
		}

	@Override
	void commit()
		{
		if (!EditorStateManager.getInstance().isUpdatesEnabled())
			{
			return;
			}

		// todo lots of common code with commit() in Assignment - factor out?
		if (isConditional2())
			{
			return;
			}

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		if (!selection.hasTranslatorIndex())
			{
			return;
			}

		final int stepIndex = getStepIndex();
		String label = getTextField().getText();
		// Treats null text as empty, so the written line becomes just "//".
		if (label == null)
			{
			label = "";
			}

		// The trim is used only for the test. "hello" becomes "//hello", while "  //x" is sent
		// unchanged with its leading spaces.
		if (!label.trim().startsWith("//"))
			{
			label = "//" + label;
			}

		RulesJNI.parseLine(selection.getPresetIndex(),
						   selection.getTranslatorIndex(),
						   stepIndex,
						   label);

		updateStep();
		refreshRules();
		EditorStateManager.getInstance().markChanged();
		}

	@Override
	protected void showRule(Rule rule)
		{
		String labelName = rule.getLabel();
		// Skips leading characters up to and including the space, which covers tabs and control
		// characters, without touching the end of the label.
		int i = 0;
		while (i < labelName.length() && labelName.charAt(i) <= ' ')
			{
			i++;
			}

		final String trimmed = labelName.substring(i);
		final boolean empty = trimmed.isEmpty();

		// A blank label leaves the field's previous text in place and only hides the parts below.
		if (!empty)
			{
			if (trimmed.startsWith("//"))
				{
				labelName = trimmed.substring(2);
				}
			// Setting the text fires the document listener and so commit. For example, "  // note"
			// shows as " note", and commit turns it back into "// note", dropping the original
			// leading spaces.
			SwingUtils.setTextKeepCaret(getTextField(), labelName);
			}

		// Relies on buildContent having run, since titleLabel, panel and helpLabel are assigned
		// only there.
		titleLabel.setVisible(!empty);
		panel.setVisible(!empty);
		helpLabel.setVisible(!empty);
		}

	@Override
	public void refresh()
		{
		// Clearing the field fires removeUpdate and so commit, which writes "//" unless updates
		// are disabled, the step is conditional or no translator is selected.
		getTextField().setText("");
		}

	// -------------------- HELPER METHODS --------------------

	private JTextField getTextField()
		{
		if (textField == null)
			{
			textField = new JTextField();
			textField.setEditable(true);
			textField.getDocument().addDocumentListener(new CommentDocumentListener(this));
			}
		return textField;
		}
	}
