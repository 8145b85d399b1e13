/*
 * Shows a tool panel in one of two places: in this dialog's own window when shown is true, or as a
 * screen inside the main window otherwise. setOpened is the one place that moves the content
 * between the two, restoring saved bounds on the first open and calling the subclass's prepare and
 * release. getContent builds the content once, from the subclass's createContentComponent plus an
 * optional bottom panel of extra and options panels, and the same content is reused after each
 * move. setShown and the window closing event both lead back into setOpened, so closing the
 * separate window docks the content into the main window instead of ending it.
 */
package com.selrimex.mt.swing.alias.dialogs;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TabbedContainer;
import com.selrimex.mt.swing.actions.GlobalActions;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;
import com.selrimex.mt.swing.settings.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Base class for the tool dialogs. Sets the application icons and shows its content
 * either in its own window or as a screen inside the main window.
 *
 */
public abstract class BaseDialog extends JDialog {
    /**
     * shown selects the own-window placement; opened records whether the tool is open at all, in
     * either placement.
     */
    private boolean shown,opened;
    private LogControlPanel contentPanel;
    private JComponent bottomPanel = null;
    /**
     * Tracks whether the 10-pixel strut at the end of the bottom panel is present, so on macOS it
     * is added and removed only once.
     */
    private boolean strutAdded = false;
    private JComponent optionsPanel, extraPanel;
    private boolean initialized;

    /**
     * Set on the first open and never cleared, so bounds are saved only after they were restored.
     */
    private boolean needsSave = false;

    public BaseDialog(String title){
        // The dialog's owner is the main frame when one exists; otherwise it has no owner.
        super(MidiTranslator.getInstance().hasMainFrame() ?
                MidiTranslator.getMainFrame() : null, title);
        Constants.setAppIcons(this);
    }

    public final void setOpened(boolean value){
        // changeShown catches a placement change while the open state stays the same. For example,
        // after setShown(true) on an open, docked tool, opened is already true, but shown is true
        // while the window is invisible, so the branch below runs and moves the content into the
        // window.
        boolean change = opened != value;
        boolean changeShown = shown != isVisible();
        if (change || changeShown) {
            opened = value;
            if (value) {
                if (change) {
                    needsSave = true;
                    // restoreBounds can reload shown from settings, so it must run before the
                    // placement test below.
                    restoreBounds();
                }
                prepare();
                if (shown) {
                    // A Swing component has only one parent, so the content is taken out of the
                    // main window before it becomes this window's content pane.
                    MidiTranslator.getInstance().removeScreen(this);
                    setContentPane(getContent());
                    // The content panel is reused after later moves, so its key bindings are
                    // installed only the first time.
                    if (!initialized) {
                        GlobalActions.installKeyBindings(getContent());
                        ViewActions.bindKeys(getContent());
                        ProjectActions.bindAccelerators(getContent());
                        HelpActions.installKeyBindings(getContent());
                        initialized = true;
                    }
                    setVisible(true);
                    toFront();
                    if (Constants.isMacOs()) {
                        buildBottomPanel();
                        // On macOS a 10-pixel strut is appended to the bottom panel while it is in
                        // its own window; strutAdded prevents a second strut when the window is
                        // reopened.
                        if (!strutAdded)
                            if (bottomPanel != null) {
                                strutAdded = true;
                                bottomPanel.add(Box.createHorizontalStrut(10));
                            }
                    }
                } else {
                    setVisible(false);
                    MidiTranslator.getInstance().addScreen(this);
                    if (Constants.isMacOs()) {
                        buildBottomPanel();
                        if (bottomPanel != null) {
                            // When the strut is present it is the last child, since it is appended
                            // after the extra and options panels.
                            Component c = bottomPanel.getComponent(bottomPanel.getComponentCount()-1);
                            if (strutAdded) {
                                strutAdded = false;
                                bottomPanel.remove(c);
                            }
                        }
                    }
                }
                SwingUtils.revalidateAncestor(getContent(), 6);
                if (bottomPanel != null) {
                    bottomPanel.revalidate();
                }
                if (extraPanel != null)
                    extraPanel.revalidate();
                if (optionsPanel != null)
                    optionsPanel.revalidate();
            } else {
                // Closing saves bounds, but only after they were restored at least once, and lets
                // the subclass free its resources; a docked screen is removed by close, not here.
                persistIfNeeded();
                release();
                if (shown) {
                    setVisible(false);
                }
            }
        } else {
            // Nothing changed: reopening a tool that is already open just brings its window to the
            // front, or selects its screen in the main window.
            if (value) {
                if (shown)
                    toFront();
                else
                    MidiTranslator.getInstance().selectScreen(this);
            }
        }
    }

    @SuppressWarnings({"SameReturnValue"})
    protected String getContentPosition(){
        return BorderLayout.SOUTH;
    }

    protected abstract JComponent createContentComponent();

