/*
 * Provides the Swing editor for a preset change translation, used either as an Outgoing Action
 * that switches presets (multiple false) or as an Incoming preset-state trigger (multiple true).
 * buildContent creates two radio groups: activate/deactivate, and which preset is targeted. It
 * also creates two editable combos, plus a deactivate-others checkbox in the outgoing case. Every
 * radio, combo and checkbox event goes through actionPerformed, which first syncs enablement and
 * visibility in updateControls and then writes the selection back in apply. applyValue maps a
 * stored TTransChangePresetAction back onto the controls, and refresh reloads the preset names and
 * sets default selections.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.TTransChangePresetAction;
import com.selrimex.mt.jni.TTransChangePresetAction.TPresetChangeType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * UI-Panel to edit preset change actions
 */
public final class PresetChangePanel extends ActionPanel implements  ActionListener {


	/**
	 * Group one; together these two radios decide whether the result is an enable or a disable
	 * type.
	 */
	private JRadioButton enableRadio,  disableRadio;

	/**
	 * Created only for the outgoing case and left null when multiple is true, which is why apply
	 * and applyValue test them for null.
	 */
	private JRadioButton nextPresetRadio, previousPresetRadio;
	/**
	 * Created only for the outgoing case; it picks pcNamed/pcNumbered over
	 * pcEnableNamed/pcEnableNumbered.
	 */
	private JCheckBox deactivateOthersBox;
	private JRadioButton presetByNameRadio;
	private JComboBox presetNameCombo;
	private JRadioButton presetByNumberRadio;
	private JComboBox presetNumberCombo;
	/**
	 * Created only for the incoming case (multiple true).
	 */
	private JRadioButton currentPresetRadio;
	/**
	 * Holds the user's checkbox choice while next/previous forces the box checked and disabled, so
	 * it can be restored on switching back to name or number.
	 */
	private boolean wasDeactivateOthers=true;

	
	/**
	 * Standard Constructor
	 * @param multiple 	false if change preset action, true for preset state in incoming action 
	 */
	public PresetChangePanel(boolean multiple) {
		super(multiple);
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttPreset;
	}
	
	/**
	 * Registers this panel as listener so a click runs updateControls and apply. Buttons placed
	 * directly on this panel get no constraint; buttons placed in a stack panel get the "variable"
	 * constraint.
	 */
	private JRadioButton createRadioButton(String text, ButtonGroup group, JPanel parent) {
		JRadioButton button=new JRadioButton(text);
		group.add(button);
		button.addActionListener(this);
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		if (parent==this) {
			parent.add(button);
		} else {
			parent.add(button, "variable");
		}
		return button;
	}

	@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
	private JComboBox createComboBox(ComboBoxModel model, int width) {
		final JComboBox presetCombo;
		if (model!=null) {
			presetCombo=new JComboBox(model);
		} else {
			presetCombo=new JComboBox();
		}
		presetCombo.setEditable(true);
		presetCombo.setUI(new UpdatingComboboxUI());
		presetCombo.addActionListener(this);
		presetCombo.setMaximumRowCount(20);
		SwingUtils.setFixedHeight(presetCombo, LayoutMetrics.rowHeight);
		if (width>0) presetCombo.setMaximumSize(new Dimension(width, LayoutMetrics.rowHeight));
		presetCombo.setAlignmentX(LEFT_ALIGNMENT);
		JPanel panel=SwingUtils.createStackPanel();
		panel.add(Box.createHorizontalStrut(20));
		panel.add(presetCombo, "variable");
		this.add(panel);
		return presetCombo;
	}

	
	@Override
	protected final void buildContent() {
		setLayout(new VerticalVariableLayout(1, true, false));
		if (multiple) {
			add(new CollapsibleLabel(true, true, "" +
					"This Incoming action will be triggered when " +
					"a preset is activated or deactivated. That " +
					"happens when the user checks or unchecks " +
					"the preset, when the preset change Outgoing " +
					"Action is used, or at load time of the project " +
					"file for all initiallz active presets." +
					""));
		} else {
			add(new CollapsibleLabel(true, true, "" +
					"This Outgoing Action will activate or deactivate " +
					"the selected preset. If you want to switch to " +
					"one preset and deactivate all others, select " +
					"\"deactivate all other presets\". Note that " +
					"presets marked \"always active\" will not " +
					"be deactivated in that case." +
					""));
		}
		// Activate/deactivate sits in its own stack panel, separated from the target choices below
		// by a line.
		ButtonGroup grp1=new ButtonGroup();
		JPanel grp1panel=SwingUtils.createStackPanel();
		if (multiple) {
			enableRadio=createRadioButton("Preset is Activated", grp1, grp1panel);
			disableRadio=createRadioButton("Preset is Deactivated", grp1, grp1panel);
		} else {
			enableRadio=createRadioButton("Activate Preset", grp1, grp1panel);
			disableRadio=createRadioButton("Deactivate Preset", grp1, grp1panel);
		}
		SwingUtils.makeBold(enableRadio);
		SwingUtils.makeBold(disableRadio);
		SwingUtils.setFixedHeight(enableRadio, LayoutMetrics.rowHeight);
		SwingUtils.setFixedHeight(disableRadio, LayoutMetrics.rowHeight);
		add(grp1panel);
		add(new HorizontalLine());
		// Group two picks the target; the order of these calls fixes the vertical order, with each
		// combo directly under its radio.
		ButtonGroup grp2=new ButtonGroup();
		if (multiple) {
			currentPresetRadio=createRadioButton("Current preset", grp2, this);
		} else {
			nextPresetRadio=createRadioButton("Next preset", grp2, this);
			previousPresetRadio=createRadioButton("Previous preset", grp2, this);
		}
		presetByNameRadio=createRadioButton("Preset by name:", grp2, this);
		presetNameCombo=createComboBox(null, 200);
		presetByNumberRadio=createRadioButton("Preset by number:", grp2, this);
		if (multiple) {
				presetByNumberRadio.setToolTipText("" +
					"<html>" +
					"The preset number is 0-based, " +
					"i.e. if the first preset is selected, " +
					"it will<br>" +
					"  have number 0. The variable " +
					"pp" +
					" will be set to the preset number" +
					"</html>" +
					"");
		} else {
			presetByNumberRadio.setToolTipText("" +
					"<html>" +
					"Changing a preset by number is 0-based., i.e. the first preset " +
					"<br>is selected with number 0. If the num. is negative or higher than " +
					"<br> the number of presets, nothing happens" +
					"</html>" +
					"");
		}
		// The number combo uses a VariableComboBoxModel; apply turns its text into a VarOrNumber.
		presetNumberCombo=createComboBox(new VariableComboBoxModel(), 100);
		
		if (!multiple) {
			deactivateOthersBox=new JCheckBox("Deactivate all other presets (except for always active)");
			deactivateOthersBox.addActionListener(this);
			add(deactivateOthersBox);
		}
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		updateControls();
		apply();
	}
	
