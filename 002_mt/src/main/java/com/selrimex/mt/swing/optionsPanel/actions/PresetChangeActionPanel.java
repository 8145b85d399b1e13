/*
 * Builds an editor for a translation that reacts to (incoming) or performs (outgoing) a preset
 * change. Six radio buttons in one group choose the kind of change, with a name combo, a number
 * combo and, for outgoing only, a "deactivate all other presets" box. populate fills the controls
 * from a stored TTransChangePresetAction. Each later action on a control goes through
 * PresetChangeListener, which calls updateEnabledStates and then refreshTranslation; the latter
 * turns the selected button, the incoming flag and the box into a TPresetChangeType and writes it
 * through MTHighLevel for the preset and translator currently selected in TranslatorSelection. The
 * controls are created lazily by getters, so every method works on one shared instance of each.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransChangePresetAction;
import com.selrimex.mt.jni.TTransChangePresetAction.TPresetChangeType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import info.clearthought.layout.TableLayout;

public final class PresetChangeActionPanel extends KeyStrokeAction {
    /**
     * Fixed at construction; it picks the button labels, tooltips and description, the mapping to
     * TPresetChangeType, and whether the deactivate box is laid out.
     */
    private boolean incoming;
    private HtmlLabel descriptionPane = null;
    private JPanel controlsPanel;
    /**
     * Every radio button getter adds its button here, so at most one type is selected at a time;
     * the if chain in refreshTranslation relies on this, because otherwise a later selected button
     * would overwrite the type set by an earlier one.
     */
    private ButtonGroup typeGroup = new ButtonGroup();

    private JRadioButton enableCurrentButton = null;
    private JRadioButton disableCurrentButton = null;
    private JRadioButton enableNamedButton = null;
    private JRadioButton disableNamedButton = null;
    private JPanel namedPanel = null;
    private JComboBox presetNameCombo = null;
    private JRadioButton enableNumberedButton = null;
    private JRadioButton disableNumberedButton = null;
    private JPanel numberedPanel = null;
    private JComboBox presetNumberCombo = null;
    private JCheckBox deactivateOthersBox = null;
    /**
     * Set on both numbered buttons when incoming; disabledTooltip below is set on them when
     * outgoing.
     */
    private String enabledTooltip =
    "<html>The preset number is 0-based, i.e. if the first preset is selected, it will<br>" +
    "  have number 0. The variable pp will be set to the preset number</html>";

    private String disabledTooltip =
        "<html>Changing a preset by number is 0-based., i.e. the first preset <br>" +
        "is selected with number 0. If the num. is negative or higher than <br> the num. of presets, nothing happens</html>";

    // -1 fills the remaining space
    private double[][] gridSpec = {{-1},{5, 24, 5}};
    
    /**
     * Holds the user's deactivate box choice while updateEnabledStates keeps the box disabled, and
     * is put back when an enable-by-name or enable-by-number button is selected again.
     */
    private boolean savedDeactivateOthers = true;

    public PresetChangeActionPanel ( boolean incoming ) {
        this.incoming = incoming;
    }
    
    @Override
    protected final void buildComponents() {
        setLayout(new VerticalStackLayout(3, true, false));

        // Column 1 (200 px) holds the radio buttons and column 3 fills the rest with the combo
        // panels. Rows 3, 5, 7, 9, 11, 13 and 15 are 18 px control rows; the zero-height rows 1,
        // 4, 8 and 12 and the 3 px rows only space them.
        double[][] size = {{3, 200, 3, -1, 3},
                           {3,   0, 3,                18, 0,                 18, 3,
                            18, 0,                 18,3, 18,0,
                            18, 3,                 18}};
        
        add(getDescriptionPane());
        
        controlsPanel = new JPanel();
        
        controlsPanel.setLayout(new TableLayout(size));
        
        add(controlsPanel);

        // TableLayout constraints read "column1, row1, column2, row2", so each button takes one
        // cell of column 1.
        controlsPanel.add(getEnableCurrentButton(), "1, 3, 1, 3");
        controlsPanel.add(getDisableCurrentButton(), "1, 5, 1, 5");
        controlsPanel.add(getEnableNamedButton(), "1, 7, 1, 7");
        controlsPanel.add(getDisableNamedButton(), "1, 9, 1, 9");
        controlsPanel.add(getEnableNumberedButton(), "1, 11, 1, 11");
        controlsPanel.add(getDisableNumberedButton(), "1, 13, 1, 13");
        
        // The box is created and gets the listener in both modes, but it is only laid out for
        // outgoing; the box at row 15 spans columns 1 to 3.
        if (!incoming) 
            controlsPanel.add(getDeactivateOthersBox(), "1, 15, 3, 15");

        // Spans rows 7 to 9 so the name combo sits beside both name buttons; the numbered panel
        // below does the same for rows 11 to 13.
        controlsPanel.add(getNamedPanel(), "3, 7, 3, 9");

        controlsPanel.add(getNumberedPanel(), "3, 11, 3, 13");
        
        // One listener for every control, so each click or combo change re-evaluates enabled
        // states and rewrites the translation right away; there is no separate save step.
        PresetChangeListener pl = new PresetChangeListener(this);
        getEnableCurrentButton().addActionListener(pl);
        getDisableCurrentButton().addActionListener(pl);
        getEnableNamedButton().addActionListener(pl);
        getDisableNamedButton().addActionListener(pl);
        getEnableNumberedButton().addActionListener(pl);
        getDisableNumberedButton().addActionListener(pl);
        getPresetNameCombo().addActionListener(pl);
        getPresetNumberCombo().addActionListener(pl);
        
        getDeactivateOthersBox().addActionListener(pl);
        

    }
    
    /**
     * The name combo is usable only for the two name types and the number combo only for the two
     * number types; both start disabled in their getters.
     */
    final void updateEnabledStates() {
        getPresetNameCombo().setEnabled(
                getEnableNamedButton().isSelected() ||
                getDisableNamedButton().isSelected());

        getPresetNumberCombo().setEnabled(
                getEnableNumberedButton().isSelected() ||
                getDisableNumberedButton().isSelected());
       
        // For outgoing, the deactivate box only affects enable by name and enable by number, so
        // for every other selected type it is forced and disabled.
        if (!incoming ) {
        
            boolean disable = 
                getDisableNamedButton().isSelected() ||
                getDisableNumberedButton().isSelected() ||
                getEnableCurrentButton().isSelected() ||
                getDisableCurrentButton().isSelected();
            
            // Example: the box is checked under "Activate by name", then "Deactivate by name" is
            // chosen; true is saved, the box is disabled and unchecked. Going back to "Activate by
            // name" finds it disabled, so it is re-checked from the saved true and enabled.
            if (disable) {
                // Saving only while the box is still enabled keeps switching between two forced
                // types from overwriting the user's saved choice with a forced value.
                if (getDeactivateOthersBox().isEnabled()) {
                    savedDeactivateOthers = getDeactivateOthersBox().isSelected();
                    getDeactivateOthersBox().setEnabled(false);
                }

                boolean current =
                    getEnableCurrentButton().isSelected() ||
                    getDisableCurrentButton().isSelected();

                // The disabled box shows checked for next and previous preset and unchecked for
                // deactivate by name or number.
                getDeactivateOthersBox().setSelected(current);
            } else {
                // Restores only when coming back from a forced state, so a choice the user makes
                // while the box is enabled is left as is.
                if (!getDeactivateOthersBox().isEnabled()) {
                    getDeactivateOthersBox().setSelected(savedDeactivateOthers);
                    getDeactivateOthersBox().setEnabled(true);
                }
                
            }
        }
    }

   
    
    @Override
    public final void refreshTranslation() {
        // With the controller locked or no translator selected, the method returns without writing
        // or reporting anything.
        if (TranslatorController.getInstance().isUnlocked()) {
            TranslatorSelection ts = TranslatorSelection.getInstance();
            if (ts.hasTranslatorIndex()) {
                try {
                    Constants.logInfo(getClass(), "Create Preset Change Translation ");

                    // Stays null when no button is selected, for example right after clearFields,
                    // which leads to the error below.
                    TPresetChangeType type = null;

                    // For outgoing, the two "current" buttons stand for next (pcNext) and previous
                    // (pcPrevious) preset.
                    if (getEnableCurrentButton().isSelected()) {
                        if (incoming)
                            type = TPresetChangeType.pcEnableCurrent;
                        else
                            type = TPresetChangeType.pcNext;
                    }

                    if (getDisableCurrentButton().isSelected()) {
                        if (incoming)
                            type = TPresetChangeType.pcDisableCurrent;
                        else
                            type = TPresetChangeType.pcPrevious;
                    }
                    
                    if (getEnableNamedButton().isSelected()) {
                        // Only for outgoing does the checked box turn enable by name into pcNamed;
                        // the disable types below ignore the box.
                        if (incoming || !getDeactivateOthersBox().isSelected() )
                            type = TPresetChangeType.pcEnableNamed;
                        else
                            type = TPresetChangeType.pcNamed;

                    }

                    if (getDisableNamedButton().isSelected()) {
                        type = TPresetChangeType.pcDisableNamed;
                    }

                    if (getEnableNumberedButton().isSelected()) {
                        if (incoming || !getDeactivateOthersBox().isSelected() )
                            type = TPresetChangeType.pcEnableNumbered;
                        else
                            type = TPresetChangeType.pcNumbered;
                            
                    }

                    if (getDisableNumberedButton().isSelected()) {
                        type = TPresetChangeType.pcDisableNumbered;
                    }
                    if (type == null) {
                        ActionEditorStatus.showError("invalid preset change action: need to select a type");
                        return;
                    }
                    // Non-named types send an empty name, and an empty combo selection also
                    // becomes "".
                    String name = "";
                    if (getEnableNamedButton().isSelected() || getDisableNamedButton().isSelected()) {
                        name = (String)getPresetNameCombo().getSelectedItem();
                        if (name == null)
                            name = "";
                    }
                    // Stays null for non-numbered types. An empty number combo becomes "-1", a
                    // negative number, which the outgoing tooltip says changes nothing.
                    VarOrNumber number = null;
                    if (getEnableNumberedButton().isSelected() || getDisableNumberedButton().isSelected()) {
                        String s = (String)getPresetNumberCombo().getSelectedItem();
                        if (s == null)
                            s = "-1";
                        // If VarOrNumber rejects the text, the exception is caught below and shown
                        // as an error instead of writing the translation.
                        number = new VarOrNumber(s, "preset number");

                    }
                    // Written for the preset and translator indices held by TranslatorSelection at
                    // the time of the call, not those in place when populate ran.
                    MTHighLevel.createChangePresetTranslation(ts.getPresetIndex(),
                            ts.getTranslatorIndex(),
                            incoming,
                            type,
                            name,
                            number);
                    // Reached only after a successful write; on an exception neither this nor
                    // translationChanged runs.
                    TranslatorController.getInstance().setEnabled(true);
                    ActionEditorStatus.translationChanged();
                } catch (Exception e) {
                    ActionEditorStatus.showError("invalid preset change action: " + e.getLocalizedMessage());

                }
            }
        }
    }
    
    @Override
    protected final void populate(Object lr) {

        // The cast requires lr to be a TTransChangePresetAction; any other object throws
        // ClassCastException here.
        TTransChangePresetAction info = (TTransChangePresetAction)lr;
         TPresetChangeType type = info.getType();
        
         // Several types share a button: pcNamed and pcEnableNamed, pcNumbered and
         // pcEnableNumbered, pcNext and pcEnableCurrent, pcPrevious and pcDisableCurrent. Which
         // one is meant is carried only by the deactivate box state set after the switch.
         switch (type) {
             case pcDisableCurrent:
                 getDisableCurrentButton().setSelected(true);
                 break;
             case pcEnableCurrent:
                 getEnableCurrentButton().setSelected(true);
                 break;
             case pcNamed:
                 getEnableNamedButton().setSelected(true);

                 getPresetNameCombo().setSelectedItem(info.getPresetName());                 
                 break;
             case pcEnableNamed:
                 getEnableNamedButton().setSelected(true);
                 getPresetNameCombo().setSelectedItem(info.getPresetName());
                 break;
             case pcDisableNamed:
                 getDisableNamedButton().setSelected(true);
                 getPresetNameCombo().setSelectedItem(info.getPresetName());
                 break;
             case pcNumbered:
                 getEnableNumberedButton().setSelected(true);
                 setPresetNumber(info.getNumberedPreset());
                 break;
             case pcEnableNumbered:
                 getEnableNumberedButton().setSelected(true);
                 setPresetNumber(info.getNumberedPreset());
                 break;
             case pcDisableNumbered:
                 getDisableNumberedButton().setSelected(true);
                 setPresetNumber(info.getNumberedPreset());
                 break;
             case pcNext:
                 getEnableCurrentButton().setSelected(true);
                 break;
             case pcPrevious:
                 getDisableCurrentButton().setSelected(true);
                 break;

                        
         }
        
         // Enabling the box first makes updateEnabledStates below treat this value as the user's
         // choice: for forced types it saves it and then disables the box. The box is checked only
         // for ordinals 0 to 3, so the result follows the declaration order of TPresetChangeType.
         getDeactivateOthersBox().setEnabled(true);
         getDeactivateOthersBox().setSelected(
                type.ordinal() == 0 || 
                type.ordinal() == 1 || 
                type.ordinal() == 2 || 
                type.ordinal() == 3);

        updateEnabledStates();
        info.getPresetName();
        
    }
    
    /**
     * Passes the VarOrNumber object itself, not a String, as the combo's selected item.
     */
    private void setPresetNumber(VarOrNumber v) {
        getPresetNumberCombo().setSelectedItem(v);
    }

    @Override
    public final void clearFields() {
        // Rebuilds the name list from the preset names returned by MTHighLevel, in their order.
        // The number combo and the deactivate box are not reset here.
        getPresetNameCombo().removeAllItems();
        //fill textcombo
        String[] presets = MTHighLevel.getPresetNames();
        for (int i=0;i<presets.length;i++) {
            getPresetNameCombo().insertItemAt(presets[i], i);
        }
        // Leaves no type selected, so a refreshTranslation before populate or a click reports
        // "need to select a type".
        SwingUtils.ensureNoneSelected(typeGroup);

    }

    /**
     * The getters create each control once. Their text depends on incoming, which the constructor
     * sets before any of them can run.
     */
    private HtmlLabel getDescriptionPane ( ) {
        if ( descriptionPane == null ) {
        	if(incoming)
        		descriptionPane = new HtmlLabel("This Incoming Event will be triggered when a preset is activated or deactivated. That happens when the user checks or unchecks the preset, or when the preset change Outgoing Action is used.");
        	else
        		descriptionPane = new HtmlLabel("This Outgoing Action will activate or deactivate the selected preset. If you want to switch to one preset and deactivate all others, select \"deactivate all other presets\" (this is useful from the \"always active\" preset(s) ).");
        }
        return descriptionPane;
    }
    
    private JRadioButton getEnableCurrentButton ( ) {
        if ( enableCurrentButton == null ) {
        	if(incoming)
        		enableCurrentButton = new JRadioButton("the current preset is activated"); 
        	else
        		enableCurrentButton = new JRadioButton("Activate Next Preset"); 

            typeGroup.add(enableCurrentButton);
        
        }
        return enableCurrentButton;
    }
    
    private JRadioButton getDisableCurrentButton ( ) {
        if ( disableCurrentButton == null ) {
        	if(incoming)
        		disableCurrentButton = new JRadioButton("the current preset is deactivated"); 
        	else
        		disableCurrentButton = new JRadioButton("Activate Previous Preset"); 

            typeGroup.add(disableCurrentButton);
        
        }
        return disableCurrentButton;
    }
    
    private JRadioButton getEnableNamedButton ( ) {
        if ( enableNamedButton == null ) {
        	if(incoming)
        		enableNamedButton = new JRadioButton("preset is activated (by name)"); 
        	else
        		enableNamedButton = new JRadioButton("Activate by name"); 

            typeGroup.add(enableNamedButton);
        
        }
        return enableNamedButton;
    }
    private JRadioButton getDisableNamedButton ( ) {
      if ( disableNamedButton == null ) {
    	  if(incoming)
    		  disableNamedButton = new JRadioButton("preset is deactivated (by name)"); 
    	  else
    		  disableNamedButton = new JRadioButton("Deactivate by name"); 

          typeGroup.add(disableNamedButton);
      
      }
      return disableNamedButton;
  }
    
    /**
     * Both combo panels use the darker panel background to set them apart from the radio column.
     */
    private JPanel getNamedPanel ( ) {
        if ( namedPanel == null ) {
            namedPanel = new JPanel();
            TextAreaLogger.applyUiColor("Panel.background.darker", namedPanel);
            namedPanel.setLayout(new TableLayout(gridSpec));
            
            namedPanel.add(getPresetNameCombo(), "0, 1, 0, 1");
            
        }

        return namedPanel;
    }

  
    private JComboBox getPresetNameCombo ( ) {
        if (presetNameCombo == null) {
            // Editable, so a name that is not in the current preset list can be typed in; it stays
            // disabled until a name type is selected.
            presetNameCombo = new JComboBox();
            presetNameCombo.setEditable(true);
            presetNameCombo.setEnabled(false);
            presetNameCombo.setUI(new UpdatingComboboxUI());
            presetNameCombo.setMaximumRowCount(20);            
        }
        return presetNameCombo;
    }
    
    
    private JRadioButton getEnableNumberedButton ( ) {
        if ( enableNumberedButton == null ) {
        	if(incoming)
        		enableNumberedButton = new JRadioButton("preset is activated (by number)"); 
        	else
        		enableNumberedButton = new JRadioButton("Activate by number"); 

        	if(incoming)
        		enableNumberedButton.setToolTipText(enabledTooltip); 
        	else
        		enableNumberedButton.setToolTipText(disabledTooltip); 

        	typeGroup.add(enableNumberedButton);
        
        }
        return enableNumberedButton;
    }
    private JRadioButton getDisableNumberedButton ( ) {
      if ( disableNumberedButton == null ) {
    	  if(incoming)
    		  disableNumberedButton = new JRadioButton("preset is deactivated (by number)"); 
    	  else
    		  disableNumberedButton = new JRadioButton("Deactivate by number"); 

    	  if(incoming)
    		  disableNumberedButton.setToolTipText(enabledTooltip); 
    	  else
    		  disableNumberedButton.setToolTipText(disabledTooltip); 

          typeGroup.add(disableNumberedButton);
      
      }
      return disableNumberedButton;
  }

    
    private JPanel getNumberedPanel ( ) {
        if ( numberedPanel == null ) {
            numberedPanel = new JPanel();
            TextAreaLogger.applyUiColor("Panel.background.darker", numberedPanel);
            numberedPanel.setLayout(new TableLayout(gridSpec));
            
            numberedPanel.add(getPresetNumberCombo(), "0, 1, 0, 1");
            
        }

        return numberedPanel;
    }

  
    private JComboBox getPresetNumberCombo ( ) {
        if (presetNumberCombo == null) {
            // Also editable, so any text can be typed in; refreshTranslation hands that text to
            // VarOrNumber.
            presetNumberCombo = new JComboBox(new VariableNameComboModel());
            presetNumberCombo.setEditable(true);
            presetNumberCombo.setEnabled(false);
            presetNumberCombo.setUI(new UpdatingComboboxUI());
            presetNumberCombo.setMaximumRowCount(20);                        
        }
        return presetNumberCombo;
    }

    private JCheckBox getDeactivateOthersBox( ) {
        if (deactivateOthersBox == null) {
            deactivateOthersBox = new JCheckBox("Deactivate all other presets (except for always active)");
            // Starts unchecked, while savedDeactivateOthers starts true; the saved value is used
            // only after a forced state has been left.
            deactivateOthersBox.setSelected(false);
        }
        return deactivateOthersBox;
    }
    
    

}
