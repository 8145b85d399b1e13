/*
 * Panel for an action that does nothing: it shows an explanatory label, worded differently for the
 * multiple and single cases, and a button that replaces the current translator's action with a
 * none action. refresh() shows that button only when the selected translator has an action that is
 * not already a TTransNoneAction. apply() performs the replacement, then refreshes both this panel
 * and the parent panel. applyValue() ignores loaded values, so no other control is kept in sync.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransNoneAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class NoneActionPanel extends ActionPanel
implements ActionListener  {

	private JLabel infoLabel;
	private JButton removeButton;

	public NoneActionPanel(boolean multiple)
	{
		super(multiple);
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttNone;
	}

	@Override
	protected final void buildContent() {
		setLayout(new VerticalVariableLayout(3, true,false));
		// The label is created only once, so a repeated build reuses it.
		if (infoLabel == null) {
			if(multiple)
			{
				infoLabel = new CollapsibleLabel("This special Incoming Action does not do anything.");
			}
			else
			{
				infoLabel = new CollapsibleLabel(true, true, "This special Outgoing Action does not do anything in response of an Incoming Action. It can be used to stop processing of Translators (set the \"Stop processing\" flag) or to test Incoming Actions.");
			}
		}
		add(infoLabel);

		// Pinning the maximum size to the preferred size keeps the vertical layout from stretching
		// the button.
		getRemoveButton().setMaximumSize(getRemoveButton().getPreferredSize());
		add(getRemoveButton());
		getRemoveButton().addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		apply();
	}	

	@Override
	public final void apply()
	{
		TranslatorSelection selection = TranslatorSelection.getInstance();
		// Returns early without a translator selection, or when getTranslator yields null or an
		// empty array; otherwise the action is replaced, the document is marked changed and both
		// panels are refreshed.
		if (!selection.hasTranslatorIndex())
		{
			return;
		}
		final String trs[] = TranslatorJNI.getTranslator(selection.getPresetIndex(), selection.getTranslatorIndex());
		if (trs == null || trs.length <= 0)
		{
			return;
		}
		MTHighLevel.createNoneTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), multiple);
		EditorStateManager.getInstance().markChanged();
		refresh();
		parentPanel.refresh();
	}

	@Override
	public final void refresh()
	{	
		// The button stays hidden when there is no selection, an empty translator, a null action,
		// an existing none action, or any exception while reading the action.
		boolean visible = false;
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if (selection.hasTranslatorIndex())
		{
			String trs[] = TranslatorJNI.getTranslator(selection.getPresetIndex(), selection.getTranslatorIndex());
			if (trs != null && trs.length > 0)
			{
				try
				{
					final TTransAction aaction = TranslatorJNI.getActionInstance(selection.getPresetIndex(), selection.getTranslatorIndex(), multiple);
					if (aaction != null && !(aaction instanceof TTransNoneAction))
					{
						visible = true;
					}
				}
				catch(Exception ex)
				{

				}
			}
		}
		getRemoveButton().setVisible(visible);
	}
	
	@Override
	protected final void applyValue(Object value) {
		// does nothing
	}
	
	private JButton getRemoveButton()
	{
		if(removeButton == null)
		{
			removeButton = new JButton();
			removeButton.setText("Remove existing action");
		}
		return removeButton;
	}
}
