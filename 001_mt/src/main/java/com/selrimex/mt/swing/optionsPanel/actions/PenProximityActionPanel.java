/*
 * Edits a pen proximity action with two radio buttons, Pen Enter and Pen Exit, held in one
 * ButtonGroup so that at most one is selected. applyTabletAction loads the choice from a stored
 * action and reset clears it. onPenEvent writes a proximity translation through TabletJNI for the
 * current preset and translator, using the selected button. Each of these paths ends in
 * updateHint, which prompts through the listener while neither button is selected. Button clicks
 * notify the listener unless editor updates are suspended.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public final class PenProximityActionPanel extends ActionPanel2 implements ActionListener
{	
	private ButtonGroup enterExitGroup;
	private JRadioButton penEnterButton;
	private JRadioButton penExitButton;

	
	public PenProximityActionPanel()
	{
		FlowLayout mgr = new FlowLayout( FlowLayout.LEFT);
		setLayout(mgr);
		SwingUtils.applyUiBackground("Panel.background.darker", this);

		// The group allows one selection at most. With none selected, updateHint asks the user to
		// choose.
		enterExitGroup = new ButtonGroup();
		
		penEnterButton = new JRadioButton("Pen Enter");
		penExitButton = new JRadioButton("Pen Exit");
		enterExitGroup.add(penEnterButton);
		enterExitGroup.add(penExitButton);
		
		penEnterButton.addActionListener(this);
		penExitButton.addActionListener(this);

		add(penEnterButton);
		add(penExitButton);
	}
	
	@Override
	public final boolean isReady()
	{
		return true;
	}
	
	@Override
	public final boolean isRepeatable()
	{
		return true;
	}
	
	@Override
	public final boolean isActive()
	{
		return true;
	}

	@Override
	public final void applyTabletAction(TTransTabletAction action)
	{
		// Exactly one button is selected afterwards, so updateHint shows no prompt after a load.
		boolean isPenIn = action.isPenIn();
		penExitButton.setSelected(!isPenIn);
		penEnterButton.setSelected(isPenIn);
		updateHint();
	}
	
	@Override
	public final void reset()
	{
		// Leaves both buttons unselected, so the following updateHint call shows the prompt.
		SwingUtils.ensureNoneSelected(enterExitGroup);
		updateHint();
	}

	
	@Override
	public final void onPenEvent(int tabletIndex, int ringIndex, int value, ScreenControl screenControl, PenPosition penPosition)
	{
		// Pen events are ignored while updates are suspended.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		TranslatorSelection selection = TranslatorSelection.getInstance();
		// Nothing is written unless a translator is selected.
		if (selection.hasTranslatorIndex())
		{
			// With neither button selected this is false, the same value Pen Exit gives.
			boolean isPenIn = penEnterButton.isSelected();
			TabletJNI.createTabletPenProximityTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), tabletIndex, ringIndex, value, screenControl, isPenIn);
			// Marks the project as changed after the translation is written.
			EditorStateManager.getInstance().markChanged();
			updateHint();
		}
	}
	
	private void updateHint()
	{
		// Only adds a prompt. When a button is selected, no message is sent and any earlier one
		// stays as it is.
		if (listener != null && !penEnterButton.isSelected() && !penExitButton.isSelected())
		{
			listener.onActionMessage(this, "Select if this action should be triggered on pen enter or on pen exit.");
		}
	}

	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Clicks made while updates are suspended are not reported.
		if (!EditorStateManager.getInstance().isUpdatesEnabled())
			return;
		if (listener != null)
		{
			listener.onActionChanged(this);
		}
	}
}
