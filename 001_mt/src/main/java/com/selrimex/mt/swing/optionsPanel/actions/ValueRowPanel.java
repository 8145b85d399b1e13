package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio Forms:
   <br><br>&nbsp;XXX: [Number]
   <br><br>&nbsp;XXX: [Variable] n .. m
   <br><br>&nbsp;any XXX
   <br>&nbsp;set variable to XXX: [Variable]
 
   <br><br>XXX is the action name passed to configure, also used for label 
  
 */
final class ValueRowPanel extends JPanel implements ActionListener, KeyListener {

	private MidiActionEditor owner;

	/** Name used as default label text. */
	private String actionName;

	// Components
	private JRadioButton numberRadio;
	private JRadioButton variableRadio;
	private JRadioButton anyRadio;
	private JCheckBox setVariableBox;
	private JCheckBox bipolarBox;
	private JLabel rangeLabel;

	private JComboBox numberCombo;
	JComboBox variableCombo;
	private JComboBox setVariableCombo;
	private JPanel numberPanel;
	private JPanel setVariablePanel;

	// Component Settings
	private boolean hasModel;
	private boolean allowAny;
	private boolean pitchBend;
	private int minValue;
	private int maxValue;


	/**
	 * Builds every row once; configure later shows or hides rows per action. The number, variable
	 * and any radios share one ButtonGroup, so selecting one clears the others.
	 */
	public ValueRowPanel(MidiActionEditor owner) {
		super (new VerticalVariableLayout (0, true, true));
		this.owner = owner;

		// Pitchbend
		bipolarBox = owner.addCheckBox (this, "use bipolar pitchbend (negative and positive values)");
		// Width 1 for minimum and preferred size lets the layout shrink this long text instead of
		// widening the panel; only the natural height is kept.
		bipolarBox.setMinimumSize (new Dimension (1, bipolarBox.getPreferredSize().height));
		bipolarBox.setPreferredSize (new Dimension (1, bipolarBox.getPreferredSize().height));
		bipolarBox.addActionListener (this);

		// Number
		JPanel panel = SwingUtils.createStackPanel();
								((HorizontalVariableLayout)panel.getLayout()).enableHeightConstraint();
		ButtonGroup g = new ButtonGroup();
		numberRadio = owner.addRadioButton(panel, "", g);
		numberCombo = owner.addComboBox (panel, 
				false,
				null,
				false);
		listenTo (numberCombo);
		// Note: Panel size will be set by model, not here
		numberPanel = panel;
		add (panel);


		// Variable with range label
		panel = SwingUtils.createStackPanel();
								((HorizontalVariableLayout)panel.getLayout()).enableHeightConstraint();
								((HorizontalVariableLayout)panel.getLayout()).enableWidthConstraint();
		variableRadio = owner.addRadioButton (panel, "", g);
		variableCombo = owner.addComboBox (panel, 
						true,
						null,
						true);
		// Created without a parent, then added with the "variable" constraint so it takes the rest
		// of the row's width.
		rangeLabel = MidiActionEditor.addLabel (null, "");
									rangeLabel. setMinimumSize (new Dimension (1, LayoutMetrics.rowHeight));
									panel. add (rangeLabel, "variable");
		listenTo (variableCombo);
		add (panel);
		
		// Any
		anyRadio = owner.addRadioButton (this, "", g);

		// Set Variable Checkbox (used if allowAny = true)
		panel = SwingUtils.createStackPanel();
									((HorizontalVariableLayout)panel.getLayout()).enableHeightConstraint();
		setVariableBox = owner.addCheckBox (null, "");
								setVariableBox.addKeyListener (this);
								setVariableBox.addActionListener (this);
								panel. add (setVariableBox, "variable");
		setVariableCombo = owner.addComboBox (panel, 
				false,
				null,
				true);
		listenTo (setVariableCombo);
		setVariablePanel = panel;
		add (panel);
	}


