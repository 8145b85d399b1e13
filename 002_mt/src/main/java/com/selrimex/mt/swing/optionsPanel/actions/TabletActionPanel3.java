/*
 * Edits a tablet action with a type combo that offers the non-internal action types, a tablet
 * combo, and two sub-panels shown by type: an ExpressKeyPanel for express-button text or image,
 * and a TabletCapturePanel for capture. populate loads an action into the widgets with the
 * write-back paths muted. User changes in either combo or in a sub-panel reach onValueUpdate,
 * onValueReset or onCaptureChanged, which pass the values to TabletJNI for the selected preset and
 * translator and then refresh the translations. The three flags are normally true and are set
 * false only around programmatic updates, so those updates write nothing back.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.combo.TabletComboModel;
import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class TabletActionPanel3 extends EditPanel implements ValueUpdateCallback, CaptureListener, ActionListener {
    private JComboBox actionTypeBox;
    private JComboBox tabletBox;
    /**
     * Stays true except during populate; while it is false, actionPerformed and all three write
     * callbacks do nothing.
     */
    private boolean updatingFromTablet = true;
    /**
     * While this flag or suppressTypeChange is true, a selection event in the matching combo
     * counts as a user edit and rewrites the translation; each is cleared only around a
     * programmatic selection.
     */
    private boolean suppressTabletChange;
    private boolean suppressTypeChange;
    private ExpressKeyPanel expressPanel;
    private TabletCapturePanel capturePanel;
    private boolean built;

    /**
     * The sub-panels are created and wired here, before buildComponents, so they exist for
     * populate; they are added to the layout only when the components are built.
     */
    public TabletActionPanel3() {
        this.built = false;
        this.suppressTabletChange = true;
        this.suppressTypeChange = true;
        this.expressPanel = new ExpressKeyPanel();
        this.expressPanel.addListener(this);
        this.capturePanel = new TabletCapturePanel();
        this.capturePanel.addListener(this);
    }

    @Override
    protected final void buildComponents() {
        // The built flag lets populate call this on every load without adding the rows twice.
        if (built) return;
        built = true;
        setLayout(new VerticalStackLayout(3, true, false));

        JPanel tabletSelPanel;
        ((HorizontalVariableLayout) (tabletSelPanel = PanelFactory.createVerticalPanel()).getLayout()).enableStretchHeight();
        tabletSelPanel.setBackground(getBackground());
        tabletSelPanel.add(new HtmlLabel("Type:"));
        TTransTabletAction.ActionType[] tabletActionTypes;
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        TTransTabletAction.ActionType someAction;
        int nActionTypes = (tabletActionTypes = TTransTabletAction.ActionType.values()).length;
        for (int i = 0; i < nActionTypes; i++)
            if (!(someAction = tabletActionTypes[i]).internal)
                comboModel.addElement(someAction);

        this.actionTypeBox = this.createComboBox(comboModel);
        tabletSelPanel.add(this.actionTypeBox);
        this.add(tabletSelPanel);
        ((HorizontalVariableLayout) (tabletSelPanel = PanelFactory.createVerticalPanel()).getLayout()).enableStretchHeight();
        tabletSelPanel.add(new HtmlLabel("Tablet:"));
        this.tabletBox = this.createComboBox(new TabletComboModel((byte) 0));
        tabletSelPanel.add(this.tabletBox);
        this.add(tabletSelPanel);
        this.add(Box.createVerticalStrut(3));
        this.add(this.expressPanel);
        this.add(this.capturePanel);
    }

    /**
     * Both combos share this setup and this panel as their listener, so actionPerformed must tell
     * the two sources apart.
     */
    private JComboBox createComboBox(ComboBoxModel m) {
        JComboBox<Object> combo;
        combo = new JComboBox<Object>(m);
        combo.setEditable(false);
        combo.setUI(new UpdatingComboboxUI());
        combo.setMaximumSize(new Dimension(Integer.MAX_VALUE, PanelMetrics.ROW_HEIGHT));
        combo.setMinimumSize(new Dimension(0, PanelMetrics.ROW_HEIGHT));
        combo.addActionListener(this);
        combo.setMaximumRowCount(20);
        return combo;
    }

    /**
     * The combo index is the mapped tablet index plus one, so entry 0 stands for -1 and also
     * serves as the fallback. Mapped index 2 selects entry 3, while -2 or an index past the end
     * selects entry 0. suppressTabletChange is false only for this selection, so actionPerformed
     * does not write it back; finally restores the flag even if the selection throws.
     */
    private void selectTabletIndex(int tabletIndex) {
        this.suppressTabletChange = false;
        try {
            JComboBox tablets = this.tabletBox;
            int nTabletIndex = tabletIndex + 1;
            if (nTabletIndex < 0) nTabletIndex = 0;
            if (nTabletIndex >= tablets.getItemCount()) nTabletIndex = 0;
            if (tablets.getItemCount() > 0)
                tablets.setSelectedIndex(nTabletIndex);
        }
        finally {
            this.suppressTabletChange = true;
        }
    }

    /**
     * A null type hides both sub-panels, and so does any type other than the two express types and
     * CAPTURE_TABLET.
     */
    private void updateVisibility() {
        TTransTabletAction.ActionType type;
        if (((type = (TTransTabletAction.ActionType) this.actionTypeBox.getSelectedItem()) != null))
            switch (type) {
                case EXPRESS_BUTTON_IMAGE:
                    this.expressPanel.setFileMode();
                    break;
                case EXPRESS_BUTTON_TEXT:
                    this.expressPanel.setTextMode();
                    break;
            }
        this.expressPanel.setVisible(type == TTransTabletAction.ActionType.EXPRESS_BUTTON_IMAGE
                || type == TTransTabletAction.ActionType.EXPRESS_BUTTON_TEXT);
        this.capturePanel.setVisible(type == TTransTabletAction.ActionType.CAPTURE_TABLET);
    }

    @Override
    protected final void populate(Object panelData) {
        try {
            // While this is false, the events raised below by the text field, the combos and the
            // capture buttons write nothing through TabletJNI; finally restores the flag.
            this.updatingFromTablet = false;
            TTransTabletAction action;
            TTransTabletAction.ActionType tabletActionType;
            tabletActionType = (action = (TTransTabletAction) panelData).getTabletType();
            Constants.logDebug(this.getClass(), "Tablet.prepareUpdate() Type: " + tabletActionType + " TabletIndex: " + action.getMappedTabletIndex() + " Description: " + action.getDescription());
            buildComponents();
            this.expressPanel.setExpressKey(action.getExpressButtonIndex(), action.getExpressButtonText());
            this.capturePanel.setCaptureSelected(action.isCaptureTablet());
            this.suppressTypeChange = false;
            try {
                this.actionTypeBox.setSelectedItem(tabletActionType);
            } finally {
                this.suppressTypeChange = true;
            }
            // Called directly because the type-combo event is ignored while updatingFromTablet is
            // false.
            updateVisibility();
            selectTabletIndex(action.getMappedTabletIndex());
        }
        finally {
            this.updatingFromTablet = true;
        }
    }

    @Override
    public final void clearFields() {
        // There is nothing to clear before the first populate has built the widgets.
        if (!built) return;
        Constants.logDebug(this.getClass(), "reset: " + this.actionTypeBox.getSelectedItem());
        // Selects entry 1, which is mapped index 0, or entry 0 when the combo holds fewer than two
        // entries.
        selectTabletIndex(0);
        if (this.actionTypeBox.getSelectedItem() == null) {
            this.suppressTypeChange = false;
            try {
                this.actionTypeBox.setSelectedItem(TTransTabletAction.ActionType.EXPRESS_BUTTON_TEXT);
            } finally {
                this.suppressTypeChange = true;
            }
        }
        // This runs with updatingFromTablet true, so the express panel's change events can reach
        // onValueUpdate or onValueReset and write through TabletJNI if the controller is unlocked
        // and a translator is selected.
        this.expressPanel.clear();
        this.capturePanel.clearSelection();
        updateVisibility();
    }

    public final void actionPerformed(ActionEvent e) {
        // Example: when the user picks another tablet, suppressTabletChange is true, so if a type
        // is selected, refreshTranslation rewrites the current value for that tablet. A type
        // change first updates visibility and mode, then rewrites the value under the new type.
        if (this.updatingFromTablet) {
            boolean refreshTranslations = false;
            TTransTabletAction.ActionType selectedType;
            selectedType = (TTransTabletAction.ActionType) this.actionTypeBox.getSelectedItem();
            if (e.getSource().equals(this.tabletBox)) {
                if (selectedType != null && this.suppressTabletChange) refreshTranslations = true;
            } else if (e.getSource().equals(this.actionTypeBox)) {
                if (this.suppressTypeChange) {
                    updateVisibility();
                    refreshTranslations = true;
                }
            }
            if (refreshTranslations && selectedType != null)
                refreshTranslation();
        }
    }

    @Override
    public final void refreshTranslation() {
        TTransTabletAction.ActionType selectedType;
        // Re-sends the current value through the callback that matches the selected type; a null
        // type or any other type sends nothing.
        if ((selectedType = (TTransTabletAction.ActionType) this.actionTypeBox.getSelectedItem()) != null) {
            switch (selectedType) {
                case EXPRESS_BUTTON_TEXT:
                    onValueUpdate(expressPanel.getKeyIndex(), expressPanel.getText());
                    return;
                case EXPRESS_BUTTON_IMAGE:
                    onValueReset(expressPanel.getKeyIndex(), expressPanel.getFilename());
                    return;
                case CAPTURE_TABLET:
                    onCaptureChanged(capturePanel.isCaptureSelected());
                    return;
            }
        }
    }

    /* ValueUpdateCallback */
    public final void onValueUpdate(int keyIndex, String text) {
        TranslatorSelection trackSel;
        // Writes only outside populate and only when a translator is selected. Both indices go
        // back to zero-based: tablet entry 3 becomes 2, entry 0 becomes -1, and key 5 becomes 4.
        // The call then enables the controller and refreshes the translations.
        if (this.updatingFromTablet)
            if ((trackSel = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
                Constants.logDebug(this.getClass(), "\tExpress Key Text: key index[" + keyIndex + "]:" + " text: " + text);
                TabletJNI.createTabletExpressKeyTextTranslation(trackSel.getPresetIndex(), trackSel.getTranslatorIndex(), this.tabletBox.getSelectedIndex() - 1, keyIndex - 1, text);
                TranslatorController.getInstance().setEnabled(true);
                TranslationRefresher.refresh();
            }
    }

    public final void onValueReset(int keyIndex, String filename) {
        TranslatorSelection trackSel;
        if (this.updatingFromTablet)
            if ((trackSel = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
                Constants.logDebug(this.getClass(), "\tExpress Key Image: key index[" + keyIndex + "]:" + " filename: " + filename);
                // Uses the same index conversion as onValueUpdate and passes the field text as the
                // image filename.
                TabletJNI.createTabletExpressKeyImageTranslation(trackSel.getPresetIndex(), trackSel.getTranslatorIndex(), this.tabletBox.getSelectedIndex() - 1, keyIndex - 1, filename);
                TranslatorController.getInstance().setEnabled(true);
                TranslationRefresher.refresh();
            }
    }

    /* CaptureListener */
    public final void onCaptureChanged(boolean capture) {
        TranslatorSelection trackSel;
        if (this.updatingFromTablet)
            if ((trackSel = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
                Constants.logDebug(this.getClass(), "\tCapture Tablet action");
                // Sends only the tablet index and the capture state; the express key fields play
                // no part.
                TabletJNI.createTabletCaptureTabletTranslation(trackSel.getPresetIndex(), trackSel.getTranslatorIndex(), this.tabletBox.getSelectedIndex() - 1, capture);
                TranslatorController.getInstance().setEnabled(true);
                TranslationRefresher.refresh();
            }
    }
}
