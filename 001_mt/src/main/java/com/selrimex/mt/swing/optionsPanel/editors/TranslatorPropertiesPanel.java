/*
 * Shows and edits the selected translator's name, active flag and stop-processing flag. The
 * constructor stacks a label, the name field watched by NameFieldListener, and two check boxes.
 * onUpdate reloads these controls from TranslatorJNI when the translator, preset or edit panel
 * changes. refresh copies the active flag and the options text of the manager's current message
 * into the check box and the section header. Check box clicks write back through EditActions or
 * TranslatorJNI.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.PanelType;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.SectionHost;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * This panel is displayed as the item properties for a selected translator
 * element.
 *
 */
public final class TranslatorPropertiesPanel extends SectionHost
        implements ActionListener
{
    public TranslatorPropertiesPanel()
    {
        this.setLayout(new VerticalVariableLayout(3, true, true));
        SwingUtils.applyUiBackground("Panel.background.darker", this);

        final CollapsibleLabel nameLabel = new CollapsibleLabel("Translator Name:");
        this.add(nameLabel);

        nameField = new JTextField();
        SwingUtils.fixHeightToPreferred(nameField);
        // Width is capped at 200 pixels and height stays at the preferred height, so the layout
        // cannot stretch the field vertically.
        nameField.setMaximumSize(new Dimension(200, nameField.getPreferredSize().height));
        nameField.setAlignmentX(Component.LEFT_ALIGNMENT); // left-align
        // The listener reads nameField directly through its package-level access.
        nameField.getDocument().addDocumentListener(new NameFieldListener(this));
        this.add(nameField);

        activeCheckBox = new JCheckBox();
        activeCheckBox.setText("Active");
        SwingUtils.setHeightKeepWidth(activeCheckBox, LayoutMetrics.rowHeight);
        activeCheckBox.addActionListener(this);
        this.add(activeCheckBox);

        stopCheckBox = new JCheckBox();
        stopCheckBox.setText("Stop processing after executing this translator");
        stopCheckBox.setSelected(false);
        stopCheckBox.addActionListener(this);
        SwingUtils.setHeightKeepWidth(stopCheckBox, LayoutMetrics.rowHeight);
        this.add(stopCheckBox);

        // Runs after every child is added, so each child picks up the panel background.
        SwingUtils.applyContainerBackground(this);
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Both check boxes share this listener, and the event source tells which one changed.
        if (e.getSource() == activeCheckBox)
        {
            // The active flag goes through EditActions for the Translator panel type, not through
            // a direct JNI call on the selected index.
            EditActions.setItemsActive(PanelType.Translator, activeCheckBox.isSelected());
        }
        else if (e.getSource() == stopCheckBox)
        {
            final TranslatorSelection sel = TranslatorSelection.getInstance();
            // Without a selected translator the click is ignored, and the check box is left as
            // clicked.
            if (sel.hasTranslatorIndex())
            {
                TranslatorJNI.setStopProcessing(sel.getPresetIndex(),
                        sel.getTranslatorIndex(), stopCheckBox.isSelected());
                EditorStateManager.getInstance().markChanged();
                // The table row and the section header are both refreshed, so each reflects the
                // change at once.
                TranslatorTable.getInstance().refreshRow(sel.getTranslatorIndex());
                refresh();
            }
        }
    }

    @Override
    public final void onUpdate(final UpdateEvent k)
    {
        // TRANSLATOR_RENAMED_FROM_PROPERTIES is not in this list, so a rename typed here does not
        // reload the field it came from.
        if (k == UpdateEvent.TRANSLATOR_SELECTED
                || k == UpdateEvent.TRANSLATOR_RENAMED_FROM_LIST
                || k == UpdateEvent.PRESET_SELECTED
                || k == UpdateEvent.EDITPANEL_CHANGED)
        {
            final EditorStateManager mgr = EditorStateManager.getInstance();
            if (mgr.getEditPanelType() != EditPanelType.TRIGGER)
            {
                // ignore updates unless the trigger panel is shown
                return;
            }

            // The block runs between setUpdatesEnabled(false) and setUpdatesEnabled(true), and
            // finally restores true even if a JNI call throws. NameFieldListener reacts to the
            // setName below only if isUpdatesEnabled holds at that moment.
            mgr.setUpdatesEnabled(false);
            try
            {
                // show the selected translator's name and options
                final TranslatorSelection sel = TranslatorSelection.getInstance();
                final boolean hasTranslator = sel.hasTranslatorIndex();

                if (hasTranslator)
                {
                    // setName is overridden below to write into nameField, so this fills the field
                    // rather than naming the component.
                    setName(TranslatorJNI.getTranslatorName(
                            sel.getPresetIndex(), sel.getTranslatorIndex()));

                    stopCheckBox.setSelected(TranslatorJNI.getStopProcessing(
                            sel.getPresetIndex(), sel.getTranslatorIndex()));
                }

                getSection().setVisible(hasTranslator);

                refresh();

                final boolean enable = TranslatorSelection.getInstance().hasTranslatorIndex();
                this.nameField.setEnabled(enable);
                this.activeCheckBox.setEnabled(enable);
                this.stopCheckBox.setEnabled(enable);
                // Without a translator the name field is cleared and all three controls are
                // disabled, while the stop box keeps its last value.
                if (!enable)
                {
                    this.setName("");
                }
            }
            finally
            {
                mgr.setUpdatesEnabled(true);
            }
        }
    }

    @Override
    public final void refresh()
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();
        final TTransMsg msg = mgr.getMessage();
        final String displayString;

        // With no current message the header is blanked, but the active box keeps its previous
        // state.
        if (null == msg)
        {
            displayString = "";
        }
        else
        {
            displayString = msg.getOptionsDisplayString();
            activeCheckBox.setSelected(msg.isActive());
        }

        getSection().getHeader().setHeaderText(displayString);
    }

    /**
     * Overrides Component.setName, so every call on this panel, including those in onUpdate,
     * changes nameField's text and leaves the component name as it was.
     */
    @Override
    public final void setName(final String value)
    {
        SwingUtils.setTextKeepCaret(nameField, value);
    }

    /**
     * Package-visible so that NameFieldListener can read its text.
     */
    JTextField nameField = null;
    private JCheckBox activeCheckBox = null;
    private JCheckBox stopCheckBox = null;
}
