/*
 * Edits the selected preset's name, active state, always-active flag and comments in one shared
 * panel. User input flows out through listeners: PresetNameListener and PresetCommentsListener
 * push each edit of the name and comments fields, and the two check boxes call actionPerformed.
 * Data flows in through onUpdate, which reads the preset's values back from PresetJNI with editor
 * updates disabled, so filling the fields does not echo back as edits. The name and comments
 * fields are package-private so those listeners can read them.
 */
package com.selrimex.mt.swing.optionsPanel.preset;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.PanelType;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class PresetPropertiesPanel extends SectionHost implements ActionListener {

    JTextField presetNameField = null;
    private JCheckBox activeCheckBox = null;
    private JCheckBox ignoreCheckBox = null;
    JTextArea commentsArea = null;
    /**
     * Created lazily by getInstance; the private constructor means this is the only panel of its
     * kind.
     */
    private static PresetPropertiesPanel instance = null;

    private PresetPropertiesPanel() {
        super();

        this.setLayout(new VerticalVariableLayout((byte) 0));
        SwingUtils.applyUiBackground("Panel.background.darker", this);

        this.add(new CollapsibleLabel("Preset Name:"));

        presetNameField = new JTextField();
        SwingUtils.setNarrowPreferredWidth((Component) presetNameField);
        // The field may grow to at most 200 pixels wide and no taller than its preferred height.
        presetNameField.setMaximumSize(new Dimension(200, presetNameField.getPreferredSize().height));
        presetNameField.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.add(presetNameField, "variable");
        this.add(Box.createVerticalStrut(5));

        activeCheckBox = new JCheckBox();
        activeCheckBox.setText("Active");
        SwingUtils.setFixedHeight(activeCheckBox, LayoutMetrics.rowHeight);
        this.add(activeCheckBox);

        ignoreCheckBox = new JCheckBox();
        ignoreCheckBox.setText("Ignore for Next/Previous Preset switching(\"always active\")");
        ignoreCheckBox.setSelected(false);
        SwingUtils.setNarrowPreferredWidth((Component) ignoreCheckBox);
        // The minimum height matches the name field's preferred height, and a minimum width of 0
        // lets the long label shrink.
        ignoreCheckBox.setMinimumSize(new Dimension(0, presetNameField.getPreferredSize().height));
        this.add(ignoreCheckBox, "variable");
        CollapsibleLabel infoLabel=new CollapsibleLabel(true,true,"Ignored presets are not considered for the \"Next Preset\" and \"Previous Preset\" outgoing actions. This can be handy to have an \"always active\" preset.");
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 0));
        this.add(infoLabel);
        
        commentsArea = new JTextArea();
        commentsArea.setWrapStyleWord(true);
        commentsArea.setLineWrap(true);
        // Passing null makes the area inherit forward and backward traversal keys from its
        // ancestors instead of using its own set.
        commentsArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        commentsArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        JScrollPane sp = new JScrollPane(commentsArea);
        this.add(new CollapsibleLabel("Comments:"));
        this.add(sp);
        sp.setPreferredSize(new Dimension(10, 100));
        this.add(new ResizeGrip(sp, GripPosition.UNDER_ASSOCIATE, 4, SettingKey.keyEditWindowProjectSizeComments));

        // Listeners are attached only after every component exists, so no callback can see a
        // half-built panel.
        activeCheckBox.addActionListener(this);
        ignoreCheckBox.addActionListener(this);
        presetNameField.getDocument().addDocumentListener(new PresetNameListener(this));
        commentsArea.getDocument().addDocumentListener(new PresetCommentsListener(this));
        SwingUtils.applyContainerBackground(this);
    }

    public static PresetPropertiesPanel getInstance() {
        if(instance == null) {
            instance = new PresetPropertiesPanel();
        }
        return instance;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if(ae.getSource() == activeCheckBox) {
            // The active box goes through EditActions.setItemsActive for the preset panel, while
            // the ignore box writes the always-active flag directly and only when a preset is
            // selected.
            EditActions.setItemsActive(PanelType.Preset, activeCheckBox.isSelected());
        } else if(ae.getSource() == ignoreCheckBox) {    
            TranslatorSelection selection = TranslatorSelection.getInstance();
            if(selection.hasPresetSelection()) {    
                PresetJNI.setAlwaysActive(selection.getPresetIndex(),ignoreCheckBox.isSelected());
                EditorStateManager.getInstance().markChanged();
            }    
        }
        
    }

    @Override
    public final void onUpdate(UpdateEvent type) {
        // Reacts only while the preset edit panel is showing, and only to the selection,
        // rename-from-list, panel-change and state-change events.
        if((type == UpdateEvent.PRESET_SELECTED || type == UpdateEvent.PRESET_RENAMED_FROM_LIST || type == UpdateEvent.EDITPANEL_CHANGED || type == UpdateEvent.PRESET_STATE_CHANGED) && EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PRESET) {
            // PRESET_STATE_CHANGED is a partial update: the name or comments are then refreshed
            // only in a field without focus, so text the user is typing is not overwritten, while
            // every other handled event refreshes both.
            boolean completeUpdate = (type != UpdateEvent.PRESET_STATE_CHANGED);
            EditorStateManager.getInstance().setUpdatesEnabled(false);
            try {
                TranslatorSelection selection = TranslatorSelection.getInstance();
                if(selection.hasPresetSelection()) {
                    if(completeUpdate || !presetNameField.isFocusOwner()) {
                        String presetName = PresetJNI.getPresetName(selection.getPresetIndex());
                        SwingUtils.setTextKeepCaret(presetNameField, presetName);
                    }
                    if(completeUpdate || !commentsArea.isFocusOwner()) {
                        String comments = PresetJNI.getComments(selection.getPresetIndex());
                        SwingUtils.setTextKeepCaret(commentsArea, comments);
                    }
                    // setSelected on a check box fires no action event, so refreshing the boxes
                    // does not call actionPerformed.
                    activeCheckBox.setSelected(PresetJNI.isPresetActive(selection.getPresetIndex()));
                    ignoreCheckBox.setSelected(PresetJNI.isAlwaysActive(selection.getPresetIndex()));
                }
               
                this.getSection().setVisible(selection.hasPresetSelection());
                boolean enabled = TranslatorSelection.getInstance().hasPresetSelection();
                activeCheckBox.setEnabled(enabled);
                ignoreCheckBox.setEnabled(enabled);
                presetNameField.setEnabled(enabled);
                commentsArea.setEnabled(enabled);
                // With no preset selected, every control is disabled and both text fields are
                // emptied; the section was hidden just above.
                if(!enabled) {
                    presetNameField.setText("");
                    commentsArea.setText("");
                }
            } finally {
                // Re-enabled in finally, so an exception from a native read cannot leave updates
                // disabled.
                EditorStateManager.getInstance().setUpdatesEnabled(true);
            }
        }
    }
}
