package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.SectionHost;

/**
 * This is the base class for editor panels that have a type selector, the
 * edit panel of the selected type and an optional action editor container.
 *
 */
public abstract class ComposedEditorPanel extends SectionHost
{
    /**
     * Constructor for the common initialization of the composed panel. The
     * container may be null to indicate that it is suppressed.
     *
     * @param selector  the type selector
     * @param container a (optional) embedded action editor
     */
    protected ComposedEditorPanel(
            final ActionTypeSelector selector, final ActionEditorContainer container)
    {
        // actionPanel starts null; subclasses install one through setActionPanel.
        typeSelector = selector;
        actionPanel = null;
        actionContainer = container;

        SwingUtils.applyUiBackground("Panel.background.darker", this);
        setLayout(new VerticalVariableLayout(3, true, true));

        // The selector is child 0, and setActionPanel inserts the edit panel right after it.
        add(selector);

        if (null != actionContainer)
        {
            add(actionContainer);
        }
    }

    public final ActionTypeSelector getTypeSelector()
    {
        return typeSelector;
    }

    public final AbstractEditPanel getActionPanel()
    {
        return actionPanel;
    }

    protected final void setActionPanel(final AbstractEditPanel m)
    {
        // The old panel is removed first, so the component count used for the insert index
        // excludes it.
        if (null != actionPanel)
        {
            remove(actionPanel);
        }

        actionPanel = m;

        if (null != actionPanel)
        {
            // insert right after the type selector
            int insPos = 0;

            if (null != typeSelector)
            {
                insPos++;
            }

            // Index -1 appends. With the selector and a container the count is 2 and the insert
            // goes to index 1, between them; with the selector alone the count is 1 and the panel
            // is appended.
            if (insPos >= getComponentCount())
            {
                insPos = -1;
            }

            add(m, insPos);
        }
    }

    public final ActionEditorContainer getActionContainer()
    {
        return actionContainer;
    }

    @Override
    public void onUpdate(final UpdateEvent k)
    {
        // The preset action is reloaded only on translator selection or an edit-panel change.
        if (null != actionContainer && (k == UpdateEvent.TRANSLATOR_SELECTED
                || k == UpdateEvent.EDITPANEL_CHANGED))
        {
            actionContainer.loadAction();
        }
    }

    /**
     * Reset the message of the composed edit panel and refresh it.
     */
    public final void resetEditor()
    {
        if (null != typeSelector)
        {
            typeSelector.reset();
        }

        // Also called from AbstractEditPanel.setValue before each new value is applied.
        refresh();
    }

    /**
     * Clear the message, reload the project and refresh the panel.
     */
    public final void resetAll()
    {
        if (null != typeSelector)
        {
            typeSelector.clearMessage();
        }

        // The selected translator's row is refreshed before refresh, so both show the same state.
        EditorStateManager.getInstance().refreshSelectedTranslator();
        refresh();
    }


    public final void showWarning(final String message)
    {
        if (null != typeSelector)
        {
            typeSelector.showWarning(message);
        }
    }

    public final void showError(final String message)
    {
        if (null != typeSelector)
        {
            typeSelector.showError(message);
        }

        // Unlike showWarning, an error also refreshes the panel.
        refresh();
    }

    /**
     * Make the type selector, which holds the message line, visible.
     */
    public final void showMessageArea()
    {
        if (null != typeSelector)
        {
            typeSelector.setVisible(true);
        }
    }

    public final boolean isMessageHidden()
    {
        if (null != typeSelector)
        {
            return typeSelector.isMessageHidden();
        }
        else
        {
            // Without a selector this returns false, as if a message were shown.
            return false;
        }
    }

    /**
     * The selector used to select the event type.
     */
    private ActionTypeSelector typeSelector;

    private AbstractEditPanel actionPanel;

    /**
     * Editor for the attached preset action; {@code null} for incoming panels.
     */
    private ActionEditorContainer actionContainer;
}
