/*
 * Stacks three lazily built OptionsListPanel views vertically, one for a translator, one for a
 * preset and one for a project, and keeps at most one of them visible according to a ViewMode.
 * Each build method creates its list once, with a header editor and a fixed sequence of titled
 * OptionSection entries, and returns that same instance on every later call. The constructor calls
 * all three build methods, so each list exists before any section getter runs. The section getters
 * rely on the insertion order and fetch sections by position: 0 to 3 in the translator list, 0 to
 * 1 in the preset list and 0 to 2 in the project list.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.optionsPanel.OptionSection;
import com.selrimex.mt.swing.optionsPanel.OptionsListPanel;
import com.selrimex.mt.swing.optionsPanel.presetoptions.DefaultPortsPanel;
import com.selrimex.mt.swing.optionsPanel.presetoptions.GeneralPanel;
import com.selrimex.mt.swing.optionsPanel.presetoptions.PresetPropertiesPanel;
import com.selrimex.mt.swing.optionsPanel.routing.DefaultMidiPortsPanel;
import com.selrimex.mt.swing.optionsPanel.routing.GeneralContentPanel;
import com.selrimex.mt.swing.optionsPanel.routing.MidiThruPanel;
import com.selrimex.mt.swing.optionsPanel.routing.ProjectPropertiesPanel;
import com.selrimex.mt.swing.optionsPanel.editors.IncomingTypePanel;
import com.selrimex.mt.swing.optionsPanel.editors.OutgoingTypePanel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.optionsPanel.translatoroptions.TranslatorGeneralPanel;
import com.selrimex.mt.swing.optionsPanel.editors.TranslatorLabelPanel;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * OptionsPanel: options for the selected translator, preset or project.
 */
public final class OptionsPanel extends JPanel {

    private OptionsListPanel projectOptions;

    private OptionsListPanel presetOptions;

    private OptionsListPanel triggerOptions;

    /**
     * The build order fixes the top-to-bottom order of the three lists in the BoxLayout, and
     * showSection(null) hides all three at the start.
     */
    public OptionsPanel() {
        super();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // add the modes we support
        add(buildTriggerOptions());
        add(buildPresetOptions());
        add(buildProjectOptions());
        showSection(null);

        // set minimum size for whole panel
        setMinimumSize(new Dimension(200, -1));
    }

    // **************************************************************
    /* methods to switch between options panels */

    public final void showSection(final ViewMode vm) {
        // Each list's visibility is set from a comparison with its own mode, so null hides all
        // three. Going through the build methods creates a list if it does not exist yet.
        buildTriggerOptions().setVisible(vm == ViewMode.TRIGGER);
        buildPresetOptions().setVisible(vm == ViewMode.PRESET);
        buildProjectOptions().setVisible(vm == ViewMode.PROJECT);
    }

    /**
     * Shows the triggers options panel.
     */
    public final void showTrigger() {
        showSection(ViewMode.TRIGGER);
    }

    /**
     * Shows the preset options panel.
     */
    public final void showPreset() {
        showSection(ViewMode.PRESET);
    }

    /**
     * Shows the project options panel.
     */
    public final void showProject() {
        showSection(ViewMode.PROJECT);
    }

    /**
     * Gets the options list panel for the given view mode.
     *
     * @return the <code>OptionsListPanel</code> corresponding to the given
     *         view mode
     */
    public final OptionsListPanel getOptionsFor(final ViewMode vm) {
        // A null mode makes the switch throw NullPointerException; a mode not covered by the cases
        // returns null.
        switch (vm) {
        case TRIGGER:
            return buildTriggerOptions();
        case PRESET:
            return buildPresetOptions();
        case PROJECT:
            return buildProjectOptions();
        }
        return null;
    }

    // *************************************************************
    /* methods to build the options lists and their editors */

    // ********************************
    /* triggers */

