/*
 * Holds the most recently captured MIDI actions for a Swing list in a 200-slot ring buffer.
 * startCapture registers the model with the EventDispatcher and starts native capture. Each
 * received action that passes the direction filter is appended; once the buffer is full, the
 * oldest entry is released and overwritten. stopCapture undoes the registration, and closeCapture
 * also empties the buffer. The raw and timing-message flags are stored in settings and pushed to
 * native capture whenever capture is running.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.MidiActionListener;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import javax.swing.AbstractListModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class MidiCaptureListModel extends AbstractListModel implements MidiActionListener {
    private TTransMidiAction[] actions = new TTransMidiAction[200];
    /**
     * readIndex is the slot holding the oldest action; it stays 0 until the buffer first fills.
     */
    private int readIndex = 0, size;
    private boolean incoming, capturing;
    private JScrollPane scrollPane;

    public MidiCaptureListModel(boolean incoming) {
        this.incoming = incoming;
    }

    public final void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public final int getSize() {
        return size;
    }

    private synchronized void addAction(TTransMidiAction action) {
        JScrollBar sb = scrollPane != null ? scrollPane.getVerticalScrollBar() : null;

        if (size < actions.length) {
            actions[size++] = action;
            fireIntervalAdded(this, size - 1, size - 1);
        } else {
            // buffer full: overwrite the oldest captured action
            TTransMidiAction dyingAction = actions[readIndex];
            // The overwritten action is released from the captured set before its slot is reused.
            if (dyingAction != null)
                dyingAction.removeFromCapturedActions();
            else
                Constants.logDebug(getClass(), "old action is null! " + "readOffset = " + readIndex);

            actions[readIndex++] = action;
            if (readIndex >= actions.length)
                readIndex -= actions.length;

            // To the list this looks like row 0 being dropped and a new last row added, with size
            // staying at 200.
            fireIntervalRemoved(this, 0, 0);
            fireIntervalAdded(this, size - 1, size - 1);
        }

        // Keeps the newest row in view after each addition.
        if (sb != null)
            sb.setValue(sb.getMaximum());
    }

    private static void applyCaptureFlags() {
        TTransMidiAction.nSetCaptureRaw(isCaptureRaw());
        TTransMidiAction.nSetCaptureTimingMessages(isCaptureTimingMessages());
    }

    public final synchronized void startCapture() {
        capturing = true;
        applyCaptureFlags();
        EventDispatcher.getInstance().addMidiActionListener(this);
        TTransMidiAction.nStartCapture();
        Constants.logDebug(getClass(), "isIncoming=" + incoming + ": " + "start");
    }

    public static boolean isCaptureRaw() {
        return SettingsManager.getInstance().getBoolean(SettingKey.keyCaptureRaw);
    }

    public static boolean isCaptureTimingMessages() {
        return SettingsManager.getInstance().getBoolean(SettingKey.keyCaptureTimingMessages);
    }

    /**
     * The setting is always saved but reaches native capture only while capturing; otherwise
     * startCapture applies it later.
     */
    public final void setCaptureRaw(boolean flag) {
        SettingsManager.getInstance().putBoolean(SettingKey.keyCaptureRaw, flag);
        if (capturing)
            applyCaptureFlags();
    }

    public final void setCaptureTimingMessages(boolean flag) {
        SettingsManager.getInstance().putBoolean(SettingKey.keyCaptureTimingMessages, flag);
        if (capturing)
            applyCaptureFlags();
    }

    /**
     * Returns whether capture was running, so a second call does nothing and returns false.
     */
    public final synchronized boolean stopCapture() {
        if (capturing) {
            capturing = false;
            EventDispatcher.getInstance().removeMidiActionListener(this);
            TTransMidiAction.nStopCapture();
            Constants.logDebug(getClass(), "isIncoming=" + incoming + ": " + "stop");
            return true;
        }
        return false;
    }

    public final synchronized void closeCapture() {
        stopCapture();

        TTransMidiAction.nCloseCapture();

        // The old size is kept so the list can be told about every row that was removed.
        int oldSize = size;
        actions = new TTransMidiAction[200];
        readIndex = size = 0;

        if (oldSize > 0)
            fireIntervalRemoved(this, 0, oldSize - 1);

        Constants.logDebug(getClass(), "isIncoming=" + incoming + ": " + "close");
    }

    public final boolean isCapturing() {
        return capturing;
    }

    @Override
    public final void midiActionReceived(TTransMidiAction action, boolean isIncoming, boolean isCreatedByUser) {
        // An incoming model keeps incoming actions and an outgoing one keeps actions created by
        // the user. Every rejected action is released from the captured set.
        if ((incoming && isIncoming) || (!incoming && isCreatedByUser))
            addAction(action);
        else
            action.removeFromCapturedActions();
    }

    @Override
    public final Object getElementAt(int index) {
        // Row 0 is the oldest action. For example, after 205 additions readIndex is 5, so row 0
        // maps to slot 5 and row 199 maps to slot (5+199)%200 = 4, the newest.
        return actions[(readIndex + index) % actions.length];
    }
}