	/**
	 * Call this before loadValue or getValue, which depend on hasModel, allowAny, pitchBend and
	 * the range set here. A null numModel hides the number row. With pitchBend the minValue and
	 * maxValue arguments are ignored and the range comes from the bipolar checkbox.
	 */
	public final void configure (String actionName, ComboBoxModel numModel, boolean allowAny, boolean pitchBend, int minValue, int maxValue) {

		// set action name
		this.actionName = actionName;

		// Pitchbend Settings
		this.bipolarBox.setVisible (pitchBend);
		this.bipolarBox. setEnabled (pitchBend);

		this.hasModel = numModel != null;
		this.allowAny = allowAny;
		this.pitchBend = pitchBend;

		if (this.hasModel) {
			this.numberCombo.setModel (numModel);
			// set preferred width back to default
			numberCombo.setPreferredSize (null);
			numberCombo.setMaximumSize (numberCombo.getPreferredSize());
		}

		// set number radio and panel
		this.numberRadio.setVisible (this.hasModel);
		this.numberRadio.setEnabled (this.hasModel);
		this.numberPanel.setVisible (this.hasModel);

		this.variableRadio.setText (actionName + ":");

		if (pitchBend)
			updateRange();
		else {
			this.minValue = minValue;
			this.maxValue = maxValue;
			rangeLabel. setText (""+minValue+".."+maxValue);
			//default preferred width for size calculation
			rangeLabel.setPreferredSize (null);
			rangeLabel. setMaximumSize (new Dimension (rangeLabel.getPreferredSize().width, LayoutMetrics.rowHeight));
			rangeLabel. setPreferredSize (new Dimension (1, LayoutMetrics.rowHeight));
		}

		if (this.allowAny) {
			this.anyRadio.setText ("any "+actionName);
			anyRadio.setMaximumSize (new Dimension (anyRadio.getPreferredSize().width, LayoutMetrics.rowHeight));

			this.setVariableBox.setText ("set variable to "+actionName+":");
			//default preferred width for size calculation
			setVariableBox.setPreferredSize (null);
			setVariableBox. setMaximumSize (new Dimension (this.setVariableBox.getPreferredSize().width, LayoutMetrics.rowHeight));
			setVariableBox. setPreferredSize (new Dimension (1, LayoutMetrics.rowHeight));
		}
		this.anyRadio.setVisible (this.allowAny);
		this.anyRadio.setEnabled (this.allowAny);
		this.setVariablePanel.setVisible (this.allowAny);
		this.setVariableBox. setVisible (this.allowAny);
		this.setVariableBox. setEnabled (this.allowAny);
		this.setVariableCombo.setVisible (this.allowAny);
	}

	public final void loadValue (VarOrNumber value, boolean trigger, boolean setVar, boolean bipolar, String outVar) {

		// temporarily disable event handlers.
		owner.suppressEvents ++;

		try {
		 	if (pitchBend) {
				bipolarBox.setSelected (bipolar);
				updateRange();
			}

			
			// value was loaded from "trigger" attribute, so we force any trigger selection
			boolean anyTrigger = allowAny && trigger;
	
			if (hasModel  &&  value.isNumber()  &&  !anyTrigger) {
				// Select number
				numberRadio.setSelected (true);
	
				// Set Combo Index
				int index;
				 
				index = value.getNumber();
				
				// An out-of-range number falls back to 0 if the range contains 0, else to
				// minValue. For example, 20000 with range 0..16383 becomes 0.
				if (index < minValue  ||  index > maxValue) {
					if (minValue <= 0  &&  maxValue >= 0)
						index = 0;
					else index = minValue;
				}
				
				// Combo item i stands for minValue + i. For example, bipolar pitch bend with value
				// 0 selects index 0 - (-8192) = 8192.
				numberCombo.setSelectedIndex (index - minValue);
				numberCombo.repaint();
			} else if (anyTrigger) {
				// Select any trigger
				anyRadio.setSelected (true);
			} else {
				// Select Variable
				variableRadio.setSelected (true);
	
				variableCombo.setSelectedItem (value.getStringRep());
			}

	
			if (allowAny) {
				// Set Variable Checkbox
				setVariableBox.setSelected (setVar);
				if (setVar) {
					setVariableCombo.setSelectedItem (outVar);
				}
			}

			updateEnabled();
		} finally {
			// restore event handling to original state
			owner.suppressEvents --;
		}
	}

