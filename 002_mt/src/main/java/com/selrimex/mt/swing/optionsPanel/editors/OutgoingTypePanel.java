/*
 * Supplies the editor panel for each outgoing action type. ActionTypePanel calls createActionPanel
 * lazily, the first time a type from the outgoing plugin list is selected or displayed, and then
 * caches the result. A null return makes the base class log an error and drop that type from its
 * panel map. Compared with IncomingTypePanel, mouse, screen and execute-file actions have editors
 * only here, and timer uses TimerActionPanel.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.optionsPanel.actions.KeyStrokeAction;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.MouseActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.NoneActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.OutgoingKeyStroke;
import com.selrimex.mt.swing.optionsPanel.actions.PresetChangeActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.ScreenActionEditor;
import com.selrimex.mt.swing.optionsPanel.actions.SpecialActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TabletActionPanel3;
import com.selrimex.mt.swing.optionsPanel.actions.TimerActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.UnsupportedActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.ExecuteFileActionPanel;

import java.awt.event.ActionListener;

/**
 * Controller panel for outgoing actions.
 * 
 */
public class OutgoingTypePanel extends ActionTypePanel implements ActionListener {
    public OutgoingTypePanel() {
        super(false, "Type:");
    }

    @Override
    protected final KeyStrokeAction createActionPanel(TTransType type) {
        if (type == null)
            return null;

        switch (type) {
        case ttMidi:
            // incoming is false for this class because the super constructor receives false; ttKey
            // passes the literal false to the same effect.
            return new MidiActionPanel(incoming);
        case ttTimer:
            return new TimerActionPanel();
        case ttPreset:
            return new PresetChangeActionPanel(incoming);
        case ttKey:
            return new OutgoingKeyStroke(false);
        case ttMouse:
            return new MouseActionPanel();
        case ttTablet:
            return new TabletActionPanel3();
        case ttUnknown:
            return new UnsupportedActionPanel(incoming);
        case ttScreen:
            return new ScreenActionEditor();
        case ttExecuteFile:
            return new ExecuteFileActionPanel();
        case ttDisablePreset:
            return new SpecialActionPanel();
        case ttNone:
            return new NoneActionPanel(incoming);

        // A type the engine reports that has no case here yields null, so it is removed from the
        // panel map while its combo item stays.
        default:
            break;
        }
        return null;
    }
}