	private void updateControls() {
		// Each combo is enabled only while its own radio is selected.
		presetNameCombo.setEnabled(presetByNameRadio.isSelected());
		presetNumberCombo.setEnabled(presetByNumberRadio.isSelected());
	
		if (!multiple) {
			// Next, previous and deactivate-others are only shown while Activate is selected.
			nextPresetRadio.setVisible(enableRadio.isSelected());
			previousPresetRadio.setVisible(enableRadio.isSelected());
			deactivateOthersBox.setVisible(enableRadio.isSelected());
			
			if (presetByNameRadio.isSelected() || presetByNumberRadio.isSelected()) {
				// The restore happens only on the transition from disabled to enabled. Example:
				// name selected with the box unchecked, then Next: wasDeactivateOthers becomes
				// false and the box is disabled and checked; back to name: the box is unchecked
				// again.
				if (!deactivateOthersBox.isEnabled()) { 
					deactivateOthersBox.setSelected(wasDeactivateOthers);
					deactivateOthersBox.setEnabled(true);
				}
			} else {
				// next/previous always deactivate the other presets
				if (deactivateOthersBox.isEnabled()) {
					wasDeactivateOthers=deactivateOthersBox.isSelected();
					deactivateOthersBox.setEnabled(false);
				}
				deactivateOthersBox.setSelected(true);

			}
		}
	}
		

