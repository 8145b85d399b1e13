/*
 * Tablet action editor that lets the user choose whether a translation fires when the pen enters
 * or leaves proximity, using two exclusive radio buttons. load sets the radios from the action's
 * isPenIn flag, and commit deselects both. handlePen creates the proximity translation from the
 * current pen sample and the enter choice, but only when the controller is unlocked and a
 * translator is selected. Whenever neither radio is selected, updateWarning posts a prompt through
 * the listener.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public final class PenProximityPanel extends TabletActionPanel implements ActionListener {
    private ButtonGroup group;
    private JRadioButton enterRadio;
    private JRadioButton exitRadio;
    
    public PenProximityPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);

        group = new ButtonGroup();
        enterRadio = new JRadioButton("Pen Enter");
        exitRadio = new JRadioButton("Pen Exit");
        // Grouping makes the two choices mutually exclusive; SwingUtils.ensureNoneSelected later
        // clears the group as a whole.
        group.add(enterRadio);
        group.add(exitRadio);
        enterRadio.addActionListener(this);
        exitRadio.addActionListener(this);

        add(enterRadio);
        add(exitRadio);
    }
    
    @Override
    public final boolean isActionValid() {
        return true;
    }
    
    @Override
    public final boolean isReadOnly() {
        return true;
    }
    
    @Override
    public final boolean isDirty() {
        return true;
    }
    
    @Override
    public final void load(TTransTabletAction action) {
        boolean proximity= action.isPenIn();
        exitRadio.setSelected(!proximity);
        enterRadio.setSelected(proximity);
        updateWarning();
    }
    
    @Override
    public final void commit() {
        // After this, neither radio is selected, so the following updateWarning posts its prompt
        // whenever a listener is set.
        SwingUtils.ensureNoneSelected(group);
        updateWarning();
    }

    @Override
    public final void handlePen(int x, int y, int pressure, ScreenControl screen, PenPosition penPosition) {
        // While the controller is locked, pen input is ignored entirely and nothing is created.
        if (TranslatorController.getInstance().isUnlocked() == false) {
            return;
        }
        TranslatorSelection track = TranslatorSelection.getInstance();
        if (track.hasTranslatorIndex()) {
            // The last argument is false both when Pen Exit is chosen and when neither radio is
            // selected.
            TabletJNI.createTabletPenProximityTranslation(track.getPresetIndex(), track.getTranslatorIndex(), x, y, pressure, screen, enterRadio.isSelected());
            TranslatorController.getInstance().setEnabled(true);
            updateWarning();
        }
    }
    
    private void updateWarning() {
        // The prompt is only sent when a listener exists and no choice has been made.
        if (listener != null && enterRadio.isSelected() == false && exitRadio.isSelected() == false) {
            listener.onPanelMessage(this, "Select if this action should be triggered on pen enter or on pen exit.");
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Radio clicks report a change only while unlocked and only if a listener is attached.
        if (TranslatorController.getInstance().isUnlocked() && listener != null) {
            listener.onPanelChanged(this);
        }
    }
}
