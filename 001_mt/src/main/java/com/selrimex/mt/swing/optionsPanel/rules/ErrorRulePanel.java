/*
 * Shows the error text of a rule under a red "Error" heading, as a read-only panel. showRule
 * copies the rule's error text into a red collapsible label, refresh empties that label, and
 * commit does nothing.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Creates an {@link AbstractRulePanel} that contains the UI elements for the
 * Error action of a Rule
 *
 */
public final class ErrorRulePanel extends AbstractRulePanel {

    private JLabel errorLabel;
    private CollapsibleLabel errorTextLabel;

    public ErrorRulePanel(RulesPanel host) {
        super(host);
        initPanel();
    }

    @Override
    protected final void buildContent() {
        // The heading is created only once and reused if buildContent runs again; only the add is
        // repeated.
        if (errorLabel == null) {
            errorLabel = new JLabel("Error");
            errorLabel.setForeground(Color.red);
            SwingUtils.resizeFont(errorLabel, 1);
        }
        add(errorLabel);

        CollapsibleLabel errltc = getErrorTextLabel();
        // A zero minimum size lets the layout shrink the label with the panel instead of letting
        // the text set its width.
        errltc.setMinimumSize(new Dimension(0, 0));
        add(errltc);
    }

    @Override
    final void commit() {
    }

    @Override
    protected final void showRule(Rule rule) {
        String errorText = rule.getErrorText();
        CollapsibleLabel errorTextLabel = getErrorTextLabel();
        errorTextLabel.setText(errorText);
    }

    @Override
    public final void refresh() {
        CollapsibleLabel errLabel = getErrorTextLabel();
        errLabel.setText("");
    }

    /**
     * Creates the red text label on first use, so showRule, refresh and buildContent always work
     * on the same instance whatever order they run in.
     */
    private CollapsibleLabel getErrorTextLabel() {
        if (errorTextLabel == null) {
            errorTextLabel = new CollapsibleLabel();
            errorTextLabel.setForeground(Color.red);
        }
        return errorTextLabel;
    }

}
