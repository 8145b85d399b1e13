/*
 * Edits a tablet action. A type combo offers the non-hidden ActionType values, a tablet combo
 * picks the target tablet, and the selected type shows either the express key sub-panel or the
 * capture sub-panel. applyValue loads a TTransTabletAction into the controls with listenerEnabled
 * cleared, so loading writes nothing back. User changes reach apply or the ExpressKeyListener and
 * CaptureListener callbacks, which send a translation through TabletJNI for the preset and
 * translator held by TranslatorSelection, mark the editor changed and refresh the parent panel.
 * The controls are built lazily by buildContent, and refresh does nothing until then.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.ActionType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.pen.TabletComboModel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Dynamic panel, depends to tablet action type. Creates lazy.
 */
public final class TabletActionPanel extends ActionPanel implements CaptureListener, ExpressKeyListener, ActionListener {

    /**
     * Combo boxes to adjust action type and tablet.
     */
    private JComboBox typeCombo;

    private JComboBox tabletCombo;

    /**
     * Flags that suppress listener reactions while values are set programmatically.
     */
    private boolean listenerEnabled;

    /**
     * Cleared by selectTabletIndexSilently so that tablet selections made in code do not trigger
     * apply.
     */
    private boolean indexListenerEnabled;

    /**
     * Cleared around type selections made in code, so actionPerformed neither switches sub-panels
     * nor applies.
     */
    private boolean typeListenerEnabled;

    /**
     * Sub-panels to handle Express-Keys and Capture-Buttons.
     */
    private ExpressKeyPanel expressPanel;

    private CaptureTabletPanel capturePanel;

    /**
     * Content is built only once, on first use.
     */
    private boolean initialized = false;

    /**
     * Creates the sub-panels and registers this panel as their listener.
     */
    public TabletActionPanel() {
        super(false);
        this.listenerEnabled = true;
        this.indexListenerEnabled = true;
        this.typeListenerEnabled = true;
        // The sub-panels exist from construction, so this panel registers with each one exactly
        // once; buildContent only places them.
        this.expressPanel = new ExpressKeyPanel();
        this.expressPanel.addListener(this);
        this.capturePanel = new CaptureTabletPanel();
        this.capturePanel.addListener(this);
    }

    /**
     * @see com.selrimex.mt.swing.optionsPanel.actions.ActionPanel#getType2()
     */
    @Override
    public TTransType getType() {
        return TTransType.ttTablet;
    }

    /**
     * Creates content at first change
     *
     * @see com.selrimex.mt.swing.optionsPanel.actions.ActionPanel#buildContent()
     */
    @Override
    protected void buildContent() {
        /**
         * Initialize only once.
         */
        if (this.initialized) {
            return;
        }
        // The flag is set before building, so every later call, such as the one in each
        // applyValue, returns at once.
        this.initialized = true;
        setLayout(new VerticalVariableLayout(3, true, false));
        /**
         * Stack: Tablet action type.
         */
        JPanel panel = SwingUtils.createStackPanel();
        ((HorizontalVariableLayout) panel.getLayout()).enableHeightConstraint();
        panel.setBackground(getBackground());
        panel.add(new CollapsibleLabel("Type:"));
        final DefaultComboBoxModel typeModel = new DefaultComboBoxModel();
        // Hidden types are not offered. Because the combo is not editable, selecting a type that
        // is not in the list leaves the current selection unchanged.
        for (final TTransTabletAction.ActionType currentAction : TTransTabletAction.ActionType.values()) {
            if (!currentAction.hidden) {
                typeModel.addElement(currentAction);
            }
        }
        this.typeCombo = createCombo(typeModel);
        panel.add(this.typeCombo);
        add(panel);
        /**
         * Stack: Tablet index.
         */
        panel = SwingUtils.createStackPanel();
        ((HorizontalVariableLayout) panel.getLayout()).enableHeightConstraint();
        panel.add(new CollapsibleLabel("Tablet:"));
        final TabletComboModel tablets = new TabletComboModel();
        // Entry positions in this combo are the tablet index plus one. selectTabletIndexSilently
        // adds this offset, and the JNI calls remove it.
        this.tabletCombo = createCombo(tablets);
        panel.add(this.tabletCombo);
        add(panel);
        /**
         * Sub-panels for action types.
         */
        add(Box.createVerticalStrut(3));
        add(this.expressPanel);
        add(this.capturePanel);
    }

    /**
     * Creates a non-editable combo box that reports to this panel.
     */
    private JComboBox createCombo(final ComboBoxModel model) {
        // Every combo built here reports to this panel's actionPerformed, which tells the combos
        // apart by event source.
        final JComboBox combo = new JComboBox(model);
        combo.setEditable(false);
        combo.setUI(new UpdatingComboboxUI());
        // The width may stretch without limit, while the height stays fixed at the row height.
        combo.setMaximumSize(new Dimension(Integer.MAX_VALUE,
          LayoutMetrics.rowHeight));
        combo.setMinimumSize(new Dimension(0, LayoutMetrics.rowHeight));
        combo.addActionListener(this);
        combo.setMaximumRowCount(20);
        return combo;
    }

