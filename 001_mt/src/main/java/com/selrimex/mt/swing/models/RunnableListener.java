/*
 * Adapts a Runnable to an ActionListener so any action event, such as a Swing Timer tick, runs the
 * task.
 */
package com.selrimex.mt.swing.models;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunnableListener implements ActionListener {

    private Runnable task;

    RunnableListener(Runnable task) {
        this.task = task;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        task.run();
    }
}
