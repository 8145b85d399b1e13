package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.alias.FileChooser;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.dialogs.BaseDialog;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.screens.MutablePoint;
import com.selrimex.mt.swing.screens.ScreenBounds;
import com.selrimex.mt.swing.screens.ScreenComboModel;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The screen editor window. It shows the screen chosen in its combo box on a GridCanvas, with the
 * editor toolbar above it and the property inspector beside it. A SelectionOverlay frames the
 * selected controls and moves or resizes them as one group; the edit actions of the context menu
 * call the methods of this class.
 */
public final class EditorScreen extends BaseDialog implements MouseHandler, ScreenEditCallbacks,
        CommandListener, ControlSelectionListener, ActionListener {

    /** Grid steps offered in the context menu: divisions across and down the screen. */
    private static final double[][] gridSteps = { { 20, 12.5 }, { 40, 25 }, { 80, 50 } };
    private static final String[] gridStepNames = { "Coarse Grid", "Normal Grid", "Fine Grid" };

    private GridCanvas canvas;
    private EditorToolBar toolBar;
    private SelectionOverlay overlay;
    private ScreenPropertyPanel propertyPanel;
    private JComboBox screenBox;
    private JComponent contentPanel;
    private ColorChooserDialog colorDialog;

    /** The selection and add tool in use; add tools carry the type of control they create. */
    private EditorTool currentTool = EditorTool.SELECT;

    /** The selected controls with their frames at the start of a move or resize. */
    private List<ControlEntry> dragEntries = new ArrayList<ControlEntry>();
    private boolean dragging = false;

    public EditorScreen() {
        super("Screen Editor");
        canvas = new GridCanvas();
        // Several controls can be selected and are then moved as one group.
        canvas.setMultiSelect(true);
        canvas.addListener(this);
        toolBar = new EditorToolBar(this);
        toolBar.getButton(EditorTool.SELECT).setSelected(true);
        toolBar.getButton(EditorTool.SNAP).setSelected(canvas.isSnapEnabled());
        overlay = new SelectionOverlay(this, toolBar);
        overlay.setVisible(false);
        // Added before any control, so the overlay stays the topmost child of the canvas.
        canvas.add(overlay);
        propertyPanel = new ScreenPropertyPanel(getScreenBox(), this);
        propertyPanel.setScreen(null);
    }

    // #### WINDOW

    @Override
    protected final JComponent createContentComponent() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());
            contentPanel.add(canvas, BorderLayout.CENTER);
            contentPanel.add(propertyPanel, BorderLayout.EAST);
        }
        return contentPanel;
    }

    /** The toolbar and the screen combo box go above the canvas. */
    @Override
    protected final String getContentPosition() {
        return BorderLayout.NORTH;
    }

    @Override
    protected final JComponent createExtraPanel() {
        return toolBar;
    }

    @Override
    protected final JComponent createOptionsPanel() {
        JPanel optionsPanel = SwingUtils.createStackPanel();
        ((HorizontalVariableLayout) optionsPanel.getLayout()).enableHeightConstraint();
        optionsPanel.add(new JLabel("Screen:"));
        optionsPanel.add(getScreenBox(), "variable");
        return optionsPanel;
    }

    private JComboBox getScreenBox() {
        if (screenBox == null) {
            screenBox = new JComboBox(new ScreenComboModel(false));
            screenBox.setMaximumRowCount(20);
            screenBox.setMaximumSize(new Dimension(400, LayoutMetrics.rowHeight));
            screenBox.setMinimumSize(new Dimension(50, LayoutMetrics.rowHeight));
            screenBox.addActionListener(this);
        }
        return screenBox;
    }

    /** Shows the screen chosen in the combo box, or the first screen when none is chosen. */
    @Override
    protected final void prepare() {
        showSelectedScreen();
    }

    /** A closed editor follows no screen. */
    @Override
    protected final void release() {
        canvas.setScreen(null);
        updateSelection();
    }

    /**
     * There are no window keys for the editor in the settings, so it opens at a fixed size over the
     * main window, and its bounds are not stored.
     */
    @Override
    protected final void restoreBounds() {
        if (getWidth() < 100 || getHeight() < 50) {
            setSize(800, 600);
            SwingUtils.centerRelativeTo(this, getOwner());
        }
    }

    @Override
    protected final void saveBounds() {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A closed editor picks the screen up when it is opened again.
        if (e.getSource() == screenBox && isOpened()) {
            showSelectedScreen();
        }
    }

    private void showSelectedScreen() {
        Object selected = getScreenBox().getSelectedItem();
        Screen screen = (selected instanceof Screen && selected != ScreenComboModel.NONE_SCREEN) ? (Screen) selected : null;
        if (screen == null && screenBox.getItemCount() > 0) {
            // selecting an item calls back here with that screen
            screenBox.setSelectedIndex(0);
            return;
        }
        canvas.setScreen(screen);
        updateSelection();
    }

    // #### STATE USED BY THE EDIT ACTIONS

    public final Screen getScreen() {
        return canvas.getScreen();
    }

    public final GridCanvas getGridCanvas() {
        return canvas;
    }

    /** The canvas keeps the selection: getSelectionCount, setAllSelected, getSelectedScreens. */
    public final GridCanvas getSelection() {
        return canvas;
    }

    /** True while a screen is shown in the editor. */
    public final boolean hasActiveProject() {
        return getScreen() != null;
    }

    public final boolean isEditable() {
        return hasActiveProject();
    }

    /** The background image of the shown screen, or null without a screen. */
    public final String getBackgroundImage() {
        Screen screen = getScreen();
        return screen != null ? screen.getBackgroundImage() : null;
    }

    public final void setGridSpacing(double gridX, double gridY) {
        canvas.setGridSpacing(gridX, gridY);
        overlay.setGridSize(gridX, gridY);
    }

    // #### EDIT ACTIONS

    public final void copySelection() {
        ScreenControlClipboard.copyControls(canvas.getSelectedScreens());
    }

    public final void cutSelection() {
        if (ScreenControlClipboard.copyControls(canvas.getSelectedScreens())) {
            deleteSelection();
        }
    }

    public final void paste() {
        Screen screen = getScreen();
        if (screen != null && ScreenControlClipboard.pasteInto(screen) > 0) {
            EditorStateManager.getInstance().markChanged();
        }
    }

    /** Applies the properties of the first control on the clipboard to the selected control. */
    public final void pasteProperties() {
        ScreenControl control = canvas.getSelectedControl();
        if (control != null && ScreenControlClipboard.pasteAttributes(control)) {
            screenEdited(getScreen());
        }
    }

    public final void deleteSelection() {
        Screen screen = getScreen();
        ScreenControl[] controls = getSelectedControls();
        if (screen == null || controls.length == 0) {
            return;
        }
        canvas.setAllSelected(false);
        screen.removeControls(controls, true, false);
        screenEdited(screen);
    }

    /** Duplicates the selected controls and selects the copies. */
    private void duplicateSelection() {
        Screen screen = getScreen();
        ScreenControl[] controls = getSelectedControls();
        if (screen == null || controls.length == 0) {
            return;
        }
        List<ScreenControl> copies = new ArrayList<ScreenControl>();
        for (ScreenControl control : controls) {
            ScreenControl copy = screen.duplicate(control);
            if (copy != null) {
                copies.add(copy);
            }
        }
        canvas.selectControls(copies.toArray(new ScreenControl[copies.size()]));
        screenEdited(screen);
    }

    /** Takes the color of the selected control into the toolbar's color swatch. */
    public final void pickColor() {
        ScreenControl control = canvas.getSelectedControl();
        if (control != null) {
            toolBar.setColor(control.getColorValue(ScreenControl.Param.COLOR));
        }
    }

    /** Lets the user choose a new swatch color and gives it to the selected controls. */
    private void chooseColor() {
        if (colorDialog == null) {
            colorDialog = new ColorChooserDialog(toolBar);
        }
        Color old = toolBar.getColor();
        Color color = colorDialog.showColorDialog(old);
        // The dialog returns the initial color when cancelled.
        if (color == null || color.equals(old)) {
            return;
        }
        toolBar.setColor(color);
        for (ScreenControl control : getSelectedControls()) {
            control.setValue(ScreenControl.Param.COLOR, color, true, true, true);
        }
    }

    public final void bringToFront() {
        moveSelection(true, true);
    }

    public final void bringOneUp() {
        moveSelection(true, false);
    }

    public final void sendToBack() {
        moveSelection(false, true);
    }

    public final void sendForward() {
        moveSelection(false, false);
    }

    /**
     * Moves the selected controls up (towards the front, the highest index) or down, by one place
     * or to the end. The control nearest to the target end moves first, so the selected controls
     * keep their order among themselves.
     */
    private void moveSelection(boolean up, boolean toEnd) {
        final Screen screen = getScreen();
        ScreenControl[] controls = getSelectedControls();
        if (screen == null || controls.length == 0) {
            return;
        }
        Arrays.sort(controls, new Comparator<ScreenControl>() {
            @Override
            public int compare(ScreenControl a, ScreenControl b) {
                return screen.getControlIndex(a) - screen.getControlIndex(b);
            }
        });
        boolean moved = false;
        for (int i = 0; i < controls.length; i++) {
            ScreenControl control = controls[up ? controls.length - 1 - i : i];
            int from = screen.getControlIndex(control);
            int last = screen.getControlCount() - 1;
            int to;
            if (toEnd) {
                to = up ? last - i : i;
            } else {
                to = up ? from + 1 : from - 1;
            }
            if (from >= 0 && to >= 0 && to <= last && to != from) {
                // the local list follows the native order on update
                screen.moveControl(from, to, false);
                screen.update();
                moved = true;
            }
        }
        if (moved) {
            screenEdited(screen);
        }
    }

    public final void alignSelectedControlsPositionToGrid() {
        double gridX = canvas.getGridSpacingX();
        double gridY = canvas.getGridSpacingY();
        for (ScreenControl control : getSelectedControls()) {
            control.setBounds(Math.round(control.getX() * gridX) / gridX,
                    Math.round(control.getY() * gridY) / gridY,
                    control.getWidth(), control.getHeight(), true, true, true);
        }
    }

    /** Rounds the sizes to whole grid cells, at least one cell. */
    public final void alignSelectedControlsSizeToGrid() {
        double gridX = canvas.getGridSpacingX();
        double gridY = canvas.getGridSpacingY();
        for (ScreenControl control : getSelectedControls()) {
            control.setBounds(control.getX(), control.getY(),
                    Math.max(1, Math.round(control.getWidth() * gridX)) / gridX,
                    Math.max(1, Math.round(control.getHeight() * gridY)) / gridY, true, true, true);
        }
    }

    public final void selectBackgroundImage() {
        Screen screen = getScreen();
        if (screen == null) {
            return;
        }
        String image = screen.getBackgroundImage();
        String file = FileChooser.chooseFile(image != null ? image : "");
        if (file != null) {
            screen.setBackgroundImage(file, false);
            screen.update();
            screenEdited(screen);
        }
    }

    public final void removeBackgroundImage() {
        Screen screen = getScreen();
        if (screen != null) {
            screen.setBackgroundImage("", false);
            screen.update();
            screenEdited(screen);
        }
    }

    private void newScreen() {
        Screen screen = ScreenManager.instance().add("Screen " + (ScreenManager.instance().getCount() + 1));
        if (screen != null) {
            getScreenBox().setSelectedItem(screen);
            EditorStateManager.getInstance().markChanged();
        }
    }

    private void deleteScreen() {
        Screen screen = getScreen();
        if (screen != null && MessageDialogs.confirmYesNo("Delete the screen \"" + screen.getName() + "\"?")) {
            ScreenManager.instance().remove(screen);
            EditorStateManager.getInstance().markChanged();
        }
    }

    /** Tells the native side and the project state that the screen was changed. */
    private void screenEdited(Screen screen) {
        if (screen != null) {
            screen.fireNativeScreenChange();
        }
        EditorStateManager.getInstance().markChanged();
    }

    /** The controls shown by the selected components, in selection list order. */
    private ScreenControl[] getSelectedControls() {
        List selected = canvas.getSelectedScreens();
        List<ScreenControl> controls = new ArrayList<ScreenControl>(selected.size());
        for (Object o : selected) {
            ScreenControl control = ((ScreenControlComponent) o).getControl();
            if (control != null) {
                controls.add(control);
            }
        }
        return controls.toArray(new ScreenControl[controls.size()]);
    }

    // #### SELECTION

    /**
     * Frames the selected controls with the overlay and shows the selected control in the property
     * inspector. During a move or resize the overlay keeps its own frame.
     */
    private void updateSelection() {
        ScreenBounds frame = null;
        List selected = canvas.getSelectedScreens();
        for (Object o : selected) {
            ScreenBounds bounds = ((ScreenControlComponent) o).getFrameInfo();
            if (frame == null) {
                frame = bounds;
            } else {
                frame.add(bounds);
            }
        }
        if (frame == null) {
            overlay.setVisible(false);
        } else {
            if (!dragging) {
                overlay.setFrame(frame);
            }
            overlay.setVisible(true);
        }

        if (selected.size() == 1) {
            propertyPanel.setScreen((ScreenControlComponent) selected.get(0));
        } else if (selected.size() > 1) {
            propertyPanel.clearSelection();
        } else {
            propertyPanel.setScreen(null);
        }
    }

    private void showPopup(Component c, int x, int y) {
        // Built anew each time, so every item takes the current enabled state of its action.
        JPopupMenu menu = new JPopupMenu();
        menu.add(new CutAction(this));
        menu.add(new CopyAction(this));
        menu.add(new PasteAction(this));
        menu.add(new PastePropertiesAction(this));
        menu.add(new DeleteAction(this));
        menu.add(new SelectAllAction(this));
        menu.addSeparator();
        menu.add(new BringToFrontAction(this));
        menu.add(new BringOneUpAction(this));
        menu.add(new SendForwardAction(this));
        menu.add(new SendBackAction(this));
        menu.addSeparator();
        menu.add(new AlignPositionAction(this));
        menu.add(new AlignSizeAction(this));
        JMenu gridMenu = new JMenu("Grid");
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < gridSteps.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new GridStepAction(this, gridSteps[i][0],
                    gridSteps[i][1], gridStepNames[i]));
            group.add(item);
            gridMenu.add(item);
        }
        menu.add(gridMenu);
        menu.addSeparator();
        menu.add(new PickColorAction(this));
        menu.add(new BackgroundImageAction(this));
        menu.add(new RemoveBackgroundImageAction(this));
        menu.show(c, x, y);
    }

    @Override
    public final void onControlSelected(ScreenControl control) {
        if (control == null) {
            canvas.setAllSelected(false);
        } else {
            canvas.selectOnly(control);
        }
    }

    @Override
    public final void onSelectionChanged(ScreenControlComponent sc, boolean fromSelect) {
        updateSelection();
    }

    @Override
    public final void onChanged() {
        updateSelection();
    }

    @Override
    public final void onDoubleClick() {
    }

    @Override
    public final void onRightClick(ScreenControlComponent scc, int x, int y) {
        showPopup(scc, x, y);
    }

    @Override
    public final void refresh() {
        updateSelection();
    }

    /**
     * A press on a selected control starts moving the selection at once: the press and the
     * following drag and release go to the overlay.
     */
    @Override
    public final void handleControlMouse(ScreenControlComponent control, MouseEvent me) {
        // Moves and right clicks (the editor panel shows the context menu for those) stay here.
        if (!overlay.isVisible() || me.isConsumed() || !SwingUtilities.isLeftMouseButton(me)) {
            return;
        }
        if (me.getID() == MouseEvent.MOUSE_PRESSED) {
            // the press selected the control already; its release is no click on the overlay
            overlay.suppressClick();
        }
        overlay.dispatchEvent(SwingUtilities.convertMouseEvent(me.getComponent(), me, overlay));
    }

    /** With an add tool, a left click on the canvas adds a control of the tool's type there. */
    @Override
    public final void handleCanvasMouse(MouseEvent me) {
        Screen screen = getScreen();
        if (screen == null || currentTool.controlType == null || me.getButton() != MouseEvent.BUTTON1
                || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }
        ScreenControl added = screen.addControl(currentTool.controlType);
        ScreenControlComponent scc = added == null ? null : canvas.findComponentById(added.getID());
        if (scc == null) {
            return;
        }
        // The component shows the control's initial values; editing them edits the screen.
        ScreenControl control = scc.getControl();
        double width = control.getWidth();
        double height = control.getHeight();
        // a control created without a size gets 4 x 2 grid cells
        if (width <= 0) {
            width = 4 / canvas.getGridSpacingX();
        }
        if (height <= 0) {
            height = 2 / canvas.getGridSpacingY();
        }
        double x = Math.max(0, Math.min(canvas.snapX(me.getX() / (double) canvas.getWidth()), 1.0 - width));
        double y = Math.max(0, Math.min(canvas.snapY(me.getY() / (double) canvas.getHeight()), 1.0 - height));
        control.setValue(ScreenControl.Param.NAME, currentTool.nextLabel(), true, true, true);
        control.setValue(ScreenControl.Param.COLOR, toolBar.getColor(), true, true, true);
        control.setBounds(x, y, width, height, true, true, true);
        canvas.selectOnly(control);
        screenEdited(screen);
    }

    // #### TOOLBAR

    @Override
    public final void trigger(EditorTool command, int flags) {
        switch (command) {
            case NEW_SCREEN:
                newScreen();
                break;
            case DELETE_SCREEN:
                deleteScreen();
                break;
            case COLOR:
                chooseColor();
                break;
            case SNAP:
                boolean snap = toolBar.getButton(EditorTool.SNAP).isSelected();
                canvas.setSnapEnabled(snap);
                overlay.setSnapToGrid(snap);
                break;
            case COPY:
                copySelection();
                break;
            case PASTE:
                paste();
                break;
            case CUT:
                cutSelection();
                break;
            case DUPLICATE:
                duplicateSelection();
                break;
            case DELETE:
                deleteSelection();
                break;
            default:
                // the selection tool and the add tools: one of them is active
                currentTool = command;
                for (EditorTool tool : EditorTool.VALUES) {
                    if (tool.mode == 1) {
                        toolBar.getButton(tool).setSelected(tool == command);
                    }
                }
                break;
        }
    }

    // #### OVERLAY CALLBACKS

    /** Shows the grid while snapping applies; Alt inverts it while held. */
    @Override
    public final void setEditing(boolean isEditing) {
        canvas.setSnapEnabled(isEditing);
    }

    /** A move or resize starts: the frames of the selected controls are kept. */
    @Override
    public final void endDrag() {
        dragEntries.clear();
        for (Object o : canvas.getSelectedScreens()) {
            ScreenControlComponent scc = (ScreenControlComponent) o;
            if (scc.getControl() != null) {
                dragEntries.add(new ControlEntry(scc, scc.getFrameInfo()));
            }
        }
        dragging = true;
    }

    /**
     * Moves and scales each kept frame: the overlay's old origin (ox, oy) moves by (dx, dy) and
     * distances from it are scaled by (sx, sy).
     */
    @Override
    public final void applyTransform(double ox, double oy, double dx, double dy, double sx, double sy) {
        for (ControlEntry entry : dragEntries) {
            ScreenBounds model = entry.model;
            entry.control.getControl().setBounds(ox + dx + (model.x - ox) * sx, oy + dy + (model.y - oy) * sy,
                    model.width * sx, model.height * sy, true, true, false);
        }
    }

    /** The move or resize ends: the change event for each control is sent. */
    @Override
    public final void cancelDrag() {
        for (ControlEntry entry : dragEntries) {
            ScreenControl control = entry.control.getControl();
            if (control != null) {
                control.setBounds(control.getX(), control.getY(), control.getWidth(), control.getHeight(), false,
                        true, true);
            }
        }
        boolean changed = !dragEntries.isEmpty();
        dragEntries.clear();
        dragging = false;
        updateSelection();
        if (changed) {
            EditorStateManager.getInstance().markChanged();
        }
    }

    /** The overlay was released without a move, or the move was undone with Escape. */
    @Override
    public final void beginDrag() {
        dragEntries.clear();
        dragging = false;
        updateSelection();
    }

    @Override
    public final void placeComponent(Component c, int x, int y) {
        showPopup(c, x, y);
    }

    /**
     * A click on the overlay selects the control under the point: the topmost one that is not
     * selected yet, else the topmost one. With the multi-select key it is added to or taken out of
     * the selection. A click on no control clears the selection.
     */
    @Override
    public final void setTargetIndex(MutablePoint p, int order) {
        ScreenControlComponent target = null;
        for (int i = 0, count = canvas.getComponentCount(); i < count; i++) {
            Component child = canvas.getComponent(i);
            if (child instanceof ScreenControlComponent && ((ScreenControlComponent) child).containsPoint(p)) {
                ScreenControlComponent scc = (ScreenControlComponent) child;
                if (target == null) {
                    target = scc;
                }
                if (!scc.isChecked()) {
                    target = scc;
                    break;
                }
            }
        }
        int multiMask = Constants.isMacOs() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        if (target == null) {
            canvas.setAllSelected(false);
        } else if ((order & multiMask) != 0) {
            canvas.setSelected(target, !target.isChecked());
        } else {
            canvas.selectOnly(target.getControl());
        }
    }
}