	private void updateRange() {
		if (pitchBend) {
			if (bipolarBox.isSelected())  {
				// Both modes span 16384 values, either centred on 0 or starting at 0.
				minValue = -8192;
				maxValue = 8191;
			} else {
				minValue = 0;
				maxValue = 16383;
			}

			rangeLabel. setText (""+minValue+".."+maxValue);
			//default preferred width for size calculation
			rangeLabel.setPreferredSize (null);
			rangeLabel. setMaximumSize (new Dimension (rangeLabel.getPreferredSize().width, LayoutMetrics.rowHeight));
			rangeLabel. setPreferredSize (new Dimension (1, LayoutMetrics.rowHeight));
		}
	}


	public final void updateEnabled() {
		numberCombo.setEnabled (numberRadio.isSelected());
		variableCombo.setEnabled (variableRadio.isSelected());
		rangeLabel.setEnabled (variableRadio.isSelected());
		setVariableCombo.setEnabled (setVariableBox.isSelected());
	}

	/**
	 * Returns null when nothing usable is selected. Any without set-variable also returns null;
	 * isAnyTrigger reports that state. An IllegalArgumentException while building the value
	 * becomes a message and null.
	 */
	public final VarOrNumber getValue() {
		try {
			if (hasModel  &&  numberRadio.isSelected()) {
				if (numberCombo.getSelectedIndex() < 0)  {
					owner.appendMessage ("Select a specific "+actionName);
					return null;
				}
				// Converts the index back to a value. For example, index 8192 with minValue -8192
				// gives 0.
				return new VarOrNumber (VarOrNumber.Type.vonNumber, numberCombo.getSelectedIndex() + minValue);
			} else if (allowAny && anyRadio.isSelected()) {
				if (setVariableBox.isSelected()) {
					return new VarOrNumber (setVariableCombo.getSelectedItem(), true, actionName);
				} else return null;
			} else {
				if (! variableRadio.isSelected())
					return null;
				return new VarOrNumber (variableCombo.getSelectedItem(), false, actionName);
			}
		} catch (IllegalArgumentException e) {
			owner.appendMessage (e.getLocalizedMessage());
			return null;
		}
	}

	public final boolean isUnipolarPitchBend() {
		if (pitchBend && ! bipolarBox.isSelected())
			return true;
		return false;
	}

	public final boolean isAnyTrigger() {
		if (allowAny && anyRadio.isSelected())
			return true;
		return false;
	}

	public final boolean isSetVariable() {
		return allowAny && setVariableBox.isSelected();
	}

	public final String getSetVariableName() {
		if (setVariableBox.isSelected()) {
			Object val = setVariableCombo.getSelectedItem();
			if (val != null)
				return val.toString();
			return null;
		}
		return null;
	}

	public final void keyTyped (KeyEvent e) {
		if (! e.isAltDown()  &&  ! e.isControlDown()  &&  ! e.isAltGraphDown())
			if (e.getKeyChar() >= '0'  &&  e.getKeyChar() <= '9'  ||
				e.getKeyChar() >= 'A'  &&  e.getKeyChar() <= 'Z'  ||
				e.getKeyChar() >= 'a'  &&  e.getKeyChar() <= 'z') {
			}
	}

	public final void keyPressed (KeyEvent e) {
		if (! e.isAltDown()  &&  ! e.isControlDown()  &&  ! e.isAltGraphDown()) {
			e.getKeyCode();
		}
	}

	public final void keyReleased (KeyEvent e) {
	}