    private OptionsListPanel buildTriggerOptions() {
        // create the base options list
        if (triggerOptions == null) {
            // build the custom header
            final TranslatorLabelPanel translatorHeader = new TranslatorLabelPanel();
            // Sections are added in the order the index getters below depend on: translator
            // options 0, incoming 1, rules 2, outgoing 3.
            triggerOptions = new OptionsListPanel();
            triggerOptions.setHeader(translatorHeader);

            // PREPARE THE GENERAL SECTION:
            final TranslatorGeneralPanel generalEditor = new TranslatorGeneralPanel();
            // Each section receives its owning list, the editor panel it shows and a title.
            final OptionSection translatorSection = new OptionSection(triggerOptions, generalEditor, "Translator Options");
            triggerOptions.addSection(translatorSection);

            // PREPARE THE INCOMING SECTION:
            final IncomingTypePanel incomingEditor = new IncomingTypePanel();
            final OptionSection incomingSection = new OptionSection(triggerOptions, incomingEditor, "Incoming");
            triggerOptions.addSection(incomingSection);

            // PREPARE THE RULES SECTION:
            final RulesContentPanel rulesEditor = new RulesContentPanel();
            final OptionSection rulesSection = new OptionSection(triggerOptions, rulesEditor, "Rules");
            triggerOptions.addSection(rulesSection);

            // PREPARE THE OUTGOING SECTION:
            final OutgoingTypePanel outgoingEditor = new OutgoingTypePanel();
            final OptionSection outgoingSection = new OptionSection(triggerOptions, outgoingEditor, "Outgoing");
            triggerOptions.addSection(outgoingSection);
        }

        // and return it
        return triggerOptions;
    }

    public final OptionSection getTranslatorSection() {
        // Reads the field directly rather than calling buildTriggerOptions; this works because the
        // constructor has already built the list.
        return triggerOptions.getSection(0);
    }

    public final OptionSection getIncomingSection() {
        return triggerOptions.getSection(1);
    }

    public final OptionSection getRulesSection() {
        return triggerOptions.getSection(2);
    }

    public final OptionSection getOutgoingSection() {
        return triggerOptions.getSection(3);
    }

    // *******************************
    /* presets */

    public final OptionsListPanel buildPresetOptions() {
        // create the base options list
        if (presetOptions == null) {
            // Unlike the trigger and project builders, this method is public, so outside code
            // obtains the same preset list instance.
            presetOptions = new OptionsListPanel();

            // build the custom header
            final PresetPropertiesPanel presetEditor = new PresetPropertiesPanel();
            presetOptions.setHeader(presetEditor);

            // PREPARE THE GENERAL SECTION:
            final GeneralPanel presetGeneral = GeneralPanel.getInstance();
            final OptionSection presetSection = new OptionSection(presetOptions, presetGeneral, "Preset Properties");
            // Preset sections by position: properties 0, default MIDI ports 1, matching the two
            // getters below.
            presetOptions.addSection(presetSection);

            // PREPARE THE DEFAULT MIDI PORTS SECTION:
            final DefaultPortsPanel presetEditor1 = new DefaultPortsPanel();
            final OptionSection presetPortsSection = new OptionSection(presetOptions, presetEditor1, "Preset Default Midi Ports");
            presetOptions.addSection(presetPortsSection);
        }

        // and return it
        return presetOptions;
    }

    public final OptionSection getPresetPropertiesSection() {
        return presetOptions.getSection(0);
    }

    public final OptionSection getPresetMidiPortsSection() {
        return presetOptions.getSection(1);
    }

    // *********************************
    /* project */

    private OptionsListPanel buildProjectOptions() {
        // create the base options list
        if (projectOptions == null) {
            // Project sections by position: author info 0, default MIDI ports 1, MIDI router 2,
            // matching the getters below.
            projectOptions = new OptionsListPanel();

            // build the custom header
            final ProjectPropertiesPanel projectProps = new ProjectPropertiesPanel();
            projectOptions.setHeader(projectProps);

            // PREPARE THE AUTHOR INFO SECTION:
            final GeneralContentPanel authorEditor = GeneralContentPanel.getInstance();
            final OptionSection authorSection = new OptionSection(projectOptions, authorEditor, "Author Info");
            projectOptions.addSection(authorSection);

            // PREPARE THE DEFAULT MIDI PORTS SECTION:

            final DefaultMidiPortsPanel projectEditor2 = new DefaultMidiPortsPanel();
            final OptionSection projectPortsSection = new OptionSection(projectOptions, projectEditor2, "Project Default Midi Ports");
            projectOptions.addSection(projectPortsSection);

            // PREPARE THE MIDI ROUTER SECTION:

            final MidiThruPanel midiRouter = MidiThruPanel.getInstance();
            final OptionSection midiRouterSection = new OptionSection(projectOptions, midiRouter, "MIDI Router");
            projectOptions.addSection(midiRouterSection);
        }

        // and return it
        return projectOptions;
    }

    public final OptionSection getAuthorSection() {
        return projectOptions.getSection(0);
    }

    public final OptionSection getProjectMidiPortsSection() {
        return projectOptions.getSection(1);
    }

    public final OptionSection getMidiRouterSection() {
        return projectOptions.getSection(2);
    }

}
