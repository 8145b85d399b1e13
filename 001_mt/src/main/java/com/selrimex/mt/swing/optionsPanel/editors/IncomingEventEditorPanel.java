/*
 * Supplies the incoming-event editor. Passing true to EventEditorPanel makes it query plugin types
 * for incoming events and create no action editor container, and createActionEditor maps each
 * supported TTransType to the edit panel that handles it.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.optionsPanel.actions.ActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.KeyStrokeAction;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.NoneActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.PresetChangePanel;
import com.selrimex.mt.swing.optionsPanel.actions.SerialPortActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.SpecialEventPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TabletActionPanel2;
import com.selrimex.mt.swing.optionsPanel.actions.TimerActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.UnsupportedActionPanel;

public final class IncomingEventEditorPanel extends EventEditorPanel
{
    public IncomingEventEditorPanel()
    {
        // With an empty caption, ActionTypeSelector adds no label beside the type combo.
        super(true, "");
    }

    @Override
    protected final ActionPanel createActionEditor(final TTransType actionType)
    {
        // A null type yields no panel, as does any type outside the cases below;
        // getOrCreateActionEditor then logs an error and drops that type from its map.
        if (null == actionType)
        {
            return null;
        }

        switch (actionType)
        {
            case ttDisablePreset:
                return new SpecialEventPanel();
            case ttKey:
                // incoming is always true in this class, because the super call fixes it.
                return new KeyStrokeAction(incoming);
            case ttMidi:
                return new MidiActionPanel(true);
            case ttNone:
                return new NoneActionPanel(incoming);
            case ttPreset:
                return new PresetChangePanel(incoming);
            case ttSerialPort:
                return new SerialPortActionPanel(incoming);
            case ttTablet:
                return new TabletActionPanel2();
            case ttTimer:
                return new TimerActionPanel();
            case ttUnknown:
                return new UnsupportedActionPanel(incoming);
            default:
                return null;
        }
    }
}
