/*
 * Base for the panels that edit one rule of the selected step. applyValue passes only Rule values
 * on to the subclass's showRule. The helpers read the selected wizard line, fetch both comparands
 * from the host's rule handler, and refresh the wizard line and the rules after a subclass's
 * commit has written a change. Only resolveOperands fills the operand fields, so a subclass must
 * call it before reading them.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.optionsPanel.editors.AbstractEditPanel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Component;

/**
 * Base class for rules panel that show a specific rule type.
 */
public abstract class AbstractRulePanel extends AbstractEditPanel {
	protected AbstractRulePanel(RulesPanel rp) {
		super(rp);
		host = rp;
		setLayout(new VerticalVariableLayout(3, true, true));
		setAlignmentX(Component.LEFT_ALIGNMENT);
	}

	public final boolean isConditional2() {
		return conditional;
	}
	
	final void setConditional(boolean value) {
		conditional = value;
	}

	@Override
	protected final void applyValue(Object ruleValue) {
		// Values of any other type are ignored, and the panel keeps what it last showed.
		if (ruleValue instanceof Rule) {
			showRule((Rule) ruleValue);
		}
	}

	protected abstract void showRule(Rule rule);
	
	abstract void commit();

	// ====================
	
	protected final void refreshRules() {
		parentPanel.refresh();
	}
	
	protected final int getStepIndex() {
		return host.getRulesWizard().getSelectedLine();
	}
	
	/**
	 * Returns false as soon as either comparand is null, and the second is then not fetched. After
	 * such a failure, firstOperand may already hold the new value while secondOperand keeps the
	 * old one.
	 */
	protected final boolean resolveOperands() {
		firstOperand = host.getRuleHandler().getComparand(true);
		if (firstOperand == null)
			return false;
		secondOperand = host.getRuleHandler().getComparand(false);
		if (secondOperand == null)
			return false;
		return true;
	}
	
	protected final void updateStep() {
		host.getTypeSelector().clearMessage();
		host.getRulesWizard().refreshLine();
	}
	
	protected VarOrNumber firstOperand;
	protected VarOrNumber secondOperand;
	protected RulesPanel host;
	/**
	 * Only this package can set the flag, through setConditional; subclasses read it through
	 * isConditional2.
	 */
	private boolean conditional;
}
