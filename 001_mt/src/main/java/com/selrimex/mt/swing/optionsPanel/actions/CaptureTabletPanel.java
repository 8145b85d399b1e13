/*
 * Offers a pair of mutually exclusive radio buttons for capturing or releasing the tablet. When
 * the user clicks either one, it tells each registered CaptureListener whether the capture button
 * is now selected. Owners set the state through setCaptured or clearSelection, which fire nothing,
 * and read it back with isCaptured. Clicks are reported only while EditorStateManager has updates
 * enabled.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Detail panel of the type capture tablet or release tablet.
 *
 */
public final class CaptureTabletPanel extends JPanel implements ActionListener {

    /**
     * Button group with both radio buttons
     */
    private ButtonGroup captureGroup;

    private JRadioButton captureButton;

    private JRadioButton releaseButton;

    /**
     * Registered listeners, notification about changed state.
     */
    private List listeners = null;

    /**
     * Constructor with simple flow layout only both radio buttons on one line.
     */
    public CaptureTabletPanel() {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        // Grouping the buttons makes selecting one deselect the other, so the capture button's
        // state alone describes the panel.
        this.captureGroup = new ButtonGroup();
        this.captureButton = new JRadioButton("Capture Tablet");
        this.releaseButton = new JRadioButton("Release Tablet");
        this.captureGroup.add(this.captureButton);
        this.captureGroup.add(this.releaseButton);
        // Both buttons share this handler, and it always reports the capture button's state,
        // whichever button was clicked.
        this.captureButton.addActionListener(this);
        this.releaseButton.addActionListener(this);
        add(this.captureButton);
        add(this.releaseButton);
    }

    /**
     * Setter; changing the value here fires no event.
     */
    public void setCaptured(final boolean captured) {
        // Both buttons are set explicitly, and setSelected on a radio button fires no ActionEvent,
        // so registered listeners are not called.
        this.captureButton.setSelected(captured);
        this.releaseButton.setSelected(!captured);
    }

    public void clearSelection() {
        this.captureButton.setSelected(false);
        this.releaseButton.setSelected(false);
        // Clearing the group as well drops its remembered selection, so neither button is selected
        // and isCaptured returns false.
        this.captureGroup.clearSelection();
    }

    public boolean isCaptured() {
        return this.captureButton.isSelected();
    }

    /**
     * Click events.
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Clicks made while EditorStateManager has updates disabled are dropped without any
        // notification.
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            if (this.listeners != null) {
                // Listeners are called newest first, and the size check skips an index if the list
                // shrank during an earlier callback.
                for (int index = this.listeners.size() - 1; index >= 0; index--) {
                    if (index < this.listeners.size()) {
                        ((CaptureListener) this.listeners.get(index))
                          .onCaptureChanged(this.captureButton.isSelected());
                    }
                }
            }
        }
    }

    /**
     * Register listener to be notified.
     *
     * @param listener
     */
    public synchronized void addListener(final CaptureListener listener) {
        // The list is created on first registration, and a listener already present is not added a
        // second time.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

}
