/*
 * Runnable calling reloadItems on its alias list model; pollingStarted queues it with invokeLater.
 */
package com.selrimex.mt.swing.alias;

final class ReloadTask implements Runnable {
    private AliasListModel owner;

    ReloadTask(AliasListModel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.reloadItems();
    }
}
