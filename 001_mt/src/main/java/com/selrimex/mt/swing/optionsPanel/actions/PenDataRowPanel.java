/*
 * Shows one row of a pen data mapping list: a plus button, a minus button, and three combo boxes
 * for a pen data parameter, a scale and a variable, in that left to right order. The order comes
 * from creation order, because each helper adds its component to this panel as it builds it. The
 * row keeps a back reference to its PenDataPanel and its own position index. The buttons call the
 * parent to add or remove rows, and each action delivered here is reported through the parent's
 * listener.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

final class PenDataRowPanel extends JPanel implements ActionListener
{

	/**
	 * Position of this row in the parent's list. removeRow receives it, so the parent must keep it
	 * current through setIndex when rows shift.
	 */
	private int index;
	private PenDataPanel parent;
	private JButton addButton;
	private JButton removeButton;
	
	private JComboBox parameterBox;
	private JComboBox scaleBox;
	private JComboBox variableBox;
	
	public PenDataRowPanel(PenDataPanel parent, int index)
	{
		this.parent = parent;
		this .index = index;
		setLayout(new HorizontalVariableLayout(3));
		setBorder(BorderFactory.createEmptyBorder());
		// Takes the parent's background so the row matches the panel it sits in.
		setBackground(parent.getBackground());
		// The buttons are created first, so they sit left of the three combo boxes.
		addButton = createButton("+");
		removeButton = createButton("-");
		String[] allPenDateParameters = TTransTabletAction.getAllPenDataParameters();
		parameterBox = createComboBox(new DefaultComboBoxModel(allPenDateParameters));
		String[] allPenDateScales = TTransTabletAction.getAllPenDataScales();
		scaleBox = createComboBox(new DefaultComboBoxModel(allPenDateScales));
		variableBox = createComboBox(new VariableComboBoxModel());
	}
	
	private JButton createButton(String label)
	{
		JButton b = new JButton(label);
		// Square button, one row height on each side.
		SwingUtils.setFixedSize(b, LayoutMetrics.rowHeight, LayoutMetrics.rowHeight);
		b.addActionListener(this);
		add(b);
		return b;
	}
	
	private JComboBox createComboBox(ComboBoxModel model)
	{
		JComboBox c = TabletActionPanel2.createConfiguredCombo(model, 0, this, false);
		// The "variable" constraint is handed to HorizontalVariableLayout as it stands.
		add(c, "variable");
		// The cap is the natural width plus 2 pixels, e.g. a preferred width of 120 gives a
		// maximum of 122, while the height is pinned to the row height.
		int width = c.getPreferredSize().width;
		width += 2;
		SwingUtils.setFixedHeight(c, LayoutMetrics.rowHeight);
		c.setMaximumSize(new Dimension(width, LayoutMetrics.rowHeight));
		return c;
	}
	
	public final JButton getRemoveButton()
	{
		return removeButton;
	}
	
	public final int getIndex()
	{
		return index;
	}
	
	public final void setIndex(int i)
	{
		index = i;
	}
	
	public final JComboBox getParameterBox()
	{
		return parameterBox;
	}
	
	public final JComboBox getScaleBox()
	{
		return scaleBox;
	}
	
	public final JComboBox getVariableBox()
	{
		return variableBox;
	}

	@Override
	final public void actionPerformed(ActionEvent e)
	{
		// Adding appends a row through the parent, and removing drops the row at this row's index.
		// revalidate then lays the parent out again with its changed children.
		if (e.getSource() == addButton)
		{
			parent.addRow();
			parent.revalidate();
		}
		else if (e.getSource() == removeButton)
		{
			parent.removeRow(this.index);
			parent.revalidate();
		}
		// Runs after any action, not only button clicks, and passes the parent rather than this
		// row as the changed action.
		if (parent.listener != null)
		{
			parent.listener.onActionChanged(parent);
		}
	}
}
