/*
 * Edits a selected translator's name, active flag and stop-processing flag. The constructor lays
 * out these three controls and attaches EnabledListener, ProcessingListener and NameListener,
 * which write changes to the engine. onResult fills the controls from the engine for the current
 * TranslatorSelection, and reload puts the message summary in the section header. onResult calls
 * adjustLock(false) around the filling, and NameListener skips renaming unless the controller
 * isUnlocked.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.SectionContent;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Panel for editing the general options of a given translator.
 * 
 */
public class GeneralPanel extends SectionContent {
    public GeneralPanel() {
        // Layout
        setLayout(new VerticalStackLayout(3, true, true));

        TextAreaLogger.applyUiColor("Panel.background.darker", this);

        this.add(new HtmlLabel(
                "Here you can define general options of this Translator Entry. "
                        + "For example the name, if it is currently enabled, and "
                        + "how to proceed after this Translator Entry successfully "
                        + "executed. "));
        this.add(new HtmlLabel("Name:"));
        this.add(getNameField());
        SwingUtils.setFixedHeight((Component) getNameField());
        PanelFactory.setFixedHeight(getActiveBox(),
                PanelMetrics.BASIC_CONTENT_HEIGHT);
        this.add(getActiveBox());
        PanelFactory.setFixedHeight(getStopBox(),
                PanelMetrics.BASIC_CONTENT_HEIGHT);
        this.add(getStopBox());

        // A JCheckBox fires ActionEvents on user clicks, not on setSelected, so the setSelected
        // calls in onResult do not reach these listeners.
        this.getActiveBox().addActionListener(new EnabledListener(this));
        this.getStopBox().addActionListener(new ProcessingListener(this));
        // The document listener fires on every insert or removal, including the setText calls made
        // from onResult and setName.
        this.getNameField().getDocument()
                .addDocumentListener(new NameListener(this));
    }

    public final void onResult(Marker sender) {
        // Only the TRIGGER view mode refreshes; in any other mode the controls keep their previous
        // contents.
        if (TranslatorController.getInstance().getMode() != ViewMode.TRIGGER)
            return;

        Constants.logInfo(this.getClass(), "UPDATE GeneralContent");

        // lock the controller while the fields are filled in
        TranslatorController.getInstance().adjustLock(false);
        try {
            TranslatorSelection trackSelection = TranslatorSelection.getInstance();
            boolean showOwner = trackSelection.hasTranslatorIndex();
            if (showOwner) {
                // update the translator status in the newUI
                String[] tData = MTHighLevel.getTranslatorGeneralInfo(
                        trackSelection.getPresetIndex(),
                        trackSelection.getTranslatorIndex());
                // The array holds the name, the active flag and the stop flag in that order. With
                // assertions disabled, a shorter array fails with an index exception at the reads
                // below.
                assert tData.length == 3;
                nameField.setText(tData[0]);
                nameField.setCaretPosition(0);
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // unchecks the box.
                activeBox.setSelected(Boolean.valueOf(tData[1]).booleanValue());
                stopBox.setSelected(Boolean.valueOf(tData[2]).booleanValue());
            }
            getSection().setVisible(showOwner);
            // updates the status line in the heading display
            this.reload();

            // enable or disable all items depending on whether a translator
            // is selected
            final boolean enabled = TranslatorSelection.getInstance().hasTranslatorIndex();
            nameField.setEnabled(enabled);
            activeBox.setEnabled(enabled);
            stopBox.setEnabled(enabled);
            // setName is overridden below, so this empties the name field instead of naming the
            // component.
            if (!enabled)
                this.setName("");
        } finally {
            // The release sits in finally, so an exception from the engine call or a field update
            // cannot skip it.
            TranslatorController.getInstance().adjustLock(true);
        }
    }

    /**
     * Display a summary of this action's details in the panel header
     */
    @Override
    public final void reload() {
        String summary;
        TranslatorController tHdl = TranslatorController.getInstance();
        TTransMsg msg = tHdl.getTransMsg();
        if (msg == null)
            // the msg object has already been deleted
            summary = "";
        else
            summary = msg.getOptionsDisplayString();
        this.getSection().getHeader().setSummary(summary);
    }

    /**
     * These initializers run before the constructor body, where the getters below first create the
     * components.
     */
    private JTextField nameField = null;
    private JCheckBox activeBox = null;
    private JCheckBox stopBox = null;

    final JTextField getNameField() {
        if (nameField == null)
            nameField = new JTextField();

        return nameField;
    }

    final JCheckBox getActiveBox() {
        if (activeBox == null) {
            activeBox = new JCheckBox();
            activeBox.setText("Active");
        }
        return activeBox;
    }

    final JCheckBox getStopBox() {
        if (stopBox == null) {
            stopBox = new JCheckBox();
            stopBox.setText("Stop processing after executing this translator");
            stopBox.setSelected(false);
        }
        return stopBox;
    }

    /**
     * Overrides Component.setName to write the name field text and move its caret to the start. It
     * needs nameField to exist, which the constructor's getNameField call ensures.
     */
    @Override
    public void setName(String name) {
        nameField.setText(name);
        nameField.setCaretPosition(0);
    }
}