	@Override
	public final void apply() {
		// No write happens while EditorStateManager has updates disabled or no translator is
		// selected.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) return;
		TranslatorSelection selection=TranslatorSelection.getInstance();
		if (!selection.hasTranslatorIndex()) return;
		try {
			Constants.logInfo(getClass(),"Update Preset Change Translation ");
			final TTransChangePresetAction.TPresetChangeType type;
			// The branch order matters: current preset is tested first, and next/previous count
			// only when enabling. Example, outgoing: Activate + by name + box checked gives
			// pcNamed, and unchecked gives pcEnableNamed. Deactivate + by name gives
			// pcDisableNamed whatever the box says.
			if (enableRadio==null || disableRadio==null) {
				type=null;
			} else if (!enableRadio.isSelected() && !disableRadio.isSelected()) {
				type=null;
			} else if (multiple && currentPresetRadio!=null && currentPresetRadio.isSelected()) {
				type = enableRadio.isSelected()
					?TTransChangePresetAction.TPresetChangeType.pcEnableCurrent
					:TTransChangePresetAction.TPresetChangeType.pcDisableCurrent;
			} else if (!multiple && enableRadio.isSelected() && nextPresetRadio!=null && nextPresetRadio.isSelected()) {
				type=TTransChangePresetAction.TPresetChangeType.pcNext;
			} else if (!multiple && enableRadio.isSelected() && previousPresetRadio!=null && previousPresetRadio.isSelected()) {
				type=TTransChangePresetAction.TPresetChangeType.pcPrevious;
			} else if (presetByNameRadio!=null && presetByNameRadio.isSelected()) {
				type = enableRadio.isSelected() 
					?(!multiple && deactivateOthersBox!=null && deactivateOthersBox.isSelected()
						? TTransChangePresetAction.TPresetChangeType.pcNamed 
						: TTransChangePresetAction.TPresetChangeType.pcEnableNamed)
					: TTransChangePresetAction.TPresetChangeType.pcDisableNamed;
			} else if (presetByNumberRadio!=null && presetByNumberRadio.isSelected()) {
				type = enableRadio.isSelected() 
					?(!multiple && deactivateOthersBox!=null && deactivateOthersBox.isSelected()
						? TTransChangePresetAction.TPresetChangeType.pcNumbered
						: TTransChangePresetAction.TPresetChangeType.pcEnableNumbered) 
					: TTransChangePresetAction.TPresetChangeType.pcDisableNumbered;
			} else {
				type=null;
			}
			// On an undecided selection an error is shown and nothing is written.
			if (type==null) {parentPanel.showError("Please select a preset change type.");return;}
			// Stays empty for every type that does not target a preset by name.
			String presetName="";
			if (presetByNameRadio!=null && presetByNameRadio.isSelected()) {
				presetName=(String) presetNameCombo.getSelectedItem();
				// A null or blank entry is rejected after trimming, so whitespace alone counts as
				// empty.
				if (presetName==null) {presetName="";} else {presetName=presetName.trim();}
				if (presetName.isEmpty()) {parentPanel.showError("Please select a preset.");return;}
			}
			VarOrNumber number=null;
			if (presetByNumberRadio.isSelected()) {
				String numberString=(String) presetNumberCombo.getSelectedItem();
				if (numberString==null) {numberString="";} else {numberString=numberString.trim();}
				if (numberString.isEmpty()) {parentPanel.showError("Please enter a preset number.");return;}
				// VarOrNumber parses the text; an exception from it is caught below and shown as
				// an invalid action.
				number=new VarOrNumber(numberString, "preset number");
			}
			// The action is written to the translator at the selection's preset and translator
			// index; the editor is then marked changed and reset.
			MTHighLevel.createChangePresetTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), multiple, type, presetName, number);
			EditorStateManager.getInstance().markChanged();
			parentPanel.resetEditor();
		} catch (Exception e) {
			parentPanel.showError("invalid preset change action: "+e.getLocalizedMessage());			
		}
	}

	@Override
	protected final void applyValue(Object value) {
		// Does nothing until buildContent has created the controls.
		if (enableRadio==null || disableRadio==null) return;
		// Types that set deactivateOthers are the ones the outgoing UI shows with the box checked.
		// For pcNext/pcPrevious on an incoming panel, the radio is null, so no target gets
		// selected.
		TTransChangePresetAction action=(TTransChangePresetAction) value;
		TPresetChangeType type = action.getType();
		boolean enable=true;
		boolean deactivateOthers=false;
		JRadioButton selected=null;
		switch (type) {
		case pcNext: selected=nextPresetRadio;deactivateOthers=true;break;
		case pcPrevious: selected=previousPresetRadio;deactivateOthers=true;break;
		case pcNamed: selected=presetByNameRadio;deactivateOthers=true;break;
		case pcNumbered: selected=presetByNumberRadio;deactivateOthers=true;break;
		case pcEnableNamed: selected=presetByNameRadio;break;
		case pcEnableNumbered: selected=presetByNumberRadio;break;
		case pcDisableNamed: selected=presetByNameRadio;enable=false;break;
		case pcDisableNumbered: selected=presetByNumberRadio;enable=false;break;
		case pcEnableCurrent: selected=currentPresetRadio;break;
		case pcDisableCurrent: selected=currentPresetRadio;enable=false;break;
		default: break;
		}
		// The box is re-enabled so updateControls sees the enabled state and, for next/previous,
		// stores it and disables it again.
		if (deactivateOthersBox!=null) {
			deactivateOthersBox.setSelected(deactivateOthers);
			deactivateOthersBox.setEnabled(true);
		}
		if (selected!=null) {
			selected.setSelected(true);
			// setSelectedItem on a combo fires an action event, so apply may run here unless
			// EditorStateManager has updates disabled.
			if (selected==presetByNameRadio) presetNameCombo.setSelectedItem(action.getPresetName());
			if (selected==presetByNumberRadio) presetNumberCombo.setSelectedItem(action.getNumberedPresetString());
		}
		// Enable/disable is set after the target, and updateControls then resyncs visibility and
		// enablement.
		enableRadio.setSelected(enable);
		disableRadio.setSelected(!enable);
		updateControls();
	}


	@Override
	public final void refresh() {
		// Names are inserted at their index, so combo order matches the order ProjectJNI returns.
		presetNameCombo.removeAllItems();
		final String[] presetNames = ProjectJNI.getPresetNames();
		for (int i=0;i<presetNames.length;i++) presetNameCombo.insertItemAt(presetNames[i], i);
		enableRadio.setSelected(true);

		// Defaults: activate, plus the current preset for incoming or the name target for
		// outgoing.
		if (currentPresetRadio!=null) 
			currentPresetRadio.setSelected(true);
		else if (presetByNameRadio!=null) 
			presetByNameRadio.setSelected(true);
	}
	
}
