package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.optionsPanel.actions.KeyStrokeAction;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.NoneActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.OutgoingKeyStroke;
import com.selrimex.mt.swing.optionsPanel.actions.PresetChangeActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.SpecialEventPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TabletActionPanel2;
import com.selrimex.mt.swing.optionsPanel.actions.TimerPanel;
import com.selrimex.mt.swing.optionsPanel.actions.UnsupportedActionPanel;

/**
 * Controller panel for incoming action.
 * 
 */
public final class IncomingTypePanel extends ActionTypePanel {
    /**
     * Set up the combo box for type selection and allocate any necessary edit
     * panels
     */
    public IncomingTypePanel() {
        super(true, "Type:");
    }

    /**
     * Allow the super to instantiate panels based upon the action class that it
     * has obtained from the engine.
     * 
     * @param type
     *            the action type
     * @return a panel fulfilling the properties for this action
     */
    @Override
    protected final KeyStrokeAction createActionPanel(TTransType type) {
        // Returns null for types without an incoming editor, such as ttMouse, ttScreen and
        // ttExecuteFile. getActionPanel then drops that type from the map.
        if (type == null)
            return null;

        switch (type) {
        case ttMidi:
            return new MidiActionPanel(true);
        case ttTimer:
            return new TimerPanel();
        case ttPreset:
            return new PresetChangeActionPanel(true);
        case ttTablet:
            return new TabletActionPanel2();
        // Incoming key strokes reuse the key stroke editor with its incoming flag set.
        case ttKey:
            return new OutgoingKeyStroke(true);
        case ttUnknown:
            return new UnsupportedActionPanel(true);
        case ttDisablePreset:
            return new SpecialEventPanel();
        case ttNone:
            return new NoneActionPanel(true);

        default:
            break;
        }
        return null;
    }
}
