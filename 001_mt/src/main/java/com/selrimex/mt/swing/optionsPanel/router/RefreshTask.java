/*
 * Runnable that calls refreshRoutes on the panel it holds, so a route refresh can be queued on the
 * event thread.
 */
package com.selrimex.mt.swing.optionsPanel.router;

final class RefreshTask implements Runnable {
    private RouterOptionsPanel router;

    RefreshTask(RouterOptionsPanel router) {
        this.router = router;
    }

    @Override
    public final void run() {
        this.router.refreshRoutes();
    }
}
