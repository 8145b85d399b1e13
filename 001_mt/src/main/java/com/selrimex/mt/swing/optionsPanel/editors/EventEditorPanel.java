package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.actions.ActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Base class for all types of event/action editors. This is a <code>
 * ComposedEditorPanel</code> which provides a framework for event editors, and
 * a means to find all available actions and find the appropriate
 * <code>ActionPanel</code> for a given incoming or outgoing update.
 *
 */
public abstract class EventEditorPanel extends ComposedEditorPanel implements
ActionListener
{
    /**
     * Construct
     *
     * @param incomingMsg boolean, true = incoming events, false = outgoing messages
     * @param caption String, the label displayed next to the type selector
     */
    public EventEditorPanel(final boolean incomingMsg, final String caption)
    {
        // Only outgoing panels get an action container; incoming ones pass null.
        super(new ActionTypeSelector(caption),
              (incomingMsg ? null : new ActionEditorContainer()));
        incoming = incomingMsg;
        final int[] sptypes = MTHighLevel.getPlugins(incoming);

        // create hash map of supported actions
        // The capacity is one more than the plugin count, leaving room for ttUnknown added below.
        this.actionEditors = new HashMap(sptypes.length + 1);
        for (int i = 0; i < sptypes.length; i++)
        {
            final TTransType editorType = TTransType.getType(sptypes[i]);
            // Codes without a type (getType returns null) and duplicate types are skipped, so each
            // type is a key once.
            if (null != editorType && !this.actionEditors.containsKey(editorType))
            {
                if (this.incoming)
                {
                    Constants.logDebug(this.getClass(),
                            "Supported incoming event: " + editorType);
                }
                else
                {
                    Constants.logDebug(this.getClass(),
                            "Supported outgoing action: " + editorType);
                }
                // fill with null: action editors are created when needed
                this.actionEditors.put(editorType, null);
            }
        }
        // always offer the unknown type
        if (!this.actionEditors.containsKey(TTransType.ttUnknown))
        {
            // ttUnknown is always a key, so the combo always offers it.
            this.actionEditors.put(TTransType.ttUnknown, null);
        }

        initTypeCombo();
    }

    /**
     * Returns null for a null or unlisted type, or when the subclass builds no panel. In that last
     * case the type is removed from the map, but it stays in the combo.
     */
    private ActionPanel getOrCreateActionEditor(final TTransType actionType)
    {
        ActionPanel pnl = null;

        if (actionType != null && actionEditors.containsKey(actionType))
        {
            pnl = (ActionPanel) actionEditors.get(actionType);
            if (null == pnl)
            {
                // edit panels are created on demand
                pnl = createActionEditor(actionType);
                if (null != pnl)
                {
                    // The parent is set before initPanel, so buildContent can already reach it.
                    pnl.setParentPanel(this);
                    pnl.initPanel();
                    actionEditors.put(actionType, pnl);
                }
                else
                {
                    Constants.logError(getClass(),
                            "ERROR: no edit panel for action type: " + actionType);
                    actionEditors.remove(actionType);
                }
            }
        }

        return pnl;
    }

    /**
     * Create an edit panel for the given type.
     *
     * @param type
     *        action type for which to create an edit panel.
     * @return a suitable edit panel, or {@code null} if the type is not supported.
     */
    protected abstract ActionPanel createActionEditor(TTransType type);

    /**
     * Combo items come from the map keys in HashMap iteration order, which is not defined.
     */
    private void initTypeCombo()
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();

        // fill the combo
        mgr.setUpdatesEnabled(false);
        // The finally block restores setUpdatesEnabled(true) even if adding an item throws.
        try
        {
            final Iterator it = actionEditors.keySet().iterator();
            while (it.hasNext())
            {
                getTypeSelector().getTypeCombo().addItem(it.next());
            }
        }
        finally
        {
            mgr.setUpdatesEnabled(true);
        }

        SwingUtils.setHeightKeepWidth(getTypeSelector().getTypeCombo(),
                LayoutMetrics.rowHeight);

        // preselect MIDI
        mgr.setUpdatesEnabled(false);
        try
        {
            // This runs before the action listener is added, so the preselection does not call
            // actionPerformed and creates no editor.
            this.getTypeSelector().getTypeCombo().setSelectedItem(TTransType.ttMidi);
        }
        finally
        {
            mgr.setUpdatesEnabled(true);
        }

        // finally listen to user input
        getTypeSelector().getTypeCombo().addActionListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Null when the combo has no selection.
        final TTransType actionType = (TTransType) getTypeSelector().getTypeCombo().getSelectedItem();
        if ((null != actionType) && (actionType != TTransType.ttMidi))
        {
            // leaving the MIDI type: stop its capture and rebind it to the selected translator
            final MidiActionPanel pnl =
                    (MidiActionPanel) actionEditors.get(TTransType.ttMidi);
            // get does not create the panel; a MIDI editor never created has nothing to stop.
            if (null != pnl)
            {
                pnl.stopAndHideCapture2();
                final TranslatorSelection sel = TranslatorSelection.getInstance();
                // Rebinding needs both a preset and a translator selection.
                if (sel.hasTranslatorIndex() && sel.hasPresetSelection())
                {
                    pnl.getTranslatorAction().onActionChanged(
                            sel.getPresetIndex(), sel.getTranslatorIndex());
                }
            }
        }

        // show/hide the action container
        if (!incoming && (null != getActionContainer()))
        {
            // Hidden only for ttNone; a null selection shows the container.
            getActionContainer().setVisible(actionType != TTransType.ttNone);
        }

        // clear the message, then show the editor for the selected type
        resetEditor();
        // A null or unbuildable type yields null, which removes the current editor.
        switchActionEditor(getOrCreateActionEditor(actionType));

        SwingUtils.revalidateAncestor(this, 5);

        if (!EditorStateManager.getInstance().isBusy())
        {
            SwingUtils.scrollToEdge((JComponent) getParent(), false);
        }

        repaint();
    }

    /**
     * Order: refresh the old panel, refresh and activate the new one, and apply it while updates
     * are enabled. Then move focus out of the old panel, swap the panels, focus the new one, and
     * deactivate the old one last. Exceptions from refresh, activate and deactivate are logged;
     * those from apply and commit propagate.
     */
    private void switchActionEditor(final ActionPanel panel)
    {
        final ActionPanel oldPanel = getCurrentActionEditor();

        if (panel != oldPanel)
        {
            if (oldPanel != null)
            {
                try
                {
                    // ensure that the UI is current and synchronized with the model
                    oldPanel.refresh();
                }
                catch (final Exception e)
                {
                    Constants.logError(getClass(), "Reset action", e);
                }
            }

            if (panel != null)
            {
                try
                {
                    // ensure that the UI is current and synchronized with the model
                    panel.refresh();
                    panel.activate();
                }
                catch (final Exception e)
                {
                    Constants.logError(getClass(), "Display action", e);
                }

                final EditorStateManager editState = EditorStateManager.getInstance();
                if (editState.isUpdatesEnabled())
                {
                    // apply and commitAction run only while isUpdatesEnabled holds.
                    panel.apply();
                    if (getActionContainer() != null
                            && panel.getType() != TTransType.ttNone)
                    {
                        // commit the attached preset action unless the type is none
                        getActionContainer().commitAction();
                    }
                }
            }

            // Checked before the swap, because focus must leave the old panel before it is
            // removed.
            final boolean hadFocus = SwingUtils.hasFocusWithin(oldPanel);
            if (hadFocus)
            {
                // move focus to the selector before swapping the panels
                SwingUtils.focusFirstFocusable(getTypeSelector());
            }
            setActionPanel(panel);

            if (hadFocus && (panel != null))
            {
                panel.focusOrShow();
            }

            if (oldPanel != null)
            {
                try
                {
                    // Deactivated only after it has been removed and the new panel shown.
                    oldPanel.deactivate2();
                }
                catch (final Exception e)
                {
                    Constants.logError(getClass(), "Reset action", e);
                }
            }
        }
    }

    /**
     * Null when no panel is installed or the installed one is not an ActionPanel.
     */
    private ActionPanel getCurrentActionEditor()
    {
        final AbstractEditPanel oldPanel = getActionPanel();
        if (oldPanel instanceof ActionPanel)
        {
            return (ActionPanel) oldPanel;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void onUpdate(final UpdateEvent k)
    {
        // super runs first, so the action container reloads even when the rest is skipped below.
        super.onUpdate(k);

        final EditorStateManager mgr = EditorStateManager.getInstance();
        if ((mgr.getEditPanelType() != EditPanelType.TRIGGER) || !mgr.isUpdatesEnabled())
        {
            return;
        }

        // PROJECT_CLOSING only deactivates; the editor stays installed.
        if (k == UpdateEvent.PROJECT_CLOSING)
        {
            // deactivate the current editor before the project closes
            final ActionPanel pnl = getCurrentActionEditor();
            if (null != pnl)
            {
                pnl.deactivate2();
            }
        }

        if (k == UpdateEvent.TRANSLATOR_SELECTED
                || k == UpdateEvent.PRESET_SELECTED
                || k == UpdateEvent.EDITPANEL_CHANGED)
        {
            mgr.setUpdatesEnabled(false);
            try
            {

                final TTransAction tta = (incoming) ? mgr.getTriggerAction() : mgr.getPresetAction();
                final TranslatorSelection sel = TranslatorSelection.getInstance();
                getSection().setVisible(sel.hasTranslatorIndex());

                if (sel.hasTranslatorIndex() && null != tta)
                {
                    // drop the placeholder type, it is added again below if needed
                    getTypeSelector().getTypeCombo().removeItem(TTransType.ttUnknown);

                    // find the type whose action class matches the action
                    TTransType type = null;
                    // Matched by exact class equality, so subclasses do not match; the first match
                    // in map order wins.
                    final Class actionClass = tta.getClass();
                    Iterator it = actionEditors.keySet().iterator();
                    while (it.hasNext())
                    {
                        final TTransType tt = (TTransType) it.next();
                        if (tt.getActionClass().equals(actionClass))
                        {
                            type = tt;
                            break;
                        }
                    }

                    // No match (null type) or a panel that cannot be built falls back to
                    // ttUnknown.
                    ActionPanel curPanel = getOrCreateActionEditor(type);

                    if (null == curPanel)
                    {
                        type = TTransType.ttUnknown;
                        curPanel = getOrCreateActionEditor(type);
                    }

                    // re-add the placeholder type so that it can be selected
                    if (type == TTransType.ttUnknown)
                    {
                        getTypeSelector().getTypeCombo().addItem(TTransType.ttUnknown);
                    }
                    // JComboBox.setSelectedItem fires an action event even when the item is
                    // unchanged, so actionPerformed installs the panel for this type before
                    // setValue fills it.
                    getTypeSelector().getTypeCombo().setSelectedItem(type);
                    // setValue first calls resetEditor on this panel, then applies tta.
                    curPanel.setValue(tta);
                }
                else
                {
                    // No translator or no action: the current editor is removed.
                    switchActionEditor(null);
                    SwingUtils.revalidateAncestor(this, 4);
                }

                // repaint the current editor
                {
                    final ActionPanel cp = getCurrentActionEditor();
                    if (null != cp)
                    {
                        cp.repaint();
                    }
                }

                refresh();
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
        // Every committed edit passes here, so the translator list shows it at once.
        mgr.refreshSelectedTranslator();

        if (null == msg)
        {
            displayString = "";
        }
        else if (incoming)
        {
            displayString = msg.getInDisplayString();
        }
        else
        {
            displayString = msg.getOutDisplayString();
        }

        // The text goes to the section header, not to the current editor.
        getSection().getHeader().setHeaderText(displayString);
    }
    /**
     * Edit panels by action type; a value stays {@code null} until its panel
     * is created on demand.
     */
    private HashMap actionEditors;

    /**
     * Set once in the constructor, before the plugin list is read.
     */
    protected boolean incoming;
}
