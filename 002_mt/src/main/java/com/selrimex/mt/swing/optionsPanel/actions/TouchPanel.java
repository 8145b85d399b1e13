/*
 * Editor for tablet touch ring or touch strip actions; the constructor flag chooses which one,
 * once. It shows two labeled rows: a combo of indexes 1 to 4 and a combo of variable names. Both
 * labels get the same fixed width so the two combos line up. load selects combo positions from the
 * action's ring or strip indices, and commit resets to the first index with no variable. handlePen
 * creates the ring or strip translation from the pen's x, the zero-based index and the variable
 * position. updateWarning prompts through the listener while no variable is selected.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TouchPanel extends TabletActionPanel implements ActionListener {
    /**
     * Fixed at construction; it picks the label text, the action getters in load, the JNI call in
     * handlePen and the warning text.
     */
    private boolean touchRing;
    private JComboBox<Integer> indexCombo;
    private JComboBox<String> variableCombo;

    public TouchPanel(boolean touchRing) {
        this.touchRing = touchRing;
        setLayout(new VerticalStackLayout(2));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        
        // add the touch ring/strip selection:
        JPanel panel = PanelFactory.createVerticalPanel();
        JLabel label;
        if (touchRing) {
            label = new JLabel("Touch Ring:");
        } else {
            label = new JLabel("Touch Strip:");
        }
        // labelWidth becomes a running maximum over both labels.
        int labelWidth = label.getPreferredSize().width;
        panel.add(label);
        // Position i holds the value i + 1, so the combo shows 1 to 4 while positions run from 0
        // to 3.
        Integer[] rings = new Integer[4];
        for (int i = 0; i < 4; i++) {
            rings[i] = Integer.valueOf(i + 1); 
        }
        indexCombo = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(rings));
        // Keeps the natural width and forces the height to FIELD_HEIGHT.
        indexCombo.setPreferredSize(new Dimension(indexCombo.getPreferredSize().width, PanelMetrics.FIELD_HEIGHT));
        indexCombo.addActionListener(this);
        indexCombo.setMaximumRowCount(20);
        panel.add(indexCombo);
        add(panel);

        // add the variable selection:
        panel = PanelFactory.createVerticalPanel();
        JLabel varLabel = new JLabel("Variable to set:");
        labelWidth = Math.max(labelWidth, varLabel.getPreferredSize().width);
        panel.add(varLabel);
        variableCombo = new JComboBox<String>(new VariableNameComboModel());
        // The natural width is widened by 3 pixels.
        variableCombo.setPreferredSize(new Dimension(variableCombo.getPreferredSize().width + 3, PanelMetrics.FIELD_HEIGHT));
        variableCombo.addActionListener(this);
        variableCombo.setMaximumRowCount(20);
        panel.add(variableCombo);
        add(panel);
        
        // Both labels get the wider width plus 5. For example, widths 70 and 90 give 95 for each
        // label.
        labelWidth += 5;
        SwingUtils.setFixedSize(label, labelWidth, PanelMetrics.FIELD_HEIGHT);
        SwingUtils.setFixedSize(varLabel, labelWidth, PanelMetrics.FIELD_HEIGHT);
    }

    @Override
    public final boolean isActionValid() {
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final boolean isDirty() {
        return false;
    }

    @Override
    public final void load(TTransTabletAction action) {
        if (touchRing) {
            // JComboBox.setSelectedIndex throws IllegalArgumentException outside -1 to size-1, so
            // the ring index must be 0 to 3. A variable index of -1 clears the variable selection.
            indexCombo.setSelectedIndex(action.getTouchRingIndex());
            variableCombo.setSelectedIndex(action.getTouchRingVarIndex());
        } else {
            indexCombo.setSelectedIndex(action.getTouchStripIndex());
            variableCombo.setSelectedIndex(action.getTouchStripVarIndex());
        }
        updateWarning();
    }

    @Override
    public final void commit() {
        // Position 0 is the value 1, and -1 clears the variable, so the warning that follows
        // fires.
        indexCombo.setSelectedIndex(0);
        variableCombo.setSelectedIndex(-1);
        updateWarning();
    }

    @Override
    public final void handlePen(int x, int y, int pressure, ScreenControl screen, PenPosition penPosition) {
        if (TranslatorController.getInstance().isUnlocked() == false) {
            return;
        }
        TranslatorSelection track = TranslatorSelection.getInstance();
        if (track.hasTranslatorIndex()) {
            // Converts the displayed value back to a zero-based position with index - 1. For
            // example, choosing "3" passes 2, which matches the position load selects.
            int index = ((Integer) indexCombo.getSelectedItem()).intValue();
            // This is -1 when no variable is chosen, and it is passed on as is.
            int varIndex = variableCombo.getSelectedIndex();
            if (touchRing) {
                Constants.logDebug(getClass(), "\tTouch Ring: ring index[" + index + "]:" + " var index: " + varIndex);
                // Of the pen sample, only x is passed; y, pressure, screen and penPosition are not
                // used here.
                TabletJNI.createTabletTouchRingTranslation(track.getPresetIndex(), track.getTranslatorIndex(), x, index - 1, varIndex);
            } else {
                Constants.logDebug(getClass(), "\tTouch Strip: ring index[" + index + "]:" + " var index: " + varIndex);
                TabletJNI.createTabletTouchStripTranslation(track.getPresetIndex(), track.getTranslatorIndex(), x, index - 1, varIndex);
            }
            TranslatorController.getInstance().setEnabled(true);
            updateWarning();
        }
    }

    private void updateWarning() {
        if (listener != null) {
            // A missing variable is the only condition this method warns about.
            if (variableCombo.getSelectedIndex() < 0) {
                if (touchRing) {
                    listener.onPanelMessage(this, "Select a variable to be assigned with the touch ring value.");
                } else {
                    listener.onPanelMessage(this, "Select a variable to be assigned with the touch strip value.");
                }
            }
        }
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Combo changes are reported only while unlocked and only if a listener is attached.
        if (TranslatorController.getInstance().isUnlocked() && listener != null) {
            listener.onPanelChanged(this);
        }
    }
}
