/*
 * One row of a pen-data mapping editor: a "+" and a "-" button followed by three combos for
 * parameter, scale and variable, laid out horizontally. The row keeps a reference to its owning
 * PenDataActionPanel and its own index in it. A click on "+" asks the owner to add a row. A click
 * on "-" removes the row at the stored index, so setIndex is what keeps removal pointing at the
 * right row. Either way the owner is revalidated and its listener is told the panel changed.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

final class PenDataRowPanel extends JPanel implements ActionListener {
    private JButton addButton;
    private JButton removeButton;
    private JComboBox<String> parameterCombo;
    private JComboBox<String> scaleCombo;
    private JComboBox<String> variableCombo;
    private int index;
    private PenDataActionPanel owner;

    public PenDataRowPanel(PenDataActionPanel owner, int index) {
        super();
        this.owner = owner;
        this.index = index;
        
        setLayout(new HorizontalVariableLayout(3));
        
        setBorder(BorderFactory.createEmptyBorder());
        // Takes the owner's background so the row blends into the surrounding panel.
        setBackground(this.owner.getBackground());

        // createButton and createCombo each add their component as they go, so the order of these
        // calls sets the left-to-right order: +, -, parameter, scale, variable.
        addButton = createButton("+");
        removeButton = createButton("-");
        
        String[] penDataParameters = TTransTabletAction.getAllPenDataParameters();
        parameterCombo = createCombo(new DefaultComboBoxModel<String>(penDataParameters));
        String[] penDataScales = TTransTabletAction.getAllPenDataScales();
        scaleCombo = createCombo(new DefaultComboBoxModel<String>(penDataScales));
        variableCombo = createCombo(new VariableNameComboModel());
    }
    
    private JButton createButton(String label) {
        JButton button = new JButton(label); 
        SwingUtils.setFixedSize(button, PanelMetrics.FIELD_HEIGHT, PanelMetrics.FIELD_HEIGHT);
        // The row itself listens to both buttons, so actionPerformed tells them apart by event
        // source.
        button.addActionListener(this);
        add(button);
        return button;
    }
    
    private JComboBox<String> createCombo(ComboBoxModel<String> model) {
        JComboBox<String> combo = TabletActionPanel2.createCombo(model, 0, this, false);
        add(combo, "variable");
        // The width is read right after creation and gets 2 pixels of slack; the maximum size then
        // caps the combo at that width. For example, a preferred width of 120 gives a maximum of
        // 122 by FIELD_HEIGHT.
        int width = combo.getPreferredSize().width + 2;
        SwingUtils.setFixedHeightValue(combo, PanelMetrics.FIELD_HEIGHT);
        combo.setMaximumSize(new Dimension(width, PanelMetrics.FIELD_HEIGHT));
        return combo;
    }

    /**
     * @return the removeButton
     */
    public final JButton getRemoveButton() {
        return removeButton;
    }
    
    /**
     * @return the row index
     */
    public final int getIndex() {
        return index;
    }
    
    /**
     * @param index new row index
     */
    public final void setIndex(int index) {
        this.index = index;
    }

	/**
	 * @return the parameterCombo
	 */
	public final JComboBox<String> getParameterCombo() {
		return parameterCombo;
	}

	/**
	 * @return the scaleCombo
	 */
	public final JComboBox<String> getScaleCombo() {
		return scaleCombo;
	}

	/**
	 * @return the variableCombo
	 */
	public final JComboBox<String> getVariableCombo() {
		return variableCombo;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Identity comparison against the stored buttons decides which branch runs.
        if (e.getSource() == addButton) {
            owner.addRow();
            owner.revalidate();
        } else if (e.getSource() == removeButton) {
            PenDataActionPanel.removeRow(owner, index);
            owner.revalidate();
        }
        // This runs after either branch and also for any other event source reaching this
        // listener, as long as the owner has a listener.
        if (owner.listener != null) {
            owner.listener.onPanelChanged(owner);
        }
    }
}
