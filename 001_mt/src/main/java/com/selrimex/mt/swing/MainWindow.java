package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.menu.MainToolBar;
import com.selrimex.mt.swing.listeners.AppEvent;
import com.selrimex.mt.swing.listeners.AppEventListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.IndexListener;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.settings.BoundsAware;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main application window.
 *
 */
public class MainWindow extends JFrame implements UpdateListener, AppEventListener,
        IndexListener, BoundsAware, DropTargetListener, ComponentListener
{
    private MainLayoutPanel leftPanel;
    private OptionsPanel editorPanel;
    private JSplitPane splitPane;
    /**
     * Editor width in pixels, remembered while the editor is hidden. It stays -1 until the first
     * hide after the divider was placed.
     */
    private int savedEditorWidth = -1;
    /**
     * Becomes true once the divider has been placed using a real split pane width. Until then
     * every resize retries setEditorVisible.
     */
    private boolean dividerReady = false;

    private MainMenuBar menuBar;
    private MainToolBar toolBar;

    /**
     * The option panel's state: if <i>true</i>, both the left and right part
     * of the split pane are visible, otherwise only the trigger selection panel.
     */
    private boolean editorVisible = false;

    /**
     * Default size of the divider between left and right side.
     */
    private int dividerSize;

    /**
     * Set while the window is being minimized programmatically; suppresses the tray notification.
     */
    boolean restoring;

    /**
     * Set while the application icon is hidden because the window was minimized to the tray.
     */
    boolean hiddenToTray = false;

    /**
     * Set once the application has started up.
     * @see #onStartup()
     */
    boolean visibleAtStart = false;

    /**
     * The window's normal bounds.
     */
    private Rectangle normalBounds = new Rectangle();

    /**
     * Initializes the UI.
     */
    public final void initialize()
    {
        // close operation
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // menu
        menuBar = MainMenuBar.getInstance();
        setJMenuBar(menuBar);

        // toolbar
        toolBar = MainToolBar.getInstance();
        getContentPane().add(toolBar, BorderLayout.NORTH);

        // side panel and options panel
        getContentPane().add(getSplitPane(), BorderLayout.CENTER);

        // These are only the initial bounds. normalBounds follows later moves and resizes through
        // the component listener below.
        setBounds(100, 100, 920, 610);
        Constants.setAppIcons(this);

        addComponentListener(this);

        // focus listener
        addWindowFocusListener(new ApplicationFocusListener());

        // window state listener (minimized state)
        addWindowStateListener(new WindowStateListener2(this));

        updateTitle();

        // onIndexChanged receives its window actions through this registration as an
        // IndexListener.
        EventDispatcher.getInstance().addSysexListener((IndexListener) this);
    }

    /**
     * Gets called when MCL has been initialized successfully, and the application is
     * starting up for real.
     */
    final void onStartup()
    {
        // marks the application as started
        visibleAtStart = true;

        // check if the window is iconified
        boolean visible = (getExtendedState() & ICONIFIED) == 0;

        // This hides the taskbar or dock icon when the window starts hidden or iconified and
        // minimize-to-tray is on. The hiddenToTray check keeps the icon from being hidden twice.
        if ((!visible || !isVisible()) &&
                MTHighLevel.isTrayIconVisible() &&
                SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray) &&
                !hiddenToTray)
        {
            // minimized to tray, so hide it
            MTHighLevel.showApplicationIcon(false);
            hiddenToTray = true;
        }

        // A visible window is minimized at startup only on macOS, and only when the
        // start-minimized setting is on.
        if (Constants.isMacOs())
        {
            // start minimized if requested
            if (visible && isVisible())
                if (SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentStartMinimized))
                    applyWindowStateSafely();
        }
    }

    /**
     * Minimizes the user interface on the event dispatch thread.
     */
    public final void applyWindowStateSafely()
    {
        // run on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
            applyWindowState();
        else
            SwingUtilities.invokeLater(new ApplyWindowStateTask(this));
    }

    // *****************************************************************************
    // window state handler

    /**
     * Minimizes the window, hiding it in the tray if so configured.
     */
    protected final void applyWindowState()
    {
        // true means minimizing goes to the tray instead of the taskbar or dock.
        boolean iconified = (MTHighLevel.isTrayIconVisible() &&
                SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray));

        if (Constants.isWindows() && iconified)
            setVisible(false);

        // Without the tray, a hidden window is shown first so that it ends up iconified rather
        // than invisible.
        if (!iconified)
            if (!isVisible())
                setVisible(true);

        if (isVisible())
        {
            int state = getExtendedState();
            // Only the ICONIFIED bit is added and the other bits are kept. A window in
            // MAXIMIZED_BOTH therefore comes back maximized when restored.
            state = state | MainWindow.ICONIFIED;

            if (getExtendedState() != state)
            {
                // Must be set before setExtendedState. WindowStateListener2 uses it to suppress
                // the tray balloon for this change and then resets it.
                restoring = true;
                setExtendedState(state);
            }
        }

        // Before onStartup has run, the icon is left alone, because onStartup hides it itself.
        if (iconified && visibleAtStart)
        {
            // minimized to tray, so hide the application icon
            hiddenToTray = true;
            MTHighLevel.showApplicationIcon(false);
        }
    }

    /**
     * Restores, maximizes and raises the window on the event thread
     * to avoid threading conflicts.
     */
    public final void bringWindowToFront()
    {
        if (SwingUtilities.isEventDispatchThread())
            restoreWindow(true, true);
        else
            SwingUtilities.invokeLater(new RestoreWindowTask(this));
    }

    /**
     * Restores and raises the window on the event thread to avoid threading conflicts.
     */
    public final void raiseWindow()
    {
        if (SwingUtilities.isEventDispatchThread())
            restoreWindow(true, false);
        else
            SwingUtilities.invokeLater(new RaiseWindowTask(this));
    }

    /**
     * Restores the UI window that has been minimized.
     *
     * @param raise if <i>true</i>, the UI is raised and brought to the front
     * @param maximize if <i>true</i>, the UI is maximized if it's not already
     */
    protected final void restoreWindow(boolean raise, boolean maximize)
    {
        // Any real change sets restored, and a restored window gets the tray balloon cleared at
        // the end.
        boolean restored = false;

        if (hiddenToTray)
        {
            // restore icon to taskbar/dock
            MTHighLevel.showApplicationIcon(true);
            hiddenToTray = false;
            restored = true;
        }

        if (!isVisible())
        {
            // window was hidden
            setVisible(true);
            restored = true;
        }

        int state = getExtendedState();

        // Only ICONIFIED is cleared, so a window minimized while maximized is restored as
        // maximized.
        if ((state & ICONIFIED) != 0)
        {
            // restore to homogen state
            state &= ~ICONIFIED;
        }

        if (maximize)
        {
            // now maximize if not already maximized
            if ((state & MAXIMIZED_BOTH) == 0)
                state |= MAXIMIZED_BOTH;
        }

        // setExtendedState is called only on a real change, so no extra window state event is
        // fired.
        if (state != getExtendedState())
        {
            setExtendedState(state);
            restored = true;
        }

        if (raise)
        {
            // also place in front
            MTHighLevel.bringApplicationToFront();
            repaint();
            restored = true;
        }

        if (restored)
        {
            // clear the tray balloon
            MTHighLevel.displayTrayBalloon("");
        }
    }

    // *****************************************************************************
    // ui

    public final void setEditorVisible(boolean b)
    {
        // The flag is stored even when the layout cannot be applied yet. componentResized then
        // applies it later.
        boolean modified = this.editorVisible != b;
        this.editorVisible = b;

        int currentWidth = getSplitPane().getWidth();
        // Zero width means the split pane has not been laid out yet. componentResized calls this
        // again while dividerReady is false.
        if (currentWidth == 0)
        {
            // not yet laid out, so do nothing
            return;
        }

        // An unchanged state still has to be applied if the divider has never been placed.
        if (!modified && dividerReady)
        {
            // not much to do here ...
            return;
        }

        // The editor width comes from the last hidden width, then the stored setting, then a third
        // of the pane. Example: a 900 px pane with nothing saved gives 300, and the divider goes
        // to 600.
        if (b)
        {
            // show both
            int panelWidth = savedEditorWidth;
            // if this value is not set, check the preferences
            if (savedEditorWidth <= 0)
                panelWidth = SettingsManager.getInstance().getInt(SettingKey.keyCurrentMainEditorPanelWidth);

            // if still invalid, restore a third
            if (panelWidth <= 0)
                panelWidth = currentWidth / 3;

            // keep at least 60 pixels on both sides
            if (panelWidth < 60)
                panelWidth = 60;
            // The upper clamp runs last, so it wins on panes narrower than 120 px: a 100 px pane
            // gives 33, raised to 60, then cut to 40.
            if (panelWidth >= (currentWidth - 60))
                panelWidth = currentWidth - 60;

            getEditorPanel().setVisible(true);
            // The divider location is measured from the left edge, so it is the total width minus
            // the editor width.
            getSplitPane().setDividerLocation(currentWidth - panelWidth);
            getSplitPane().setDividerSize(dividerSize);

            dividerReady = true;
        }
        else
        {
            // Width is saved only after the divider was placed, so hiding before layout does not
            // store a meaningless width.
            if (dividerReady)
                savedEditorWidth = currentWidth - getSplitPane().getDividerLocation();

            getEditorPanel().setVisible(false);
            // A zero divider size lets the left panel fill the pane. Showing the editor restores
            // dividerSize.
            getSplitPane().setDividerSize(0);
        }
    }

    /**
     * Gets the width of the editor panel
     *
     * @return the width in pixels, -1 if not yet initialized
     */
    public final int getEditorWidth()
    {
        // Returns -1 until the divider has first been placed.
        if (!dividerReady)
            return -1;

        if (editorVisible)
            return (getSplitPane().getWidth() - getSplitPane().getDividerLocation());

        return savedEditorWidth;
    }

    public final boolean isEditorVisible()
    {
        return editorVisible;
    }

    public final MainLayoutPanel getLeftPanel()
    {
        if (leftPanel == null)
            leftPanel = new MainLayoutPanel();

        return leftPanel;
    }

    public final OptionsPanel getEditorPanel()
    {
        if (editorPanel == null)
            editorPanel = new OptionsPanel();

        return editorPanel;
    }

    private JSplitPane getSplitPane()
    {
        if (splitPane == null)
        {
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                    getLeftPanel(), getEditorPanel());

            // Resize weight 1.0 gives all extra space to the left panel, so the editor keeps its
            // width when the window is resized.
            splitPane.setResizeWeight(1.0d);
            splitPane.setBackground(BomeTheme.windowBackground);

            // Captured before any hide sets the size to 0, so the default can be restored later.
            dividerSize = splitPane.getDividerSize();

            // border in the background color on the left and bottom
            splitPane.setBorder(BorderFactory.createMatteBorder(0, 4, 4, 0, splitPane.getBackground()));
        }

        return splitPane;
    }

    private void updateTitle()
    {
        String title = ProjectActions.getProjectName();
        title += " - " + MTHighLevel.getAppFullName();

        if (EditorStateManager.getInstance().hasUnsavedChanges())
            title += " *";

        setTitle(title);
    }

    // ************************************************************************************
    // component listener

    @Override
    public void componentHidden(ComponentEvent e) { }
    @Override
    public void componentMoved(ComponentEvent e)
    {
        // Only bounds in NORMAL state are recorded, so maximized or iconified bounds never replace
        // normalBounds.
        if (getExtendedState() == JFrame.NORMAL)
            normalBounds = getBounds();
    }
    @Override
    public void componentResized(ComponentEvent e)
    {
        // The first resize with a real width completes the deferred split setup.
        if (!dividerReady)
            setEditorVisible(editorVisible);

        if (getExtendedState() == JFrame.NORMAL)
            normalBounds = getBounds();
    }
    @Override
    public void componentShown(ComponentEvent e) { }

    @Override
    public final void onUpdate(UpdateEvent gee)
    {
        // Only these two events affect the title.
        if (gee == UpdateEvent.PROJECT_HAS_CHANGES_CHANGE ||
                gee == UpdateEvent.PROJECT_RENAMED)
        {
            updateTitle();
        }
    }

    // ************************************************************************************
    // drop target

    /** The URL data flavor. */
    private static DataFlavor urlFlavor = null;

    /**
     * Gets the URL flavor.
     *
     * @return the flavor
     */
    static DataFlavor getUrlFlavor()
    {
        // Created lazily. If construction fails the field stays null and creation is tried again
        // on the next call.
        if (urlFlavor == null)
        {
            try
            {
                urlFlavor = new DataFlavor("application/x-java-url; class=java.net.URL");
            }
            catch (ClassNotFoundException ex)
            {
                if (Constants.debugEnabled)
                    ex.printStackTrace();
            }
        }

        return urlFlavor;
    }

    /**
     * Is urlFlavor?
     *
     * @param flavor the flavor
     * @return a boolean
     */
    private static boolean isUrlFlavor(DataFlavor flavor)
    {
        if (flavor == null)
            return false;

        return flavor.equals(getUrlFlavor());
    }

    /**
     * Checks if any of the data flavors are supported.
     *
     * @param flavors the list of supported data flavors
     * @return <i>true</i> if the file flavors are known
     */
    private static boolean hasSupportedFlavor(DataFlavor flavors[])
    {
        // An exception from one flavor is logged, and the loop goes on to the next flavor.
        for (DataFlavor flavor : flavors)
        {
            try
            {
                if (isUrlFlavor(flavor))
                    return true;
                else if (flavor.isFlavorJavaFileListType())
                    return true;
            }
            catch (Exception e)
            {
                if (Constants.debugEnabled)
                    e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Gets a file from a transferable.
     *
     * @param transferable the transferable generated by the drop operation
     * @return the file
     */
    public static File getFileFromTransferable(Transferable transferable)
    {
        // two flavors to consider: the URL flavor and the Java file list
        String fileUrl = null;
        try
        {
            // The URL flavor takes precedence. The file list is only read when the URL flavor is
            // not reported as supported.
            if (transferable.isDataFlavorSupported(getUrlFlavor()))
            {
                // URL flavor
                Object data = transferable.getTransferData(getUrlFlavor());
                if (data != null && data instanceof URL)
                    fileUrl = ((URL)data).toString();

            }
            else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                // default Java file list flavor
                Object data = transferable.getTransferData(DataFlavor.javaFileListFlavor);

                if (data instanceof List)
                {
                    // this is a list type here
                    List fileList = (List)data;
                    // Only the first file of a multi-file drop is used. An empty list falls
                    // through and ends in null.
                    if (fileList.size() > 0)
                        return (File) fileList.get(0);
                }
            }
        }
        catch (Exception e)
        {
            if (Constants.debugEnabled)
                e.printStackTrace();
            // and try next
        }

        // This second pass compares each offered flavor by equality. It still finds a URL when
        // isDataFlavorSupported did not report the URL flavor.
        if (fileUrl == null)
        {
            // no URL; try other supported flavors
            for (DataFlavor flavor : transferable.getTransferDataFlavors())
            {
                try
                {
                    if (isUrlFlavor(flavor))
                    {
                        Object data = transferable.getTransferData(flavor);
                        if (data != null && data instanceof URL)
                            fileUrl = ((URL)data).toString();
                    }
                }
                catch (Exception e)
                {
                    if (Constants.debugEnabled)
                        e.printStackTrace();
                }
            }
        }

        if (fileUrl != null)
        {
            if (fileUrl.startsWith("file:"))
            {
                // convert
                fileUrl = fileUrl.substring(5);
                if (fileUrl.startsWith("//"))
                    fileUrl = fileUrl.substring(2);
                try
                {
                    fileUrl = URLDecoder.decode(fileUrl.replace("+", "%2B"), "UTF-8");
                }
                catch (Exception e)
                {
                    fileUrl = fileUrl.replace("%20", " ");
                }
                if (fileUrl.startsWith("localhost"))
                    fileUrl = fileUrl.substring(9);

                return new File(fileUrl);
            }
        }

        // unknown transferable
        return null;
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // transferable / dataflavor check on dragEnter
        DataFlavor flavors[] = dtde.getCurrentDataFlavors();

        if (hasSupportedFlavor(flavors))
        {
            // Any file or URL drag is accepted here. The project file test below only logs; the
            // real filter is applied in drop.
            dtde.acceptDrag(DnDConstants.ACTION_COPY);

            File transferredFile = getFileFromTransferable(dtde.getTransferable());
            if (transferredFile == null || !transferredFile.exists() ||
                    !transferredFile.getName().endsWith("bmtp"))
            {
                Constants.logDebug(MainWindow.class, "dragEnter: is File (or URL), but we " +
                        "don't know what it is.");
            }
        }
        else
        {
            Constants.logDebug(MainWindow.class, "dragEnter: is not a file");
            dtde.rejectDrag();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde) {}

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    @Override
    public void dragExit(DropTargetEvent dte) {}

    /**
     * Handles dropped files.
     *
     * @param dtde the AWT event
     */
    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        boolean success = false;
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();

        if (hasSupportedFlavor(flavors))
        {
            // accept drop
            dtde.acceptDrop(DnDConstants.ACTION_COPY);

            File transferredFile = getFileFromTransferable(dtde.getTransferable());
            // Only existing files whose names end in bmtp are opened. Any other drop is completed
            // with failure.
            if (transferredFile != null && transferredFile.exists() &&
                    transferredFile.getName().endsWith("bmtp"))
            {
                // open file later
                ProjectActions.openProjectLater(transferredFile, false, true);
                success = true;
            }
        }

        // complete
        dtde.dropComplete(success);
    }

    // ************************************************************************************
    // window action listener

    /**
     * Handles a requested window action: 1 raises the window, 2 exits.
     *
     * @param action the action
     */
    @Override
    public final void onIndexChanged(int action)
    {
        // The action may arrive off the event dispatch thread, so it is handled there: 1 raises
        // the window, 2 asks to confirm exit, and other values are ignored.
        SwingUtilities.invokeLater(new WindowActionTask(this, action));
    }

    // ************************************************************************************
    // normal bounds listener

    @Override
    public final Rectangle getNormalBounds()
    {
        // In NORMAL state the current bounds are the normal bounds; otherwise the last recorded
        // ones are returned.
        if (getExtendedState() == JFrame.NORMAL)
            return getBounds();

        return normalBounds;
    }

    @Override
    public final void setNormalBounds(Rectangle b)
    {
        normalBounds = b;
    }


    /**
     * Called when an application event has occurred.
     *
     * @param event the event
     */
    @Override
    public final void onAppEvent(AppEvent event)
    {
        // A second instance started without arguments raises this window. All other events are
        // ignored.
        if (event == AppEvent.OtherInstanceStartedNoArgs)
        {
            // raise window
            SwingUtilities.invokeLater(new BringToFrontTask(this));
        }
    }
}
