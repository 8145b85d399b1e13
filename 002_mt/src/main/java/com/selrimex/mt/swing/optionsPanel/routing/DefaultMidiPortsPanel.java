/*
 * Shows the project-wide default MIDI port assignments as a help label above two
 * PortSelectionPanels, both in PROJECT alias scope. The constructor builds the panels once.
 * onResult reloads both lists, but only in project view and only while the controller reports
 * unlocked.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.midiports.AliasScope;
import com.selrimex.mt.swing.midiports.PortSelectionPanel;
import com.selrimex.mt.swing.optionsPanel.SectionContent;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

/**
 * The {@code DefaultMidiPortsPanel} presents the project-wide default midi ports.
 *
 */
public final class DefaultMidiPortsPanel extends SectionContent {

    private PortSelectionPanel inputPorts;
    private PortSelectionPanel outputPorts;

    public DefaultMidiPortsPanel() {
        setBackground((Color) UIManager.get("Panel.background.darker"));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        HtmlLabel htmlLabel = new HtmlLabel(
            "Here, you can assign default MIDI ports for the entire project. " +
            "You can override these default ports in the preset default ports, " +
            "or in individual translator entries.<br>" +
            "A port is assigned when the port is checked in the list. " +
            "Port Aliases are displayed in italics.");
        SwingUtils.stretchHorizontally(htmlLabel);
        add(htmlLabel);
        add(Box.createVerticalStrut(5));

        // The boolean flag is the only difference between the two panels; the one built with true
        // is held as inputPorts and added first, above the one built with false.
        inputPorts = new PortSelectionPanel(true,AliasScope.PROJECT);
        add(inputPorts);

        outputPorts = new PortSelectionPanel(false,AliasScope.PROJECT);
        add(outputPorts);
    }

    public final void onResult(Marker marker) {
        // Both conditions are checked before the lock is touched, so returning early leaves the
        // controller's lock state as it was.
        if (TranslatorController.getInstance().getMode() != ViewMode.PROJECT
            || !TranslatorController.getInstance().isUnlocked()) {
            return;
        }
        // The lock is released around the two reloads and restored in finally, so it comes back
        // even if a reload throws; in that case outputPorts may not be reloaded.
        TranslatorController.getInstance().adjustLock(false);
        Constants.logInfo(getClass(), "UPDATE Project Default Midi Ports Content");
        try {
            inputPorts.reload();
            outputPorts.reload();        
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

}
