package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.SectionContent;

/**
 * base class for all top-level options-controller content within the SectionBox
 * of the options panel. It provides some refactoring support functionality for
 * the roughly symmetric subclasses.
 * 
 */
public abstract class OptionsEntryPanel extends SectionContent {
    private ComboErrorPanel selector;
    private EditPanel editPanel;
    private DetailPanel detailPanel;

    /**
     * Either panel may be null. The selector, if any, is added first and the detail panel after
     * it; setEditPanel relies on that order.
     */
    protected OptionsEntryPanel(ComboErrorPanel errorPanel,
            DetailPanel detailPanel) {
        this.selector = errorPanel;
        this.editPanel = null;
        this.detailPanel = detailPanel;
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        this.setLayout(new VerticalStackLayout(3, true, true));

        if (errorPanel != null)
            this.add(errorPanel);

        if (detailPanel != null)
            this.add(detailPanel);
    }

    public final ComboErrorPanel getSelector() {
        return selector;
    }

    public final EditPanel getEditPanel() {
        return editPanel;
    }

    protected final void setEditPanel(EditPanel newPanel) {
        if (this.editPanel != null) {
            // there is a current panel, so it should be removed
            this.remove(editPanel);
        }
        this.editPanel = newPanel;
        if (this.editPanel != null) {
            // add the edit panel after the selector, but before the detail
            // panel, if any.
            int indexOfSelector = 0;
            // The old edit panel has already been removed, so the count covers only the selector
            // and the detail panel. Example: with both present the count is 2 and the new panel
            // goes to index 1, between them.
            if (selector != null)
                ++indexOfSelector;
            // With only the selector present, index 1 equals the count of 1, and the panel is
            // appended through -1.
            if (indexOfSelector >= this.getComponentCount())
                // ensure: panel is appended
                indexOfSelector = -1;
            this.add(newPanel, indexOfSelector);
        }
    }

    public final DetailPanel getDetailPanel() {
        return detailPanel;
    }

    public void onResult(Marker sender) {
        // refresh detail panel (for delay only)
        if (detailPanel != null)
            detailPanel.refresh();
    }

    /**
     * clear any pending action (to) message from the editor
     */
    public final void clearSelectorMessage() {
        if (selector != null)
            selector.clearMessage();
    }

    /**
     * Ensure the panel is in the default state for it's context. The exact
     * result depends upon the configuration of the attached editor.
     */
    public final void resetState() {
        if (selector != null)
            // reset error display
            selector.clearError();

        // recover current translator status
        TranslatorController.getInstance();
        // The selection is synchronised before reload so the header shows the current translator.
        TranslatorController.syncSelection();
        // show reset translator
        reload();
    }

    /**
     * Show main error message from controller selector
     */
    public final void showSelectorError(String message) {
        if (selector != null)
            selector.showError(message);
    }
}
