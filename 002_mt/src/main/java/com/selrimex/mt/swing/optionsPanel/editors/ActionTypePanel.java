package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.actions.KeyStrokeAction;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Base class for panels that handle a 'Type' combo box and a panel for handling
 * the action parameters
 * 
 */
public abstract class ActionTypePanel extends OptionsEntryPanel implements
        ActionListener {
    protected boolean incoming;
    /**
     * Maps each supported type to its edit panel. A null value means the type is supported but its
     * panel is not created yet; a missing key means no panel is offered.
     */
    private HashMap actionPanels;

    /**
     * Set up the combo box for type selection and allocate any necessary edit
     * panels. The combo box of the selector is filled with the translator type
     * items to choose from.
     * 
     * @param incoming
     *            true for an incoming panel that represents a trigger, false in
     *            case of an outgoing panel that represents an action.
     * @param title
     *            Title intended for embedded combo box.
     */
    public ActionTypePanel(boolean incoming, String title) {
        // Incoming panels have no detail panel; only outgoing ones show the secondary action's
        // delay.
        super(new ComboErrorPanel(title, (byte) 0),
                incoming ? null : new DetailPanel());

        this.incoming = incoming;

        // STEP 1 : set up edit panels for the supported translator types
        // The panels themselves are created lazily.
        int[] types;
        if (incoming)
            types = MTHighLevel.getIncomingPlugins();
        else
            types = MTHighLevel.getOutgoingPlugins();
        // One extra slot leaves room for ttUnknown, added in step 2.
        this.actionPanels = new HashMap(types.length + 1);
        for (int i = 0; i < types.length; ++i) {
            TTransType t = TTransType.getType(types[i]);
            // Plugin ids without a matching TTransType are skipped, as are repeated ids, so each
            // type is added to the combo once.
            if (t == null)
                continue;
            if (this.actionPanels.containsKey(t))
                continue;
            if (incoming)
                Constants.logDebug(this.getClass(), "Supported incoming event: " + t);
            else
                Constants.logDebug(this.getClass(), "Supported outgoing action: " + t);
            this.actionPanels.put(t, null);
        }

        // STEP 2: Add an 'unknown type' panel to handle translator types
        // without an own editor.
        if (!this.actionPanels.containsKey(TTransType.ttUnknown))
            this.actionPanels.put(TTransType.ttUnknown, null);

        // STEP 3: populate combo box for action editor switch
        this.populateTypes();
    }

    /**
     * Returns the cached panel for a type, creating and initializing it on first use. Returns null
     * for a null type or one not in the map. If creation fails, the type is removed from the map,
     * so later calls return null without trying again.
     */
    private KeyStrokeAction getActionPanel(TTransType type) {
        KeyStrokeAction actionPanel = null;
        if (type != null) {
            // only types that are in the map get a panel; the panel is
            // created on first use
            if (this.actionPanels.containsKey(type)) {
                actionPanel = (KeyStrokeAction) this.actionPanels.get(type);
                if (actionPanel == null) {
                    // the generator is requested to create such a panel.
                    actionPanel = createActionPanel(type);
                    if (actionPanel != null) {
                        // the parent of the new-created action panel is the
                        // receiver
                        actionPanel.setOwner(this);
                        // Initialization happens only once, on creation; cached panels are reused
                        // as they are.
                        actionPanel.initialize();
                        this.actionPanels.put(type, actionPanel);
                    } else {
                        Constants.logError(this.getClass(),
                                "ERROR: no edit panel for action type: " + type);
                        this.actionPanels.remove(type);
                    }
                }
            }
        }
        return actionPanel;
    }

    /**
     * Create the specific type of action panel 'type', if it is supported
     * 
     * @param type
     *            the action type
     * @return a panel fulfilling the properties for this action
     */
    protected abstract KeyStrokeAction createActionPanel(TTransType type);

    /**
     * Fill the type combo box with all of the types supported by this
     * implementation.
     */
    private void populateTypes() {
        // add all of the supported types to the combo box
        TranslatorController.getInstance().adjustLock(false);
        // Items follow the HashMap's iteration order, not the order the engine reported the types
        // in.
        try {
            Set entries = this.actionPanels.keySet();
            final Iterator itr = entries.iterator();
            while (itr.hasNext()) {
                TTransType type = (TTransType) itr.next();
                this.getSelector().getCombo().addItem(type);
            }
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }

        // give the combo box a fixed height
        PanelFactory.setFixedHeight(this.getSelector().getCombo(),
                PanelMetrics.BASIC_CONTENT_HEIGHT);

        // select the default item
        TranslatorController.getInstance().adjustLock(false);
        try {
            // The default is ttMidi. This object is not yet a listener of the combo, so this
            // selection does not switch panels.
            this.getSelector().getCombo().setSelectedItem(TTransType.ttMidi);
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }

        // the listeners should notify an action switch
        this.getSelector().getCombo().addActionListener(this);

    }

    /**
     * Update action editor panel upon translator type selection changes and
     * update local data structures.
     * 
     * @param event
     *            Selection event.
     */
    public void actionPerformed(ActionEvent event) {
        // The selection may be null. getActionPanel then returns null and the current edit panel
        // is removed.
        TTransType type = (TTransType) this.getSelector().getCombo()
                .getSelectedItem();
        // Leaving MIDI hides its capture and restores the port's MIDI listeners. Nothing is done
        // if the MIDI panel was never created.
        if ((type != null) && (type != TTransType.ttMidi)) {
            // If another item than the MIDI item has been selected, and
            // the MIDI panel exists, hide its capture.
            MidiActionPanel midiPanel = (MidiActionPanel) this.actionPanels
                    .get(TTransType.ttMidi);
            if (midiPanel != null) {
                midiPanel.hideCapture();

                // restore midi event notifiers for the selected port
                TranslatorSelection dtls = TranslatorSelection.getInstance();
                if (dtls.hasTranslatorIndex() && dtls.hasPresetSelection())
                    midiPanel.getTranslationHelper().restoreListeners(
                            dtls.getPresetIndex(),
                            dtls.getTranslatorIndex());
            }
        }

        // hide or show the delay editor panel in the details panel. Only
        // necessary for outgoing panels
        if (!this.incoming && (this.getDetailPanel() != null))
            this.getDetailPanel().setVisible(type != TTransType.ttNone);

        // clear any pending action (to) message from the editor
        this.clearSelectorMessage();

        {
            // Grab the correct action panel for the chosen action
            KeyStrokeAction actionPanel = this.getActionPanel(type);
            // This method also runs when onResult selects an item in code. The controller is
            // locked then, so setActivePanel skips refreshTranslation.
            this.setActivePanel(actionPanel);
        }

        // The structure has changed, so the enclosing containers need to be
        // revalidated.
        SwingUtils.revalidateAncestors(this, 5);

        // scroll the content pane in the options panel, if necessary. Otherwise
        // the new panel might be wholly invisible.
        SwingUtils.scrollToEdge((JComponent) this.getParent(), false);

        this.repaint();
    }

    /**
     * Switches the visible edit panel. Choosing the current panel again does nothing, so its
     * fields are kept. A null argument removes the current panel.
     */
    private void setActivePanel(KeyStrokeAction actionPanel) {
        KeyStrokeAction current = this.currentActionPanel();
        if (actionPanel != current) {
            // clear the current action panel
            if (current != null)
                current.clearFields();

            // clear and start the new edit panel
            if (actionPanel != null) {
                // Cleared before onStart so the panel starts without values left from its previous
                // use.
                actionPanel.clearFields();
                actionPanel.onStart();

                TranslatorController hdl = TranslatorController.getInstance();
                // refreshTranslation runs only for a user selection. During onResult the lock is
                // held and display loads the action instead.
                if (hdl.isUnlocked())
                    actionPanel.refreshTranslation();
            }

            // show the panel in the layout
            this.setEditPanel(actionPanel);

            // stop the previous panel only after the new one is shown
            if (current != null)
                current.onStop();
        }
    }

    private KeyStrokeAction currentActionPanel() {
        KeyStrokeAction current = null;
        EditPanel panel = this.getEditPanel();
        if (panel instanceof KeyStrokeAction)
            current = (KeyStrokeAction) panel;
        return current;
    }

    /**
     * Display all entries of the group
     * 
     * @param sender
     *            context information object
     */
    @Override
    public final void onResult(Marker sender) {
        // The detail panel is refreshed first, even in modes where the rest is skipped.
        super.onResult(sender);

        // The sender must be the TranslatorController; any other Marker fails this cast.
        TranslatorController translator = (TranslatorController) sender;

        if (translator.getMode() != ViewMode.TRIGGER)
            return;
        // Returning while locked also stops re-entry from the combo events raised below.
        if (!translator.isUnlocked())
            return;

        // lock the controller while the panel is updated
        translator.adjustLock(false);
        try {
            TTransAction action;
            if (this.incoming)
                action = translator.getPrimaryAction();
            else
                // outgoing must be true here
                action = translator.getSecondaryAction();

            TranslatorSelection dtls = TranslatorSelection.getInstance();
            // depending upon, whether we have a selection
            this.getSection().setVisible(dtls.hasTranslatorIndex());
            // Requires both a selection and an action; otherwise the edit panel is removed.
            // ttUnknown is removed on every update and put back only when the action maps to it,
            // so the user cannot choose it otherwise.
            if (dtls.hasTranslatorIndex() && (action != null)) {
                // remove the type item from the drop down menu
                this
                        .getSelector().getCombo().removeItem(
                                TTransType.ttUnknown);

                // try to find out what type of panel we should show
                TTransType type = null;
                // Matching uses exact class equality, so a subclass of an action class finds no
                // type. With no match, type stays null and the unknown panel is used.
                Class actionClass = action.getClass();
                Set entries = this.actionPanels.keySet();
                final Iterator itr = entries.iterator();
                while (itr.hasNext()) {
                    TTransType nextType = (TTransType) itr.next();
                    if (nextType.getActionClass().equals(actionClass)) {
                        type = nextType;
                        break;
                    }
                }

                // if it does not exist: create - or get from map [caching]
                KeyStrokeAction panel = this.getActionPanel(type);
                if (panel == null) {
                    // fallback to unknown type
                    type = TTransType.ttUnknown;
                    panel = this.getActionPanel(type);
                }

                // switch to the necessary panel
                if (type == TTransType.ttUnknown)
                    // temporarily allow selection of new unknown type
                    this
                            .getSelector().getCombo().addItem(
                                    TTransType.ttUnknown);

                // Selecting the item fires actionPerformed, which switches the edit panel under
                // the held lock; display then loads the action into it.
                this.getSelector().getCombo().setSelectedItem(type);
                // show the action in the panel
                panel.display(action);
            } else {
                // we need an empty choice in this case
                this.setActivePanel((KeyStrokeAction) null);
                // the structure has changed, so the enclosing containers
                // need to be revalidated.
                SwingUtils.revalidateAncestors(this, 4);
            }

            KeyStrokeAction actionPanel = this.currentActionPanel();
            if (actionPanel != null)
                // repaint the subpanel to get matching background
                actionPanel.repaint();

            // notify listener
            this.reload();
        } finally {
            translator.adjustLock(true);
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
        // Incoming panels show the trigger summary and outgoing ones the action summary.
        if (msg == null)
            // the msg object has already been deleted
            summary = "";
        else
            if (this.incoming)
                summary = msg.getInDisplayString();
            else
                summary = msg.getOutDisplayString();
        this.getSection().getHeader().setSummary(summary);
    }
}
