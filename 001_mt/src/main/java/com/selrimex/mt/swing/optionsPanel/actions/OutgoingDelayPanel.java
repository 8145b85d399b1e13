/*
 * Edits the optional delay on the selected translator's outgoing action: a checkbox turns the
 * delay on, and a radio button picks seconds or milliseconds, each with its own editable combo.
 * The syncing flag gates writes; activate and applyValue set it, while deactivate2 and refresh
 * clear it. applyValue loads a stored delay with updates disabled, so the resulting control events
 * write nothing. Checkbox, radio and combo events go to actionPerformed, which selects the radio
 * of an edited combo, then runs applyDelay and updateEnabledState. applyDelay(false) parses the
 * delay and writes it back, and any parse or write error goes to the inline error label.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransAction$DelayType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public final class OutgoingDelayPanel extends ActionPanel implements ActionListener
{

	/**
	 * Stays false until buildContent finishes, so updateEnabledState does nothing before the
	 * controls exist.
	 */
	private boolean ready;

	private JCheckBox delayCheckBox;
	private CollapsibleLabel errorLabel;

	private JRadioButton secondsButton;
	private JRadioButton millisecondsButton;

	private JComboBox secondsCombo;
	private JComboBox millisecondsCombo;

	private CollapsibleLabel helpLabel;

	/**
	 * Writes happen only while this is true; it is also cleared briefly while a radio is selected
	 * in code.
	 */
	private boolean syncing;

	public OutgoingDelayPanel()
	{
		super(false);
	}

	/**
	 * Editable combo with this panel as listener, so typing a value or picking one reaches
	 * actionPerformed; the width is capped at 100 pixels.
	 */
	private JComboBox createCombo(ComboBoxModel model)
	{
		JComboBox combo = new JComboBox(model);
		combo.setEditable(true);
		combo.setUI(new UpdatingComboboxUI());
		combo.addActionListener(this);
		combo.setMaximumRowCount(20);
		SwingUtils.setFixedHeight(combo, LayoutMetrics.rowHeight);
		combo.setMaximumSize(new Dimension(100, LayoutMetrics.rowHeight));
		return combo;
	}

	private JRadioButton createRadio(JComponent parent, ButtonGroup group, String label)
	{
		JRadioButton radio = new JRadioButton(label);
		radio.addActionListener(this);
		group.add(radio);
		parent.add(radio);
		return radio;
	}
	
	/**
	 * 把用户控件加入面板并加入层次管理
	 */
	@Override
	protected final void buildContent()
	{
		// Collects the two radio buttons so they can be given one common width, which lines up the
		// combos after them.
		ArrayList<JComponent> alignedComponents = new ArrayList<JComponent>(4);
		ButtonGroup group = new ButtonGroup();
		setLayout(new VerticalVariableLayout(3, true, true));
		JCheckBox checkBox = new JCheckBox("Delay (execute outgoing action after a delay)");
		checkBox.addActionListener(this);
		add(checkBox);
		delayCheckBox = checkBox;
		SwingUtils.setFixedHeight(delayCheckBox, LayoutMetrics.rowHeight);
		errorLabel = new CollapsibleLabel();
		errorLabel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		errorLabel.setForeground((Color) UIManager.get("User.error"));
		errorLabel.setBackground(BomeTheme.white);
		add(errorLabel);
		JPanel row = SwingUtils.createStackPanel();
		// A 20-pixel strut indents each delay row under the checkbox.
		row.add(Box.createHorizontalStrut(20));
		secondsButton = createRadio(row, group, "Delay in seconds:");
		// Seconds is preselected and both combos start at "0", so a freshly built panel already
		// holds a valid delay.
		secondsButton.setSelected(true);
		SwingUtils.makeBold(secondsButton);
		alignedComponents.add(secondsButton);
		secondsCombo = createCombo(new VariableComboBoxModel());
		secondsCombo.setSelectedItem("0");
		row.add(secondsCombo, "variable");
		add(row);
		JPanel row2 = SwingUtils.createStackPanel();
		row2.add(Box.createHorizontalStrut(20));
		millisecondsButton = createRadio(row2, group, "Delay in milliseconds:");
		SwingUtils.makeBold(millisecondsButton);
		alignedComponents.add(millisecondsButton);
		millisecondsCombo = createCombo(new VariableComboBoxModel());
		millisecondsCombo.setSelectedItem("0");
		row2.add(millisecondsCombo, "variable");
		add(row2);
		helpLabel = new CollapsibleLabel(true, true, "Here you can specify a delay for the outgoing action: The outgoing action is queued and executed only after the given delay in either seconds or milliseconds." + 
			"You can also use variables for the delay.");
		helpLabel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		add(helpLabel);
		// The shared width is the widest preferred width plus 5; for radios of 140 and 160 pixels,
		// both are fixed at 165 by one row height.
		Dimension radioSize = new Dimension();
		for(JComponent comp : alignedComponents)
		{
			Dimension dim = comp.getPreferredSize();
			if(dim.width > radioSize.width)
				radioSize.width = dim.width;
		}

		radioSize.width += 5;
		for(JComponent comp : alignedComponents)
			SwingUtils.setFixedSize(comp, radioSize.width, LayoutMetrics.rowHeight);

		// ready must be set before this call, or the initial visibility would never be applied.
		ready = true;
		updateEnabledState();
	}

	/**
	 * Hides the parent row as well, so disabling a combo also hides its radio button and strut.
	 */
	private static void setEnabledWithParent(JComponent comp, boolean enabled)
	{
		comp.setEnabled(enabled);
		if(comp.getParent() != null)
			comp.getParent().setVisible(enabled);
	}


	private void updateEnabledState()
	{
		if(!ready)
			return;
		boolean newState = delayCheckBox.isSelected();
		// The error label is shown only while it holds text.
		boolean hasError = errorLabel.getText().length() > 0;
		if(hasError != errorLabel.isVisible())
			errorLabel.setVisible(hasError);
		// helpLabel visibility records the last applied checkbox state, so an unchanged state
		// skips the relayout and scrolling below.
		if(newState == helpLabel.isVisible())
			return;
		setEnabledWithParent(secondsCombo, newState);
		setEnabledWithParent(millisecondsCombo, newState);
		helpLabel.setVisible(newState);
		// Rows appear or disappear here, so the layout of the surrounding containers has to be
		// redone.
		SwingUtils.revalidateAncestor(this, 5);
		// When the delay is switched on outside busy phases, the panel scrolls to show itself plus
		// 30 pixels below it.
		if(newState && !EditorStateManager.getInstance().isBusy())
			scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight() + 30));
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Events raised while loading (updates disabled) or while inactive (syncing false) are
		// ignored.
		if(syncing && EditorStateManager.getInstance().isUpdatesEnabled())
		{
			// Editing a combo selects its own radio; syncing is cleared around the selection so
			// that any event raised meanwhile is ignored here.
			if(ae.getSource() == millisecondsCombo)
			{
				syncing = false;
				millisecondsButton.setSelected(true);
				syncing = true;
			} else
			if(ae.getSource() == secondsCombo)
			{
				syncing = false;
				secondsButton.setSelected(true);
				syncing = true;
			}
			applyDelay(false);
			updateEnabledState();
		}
	}

	/**
	 * A null selection becomes "", and the text is trimmed, so "  5 " reads as "5".
	 */
	private static String getSelectedText(JComboBox combo)
	{
		Object selection = combo.getSelectedItem();
		if(selection != null)
			return selection.toString().trim();
		else
			return "";
	}

	@Override
	public final void apply()
	{
		applyDelay(false);
		updateEnabledState();
	}
	
	/**
	 * 将UI上设置应用到对象中
	 */
	private void applyDelay(boolean reading)
	{
		// With reading true, the delay is only parsed so that errors show; with reading false, it
		// is also written, but only while updates are enabled and syncing is on. Both cases need a
		// selected translator.
		errorLabel.setText("");
		TranslatorSelection sel;
		if(!reading && (!EditorStateManager.getInstance().isUpdatesEnabled() || !syncing) || 
			!(sel = TranslatorSelection.getInstance()).hasTranslatorIndex())
			return;
		TTransAction tmpAction;
		tmpAction = null;
		TTransAction$DelayType type;
		// An unchecked box gives NONE; otherwise the selected radio decides, and with neither
		// radio selected nothing happens.
		if(!delayCheckBox.isSelected())
			type = TTransAction$DelayType.NONE;
		else if(secondsButton.isSelected())
			type = TTransAction$DelayType.SECONDS;
		else if(millisecondsButton.isSelected())
			type = TTransAction$DelayType.MILLISECONDS;
		else
			type = null;
		if(type == null)
			return;
		try
		{
			String sdelay = null;
			// For NONE, sdelay stays null, so a null delay is passed and no value is required.
			switch(type)
			{
			case SECONDS:
				sdelay = getSelectedText(secondsCombo);
				break;

			case MILLISECONDS:
				sdelay = getSelectedText(millisecondsCombo);
				break;

			default:
				break;
			}
			VarOrNumber delay = null;
			// An empty combo text raises the message shown in the error label; otherwise
			// VarOrNumber parses the text, with "delay value" as its label.
			if(sdelay != null)
				if(sdelay.length() == 0)
					throw new Exception("enter a value for delay");
				else
					delay = new VarOrNumber(sdelay, "delay value");
			if(!reading)
			{
				Constants.logInfo(getClass(), (new StringBuilder()).append("Update delay Outgoing Action: type=").append(type).append(" delay=").append(delay).toString());
				tmpAction = new TTransAction();
				// Binds a temporary action to the selected preset and translator and stores the
				// delay type and value through it.
				tmpAction.init(sel.getPresetIndex(), sel.getTranslatorIndex(),false);
				tmpAction.setActionDelay(type, delay);
			}
			if(!reading)
			{
				// Every write marks the project changed and refreshes the selected translator's row.
				EditorStateManager.getInstance().markChanged();
				EditorStateManager.getInstance().refreshSelectedTranslator();
			}
		}
		catch(Exception e)
		{
			// Plain Exception and IllegalArgumentException count as input errors and only set the
			// label; every other exception type also prints its stack trace.
			if(e.getClass() != java.lang.Exception.class && e.getClass() != java.lang.IllegalArgumentException.class)
				e.printStackTrace();
			errorLabel.setText(e.getLocalizedMessage());
		}
	}

	/**
	 * Turns on writes for later edits and brings visibility in line with the checkbox.
	 */
	@Override
	public final void activate()
	{
		syncing = true;
		updateEnabledState();
	}

	@Override
	public final void deactivate2()
	{
		syncing = false;
	}
	
	/**
	 * 把对象中的值应用到UI控件中
	 */
	@Override
	protected final void applyValue(Object o)
	{
		// Updates stay disabled while the controls are set, and the finally block turns them back
		// on even if the cast or a getter throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try
		{
			TTransAction action = (TTransAction)o;
			TTransAction$DelayType delayType = action.getActionDelayType();
			boolean enabled = delayType != TTransAction$DelayType.NONE;
			delayCheckBox.setSelected(enabled);
			if(enabled)
			{
				// The combo of the unused unit is reset to "0", so switching radios later starts
				// from zero.
				secondsButton.setSelected(delayType == TTransAction$DelayType.SECONDS);
				millisecondsButton.setSelected(delayType == TTransAction$DelayType.MILLISECONDS);
				VarOrNumber delay = action.getActionDelay();
				if(delayType == TTransAction$DelayType.SECONDS)
				{
					secondsCombo.setSelectedItem(delay);
					millisecondsCombo.setSelectedItem("0");
				} else
				{
					secondsCombo.setSelectedItem("0");
					millisecondsCombo.setSelectedItem(delay);
				}
			}
			// Reads the loaded delay back only to show any parse error; nothing is written.
			applyDelay(true);
			updateEnabledState();
			// Syncing is switched on only after the controls hold the loaded value.
			syncing = true;
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}
	
	/**
	 * 把一个空对象赋给控件
	 */
	@Override
	public final void refresh()
	{
		// Only stops writes; the controls keep whatever they last showed.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try
		{
			syncing = false;
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override
	public final TTransType getType()
	{
		return TTransType.ttNone;
	}
}