    /**
     * To avoid a recursion do not call actionListener when set the index of
     * tablet.
     */
    private void selectTabletIndexSilently(final int index) {
        // The flag stays cleared for the whole selection and is restored in finally, so an
        // exception cannot leave tablet events ignored.
        this.indexListenerEnabled = false;
        try {
            final JComboBox combo = this.tabletCombo;
            /**
             * Combo entries are offset by one from the tablet index.
             */
            int newIndex = index + 1;
            // Example: tablet index 1 selects entry 2 and index -1 selects entry 0. An index below
            // -1 or past the last entry falls back to entry 0.
            if (newIndex < 0) {
                newIndex = 0;
            }
            if (newIndex >= combo.getItemCount()) {
                newIndex = 0;
            }
            // An empty model is left untouched, because setSelectedIndex(0) throws when the combo
            // has no items.
            if (combo.getItemCount() > 0) {
                combo.setSelectedIndex(newIndex);
            }
        } finally {
            this.indexListenerEnabled = true;
        }
    }

    /**
     * If action type is selected initialize and show type depended panel.
     */
    private void updateSubPanels() {
        // A null type, as when nothing is selected, skips the switch and hides both sub-panels
        // below.
        final TTransTabletAction.ActionType type = (TTransTabletAction.ActionType) this.typeCombo
          .getSelectedItem();
        if (type != null) {
            // Types other than the two express types leave the express panel's mode as it was;
            // that panel is hidden for them below.
            switch (type) {
                case EXPRESS_BUTTON_TEXT:
                    this.expressPanel.useTextMode();
                    break;
                case EXPRESS_BUTTON_IMAGE:
                    this.expressPanel.useImageMode();
                    break;
            }
        }
        // Only the two express types show the express panel, and only CAPTURE_TABLET shows the
        // capture panel; any other type shows neither.
        this.expressPanel.setVisible((type == TTransTabletAction.ActionType.EXPRESS_BUTTON_IMAGE)
          || (type == TTransTabletAction.ActionType.EXPRESS_BUTTON_TEXT));
        this.capturePanel
          .setVisible(type == TTransTabletAction.ActionType.CAPTURE_TABLET);
    }

    /**
     * @see com.selrimex.mt.swing.optionsPanel.actions.ActionPanel#applyValue(java.lang.Object)
     */
    @Override
    protected void applyValue(final Object obj) {
        try {
            // The flag is cleared first, so events raised while values load are ignored by
            // actionPerformed and the three callbacks. It is restored in finally, even if the cast
            // fails.
            this.listenerEnabled = false;
            final TTransTabletAction action = (TTransTabletAction) obj;
            TTransTabletAction.ActionType type = action.getTabletType();
            Constants
              .logDebug(
                getClass(),
                "Tablet.prepareUpdate() Type: " + type + " TabletIndex: " +
                  action.getMappedTabletIndex() + " Description: "
                  + action.getDescription());
            // This must run before typeCombo or tabletCombo are touched, because both are null
            // until the content is built.
            buildContent();
            // The express button index is used directly as the zero-based combo position;
            // getKeyIndex later reports it plus one.
            this.expressPanel.setExpressKey(action.getExpressButtonIndex(),
              action.getExpressButtonText());
            this.capturePanel.setCaptured(action.isCaptureTablet());
            this.typeListenerEnabled = false;
            try {
                // Type events are suppressed here, so updateSubPanels is called explicitly below
                // to match the sub-panels to the loaded type.
                this.typeCombo.setSelectedItem(type);
            } finally {
                this.typeListenerEnabled = true;
            }
            updateSubPanels();
            // The tablet is selected last, and its event is silenced both by indexListenerEnabled
            // and by listenerEnabled.
            selectTabletIndexSilently(action.getMappedTabletIndex());
        } finally {
            this.listenerEnabled = true;
        }
    }

    /**
     * @see com.selrimex.mt.swing.optionsPanel.actions.ActionPanel#refresh()
     */
    @Override
    public void refresh() {
        /**
         * Nothing to reset before the content is built.
         */
        if (!this.initialized) {
            return;
        }
        Constants.logDebug(getClass(),
          "reset: " + this.typeCombo.getSelectedItem());
        // Selects tablet index 0, which is combo entry 1, or entry 0 when the model has fewer than
        // two entries.
        selectTabletIndexSilently(0);
        // A type chosen earlier is kept; only an empty selection defaults to EXPRESS_BUTTON_TEXT,
        // with type events suppressed.
        if (this.typeCombo.getSelectedItem() == null) {
            this.typeListenerEnabled = false;
            try {
                this.typeCombo
                  .setSelectedItem(TTransTabletAction.ActionType.EXPRESS_BUTTON_TEXT);
            } finally {
                this.typeListenerEnabled = true;
            }
        }
        // The express panel goes back to key 1 with empty text, and the capture buttons go back to
        // neither selected.
        this.expressPanel.reset();
        this.capturePanel.clearSelection();
        // This is called directly because the type listener did not run for the selection made in
        // code.
        updateSubPanels();
    }

