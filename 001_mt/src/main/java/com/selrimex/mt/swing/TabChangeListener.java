package com.selrimex.mt.swing;

import com.selrimex.mt.swing.alias.dialogs.LogControlPanel;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Informs the TabbedPane's content about the selection state.
 *
 */
final class TabChangeListener implements ChangeListener
{
    private TabbedContainer tabbedPane;

    /**
     * Constructor.
     *
     * @param tabbedPane the bottom pane
     */
    TabChangeListener(TabbedContainer tabbedPane)
    {
        this.tabbedPane = tabbedPane;
    }

    /**
     * Called when the tabbed pane selection state has changed.
     *
     * @param e the event
     */
    @Override
    public final void stateChanged(ChangeEvent e)
    {
        // Each LogControlPanel tab is told whether it is the selected component, so at most one is
        // active after a change.
        TabbedContainer pane = tabbedPane;
        for (int i = 0, count = pane.getComponentCount(); i < count; i++)
        {
            Component comp = pane.getComponent(i);
            if (comp instanceof LogControlPanel)
            {
                // With no selected tab, e.g. after the last one is removed, the active flags are
                // left unchanged.
                if (pane.getSelectedComponent() == null)
                    continue;

                LogControlPanel logCtrl = (LogControlPanel)comp;
                logCtrl.setActive(pane.getSelectedComponent().equals(logCtrl));
            }
        }
    }
}
