/*
 * Stacks three edit panels (translator, preset and project) vertically and shows one at a time.
 * Each panel is built lazily on first request from a header and titled EditSections in a fixed
 * order. The section getters fetch sections by position, so their indexes must match the order of
 * the addSection calls. When showPanelFor switches panels and a different panel held keyboard
 * focus, focus moves to the first focusable child of the panel being shown.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.EditPanel;
import com.selrimex.mt.swing.optionsPanel.EditSection;
import com.selrimex.mt.swing.optionsPanel.editors.IncomingEventEditorPanel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;
import com.selrimex.mt.swing.optionsPanel.editors.TransTypeActionFactory;
import com.selrimex.mt.swing.optionsPanel.editors.TranslatorLabel;
import com.selrimex.mt.swing.optionsPanel.editors.TranslatorPropertiesPanel;
import com.selrimex.mt.swing.optionsPanel.preset.PresetMidiPanel;
import com.selrimex.mt.swing.optionsPanel.preset.PresetPropertiesPanel;
import com.selrimex.mt.swing.optionsPanel.preset.PresetTitleLabelPanel;
import com.selrimex.mt.swing.optionsPanel.router.AuthorInfoPanel;
import com.selrimex.mt.swing.optionsPanel.router.GlobalAppleScriptPanel;
import com.selrimex.mt.swing.optionsPanel.router.ProjectMidiPanel;
import com.selrimex.mt.swing.optionsPanel.router.ProjectNamePanel;
import com.selrimex.mt.swing.optionsPanel.router.RouterOptionsPanel;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class OptionsPanel extends JPanel
{
   private EditPanel projectOptions;
   private EditPanel presetOptions;
   private EditPanel translatorOptions;

   public OptionsPanel()
   {
      // Axis 1 is BoxLayout.Y_AXIS, so the panels stack from top to bottom.
      setLayout(new BoxLayout(this, 1));

      setBackground(BomeTheme.windowBackground);

      // Adding all three panels here creates them, so the section getters, which read the fields
      // directly, find them non-null after construction.
      add(getTranslatorPanel());
      add(getPresetPanel());
      add(getProjectPanelGroup());

      // Passing null shows no panel, so all three start hidden.
      showPanelFor(null);
      // Only the minimum width of 200 is set; the height is passed as -1.
      setMinimumSize(new Dimension(200, -1));
   }

   public final void showPanelFor(EditPanelType type) {
      EditPanel focusPanel = null;

      // The panel holding focus is found before any visibility changes, so that focus can be moved
      // into the panel being shown.
      for (EditPanelType c : EditPanelType.values()) {
         EditPanel p = getPanelFor(c);
         if (p == null) {
            continue;
         }
         if (SwingUtils.hasFocusWithin(p))
         {
            focusPanel = p;
            break;
         }
      }

      EditPanel show = getPanelFor(type);
      if (show != null) {
         show.setVisible(true);
         // Focus moves only when another panel had it. If no panel had focus, nothing changes, and
         // nothing changes either if the shown panel already had it.
         if ((focusPanel != null) && (focusPanel != show))
         {
            SwingUtils.focusFirstFocusable(show);
         }
      }

      // Every panel other than the one shown is hidden; with a null type, show is null and all
      // three are hidden.
      for (EditPanelType c : EditPanelType.values()) {
         EditPanel p = getPanelFor(c);
         if ((p == null) || (p == show))
            continue;
         p.setVisible(false);
      }
   }

   public final EditPanel getPanelFor(EditPanelType type)
   {
      // Null maps to no panel, and any constant without a case also falls through to null.
      if (type == null) {
         return null;
      }
      switch (type) {
      case TRIGGER:
         return getTranslatorPanel();
      case PRESET:
         return getPresetPanel();
      case PROJECT:
         return getProjectPanelGroup();
      }
      return null;
   }

   /**
    * Sections are added in the order 0 Translator Options, 1 Incoming, 2 Rules and 3 Outgoing,
    * which matches the indexes used by the getters below.
    */
   public final EditPanel getTranslatorPanel()
   {
      if (this.translatorOptions == null) {
         this.translatorOptions = new EditPanel();
         this.translatorOptions.addHeader(new TranslatorLabel());

         TranslatorPropertiesPanel translatorPropertiesPanel = new TranslatorPropertiesPanel();
         EditSection translatorSection = new EditSection(translatorPropertiesPanel, "Translator Options");
         this.translatorOptions.addSection(translatorSection);

         IncomingEventEditorPanel incomingPanel = new IncomingEventEditorPanel();
         EditSection incomingSection = new EditSection(incomingPanel, "Incoming");
         this.translatorOptions.addSection(incomingSection);

         RulesPanel rulesPanel = new RulesPanel();
         EditSection rulesSection = new EditSection(rulesPanel, "Rules");
         this.translatorOptions.addSection(rulesSection);

         TransTypeActionFactory outgoingFactory = new TransTypeActionFactory();
         EditSection outgoingSection = new EditSection(outgoingFactory, "Outgoing");
         this.translatorOptions.addSection(outgoingSection);
      }
      return this.translatorOptions;
   }

   /**
    * The field is read directly, so this relies on getTranslatorPanel having run already, as the
    * constructor ensures.
    */
   public final EditSection getIncomingSettings() {
      return this.translatorOptions.getSection(1);
   }

   public final EditSection getRulesSettings() {
      return this.translatorOptions.getSection(2);
   }

   public final EditSection getOutgoingSettings() {
      return this.translatorOptions.getSection(3);
   }

   public final EditSection getTranslatorSettings() {
      return this.translatorOptions.getSection(0);
   }

   public final EditPanel getPresetPanel()
   {
      // Sections are 0 Preset Properties and 1 Preset Default MIDI Ports, matching the two getters
      // below.
      if (this.presetOptions == null) {
         this.presetOptions = new EditPanel();
         this.presetOptions.addHeader(new PresetTitleLabelPanel());

         PresetPropertiesPanel registerPresetPropertiesPanel = PresetPropertiesPanel.getInstance();
         EditSection registerPresetPropertiesSection = new EditSection(registerPresetPropertiesPanel, "Preset Properties");
         this.presetOptions.addSection(registerPresetPropertiesSection);

         PresetMidiPanel registerPresetMidiPortsPanel = new PresetMidiPanel();
         EditSection registerPresetMidiPortsSection = new EditSection(registerPresetMidiPortsPanel, "Preset Default MIDI Ports");
         this.presetOptions.addSection(registerPresetMidiPortsSection);
      }
      return this.presetOptions;
   }

   public final EditSection getPresetPropertiesSettings() {
      return this.presetOptions.getSection(0);
   }

   public final EditSection getPresetMidiPortsSettings() {
      return this.presetOptions.getSection(1);
   }

   public final EditPanel getProjectPanelGroup()
   {
      // Sections are 0 Author Info, 1 Project Default MIDI Ports, 2 MIDI Router and 3 Global
      // AppleScript, in the order the getters below index them.
      if (this.projectOptions == null) {
         this.projectOptions = new EditPanel();
         this.projectOptions.addHeader(new ProjectNamePanel());

         AuthorInfoPanel authorInfoPanel = AuthorInfoPanel.getInstance();
         EditSection authorInfoSection = new EditSection(authorInfoPanel, "Author Info");
         this.projectOptions.addSection(authorInfoSection);

         ProjectMidiPanel projectMidiPortsPanel = new ProjectMidiPanel();
         EditSection projectMidiPortsSection = new EditSection(projectMidiPortsPanel, "Project Default MIDI Ports");
         this.projectOptions.addSection(projectMidiPortsSection);

         RouterOptionsPanel routerOptionsPanel = RouterOptionsPanel.getInstance();
         EditSection midiRouterSection = new EditSection(routerOptionsPanel, "MIDI Router");
         this.projectOptions.addSection(midiRouterSection);

         GlobalAppleScriptPanel globalAppleScriptPanel = GlobalAppleScriptPanel.getInstance();
         EditSection globalAppleScriptSection = new EditSection(globalAppleScriptPanel, "Global AppleScript");
         this.projectOptions.addSection(globalAppleScriptSection);
      }
      return this.projectOptions;
   }

   public final EditSection getAuthorInfoSettings() {
      return this.projectOptions.getSection(0);
   }

   public final EditSection getProjectMidiPortsSettings() {
      return this.projectOptions.getSection(1);
   }

   public final EditSection getMidiRouterSettings() {
      return this.projectOptions.getSection(2);
   }

   public final EditSection getGlobalAppleScriptSettings() {
      return this.projectOptions.getSection(3);
   }
}
