package com.selrimex.mt.swing.menu;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.UpdateListener;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.MidiActions;
import com.selrimex.mt.swing.actions.PopupMenuListener2;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.TabletActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.actions.WindowAction;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The main menu menuBar, containing all the menus including
 * all their items.
 */
public final class MainMenuBar extends JMenuBar
        implements UpdateListener {
    /**
     * Created lazily by getInstance, without locking.
     */
    private static MainMenuBar instance = null;

    /**
     * Return the singleton instance of this class.
     */
    public static MainMenuBar getInstance() {
        if (instance == null) {
            instance = new MainMenuBar();
        }
        return instance;
    }

    /**
     * Private constructor. Creates the menu menuBar.
     */
    private MainMenuBar() {
        // The file menu is built first; getFileMenu records its fixed item count, which
        // refreshRecentFiles keeps when it rebuilds the list.
        add(getFileMenu());
        add(EditActions.createEditMenu());
        add(MidiActions.createMenu());
        add(ViewActions.createMenu());
        if (TabletJNI.hasTablet()) {
            add(TabletActions.createMenu());
        }
        add(HelpActions.createMenu());

        if (this.projectPopup == null) {
            this.projectPopup = new JPopupMenu();
            final JMenuItem m = ViewActions.getAction(WindowAction.viewProjectProperties).createMenuItem();
            this.projectPopup.add(m);
        }

        // Each popup is bound to the table it serves: project, preset and translator.
        PopupMenuListener2.install(this.projectPopup, ProjectTable.getInstance());
        PopupMenuListener2.install(getPrimaryPopup(), PresetTable.getInstance());
        PopupMenuListener2.install(getSecondaryPopup(), TranslatorTable.getInstance());

        // Registered for editor updates; a project selection triggers a recent-files refresh.
        EditorStateManager.getInstance().addListener(this);
    }

    @Override
    public final void onUpdate(@SuppressWarnings("unused") final UpdateEvent event) {
        switch (event) {
            case PROJECT_SELECTED:
                refreshRecentFiles();
                break;
            default:
                break;
        }
    }

    /**
     * The recent files menu items may be updated - either now, or 'later' - we
     * need to figure that out. The state is managed in the
     * {@link ProjectActions}. Use that for the check, as well.
     */
    public final void refreshRecentFiles() {
        // Does nothing unless ProjectActions has flagged a change; the flag is cleared once the
        // list is rebuilt.
        if (ProjectActions.recentFilesChanged) {

            // delete all the old recent file items from the file menu
            int i = getInstance().getFileMenu().getItemCount(); // number of items in the file menu
            // recentFileCount marks the fixed items, plus the separator once it is added.
            // Everything after them is a recent-file entry and is removed from the end.
            while (i > this.recentFileCount) // > the menu items above
            {
                getInstance().getFileMenu().remove(i - 1); // item nos. start with 1, but array nos. start with 0
                i--;
            }
            // add menu items for each recent file to the file menu
            int recentFiles = ProjectActions.getRecentFileCount();
            if (recentFiles > 0) {
                // The separator is added only once and counted as fixed, so later refreshes keep
                // it.
                if (!this.separatorAdded) {
                    getInstance().getFileMenu().addSeparator();
                    this.recentFileCount++;
                    this.separatorAdded = true;
                }

                // Runs from the last index down to 0, so with 3 files the entries are added in the
                // order 2, 1, 0.
                for (i = recentFiles; --i >= 0;) {
                    final JMenuItem menuItem = new JMenuItem();
                    final File recentFile = ProjectActions.getRecentFile(i);
                    menuItem.setText(recentFile.getName());
                    menuItem.setToolTipText(recentFile.getPath());
                    menuItem.addActionListener(new RecentFileAction(recentFile));
                    getInstance().getFileMenu().add(menuItem);
                }
            }

            // reset the ProjectActions flag
            ProjectActions.recentFilesChanged = false;
        }
    }

    /**
     * return the file menu
     */
    @SuppressWarnings("hiding")
    private JMenu getFileMenu() {
        if (this.fileMenu == null) {
            this.fileMenu = ProjectActions.createFileMenu();
            // Item count before any recent-file entries exist.
            this.recentFileCount = this.fileMenu.getItemCount();
        }
        return this.fileMenu;
    }

    /**
     * Return the secondary menu popup
     */
    public final JPopupMenu getSecondaryPopup() {
        if (this.secondaryPopup == null) {
            this.secondaryPopup = EditActions.createPopupMenu();
        }
        return this.secondaryPopup;
    }

    /**
     * Return the primary menu popup
     */
    public final JPopupMenu getPrimaryPopup() {
        if (this.primaryPopup == null) {
            this.primaryPopup = EditActions.createPopupMenu();
        }
        return this.primaryPopup;
    }

    // private members
    private JMenu fileMenu = null;

    private int recentFileCount;

    private boolean separatorAdded = false;

    private JPopupMenu primaryPopup = null;

    private JPopupMenu secondaryPopup = null;

    private JPopupMenu projectPopup = null;
}
