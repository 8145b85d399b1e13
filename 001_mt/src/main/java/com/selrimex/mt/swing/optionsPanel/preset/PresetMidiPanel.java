/*
 * Shows the default MIDI input and output ports of the selected preset as two MidiPortPanel lists,
 * with a help label above them. onUpdate pushes the selected preset index into both lists when a
 * preset or project is selected or the edit panel changes while the preset panel is showing. It
 * also hides the section when no preset is selected.
 */
package com.selrimex.mt.swing.optionsPanel.preset;

import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiPortPanel;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

public final class PresetMidiPanel extends SectionHost {
    private MidiPortPanel inPorts;

    private MidiPortPanel outPorts;

    public PresetMidiPanel() {
        this.setBackground((Color) UIManager.get("Panel.background.darker"));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        CollapsibleLabel help = new CollapsibleLabel(true, true, "Default MIDI ports for all MIDI Translations in this preset. You can override these default ports in individual translator entries.<br/>A port is used when the port is checked in the list. Port Aliases are displayed in italics.");
        SwingUtils.setFullWidth(help);
        this.add(help);
        this.add(Box.createVerticalStrut(5));

        this.inPorts = new MidiPortPanel(true, AliasScope.PRESET);
        inPorts.applyFilter(SettingKey.keyEditWindowPresetSizeMIDIIn);
        this.add(this.inPorts);

        this.outPorts = new MidiPortPanel(false, AliasScope.PRESET);
        outPorts.applyFilter(SettingKey.keyEditWindowPresetSizeMIDIOut);
        this.add(this.outPorts);
        SwingUtils.applyContainerBackground(this);
    }

    @Override
    public final void onUpdate(UpdateEvent type) {
        // Returns early unless the preset edit panel is showing, the event is one of the three
        // handled types and updates are enabled; updates are disabled below, so updates fired from
        // inside this handler are ignored.
        if(EditorStateManager.getInstance().getEditPanelType() != EditPanelType.PRESET || (type != UpdateEvent.PRESET_SELECTED && type != UpdateEvent.EDITPANEL_CHANGED && type != UpdateEvent.PROJECT_SELECTED) || !EditorStateManager.getInstance().isUpdatesEnabled()) {
            return;
        }
        EditorStateManager.getInstance().setUpdatesEnabled(false);
        try {
            TranslatorSelection selection = TranslatorSelection.getInstance();
            int presetIdx = selection.getPresetIndex();
            boolean enabled = selection.hasPresetSelection();

            // The second argument is true only for PROJECT_SELECTED and false for a preset
            // selection or a panel change.
            this.inPorts.onPresetChanged(presetIdx, (type == UpdateEvent.PROJECT_SELECTED));
            this.outPorts.onPresetChanged(presetIdx, (type == UpdateEvent.PROJECT_SELECTED));
            getSection().setVisible(enabled);
        } finally {
            // Re-enabled in finally, so an exception from a port panel cannot leave updates
            // disabled.
            EditorStateManager.getInstance().setUpdatesEnabled(true);
        }
    }
}