	/**
	 * An editable combo receives keys in its editor component, so that component needs the
	 * listener too.
	 */
	private void listenTo (JComboBox combo) {
		combo.addKeyListener (this);
		combo.addActionListener (this);
		if (combo.isEditable())
			combo.getEditor().getEditorComponent().addKeyListener (this);
	}


	/** Return the name of the action that this panel is responsible for configuring. */
	public final String getActionName() {
		return actionName;
	}

	/** Returns the minimum parameter value that this panel is allowed to return. */
	public final int getMinValue() {
		return minValue;
	}

	/** Returns the maximum parameter value that this panel is allowed to return. */
	public final int getMaxValue() {
		return maxValue;
	}

	
	/** For Combo Box and Buttons. */
	public final void actionPerformed (ActionEvent e) {
		// The bipolar toggle recomputes the range before the suppressEvents check, so it also runs
		// while events are suppressed.
		if (e.getSource() == bipolarBox)
			updateRange();

		if (owner.suppressEvents != 0) return;
	}
	
	/**
	 * Returns the string representation of this parameter specification.
	 * The format of the returned string will be like one of the following examples:
	 * <ul>
	 * <li>"value of variable 'pp'"<br>
	 * 		value taken from the given variable
	 * <li>"Note On (0x09)"<br>
	 * 		model value with Hex index
	 * <li>"8200 (0x2008)"<br>
	 * 		numeric value in hex
	 * <li>"9820"<br>
	 * 		plain numeric value
	 * <li>"trigger on any Note"<br>
	 * 		trigger on any value
	 * <li>"trigger on any Note, set 'pp' to Note"<br>
	 * 		additionally store the value of the parameter in a variable
	 * <li>"(invalid)"
	 * </ul>
	 */
	public final String toString() {
		String result;
		int index;
		Object item;

		if (this.isAnyTrigger()) {
			result = "trigger on any " + this.actionName;
		} else if (this.hasModel  &&  this.numberRadio.isSelected()) {
			index = this.numberCombo.getSelectedIndex();
			item = this.numberCombo.getSelectedItem();
			if (item == null  ||  item.toString().length() == 0) {
				// if selected item is invalid, we either do not have a model
				// or the index is negative
				item = "(invalid)";
			}
			// The hex index is shown only for a valid index when maxValue is at least 31. For
			// example, index 9 gives "Note On (0x09)".
			if (index >= 0  &&  maxValue >= 31) {
				// show with hex index
				result = String.format ("%s (0x%02X)", item.toString(), index);
			} else {
				// we may have a normal model value
				result = item.toString();
			}
		} else {

			VarOrNumber val = getValue();
			if (val == null) {
				result = "(invalid)";
			} else {
				if (val.isVar()) {
					result = "value of variable '"+val.getStringRep()+"'";
				} else {
					if (hasModel) {
						index = val.getNumber() - this.minValue;
						if (index < 0  ||  index >= this.numberCombo.getItemCount()) {
							item = "(invalid)";
						} else {
							item = this.numberCombo.getItemAt (index);
						}
						// The cast requires the model items to be Strings.
						result = (String)item;
					} else {
						// Below 31 the value is plain. Above 255 it gets four hex digits, e.g.
						// 8200 gives "8200 (0x2008)". Otherwise it gets two hex digits.
						if (maxValue < 31) {
							result = val.getStringRep();
						} else if (maxValue > 255) {
							result = String.format ("%d (0x%04X)", val.getNumber(), val.getNumber());
						} else {
							result = String.format ("%d (0x%02X)", val.getNumber(), val.getNumber());
						}
					}
				}
			}
		}
		// The set-variable suffix is appended whichever radio is selected.
		if (isSetVariable()) {
			item = this.setVariableCombo.getSelectedItem();
			if (item == null  ||  item.toString().length() == 0) {
				// no variable selected
				item = "(variable)";
			}
			result = result + ", set '" + item + "' to " + actionName;
		}
		return result;
	}

}
