/*
 * Builds the single panel used to edit MIDI Thru routes, stacking a hint, an "only open ports"
 * checkbox, a scrollable RouterPanel with a resize grip, and a Delete button. refreshRoutes reads
 * the input aliases, output aliases and routes, optionally filters the aliases, and hands all
 * three lists to the RouterPanel. onUpdate refreshes when the project panel becomes active and
 * subscribes to polling and alias-rename events, and unsubscribes when another panel is shown.
 * Those callbacks queue a refresh through RefreshTask instead of running it at once. The panel
 * also listens to its RouterPanel, toggling Delete on selection and marking the editor changed
 * when routes are added or removed.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MIDI.Alias;
import com.selrimex.mt.jni.MIDI.MIDIAliasRenameListener;
import com.selrimex.mt.jni.MIDI.Route;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PollingListener;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class RouterOptionsPanel extends SectionHost
        implements MIDIAliasRenameListener,
        PollingListener,
        RouteListener,
        ActionListener {

    private CollapsibleLabel hintPanel;
    private JButton deleteButton;
    /**
     * Its selection alone decides whether refreshRoutes filters aliases, so it must exist before
     * any refresh runs.
     */
    private JCheckBox openOnlyCheckBox = null;
    private JScrollPane listScrollPane;
    private RouterPanel routeListPanel;
    /**
     * Shared panel, created on the first getInstance call and reused afterwards.
     */
    private static RouterOptionsPanel instance;

    private RouterOptionsPanel() {
        this.setLayout(new VerticalVariableLayout(3));
        SwingUtils.applyUiBackground("Panel.background.darker", this);

        if (this.hintPanel == null) {
            this.hintPanel = new CollapsibleLabel(true, true, "Here you can create MIDI Thru connections, " +
                    "i.e. connect MIDI IN to MIDI OUT ports by dragging from a left port to a right port. ");
        }
        this.add(this.hintPanel);

        this.openOnlyCheckBox = new JCheckBox("Only display open MIDI ports");
        SwingUtils.setFixedHeight(this.openOnlyCheckBox, LayoutMetrics.rowHeight);
        this.openOnlyCheckBox.addActionListener(this);
        // The saved setting only sets the box; setSelected fires no ActionEvent, so no refresh
        // runs here and the list stays empty until onUpdate or a toggle fills it.
        this.openOnlyCheckBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyEditWindowProjectRouterOpenOnly));
        this.add(openOnlyCheckBox);

        // The getter lazily creates the scroll pane and the RouterPanel inside it, so the grip
        // below wraps that same instance.
        this.add(getListScrollPane());
        // add the resize grip for the routers list
        this.add(new ResizeGrip(this.getListScrollPane(), GripPosition.UNDER_ASSOCIATE, 5, SettingKey.keyEditWindowProjectSizeRouter));

        JPanel buttonPanel = SwingUtils.createStackPanel();
        buttonPanel.add(this.getDeleteButton());
        this.add(buttonPanel);
        SwingUtils.applyContainerBackground(this);
    }

    public static RouterOptionsPanel getInstance() {
        if (instance == null) {
            instance = new RouterOptionsPanel();
        }
        return instance;
    }

    /**
     * Linear scan that stops at the first route whose input equals the alias; an empty route list
     * gives false.
     */
    private static boolean usesAliasAsInput(Alias alias, java.util.List routes) {
        boolean usesAlias = false;
        java.util.Iterator iter = routes.iterator();
        while (iter.hasNext()) {
            Route route = (Route) iter.next();
            if (route.getInput().equals(alias)) {
                usesAlias = true;
                break;
            }
        }
        return usesAlias;
    }

    /**
     * Same scan as usesAliasAsInput, but it compares each route's output side.
     */
    private static boolean usesAliasAsOutput(Alias alias, java.util.List routes) {
        boolean usesAlias = false;
        java.util.Iterator iter = routes.iterator();
        while (iter.hasNext()) {
            Route route = (Route) iter.next();
            if (route.getOutput().equals(alias)) {
                usesAlias = true;
                break;
            }
        }
        return usesAlias;
    }

    /**
     * Refreshes from polling and rename callbacks go through invokeLater, so each call queues its
     * own full refresh on the event thread.
     */
    private void scheduleRefresh() {
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    /*package*/ final void refreshRoutes() {
        // Every call fetches fresh lists, so nothing from an earlier refresh is reused.
        java.util.List inputAliases = DeviceRegistry.getAliases();
        java.util.List outputAliases = DeviceRegistry.getOutputAliases();
        java.util.List routes = MIDI.getRouteList();

        // Apply "only open" filtering when the checkbox is selected.
        // An alias is kept if it is open or pending, or if an existing
        // route references it.
        if (this.openOnlyCheckBox.isSelected()) {
            // A new list is built, so the list returned by the registry is left unchanged; e.g. a
            // closed alias that is a route's input is kept, and a closed unused one is dropped.
            ArrayList filtered = new ArrayList(inputAliases.size());
            for (Object o : inputAliases) {
                Alias alias = (Alias) o;
                if (alias.isOpen() || alias.isPending() || usesAliasAsInput(alias, routes)) {
                    filtered.add(alias);
                }
            }
            inputAliases = filtered;

            // Only the output side of routes counts here: a closed alias used only as a route
            // input is left out of the outputs.
            filtered = new ArrayList(outputAliases.size());
            for (Object o : outputAliases) {
                Alias alias = (Alias) o;
                if (alias.isOpen() || alias.isPending() || usesAliasAsOutput(alias, routes)) {
                    filtered.add(alias);
                }
            }
            outputAliases = filtered;
        }

        // Routes are never filtered; every route refers to an alias kept on each side, because
        // referenced aliases pass the filter.
        this.getRouteListPanel().setAliases(inputAliases, outputAliases, routes);
    }

    // editor state changes
    @Override
    public final void onUpdate(UpdateEvent event) {

        // Any other event is ignored, so the panel neither refreshes nor changes its subscriptions
        // for it.
        if (event != UpdateEvent.PROJECT_SELECTED && event != UpdateEvent.EDITPANEL_CHANGED) {
            return;
        }
        if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT) {
            // Updates are suspended only around the refresh and enabled again afterwards, even if
            // the refresh throws.
            EditorStateManager.getInstance().setUpdatesEnabled(false);
            try {
                this.refreshRoutes();
            } finally {
                EditorStateManager.getInstance().setUpdatesEnabled(true);
            }
            // Subscriptions are held only while the project panel is shown; the else branch drops
            // both.
            EventDispatcher.getInstance().addPollingListener(this);
            MIDI.addMIDIAliasRenameListener(this);
            // Marks the layout invalid so the resized lists are laid out again.
            invalidate();
        } else {
            EventDispatcher.getInstance().removePollingListener(this);
            MIDI.removeMIDIAliasRenameListener(this);
        }
    }

    // RouteListener methods

    @Override
    public final void onSelectionChanged(boolean selected) {
        // Delete is enabled only while the RouterPanel reports a selected route.
        this.getDeleteButton().setEnabled(selected);
    }

    @Override
    public final void onRouteAdded() {
        // Adding or removing a route both flag the editor state as changed.
        EditorStateManager.getInstance().markChanged();
    }

    @Override
    public final void onRouteRemoved() {
        EditorStateManager.getInstance().markChanged();
    }

    // ActionListener methods

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Sources are compared by identity; the button already exists from the constructor, so the
        // getter returns the same object.
        if (e.getSource() == this.getDeleteButton()) {
            this.getRouteListPanel().requestDeleteSelectedRoute();
        } else if (e.getSource() == this.openOnlyCheckBox) {
            // The refresh reads the checkbox state directly, so it does not depend on the setting
            // being stored first.
            this.refreshRoutes();
            SettingsManager.getInstance().putBoolean(SettingKey.keyEditWindowProjectRouterOpenOnly,
                    Boolean.valueOf(this.openOnlyCheckBox.isSelected()));
        }
    }

    // private methods

    private JButton getDeleteButton() {
        if (this.deleteButton == null) {
            this.deleteButton = new JButton("Delete");
            // Starts disabled because no route is selected until onSelectionChanged(true) arrives.
            this.deleteButton.setEnabled(false);
            this.deleteButton.addActionListener(this);
        }
        return this.deleteButton;
    }

    private JScrollPane getListScrollPane() {
        if (this.listScrollPane == null) {
            this.listScrollPane = new JScrollPane(this.getRouteListPanel());
            this.listScrollPane.setAlignmentX(LEFT_ALIGNMENT);
            // Wheel or arrow scrolling moves 20 units and paging moves 50.
            this.listScrollPane.getVerticalScrollBar().setUnitIncrement(20);
            this.listScrollPane.getVerticalScrollBar().setBlockIncrement(50);
        }
        return this.listScrollPane;
    }

    private RouterPanel getRouteListPanel() {
        if (this.routeListPanel == null) {
            this.routeListPanel = new RouterPanel();
            // The panel is created once, so this listener is registered only once.
            this.routeListPanel.addRouteListener(this);
        }
        return this.routeListPanel;
    }

    // PollingListener methods

    @Override
    public final void pollingStarted() {
        // Polling starting and stopping both queue a refresh, so the lists are rebuilt after
        // either change.
        this.scheduleRefresh();
    }

    @Override
    public final void pollingStopped() {
        this.scheduleRefresh();
    }

    // MIDIAliasRenameListener

    @Override
    public final void onMIDIAliasRenamed() {
        // A rename queues a refresh so the lists are rebuilt with the current alias names.
        this.scheduleRefresh();
    }
}
