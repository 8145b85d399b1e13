/*
 * Base for tool windows that can appear either as a free-standing dialog or as a screen inside the
 * main frame; the field visible records which form is wanted and active records whether the window
 * is shown at all. setShown drives every change: when the window goes from hidden to shown it
 * restores saved layout, it calls the subclass hooks onOpen and onHide, and it moves the lazily
 * built main panel between this dialog's content pane and the main frame. Subclasses supply the
 * centre component plus optional top and footer components, and implement loadWindowState and
 * saveWindowState, normally through restoreLayout and saveLayout.
 */
package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorTabPane;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ActionRegistry;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.ScrollHelper;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class BaseDialog extends JDialog {
    /**
     * True when the window is wanted as a separate dialog, false when it should live as a screen
     * in the main frame; restoreLayout may overwrite it from settings.
     */
    private boolean visible;
    private boolean active;
    private LogPanel contentPane;

    private JComponent buttonPanel = null;
    /**
     * Tracks whether the 10-pixel macOS strut is currently in buttonPanel, so it is added at most
     * once and removed only when present.
     */
    private boolean strutAdded = false;
    protected static ImageIcon startIcon;
    protected static ImageIcon stopIcon;
    private JComponent footerComponent;
    private JComponent topComponent;
    /**
     * Keeps the icon loading failure so that each constructor can rethrow it.
     */
    private static RuntimeException iconError = null;
    /**
     * Set once the main panel's key bindings are installed, so later shows do not install them
     * again.
     */
    private boolean contentSet;
    /**
     * Becomes true on the first show, and persistState writes nothing before that, so a window
     * that was never opened saves no settings.
     */
    private boolean initialized = false;

    static {
        try {
            startIcon = ImageLoader.loadIcon("/icons/iconStart.gif");
            stopIcon = ImageLoader.loadIcon("/icons/iconStop.gif");
        } catch (Throwable t) {
            Constants.logError(BaseDialog.class, "Loading icons: " + t.getLocalizedMessage(), t);
            iconError = new RuntimeException("Error initializing icons.", t);
        }
    }

    public BaseDialog(String name) {
        // The main frame owns the dialog when one exists; otherwise the dialog has no owner.
        super(MidiTranslator.getInstance().hasMainFrame() ? MidiTranslator.getMainFrame() : null, name);
        // If the icons failed to load, every construction fails with the same stored exception.
        if (iconError != null) {
            throw iconError;
        }
    }

    /**
     * Shows or hides this window, either as a separate dialog or as a tab in the main window.
     *
     * @param shown
     */
    public final void setShown(boolean shown) {
        // activeChanged means a show or hide request; visibleChanged means the wanted form no
        // longer matches the real window visibility, as after setVisibleRequested toggles it.
        boolean activeChanged = active != shown;
        boolean visibleChanged = visible != isVisible();
        if (activeChanged || visibleChanged) {
            active = shown;
            if (shown) {
                if (activeChanged) {
                    // loadWindowState runs on each hidden-to-shown change and before the visible
                    // test below, so a form stored in settings decides whether the window opens as
                    // a dialog or a screen.
                    initialized = true;
                    loadWindowState();
                }
                // onOpen runs on every pass through this branch, including a switch between dialog
                // and screen while already shown.
                onOpen();
                if (visible) {
                    // Dialog form: the main panel becomes this dialog's content pane.
                    setContentPane(getMainPanel());
                    if (!contentSet) {
                        ActionRegistry.getInstance().installKeyBindings(this.getMainPanel());
                        contentSet = true;
                    }
                    this.setVisible(true);
                    this.toFront();
                    if (Constants.isMacOs()) {
                        // On macOS a strut is appended to the button panel while in dialog form;
                        // strutAdded stops a second one.
                        getButtonPanel();
                        if (!strutAdded) {
                            if (buttonPanel != null) {
                                strutAdded = true;
                                buttonPanel.add(Box.createHorizontalStrut(10));
                            }
                        }
                    }
                } else {
                    // Screen form: the dialog window is hidden and its main panel is handed to the
                    // main frame.
                    this.setVisible(false);
                    MidiTranslator.getInstance().addScreen(this);
                    if (Constants.isMacOs()) {
                        getButtonPanel();
                        if (buttonPanel != null) {
                            int count = buttonPanel.getComponentCount();
                            // The strut is taken as the last child, since it is appended after the
                            // top and footer components.
                            Component rigidArea = buttonPanel.getComponent(count - 1);
                            if (strutAdded) {
                                strutAdded = false;
                                buttonPanel.remove(rigidArea);
                            }
                        }
                    }
                }
                // The panel has just changed container, so its ancestors and the top, footer and
                // button components are revalidated to be laid out in the new place.
                SwingUtils.revalidateAncestors(this.getMainPanel(), 6);
                if (buttonPanel != null) {
                    buttonPanel.revalidate();
                }
                if (topComponent != null) {
                    topComponent.revalidate();
                }
                if (footerComponent != null) {
                    footerComponent.revalidate();
                }
            } else {
                // State is saved before onHide, so the stored layout and subclass flags still
                // reflect the shown window.
                persistState();
                onHide();
                if (visible) {
                    setVisible(false);
                }
            }
        } else if (shown) {
            if (visible) {
                toFront();
            } else {
                MidiTranslator.getInstance().selectScreen(this);
            }
        }
    }

    protected abstract JComponent createMainComponent();

    /**
     * BorderLayout constraint under which getMainPanel places the button panel; subclasses may
     * override it.
     */
    protected String getFooterPosition() {
        return BorderLayout.SOUTH;
    }


    /**
     * Built on the first call, with createMainComponent in the centre and the button panel, if
     * any, at getFooterPosition; later calls return the same panel, which moves between dialog and
     * main frame.
     */
    public final LogPanel getMainPanel() {
        if (contentPane == null) {
            LogPanel cp = new LogPanel(this);
            cp.setLayout(new BorderLayout());
            cp.add(createMainComponent(), BorderLayout.CENTER);
            getButtonPanel();
            if (buttonPanel != null) {
                cp.add(buttonPanel, getFooterPosition());
            }
            contentPane = cp;
        }
        return contentPane;
    }

    protected JComponent createTopComponent() {
        return null;
    }

    /**
     * Asks createTopComponent again on each call while the cached value is null.
     */
    protected final JComponent getPrimaryComponent() {
        if (topComponent == null) {
            topComponent = createTopComponent();
        }
        return topComponent;
    }

    protected JComponent createFooterComponent() {
        return null;
    }

    protected final JComponent getFooterComponent() {
        if (footerComponent == null) {
            footerComponent = createFooterComponent();
        }
        return footerComponent;
    }

    // Lazily builds the panel holding the top and footer components; null if there are none.
    private JComponent getButtonPanel() {
        if (buttonPanel == null) {
            JComponent primary = getPrimaryComponent();
            JComponent footer = getFooterComponent();

            if ((primary != null) || (footer != null)) {
                // The top component goes in first and the footer below it, both under the
                // constraint "variable".
                buttonPanel = PanelFactory.createVerticalPanel();
                TextAreaLogger.applyUiColor("Panel.background", buttonPanel);
            } else {
                return buttonPanel;
            }
            if (primary != null) {
                buttonPanel.add(primary, "variable");
            }
            if (footer != null) {
                buttonPanel.add(footer, "variable");
                // If the window is already in dialog form on macOS, the strut is added here at
                // creation and strutAdded keeps setShown from adding another.
                if (visible && Constants.isMacOs()) {
                    strutAdded = true;
                    buttonPanel.add(Box.createHorizontalStrut(10));
                }
            }
        }
        return buttonPanel;
    }

    protected abstract void onOpen();

    protected abstract void onHide();

    protected final void saveLayout(SettingKey keyLeft, SettingKey keyTop, SettingKey keyWidth,
                                    SettingKey keyHeight, SettingKey keyVisible) {
        // Bounds are written through ScrollHelper; the form flag is stored only when a key for it
        // is given.
        ScrollHelper.storeBounds(this, keyLeft, keyTop, keyWidth, keyHeight);
        if (keyVisible != null) {
            SettingsManager.getInstance().setBoolean(keyVisible, visible);
        }
    }

    protected final void restoreLayout(SettingKey keyLeft, SettingKey keyTop, SettingKey keyWidth,
                                       SettingKey keyHeight, SettingKey keyVisible) {
        // Applies the four saved bounds, then enforces at least 100 by 50 pixels; for example
        // saved bounds 80 wide and 30 high become 100 by 50 at the same position.
        int left = SettingsManager.getInstance().getInt(keyLeft);
        int top = SettingsManager.getInstance().getInt(keyTop);
        int width = SettingsManager.getInstance().getInt(keyWidth);
        int height = SettingsManager.getInstance().getInt(keyHeight);
        this.setBounds(left, top, width, height);
        // The saved form replaces the current one, which setShown reads right after
        // loadWindowState.
        if (keyVisible != null) {
            this.visible = SettingsManager.getInstance().getBoolean(keyVisible);
        }
        if (this.getWidth() < 100) {
            this.setSize(100, this.getHeight());
        }
        if (this.getHeight() < 50) {
            this.setSize(this.getWidth(), 50);
        }
    }

    protected abstract void saveWindowState();

    protected abstract void loadWindowState();

    public final void persistState() {
        // initialized is set on the first show, so saving starts only once state has been loaded.
        if (initialized)
        saveWindowState();
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
            // 201 is WindowEvent.WINDOW_CLOSING; closing a window in dialog form saves state and
            // turns it into a screen of the main frame before the event reaches the default
            // handling and any registered listeners.
            case 201:
                if (visible) {
                    persistState();
                    this.setVisibleRequested(false);
                }
                break;
            default:
                break;
        }
        super.processWindowEvent(e);
    }

    /**
     * Focus hook that does nothing here; EventMonitorDialog overrides it.
     */
    public void setFocused(boolean focused) {
    }

    public final boolean isShown() {
        return active;
    }

    public final boolean isVisibleRequested() {
        return visible;
    }

    /**
     * For a shown window, changing the form re-enters setShown(true), which sees the mismatch with
     * isVisible() and moves the panel; for a hidden window only the field changes, and
     * loadWindowState on the next show may replace it.
     */
    public final void setVisibleRequested(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            if (active) {
                this.setShown(true);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // Only a real change updates the title; when the main panel is a tab of the main frame's
        // editor tab pane, that tab gets the new title followed by eight spaces.
        if (!title.equals(getTitle())) {
            super.setTitle(title);
            EditorTabPane pane = MidiTranslator.getMainFrame().getEditorArea().getTabPane();
            LogPanel content = getMainPanel();
            int idx = pane.indexOfComponent(content);
            if (idx >= 0) {
                pane.setTitleAt(idx, getTitle() + "        ");
            }
        }
    }
}
