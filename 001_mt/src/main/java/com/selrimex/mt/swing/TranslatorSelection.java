package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.optionsPanel.EditPanel;

/**
 * The TranslatorSelection holds the user's current editor selection, consisting of preset
 * and an optional translator.
 *
 */
public class TranslatorSelection
{
    /**
     * Both indices are snapshots taken by refreshSelection, and -1 means nothing is selected.
     * Changes in the tables are not seen until refreshSelection runs again.
     */
    private int presetIndex;
    private int translatorIndex;
    /**
     * The instance is created on the first getInstance call. There is no locking around that
     * creation.
     */
    private static TranslatorSelection instance;

    /**
     * ctor; initializes the selection from the tables
     */
    private TranslatorSelection()
    {
        // The constructor reads the preset and translator tables, so their singletons must be
        // usable before the first getInstance call.
        refreshSelection();
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return an instance
     */
    public static TranslatorSelection getInstance()
    {
        if (instance == null)
            instance = new TranslatorSelection();

        return instance;
    }

    /**
     * Updates the selection from the UI table selections.
     */
    public final void refreshSelection()
    {
        // The selection listener reports -1 when no preset row is selected.
        this.presetIndex = PresetTable.getInstance().getSelectionListener().getSelectedRow();

        // A translator row only counts when the translator table shows the selected preset.
        // Otherwise its row index would belong to a different preset.
        if (presetIndex == -1 || TranslatorTable.getInstance().getPresetIndex() != presetIndex)
        {
            // the Translator Table is not tracking the preset; no translator is selected
            translatorIndex = -1;
        }
        else
            translatorIndex = TranslatorTable.getInstance().getSelectionListener().getSelectedRow();
    }

    /**
     * Returns if a project selection exists.
     *
     * @return <i>true</i> if a project selection exists, <i>false</i> otherwise
     */
    public static boolean hasProjectSelection()
    {
        return ProjectTable.getInstance().isFocused();
    }

    // ************************************************************************************
    // translators

    public final int getTranslatorIndex() {
        return this.translatorIndex;
    }

    public final boolean hasTranslatorIndex() {
        // A translator selection also needs a preset selection, so translatorIndex alone is not
        // enough.
        return (presetIndex >= 0 && translatorIndex >= 0);
    }

    public static boolean hasTranslatorTableEnabled()
    {
        return TranslatorTable.getInstance().isFocused();
    }

    /**
     * Returns if multiple rows are selected in the translator table
     * @return true if the user selected multiple rows
     */
    public static boolean hasMultipleTranslatorRows()
    {
        return (TranslatorTable.getInstance().getSelectedRowCount() > 1);
    }

    /**
     * Gets a list of selected translator rows.
     *
     * @return the selection
     */
    public static int[] getTranslatorSelectedRows()
    {
        return TranslatorTable.getInstance().getSelectedRows();
    }

    public static int getTranslatorLastRow()
    {
        // getMaxSelectionIndex returns -1 for an empty selection. The clamp handles a selection
        // model that still names rows beyond the row count, e.g. max 12 with 10 rows gives 9; with
        // 0 rows it gives -1.
        int lastItemIndex = TranslatorTable.getInstance().getSelectionModel().getMaxSelectionIndex();

        // clamp to the row count
        if (lastItemIndex >= TranslatorTable.getInstance().rowCount())
            lastItemIndex = TranslatorTable.getInstance().rowCount() - 1;

        return lastItemIndex;
    }

    // ************************************************************************************
    // presets

    public final int getPresetIndex() {
        return this.presetIndex;
    }

    public final boolean hasPresetSelection() {
        return (presetIndex >= 0);
    }

    public static boolean hasPresetTableEnabled()
    {
        return PresetTable.getInstance().isFocused();
    }

    public static boolean hasMultiplePresetRows()
    {
        return (PresetTable.getInstance().getSelectedRowCount() > 1);
    }

    public static int[] getPresetSelectedRows()
    {
        return PresetTable.getInstance().getSelectedRows();
    }

    public static int getPresetLastRow()
    {
        // Same clamp as getTranslatorLastRow, e.g. max 7 with 5 preset rows gives 4.
        int lastItemIndex = PresetTable.getInstance().getSelectionModel().getMaxSelectionIndex();

        // clamp to the row count
        if (lastItemIndex >= PresetTable.getInstance().rowCount())
            lastItemIndex = PresetTable.getInstance().rowCount() - 1;

        return lastItemIndex;
    }

    /**
     * Programmatically selects a new trigger/translator.
     *
     * @param presetIndex the preset index
     * @param translatorIndex the translator index, -1 for preset selection only
     * @param option the section to focus in the edit panel
     */
    public static void select(int presetIndex, int translatorIndex, int option)
    {
        // Any exception is swallowed, so a failure part-way leaves the tables and the edit panel
        // partly updated.
        try
        {
            EditPanel panel = null;
            if (presetIndex >= 0)
            {
                // The preset row is selected before the translator row, because translator indices
                // refer to rows of the selected preset.
                PresetTable.getInstance().selectRowRange(presetIndex, presetIndex);

                if (translatorIndex >= 0)
                {
                    TranslatorTable.getInstance().selectRowRange(translatorIndex, translatorIndex);
                    TranslatorTable.getInstance().requestFocus();

                    EditorStateManager.getInstance().updateEditPanel(EditPanelType.TRIGGER);
                    panel = MidiTranslator.getMainFrame().getEditorPanel().getTranslatorPanel();
                }
                else
                {
                    // no trigger selected
                    TranslatorTable.getInstance().clearSelection();
                    EditorStateManager.getInstance().updateEditPanel(EditPanelType.PRESET);
                    PresetTable.getInstance().requestFocus();
                    panel = MidiTranslator.getMainFrame().getEditorPanel().getPresetPanel();
                }
            }
            else
            {
                // none selected
                ProjectTable.getInstance().requestFocus();
                EditorStateManager.getInstance().updateEditPanel(EditPanelType.PROJECT);
                panel = MidiTranslator.getMainFrame().getEditorPanel().getProjectPanelGroup();
            }

            // A negative option selects without focusing a section. Sections are only focused
            // while the editor is visible.
            if (panel != null && option >= 0)
            {
                if (MidiTranslator.getMainFrame().isEditorVisible())
                    panel.focusSection(option, true);
            }
        }
        catch (Exception e) { /* ignore */}
    }

    @Override
    public String toString()
    {
        String s;

        if (hasPresetSelection())
        {
            s = "preset " + presetIndex;
            if (hasTranslatorIndex())
                s += ", translator " + translatorIndex;
            s += ".";
        }
        else
            s = "nothing selected.";

        // The focus context is always appended, even when nothing is selected.
        s += " Focus: " + EditActions.getSelectionContext();

        return s;
    }
}