    /**
     * When types or tablets are activated and controls enabled then
     * write action.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // The whole handler is skipped while applyValue is loading values.
        if (this.listenerEnabled) {
            final TTransTabletAction.ActionType currentType = (TTransTabletAction.ActionType) this.typeCombo
              .getSelectedItem();
            boolean processChanges = false;
            // A tablet change is applied only when a type is chosen and the change does not come
            // from selectTabletIndexSilently.
            if (event.getSource().equals(this.tabletCombo)) {
                if (currentType != null) {
                    if (this.indexListenerEnabled) {
                        processChanges = true;
                    }
                }
            } else if (event.getSource().equals(this.typeCombo)) {
                if (this.typeListenerEnabled) {
                    // The sub-panels are shown and their mode is switched first, so apply reads
                    // the panel that matches the new type.
                    updateSubPanels();
                    processChanges = true;
                }
            }
            // currentType was read before the branches; if it is null, nothing is chosen and
            // nothing is written.
            if (processChanges && (currentType != null)) {
                apply();
            }
        }
    }

    /**
     * Get values from type dependent panels and write changes to action.
     */
    @Override
    public void apply() {
        final TTransTabletAction.ActionType type = (TTransTabletAction.ActionType) this.typeCombo
          .getSelectedItem();
        // A null selection, or any type other than the three handled below, writes nothing.
        if (type != null) {
            switch (type) {
                case EXPRESS_BUTTON_TEXT:
                    // Routes through the same callbacks the sub-panels use, so a type or tablet
                    // change rewrites the translation from the current sub-panel values.
                    onExpressKeyText(this.expressPanel.getKeyIndex(),
                      this.expressPanel.getText());
                    break;
                case EXPRESS_BUTTON_IMAGE:
                    onExpressKeyImage(this.expressPanel.getKeyIndex(),
                      this.expressPanel.getValue());
                    break;
                case CAPTURE_TABLET:
                    onCaptureChanged(this.capturePanel.isCaptured());
                    break;
            }
        }
    }

    /**
     * Writes an express key text translation for the selected preset and translator. It is skipped
     * during applyValue or when TranslatorSelection has no translator index. Both indexes are
     * reduced by one: key number 3 on combo entry 2 is sent as key 2 on tablet 1.
     */
    @Override
    public void onExpressKeyText(final int index, final String text) {
        if (this.listenerEnabled) {
            final TranslatorSelection selection = TranslatorSelection
              .getInstance();
            if (selection.hasTranslatorIndex()) {
                Constants.logDebug(getClass(), "\tExpress Key Text: key index["
                  + index + "]: text: " + text);
                TabletJNI.createTabletExpressKeyTextTranslation(selection
                  .getPresetIndex(), selection.getTranslatorIndex(),
                  this.tabletCombo.getSelectedIndex() - 1, index - 1, text);
                // The editor is marked changed only after the native call returns, and then the
                // parent panel is refreshed.
                EditorStateManager.getInstance().markChanged();
                this.parentPanel.refresh();
            }
        }
    }

    /**
     * Follows the same flow as onExpressKeyText, but sends imagePath as an image filename
     * translation; the tablet and key indexes are also reduced by one.
     */
    @Override
    public void onExpressKeyImage(final int index, final String imagePath) {
        if (this.listenerEnabled) {
            final TranslatorSelection selection = TranslatorSelection
              .getInstance();
            if (selection.hasTranslatorIndex()) {
                Constants.logDebug(getClass(),
                  "\tExpress Key Image: key index[" + index
                    + "]: filename: " + imagePath);
                TabletJNI.createTabletExpressKeyImageTranslation(selection
                  .getPresetIndex(), selection.getTranslatorIndex(),
                  this.tabletCombo.getSelectedIndex() - 1, index - 1, imagePath);
                EditorStateManager.getInstance().markChanged();
                this.parentPanel.refresh();
            }
        }
    }

    /**
     * Writes a capture or release translation for the selected tablet, sent as its combo entry
     * minus one, under the same guards; no key index is involved.
     */
    @Override
    public void onCaptureChanged(final boolean captured) {
        if (this.listenerEnabled) {
            final TranslatorSelection selection = TranslatorSelection
              .getInstance();
            if (selection.hasTranslatorIndex()) {
                Constants.logDebug(getClass(), "\tCapture Tablet action");
                TabletJNI.createTabletCaptureTabletTranslation(selection
                  .getPresetIndex(), selection.getTranslatorIndex(), this.tabletCombo
                  .getSelectedIndex() - 1, captured);
                EditorStateManager.getInstance().markChanged();
                this.parentPanel.refresh();
            }
        }
    }
}
