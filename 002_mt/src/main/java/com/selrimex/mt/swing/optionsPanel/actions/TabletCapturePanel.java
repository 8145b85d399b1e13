/*
 * Offers a capture or release choice as two grouped radio buttons. When the user clicks either
 * button while the controller is unlocked, the panel reports the capture state to its registered
 * CaptureListeners. The owner sets or clears the choice with setSelected, which fires no action
 * event, so those calls notify nobody.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class TabletCapturePanel extends JPanel implements ActionListener {
    private ButtonGroup captureGroup;
    private JRadioButton captureButton;
    private JRadioButton releaseButton;
    private List listeners = null;

    public TabletCapturePanel() {
        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        this.captureGroup = new ButtonGroup();
        this.captureButton = new JRadioButton("Capture Tablet");
        this.releaseButton = new JRadioButton("Release Tablet");
        this.captureGroup.add(this.captureButton);
        this.captureGroup.add(this.releaseButton);
        this.captureButton.addActionListener(this);
        this.releaseButton.addActionListener(this);
        this.add(this.captureButton);
        this.add(this.releaseButton);
    }

    public final void setCaptureSelected(boolean capture) {
        this.captureButton.setSelected(capture);
        this.releaseButton.setSelected(!capture);
    }

    public final void clearSelection() {
        this.captureButton.setSelected(false);
        this.releaseButton.setSelected(false);
        // Clearing the group leaves neither button selected, so isCaptureSelected then returns
        // false.
        this.captureGroup.clearSelection();
    }

    public final boolean isCaptureSelected() {
        return this.captureButton.isSelected();
    }

    public final void actionPerformed(ActionEvent e) {
        // A click on release reports false and a click on capture reports true. The list is walked
        // backwards with a fresh size check, so a list that shrinks during a callback is not read
        // past its end.
        if (TranslatorController.getInstance().isUnlocked() && this.listeners != null) {
            for (int index = listeners.size() - 1; index >= 0; index--) {
                if (index < listeners.size()) {
                    ((CaptureListener) this.listeners.get(index)).onCaptureChanged(this.captureButton.isSelected());
                }
            }
        }
    }

    public final synchronized void addListener(CaptureListener captureListener) {
        // The list is created on first use, and a listener already present is not added twice.
        if (this.listeners == null) this.listeners = new ArrayList();
        if (!(this.listeners.contains(captureListener))) this.listeners.add(captureListener);
    }
}
