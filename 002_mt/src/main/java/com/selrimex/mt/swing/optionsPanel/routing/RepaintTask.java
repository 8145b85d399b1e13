/*
 * Runnable that repaints the given RoutingPanel when run, so the repaint can be queued for later.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

final class RepaintTask implements Runnable
{
    private RoutingPanel panel;

    RepaintTask(RoutingPanel panel)
    {
        this.panel = panel;
    }



    public final void run()
    {
        panel.repaint();
    }
}
