package com.selrimex.mt.swing;

import com.selrimex.mt.swing.alias.dialogs.BaseDialog;
import com.selrimex.mt.swing.alias.dialogs.LogControlPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane in the bottom layer. Notifies listeners when tabs are added,
 * removed or maximized.
 *
 */
public final class TabbedContainer extends JTabbedPane
{
    /**
     * List of listeners.
     */
    private List listeners = null;

    /**
     * Constructor.
     */
    public TabbedContainer()
    {
        super();

        // Listeners are kept in an untyped list. addTabListener also creates it if it is missing.
        listeners = new ArrayList();

        // change listener: dispatch a state change event
        addChangeListener(new TabChangeListener(this));
    }

    /**
     * Adds a tab.
     *
     * @param dialog the dialog representing the tab
     */
    public final void addTab(BaseDialog dialog)
    {
        String name = dialog.getTitle();
        LogControlPanel ctrl = dialog.getContent();

        // see if we have the control panel already in the list
        int index;
        // A control panel that already has a tab is only selected again. Each panel gets one tab,
        // and no listener is notified.
        if ((index = indexOfComponent(ctrl)) >= 0)
        {
            setSelectedIndex(index);
            return;
        }

        // the title is padded with trailing spaces
        super.add(name + "        ", ctrl);
        setSelectedComponent(ctrl);

        // Listeners receive the new tab count, e.g. 3 after the third tab is added.
        for (TabListener listener : (List<TabListener>)listeners)
            listener.onTabAdded(getTabCount());
    }

    /**
     * Removes a tab.
     *
     * @param idx the index in the tab list
     */
    @Override
    public final void remove(int idx)
    {
        // Out-of-range indices are ignored without notifying anyone.
        if (idx < 0 || idx >= getComponentCount())
            return;

        Constants.logDebug(getClass(), "InnerLeftBottomPanel.removed() index + " + idx);
        // The control is fetched before removal, because the index is no longer valid afterwards.
        // The cast expects every tab to hold a LogControlPanel.
        LogControlPanel logCtrl = (LogControlPanel)getComponentAt(idx);
        super.remove(idx);

        // dispatch
        for (TabListener listener : (List<TabListener>)listeners)
            listener.onTabRemoved(getTabCount(), logCtrl);
    }

    /**
     * Notifies the listeners that the tab at the given index is to be maximized.
     *
     * @param index the index to maximize
     */
    public final void maximizeTab(int index)
    {
        Constants.logDebug(getClass(), "InnerLeftBottomPanel.maximized() index + " + index);
        // Listeners receive the tab count minus one, e.g. 2 when there are three tabs.
        if (index < 0 || index >= getComponentCount())
            return;

        // dispatch
        for (TabListener listener : (List<TabListener>)listeners)
            listener.onTabMaximized(getTabCount() - 1, (LogControlPanel)getComponentAt(index));
    }

    /**
     * Registration is synchronized, and a listener already in the list is not added again.
     */
    public final synchronized void addTabListener(TabListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList();

        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
