/*
 * Hosts the editor for one tablet translator action. Shared controls choose the action type,
 * tablet, pen, pen type, screen control area and pen position, and a per-type ActionPanel2 below
 * them edits the rest. applyValue loads a stored action into the controls and the selected
 * handler; user edits go through actionPerformed to apply, which hands the shared selections to
 * that handler's onPenEvent for writing. The volatile updating flag, together with the editor-wide
 * updates switch, keeps selection changes made from code from being written back. pendingStatus
 * gathers handler hints until pushStatus shows them or clears the warning.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.ActionType;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.pen.PenComboModel;
import com.selrimex.mt.pen.PenType;
import com.selrimex.mt.pen.TabletComboModel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.screens.ScreenComboModel;
import com.selrimex.mt.swing.screens.ScreenControlChooser;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class TabletActionPanel2 extends ActionPanel implements ActionPanelHost, ActionListener {
    private JPanel tabletPanel;
    private JComboBox typeCombo;
    private JComboBox tabletCombo;
    private JPanel penPanel;
    private JComboBox penCombo;
    private JLabel penTypeLabel;
    private JComboBox penTypeCombo;
    private JPanel controlPanel;
    private JComboBox screenCombo;
    private JComboBox screenControlCombo;
    private JButton selectButton;
    private JPanel penPositionPanel;
    private ButtonGroup penPositionGroup;
    private JRadioButton anywhereRadio;
    private JRadioButton hoveringRadio;
    private JRadioButton downRadio;
    /**
     * False while controls are being set from code: actionPerformed and apply ignore events then,
     * and onActionMessage holds messages instead of showing them.
     */
    private volatile boolean updating;
    /**
     * Hints from the selected handler, joined with single spaces; it holds "" when nothing is
     * pending.
     */
    private String pendingStatus;
    private ActionPanel2[] handlers;

    public TabletActionPanel2() {
        super(true);
        this.pendingStatus = "";
        // Indexed by ActionType ordinal; slots for types without a handler stay null, and each
        // loop over the array skips them.
        this.handlers = new ActionPanel2[ActionType.COUNT];
        this.handlers[ActionType.PEN_DATA.ordinal()] = new PenDataPanel();
        this.handlers[ActionType.PEN_PROXIMITY.ordinal()] = new PenProximityActionPanel();
        this.handlers[ActionType.PEN_BUTTONS.ordinal()] = new ButtonActionPanel(ButtonKind.PEN_BUTTON);
        this.handlers[ActionType.EXPRESS_BUTTON.ordinal()] = new ButtonActionPanel(ButtonKind.EXPRESS_KEY);
        this.handlers[ActionType.TOUCH_RING.ordinal()] = new TouchControlActionPanel(true);
        this.handlers[ActionType.TOUCH_STRIP.ordinal()] = new TouchControlActionPanel(false);
        for (final ActionType t : ActionType.values()) {
            final ActionPanel2 panel;
            // Each handler reports edits and hints back to this host through its listener field.
            if ((panel = this.handlers[t.ordinal()]) != null) {
                panel.listener = this;
            }
        }
    }

    @Override
    public final TTransType getType() {
        return TTransType.ttTablet;
    }

    @Override
    protected final void buildContent() {
        // Labels are collected here so that all of them can be given one common size below.
        final ArrayList<JLabel> labels = new ArrayList<JLabel>(10);
        this.setLayout(new VerticalVariableLayout(3, true, false));
        final JPanel stackPanel;
        (stackPanel = SwingUtils.createStackPanel()).add(createLabel("Type:", labels));
        final DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
        // Only types flagged as selectable are offered in the type combo.
        for (final ActionType actionType : ActionType.values()) {
            if (actionType.selectable) {
                defaultComboBoxModel.addElement(actionType);
            }
        }
        stackPanel.add(this.typeCombo = createCombo(defaultComboBoxModel, this), "variable");
        this.add(stackPanel);
        (this.tabletPanel = SwingUtils.createStackPanel()).add(createLabel("Tablet #: ", labels));
        this.tabletPanel.add(this.tabletCombo = createCombo(new TabletComboModel((byte) 0), this), "variable");
        this.add(this.tabletPanel);
        (this.penPanel = SwingUtils.createStackPanel()).add(createLabel("Pen #:", labels));
        this.penPanel.add(this.penCombo = createCombo(new PenComboModel(this.tabletCombo), this), "variable");
        // The pen-type label is kept out of the shared label list, so it keeps its own size and is
        // shown or hidden together with its combo.
        this.penPanel.add(this.penTypeLabel = createLabel("Type:", null));
        this.penPanel.add(this.penTypeCombo = createCombo(new DefaultComboBoxModel((Object[])PenType.values()), this), "variable");
        this.add(this.penPanel);
        (this.controlPanel = SwingUtils.createStackPanel()).add(createLabel("Control Area:", labels));
        this.controlPanel.add(this.screenCombo = createCombo(new ScreenComboModel(true), this), "variable");
        this.controlPanel.add(this.screenControlCombo = createCombo(new ScreenControlComboModel(this.screenCombo), this), "variable");
        this.controlPanel.add(this.selectButton = new JButton("select"));
        this.selectButton.addActionListener(this);
        this.add(this.controlPanel);
        (this.penPositionPanel = SwingUtils.createStackPanel()).add(this.anywhereRadio = this.createRadioButton("Pen Anywhere"), "variable");
        this.penPositionPanel.add(this.hoveringRadio = this.createRadioButton("Hovering"), "variable");
        this.penPositionPanel.add(this.downRadio = this.createRadioButton("Down"), "variable");
        this.add(this.penPositionPanel);
        final Dimension dimension;
        (dimension = new Dimension()).width = 0;
        dimension.height = 0;
        for (final JLabel component : labels) {
            final Dimension preferredSize;
            if ((preferredSize = component.getPreferredSize()).width > dimension.width) {
                dimension.width = preferredSize.width;
            }
            if (preferredSize.height > dimension.height) {
                dimension.height = preferredSize.height;
            }
        }
        final Dimension dimension2;
        (dimension2 = dimension).width += 5;
        for (final JLabel component2 : labels) {
            SwingUtils.setFixedSize(component2, dimension2.width, dimension2.height);
        }
        this.add(Box.createVerticalStrut(5));
        // Every handler is added once, and updateVisibility then shows only the selected one.
        for (final ActionPanel2 actionPanel2 : this.handlers) {
            if (actionPanel2 != null) {
                this.add(actionPanel2);
            }
        }
    }
    
    private static JComboBox createCombo(final ComboBoxModel comboBoxModel, final ActionListener actionListener) {
        // Every shared combo is capped at 150 px wide and fixed to the row height.
        return com.selrimex.mt.swing.optionsPanel.actions.TabletActionPanel2.createConfiguredCombo(comboBoxModel, 150, actionListener, true);
    }
    
    /**
     * A positive n caps the width at n; b fixes the height to the row height; each combo made here
     * gets an UpdatingComboboxUI and is not editable.
     */
    static JComboBox createConfiguredCombo(final ComboBoxModel comboBoxModel, final int n, final ActionListener actionListener, final boolean b) {
        final JComboBox<Object> comboBox = new JComboBox<Object>(comboBoxModel);
        comboBox.setEditable(false);
        comboBox.setUI(new UpdatingComboboxUI());
        comboBox.setMaximumRowCount(20);
        if (actionListener != null) {
            comboBox.addActionListener(actionListener);
        }
        if (b) {
            SwingUtils.setFixedHeight(comboBox, LayoutMetrics.rowHeight);
        }
        if (n > 0) {
            comboBox.setMaximumSize(new Dimension(n, LayoutMetrics.rowHeight));
        }
        return comboBox;
    }
    
    private static JLabel createLabel(final String text, final ArrayList<JLabel> list) {
        final JLabel label;
        if (list != null) {
            list.add(label = new JLabel(text));
        }
        else {
            label = new JLabel(text);
        }
        return label;
    }
    
    private JRadioButton createRadioButton(final String text) {
        // The group is created on first use, and all three pen-position radios join it, so at most
        // one is selected.
        if (this.penPositionGroup == null) {
            this.penPositionGroup = new ButtonGroup();
        }
        final JRadioButton radioButton;
        (radioButton = new JRadioButton(text)).addActionListener(this);
        this.penPositionGroup.add(radioButton);
        return radioButton;
    }
    
    // combo entry 0 stands for "any", so indices are shifted by one
    private void selectTabletIndex(final int n) {
        selectIndex(this.tabletCombo, n + 1);
    }
    
    private void selectPenIndex(final int n) {
        // Same shift as for tablets: stored -1 selects entry 0.
        selectIndex(this.penCombo, n + 1);
    }
    
    private void selectPenPosition(final PenPosition penPosition) {
        // All three radios are set, so a value other than these three leaves none selected.
        this.anywhereRadio.setSelected(penPosition == PenPosition.ANYWHERE);
        this.hoveringRadio.setSelected(penPosition == PenPosition.HOVERING);
        this.downRadio.setSelected(penPosition == PenPosition.DOWN);
    }
    
    private void selectPenType(final PenType penType) {
        // Pen types are shifted by one as well, and apply subtracts one again, so a code of 2
        // selects entry 3 and is sent back as 2.
        selectIndex(this.penTypeCombo, penType.code + 1);
    }
    
    private ActionType getSelectedType() {
        ActionType actionType = null;
        // Before buildContent has run there is no type combo, so the result is null.
        if (this.typeCombo != null) {
            actionType = (ActionType)this.typeCombo.getSelectedItem();
        }
        return actionType;
    }
    
    private ActionPanel2 getSelectedHandler() {
        final ActionType selectedType;
        if ((selectedType = this.getSelectedType()) != null) {
            return this.handlers[selectedType.ordinal()];
        }
        return null;
    }
    
    /**
     * The tablet row shows whenever the selected type has a handler, the pen row follows isReady,
     * the control area follows isActive, and pen type follows isRepeatable; pen position shows
     * only for PEN_DATA. With PenDataPanel selected, all of them are shown.
     */
    private void updateVisibility() {
        final ActionType selectedType;
        final int ordinal = ((selectedType = this.getSelectedType()) != null) ? selectedType.ordinal() : -1;
        final int n = this.handlers.length;
        boolean b = false;
        boolean b2 = false;
        boolean penTypeVisible = false;
        boolean b3 = false;
        for (int i = 0; i < n; ++i) {
            final ActionPanel2 actionPanel2;
            if ((actionPanel2 = this.handlers[i]) != null) {
                final boolean visible;
                if (visible = (i == ordinal)) {
                    b = true;
                    b2 = actionPanel2.isReady();
                    penTypeVisible = actionPanel2.isRepeatable();
                    b3 = actionPanel2.isActive();
                }
                actionPanel2.setVisible(visible);
            }
        }
        this.tabletPanel.setVisible(b);
        this.controlPanel.setVisible(b3);
        this.penPanel.setVisible(b2);
        this.penPositionPanel.setVisible(selectedType == ActionType.PEN_DATA);
        final TabletActionPanel2 tabletActionPanel2;
        (tabletActionPanel2 = this).penTypeCombo.setVisible(penTypeVisible);
        tabletActionPanel2.penTypeLabel.setVisible(penTypeVisible);
        // Panels appear and disappear here, so the layout is redone starting above this panel.
        SwingUtils.revalidateAncestor(this, 2);
    }
    
    @Override
    protected final void applyValue(final Object o) {
        // Turned off first so that the selections below trigger no apply or refresh; finally turns
        // it back on even if the cast or the handler throws.
        this.updating = false;
        try {
            final TTransTabletAction tTransTabletAction;
            final ScreenControl region = (tTransTabletAction = (TTransTabletAction)o).getRegion();
            final ActionType type = tTransTabletAction.getTabletType();
            Constants.logDebug((Class)this.getClass(), "Tablet.prepareUpdate() Type: " + type + " TabletIndex: " + tTransTabletAction.getMappedTabletIndex() + " Description: " + tTransTabletAction.getDescription() + " Region: " + region);
            // The type is set and visibility updated before the handler loads, so the handler that
            // receives the action is the one that is shown.
            this.typeCombo.setSelectedItem(type);
            this.updateVisibility();
            ActionPanel2 actionPanel2;
            if ((actionPanel2 = this.getSelectedHandler()) != null) {
                actionPanel2.applyTabletAction(tTransTabletAction);
            }
            // Without a region, both combos show their "none" entries.
            if (region != null) {
                this.screenCombo.setSelectedItem(region.getOwnerScreen());
                this.screenControlCombo.setSelectedItem(region);
            }
            else {
                this.screenCombo.setSelectedItem(ScreenComboModel.NONE_SCREEN);
                this.screenControlCombo.setSelectedItem(ScreenControlComboModel.emptyControl);
            }
            // These helpers shift by one, so a stored -1 selects the "any" entry 0.
            this.selectTabletIndex(tTransTabletAction.getMappedTabletIndex());
            this.selectPenIndex(tTransTabletAction.getPenIndex());
            this.selectPenType(tTransTabletAction.getPenType());
            this.selectPenPosition(tTransTabletAction.getPenPosition());
        }
        finally {
            this.updating = true;
        }
        // Hints gathered while loading are shown now; if there are none, the editor's warning is
        // cleared.
        this.pushStatus();
    }
    
    /**
     * An index out of range in either direction becomes 0, so with 5 items both 7 and -2 select
     * entry 0; an empty combo is left untouched.
     */
    static void selectIndex(final JComboBox comboBox, int selectedIndex) {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= comboBox.getItemCount()) {
            selectedIndex = 0;
        }
        if (comboBox.getItemCount() > 0) {
            comboBox.setSelectedIndex(selectedIndex);
        }
    }
    
    @Override
    public final void refresh() {
        Constants.logDebug((Class)this.getClass(), "Reset: " + this.typeCombo.getSelectedItem());
        // Updates are suspended for the reset. finally always enables them again afterwards,
        // whatever they were before.
        EditorStateManager.getInstance().setUpdatesEnabled(false);
        // The local flag is cleared as well, so this panel's own listeners ignore the selection
        // changes below.
        this.updating = false;
        try {
            // -1 shifted by one selects entry 0, the "any" entry.
            this.selectTabletIndex(-1);
            this.selectPenIndex(-1);
            this.selectPenType(PenType.ANY);
            this.selectPenPosition(PenPosition.ANYWHERE);
            this.screenCombo.setSelectedIndex(0);
            this.screenControlCombo.setSelectedIndex(0);
            // Updates are off here, so radio and combo changes inside each handler's reset are not
            // reported back as edits.
            for (final ActionPanel2 actionPanel2 : this.handlers) {
                if (actionPanel2 != null) {
                    actionPanel2.reset();
                }
            }
            this.updateVisibility();
        }
        finally {
            this.updating = true;
            EditorStateManager.getInstance().setUpdatesEnabled(true);
        }
        this.pushStatus();
    }
    
    @Override
    public final void activate() {
        // Edits are accepted only between activate and deactivate2.
        this.updating = true;
    }
    
    @Override
    public final void deactivate2() {
        this.updating = false;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // Events are handled only when both the local flag and the editor-wide switch are on.
        if (!this.updating || !EditorStateManager.getInstance().isUpdatesEnabled()) {
            return;
        }
        if (actionEvent.getSource().equals(this.selectButton)) {
            final ScreenControl controlAnyWhere;
            // A null result from the chooser leaves both combos as they were; the screen combo
            // changes only when the chosen control has an owner screen.
            if ((controlAnyWhere = ScreenControlChooser.chooseControl((Screen)this.screenCombo.getSelectedItem(), (ScreenControl)this.screenControlCombo.getSelectedItem())) != null) {
                if (controlAnyWhere.getOwnerScreen() != null) {
                    this.screenCombo.setSelectedItem(controlAnyWhere.getOwnerScreen());
                }
                this.screenControlCombo.setSelectedItem(controlAnyWhere);
                this.screenControlCombo.repaint();
                this.screenCombo.repaint();
            }
        }
        else if (actionEvent.getSource().equals(this.typeCombo)) {
            // A new type resets every shared control and handler, but refresh writes nothing, so
            // the action is stored only on the next edit.
            this.refresh();
        }
        else if (actionEvent.getSource().equals(this.screenCombo) || actionEvent.getSource().equals(this.screenControlCombo) || actionEvent.getSource().equals(this.tabletCombo) || actionEvent.getSource().equals(this.penCombo) || actionEvent.getSource().equals(this.penTypeCombo) || actionEvent.getSource().equals(this.anywhereRadio) || actionEvent.getSource().equals(this.downRadio) || actionEvent.getSource().equals(this.hoveringRadio)) {
            // Any other shared control writes the action at once.
            this.apply();
        }
    }
    
    @Override
    public final void apply() {
        final ActionPanel2 selectedHandler;
        // Skipped when no type is chosen, when the type has no handler, or while loading.
        if ((selectedHandler = this.getSelectedHandler()) == null || !this.updating) {
            return;
        }
        final ScreenControl screenControl = (ScreenControl)this.screenControlCombo.getSelectedItem();
        // Off during the handler call, so the hints it sends are queued and then shown together by
        // pushStatus.
        this.updating = false;
        try {
            // Combo entry 0 becomes -1 (any) and entry 3 becomes 2; the position is hovering, else
            // down, else anywhere, including when no radio is selected.
            selectedHandler.onPenEvent(this.tabletCombo.getSelectedIndex() - 1, this.penCombo.getSelectedIndex() - 1, this.penTypeCombo.getSelectedIndex() - 1, screenControl, this.hoveringRadio.isSelected() ? PenPosition.HOVERING : (this.downRadio.isSelected() ? PenPosition.DOWN : PenPosition.ANYWHERE));
        }
        finally {
            this.updating = true;
        }
        this.pushStatus();
    }
    
    @Override
    public final void onActionChanged(final ActionPanel2 actionPanel2) {
        // Edits from hidden handlers are ignored; only the shown one triggers a write.
        if (actionPanel2 == this.getSelectedHandler()) {
            this.apply();
        }
    }
    
    @Override
    public final void onActionMessage(final ActionPanel2 actionPanel2, final String pendingStatus) {
        // An empty message is dropped, and messages from handlers other than the selected one are
        // not recorded.
        if (pendingStatus == "") {
            return;
        }
        if (actionPanel2 == this.getSelectedHandler()) {
            if (this.pendingStatus != "") {
                this.pendingStatus += " ";
            }
            this.pendingStatus += pendingStatus;
            // During apply, applyValue and refresh the flag is off, so messages wait for the
            // pushStatus at their end.
            if (this.updating) {
                this.pushStatus();
            }
        }
    }
    
    private void pushStatus() {
        // Showing the warning empties the buffer, so each hint is shown once; with nothing
        // pending, the parent panel's resetEditor is called instead.
        if (this.pendingStatus != "") {
            this.parentPanel.showWarning(this.pendingStatus);
            this.pendingStatus = "";
        }
        else {
            this.parentPanel.resetEditor();
        }
    }
}
