/*
 * Edits a touch ring or touch strip action, chosen once by the constructor flag. It shows a box
 * with the values 1 to 4 and a box of variables, stacked in two rows, with both labels padded to
 * the same width. applyTabletAction selects the stored ring or strip index and variable index, and
 * reset picks value 1 and no variable. onPenEvent converts the selected value back to a zero based
 * index and sends it, with the variable index, to TabletJNI for the current preset and translator.
 * While no variable is selected, updateHint prompts through the listener. Combo changes notify the
 * listener unless updates are suspended.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TouchControlActionPanel extends ActionPanel2 implements ActionListener
{
	/**
	 * Fixed at construction. It selects the label text, the action getters, the JNI call, the log
	 * text and the hint text throughout the panel.
	 */
	private boolean touchRing;
	
	private JComboBox valueBox;
	private JComboBox variableBox;
	
	public TouchControlActionPanel(boolean touchRing)
	{
		this.touchRing = touchRing;
		VerticalVariableLayout mainLayout = new VerticalVariableLayout(2);
		setLayout(mainLayout);
		SwingUtils.applyUiBackground("Panel.background.darker", this);

		JPanel valuePanel = SwingUtils.createStackPanel();
		
		JLabel valueLabel;
		if (this.touchRing)
		{
			valueLabel = new JLabel("Touch Ring:");
		}
		else
		{
			valueLabel = new JLabel("Touch Strip:");
		}
		int valueLabelPrefWidth = valueLabel.getPreferredSize().width;
		
		valuePanel.add(valueLabel);
		// Item i holds the Integer i+1, so the position of a selected item equals the zero based
		// value, e.g. item 3 sits at index 2.
		Integer[] values = new Integer[4];
		for (int i = 0 ; i <4 ; i++)
		{
			values[i] = i+1;
		}
		valueBox =  new JComboBox(new DefaultComboBoxModel(values));
		// Keeps the box's natural width but forces its height to the row height.
		valueBox.setPreferredSize(new Dimension(valueBox.getPreferredSize().width, LayoutMetrics.rowHeight));
		valueBox.addActionListener(this);
		valueBox.setMaximumRowCount(20);
		valuePanel.add(valueBox);
		add(valuePanel);
		
		JPanel variablePanel = SwingUtils.createStackPanel();
		
		final JLabel variableLabel = new JLabel("Variable to set:");
		int variableLabelPrefWidth = variableLabel.getPreferredSize().width;
		
		variablePanel.add(variableLabel);
		VariableComboBoxModel cbModel = new VariableComboBoxModel();
		variableBox =  new JComboBox(cbModel);
		// Three pixels wider than its natural width, with the height set to the row height.
		variableBox.setPreferredSize(new Dimension(variableBox.getPreferredSize().width+3, LayoutMetrics.rowHeight));
		variableBox.addActionListener(this);
		variableBox.setMaximumRowCount(20);
		variablePanel.add(variableBox);
		
		add(variablePanel);
		// Both labels get the wider of the two preferred widths plus 5, e.g. widths of 80 and 95
		// give both labels 100, so their widths match.
		int width = 0;
		if (valueLabelPrefWidth > variableLabelPrefWidth)
		{
			width = valueLabelPrefWidth;
		}
		else
		{
			width = variableLabelPrefWidth;
		}
		width += 5;
		SwingUtils.setFixedSize(valueLabel, width, LayoutMetrics.rowHeight);
		SwingUtils.setFixedSize(variableLabel, width, LayoutMetrics.rowHeight);
	}
	
	@Override
	public final boolean isReady()
	{
		return false;
	}
	
	@Override
	public final boolean isRepeatable()
	{
		return false;
	}
	
	@Override
	public final boolean isActive()
	{
		return false;
	}
	
	@Override
	public final void applyTabletAction(TTransTabletAction action)
	{
		if (touchRing)
		{
			// Stored indices select by position, so index 0 shows the value 1. JComboBox throws
			// IllegalArgumentException for an index below -1 or at or above the item count. For
			// the variable box, -1 clears the selection.
			valueBox.setSelectedIndex(action.getTouchRingIndex());
			variableBox.setSelectedIndex(action.getTouchRingVarIndex());
		}
		else
		{
			valueBox.setSelectedIndex(action.getTouchStripIndex());
			variableBox.setSelectedIndex(action.getTouchStripVarIndex());
		}
		updateHint();
	}
	
	@Override
	public final void reset() {
		// Selects value 1 and no variable. -1 empties the variable selection, so the updateHint
		// call below shows the prompt.
		valueBox.setSelectedIndex(0);
		variableBox.setSelectedIndex(-1);
		updateHint();
	}

	
	@Override
	public final void onPenEvent(int tabletIndex, int ringIndex, int value, ScreenControl screenControl, PenPosition penPosition)
	{
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		TranslatorSelection selection = TranslatorSelection.getInstance();
		// use the values from the combo boxes
		if (selection.hasTranslatorIndex())
		{
			// Reads the Integer item, so a value must be selected. Both reset and
			// applyTabletAction select one.
			int touchIndex = ((Integer)valueBox.getSelectedItem()).intValue();
			// Stays -1 when no variable is chosen and is passed to JNI unchanged.
			int varIndex = variableBox.getSelectedIndex();
			if (touchRing)
			{
				Constants.logDebug(getClass(), "\tTouch Ring: ring index[" + touchIndex + "]" + ": var index: " + varIndex);
				// touchIndex-1 maps the shown 1 to 4 back to 0 to 3, e.g. a selected 3 is sent as
				// 2.
				TabletJNI.createTabletTouchRingTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), tabletIndex, touchIndex-1, varIndex);
			}
			else
			{
				Constants.logDebug(getClass(), "\tTouch Strip: ring index[" + touchIndex + "]" + ": var index: " + varIndex);
				TabletJNI.createTabletTouchStripTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), tabletIndex, touchIndex-1, varIndex);
			}
			// The project is marked as changed only after the JNI call.
			EditorStateManager.getInstance().markChanged();
			updateHint();
		}
	}
	
	private void updateHint()
	{
		// Only the variable box is checked, because reset and applyTabletAction both leave a value
		// selected.
		if (listener != null && variableBox.getSelectedIndex() < 0) 
		{
			if (touchRing)
			{
				listener.onActionMessage(this, "Select a variable to be assigned with the touch ring value.");
			}
			else
			{
				listener.onActionMessage(this, "Select a variable to be assigned with the touch strip value.");
			}
		}
	}

	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
			// Changes made while updates are suspended are not reported to the listener.
			if (!EditorStateManager.getInstance().isUpdatesEnabled())
				return;
			if (listener != null)
			{
				listener.onActionChanged(this);
			}
	}
}
