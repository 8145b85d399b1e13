/*
 * Edits a special outgoing action that disables or enables processing, chosen with two radio
 * buttons in one shared group. A click on either button runs apply, which maps the selected button
 * to tetDisable or tetEnable. apply then recreates the translation through MTHighLevel for the
 * selected translator and resets the parent editor. applyValue selects the button that matches a
 * loaded action, and refresh clears the group.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransSpecialAction;
import com.selrimex.mt.jni.TTransSpecialAction.TTransEnableType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public final class SpecialActionPanel extends ActionPanel
implements ActionListener
{

	/**
	 * Created in the constructor because createRadioButton adds each button to it during
	 * buildContent.
	 */
	private ButtonGroup group;
	private JRadioButton disableButton;
	private JRadioButton enableButton;

	public SpecialActionPanel()
	{
		super(false);
		group = new ButtonGroup();
		disableButton = null;
		enableButton = null;
	}

	/**
	 * 把用户控件加入面板并加入层次管理
	 */
	@Override
	protected final void buildContent()
	{
		setLayout(new VerticalVariableLayout(3, true, false));
		CollapsibleLabel infoLabel = new CollapsibleLabel("This special event will... ");
		// A minimum size of 10 by 1 lets the info label shrink in narrow layouts.
		infoLabel.setMinimumSize(new Dimension(10, 1));
		add(infoLabel);
		disableButton = createRadioButton("Disable processing (Only \"enable processing\" will work)");
		SwingUtils.fixHeightToPreferred(disableButton);
		add(disableButton);
		enableButton = createRadioButton("Enable processing (when it was disabled with the action above)");
		SwingUtils.fixHeightToPreferred(enableButton);
		add(enableButton);
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Both buttons lead to the same apply; events from any other source are ignored.
		if(ae.getSource() == disableButton)
			apply();
		else
		if(ae.getSource() == enableButton)
			apply();
	}

	@Override
	public final void apply()
	{
		// With neither button selected, type is null and only an error is shown; this check runs
		// before the updates check.
		TTransSpecialAction.TTransEnableType type = disableButton.isSelected() ? TTransSpecialAction.TTransEnableType.tetDisable :
			((TTransSpecialAction.TTransEnableType) (enableButton.isSelected() ? TTransSpecialAction.TTransEnableType.tetEnable : null));
		if(type == null)
		{
			parentPanel.showError("please select an action type");
			return;
		}
		TranslatorSelection sel;
		if(!EditorStateManager.getInstance().isUpdatesEnabled() || !(sel = TranslatorSelection.getInstance()).hasTranslatorIndex())
			return;
		try
		{
			Constants.logInfo(getClass(), "Create SpecialOutgoing Translation ");
			// Writes a special translation with the false flag and the chosen enable type for the
			// selected preset and translator.
			MTHighLevel.createSpecialTranslation(sel.getPresetIndex(), sel.getTranslatorIndex(), false, type);
			EditorStateManager.getInstance().markChanged();
			parentPanel.resetEditor();
		}
		catch(Exception e)
		{
			// The exception's own message is dropped and a fixed text is shown instead.
			parentPanel.showError("cannot creating/update this action");
		}
	}
	
	/**
	 * 把对象中的值应用到UI控件中
	 */
	@Override
	protected final void applyValue(Object o)
	{
		// setSelected raises no ActionEvent, so loading a value doesn't trigger apply; any other
		// type leaves the current selection as it is.
		TTransSpecialAction action = (TTransSpecialAction)o;
		TTransSpecialAction.TTransEnableType type = action.getType();
		if(type == TTransSpecialAction.TTransEnableType.tetEnable)
			enableButton.setSelected(true);
		else
		if(type == TTransSpecialAction.TTransEnableType.tetDisable)
			disableButton.setSelected(true);
	}
	
	/**
	 * 把一个空对象赋给控件
	 */
	@Override
	public final void refresh()
	{
		// Leaves both buttons unselected, so apply would report the missing action type.
		SwingUtils.ensureNoneSelected(group);
	}

	@Override
	public final TTransType getType()
	{
		// Both the disable and the enable variant report this single type.
		return TTransType.ttDisablePreset;
	}

	private JRadioButton createRadioButton(String text)
	{
		JRadioButton radioButton = new JRadioButton(text);
		group.add(radioButton);
		radioButton.addActionListener(this);
		return radioButton;
	}
}