    /**
     * Built once and cached; the bottom panel, when there is one, goes at getContentPosition,
     * which is south by default.
     */
    public final LogControlPanel getContent() {
        if (contentPanel == null) {
            LogControlPanel p = new LogControlPanel(this);

            p.setLayout(new BorderLayout());
            p.add(createContentComponent(), BorderLayout.CENTER);
            buildBottomPanel();
            if (bottomPanel != null)
                p.add(bottomPanel, getContentPosition());
            contentPanel = p;


        }
        return contentPanel;
    }

    protected JComponent createExtraPanel() {
        return null;
    }

    protected final JComponent getExtraPanel() {
        // A null result is not cached, so createExtraPanel runs again on each access until it
        // returns a panel; getOptionsPanel below works the same way.
        if (extraPanel == null)
            extraPanel = createExtraPanel();
        return extraPanel;
    }

    protected JComponent createOptionsPanel() {
        return null;
    }

    protected final JComponent getOptionsPanel() {
        if (optionsPanel == null)
            optionsPanel = createOptionsPanel();
        return optionsPanel;
    }

    /**
     * Returns null when the subclass supplies neither an extra nor an options panel, and then
     * nothing is cached, so both factories run again on the next call. Otherwise the stack panel
     * holds the extra panel and then the options panel, all with the darker panel background.
     */
    private JComponent buildBottomPanel() {
        if (bottomPanel == null) {
            JComponent extra = getExtraPanel();
            JComponent options = getOptionsPanel();
            if ((extra == null) && (options == null))
                return null;

            JComponent tmp = SwingUtils.createStackPanel();

            bottomPanel = tmp;
            SwingUtils.applyUiBackground("Panel.background.darker", bottomPanel);
            if (extra != null) {
                SwingUtils.applyUiBackground("Panel.background.darker", extra);
                tmp.add(extra, "variable");
            }
            if (options != null) {
                SwingUtils.applyUiBackground("Panel.background.darker", options);
                tmp.add(options, "variable");
                // If the panel is built while the tool is already in its own window on macOS, the
                // strut is added here, so setOpened does not add a second one.
                if (shown && Constants.isMacOs()) {
                    strutAdded = true;
                    tmp.add(Box.createHorizontalStrut(10));
                }
            }
        }
        return bottomPanel;
    }

    protected abstract void prepare();
    protected abstract void release();

    protected final void saveWindowState(SettingKey left, SettingKey top, SettingKey width, SettingKey height, SettingKey dialog){
        WindowPlacement.saveContainerBounds(this, left, top, width, height);
        if (dialog != null)
            SettingsManager.getInstance().putBoolean(dialog, shown);
    }

    /**
     * Also reloads shown from the dialog key, then enforces a minimum size of 100 by 50 pixels;
     * for example, a restored size of 80 by 30 becomes 100 by 50.
     */
    protected final void restoreWindowState(SettingKey left, SettingKey top, SettingKey width, SettingKey height, SettingKey dialog){
        WindowPlacement.restoreWindowBounds(this, left, top, width, height);
        if (dialog != null)
            shown = SettingsManager.getInstance().getBoolean(dialog);
        if (getWidth() < 100)
            setSize(100, getHeight());
        if (getHeight() < 50)
            setSize(getWidth(), 50);
    }

    protected abstract void saveBounds();
    protected abstract void restoreBounds();

    /**
     * needsSave is false until the first open, so a tool that was never opened does not overwrite
     * its saved bounds.
     */
    public final void persistIfNeeded(){
        if (needsSave)
            saveBounds();
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        switch(e.getID()){
            // Closing the separate window saves bounds and docks the tool back into the main
            // window through setShown(false); super then handles the event, so window listeners
            // still run afterwards.
            case WindowEvent.WINDOW_CLOSING:
                persistIfNeeded();
                setShown(false);
                break;
        }
        super.processWindowEvent(e);
    }

    public void onShownChanged(boolean on){}

    public final boolean isOpened() {
        return opened;
    }
    public final boolean isShown(){
        return shown;
    }

    /**
     * When the tool is open, a placement change takes effect at once, because setOpened(true) runs
     * again.
     */
    public final void setShown(boolean show){
        if (show != shown){
            shown = show;
            if (opened)
                setOpened(true);
        }
    }

    @Override
    public void setTitle(String title){
        // Also copies the title to the tab that holds the content in the main frame's left bottom
        // container, padded with trailing spaces; getContent builds the content if it does not
        // exist yet.
        if (!title.equals(getTitle())) {
            super.setTitle(title);
            TabbedContainer tabbedContainer = MidiTranslator.getMainFrame().getLeftPanel().getBottomPanel();
            int index = tabbedContainer.indexOfComponent(getContent());
            if (index >= 0) {
                tabbedContainer.setTitleAt(index, getTitle() + "        ");
            }
        }
    }

    public final void close() {
        // A window is only hidden; a docked screen is removed from the main window before
        // setOpened(false) saves and releases.
        if (shown) {
            setVisible(false);
        } else
            MidiTranslator.getInstance().removeScreen(this);
        setOpened(false);
    }
}
