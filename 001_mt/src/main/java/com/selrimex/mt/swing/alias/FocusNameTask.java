/*
 * Runnable that, when run, moves keyboard focus to the license name field of its owning dialog's
 * license panel.
 */
package com.selrimex.mt.swing.alias;

final class FocusNameTask implements Runnable
    {
        private LicenseKeyDialog owner;
        
        FocusNameTask(LicenseKeyDialog owner)
        {
            this.owner = owner;
        }
        
        @Override
        public final void run()
        {
            owner.licensePanel.getLicenseNameField().requestFocus();
        }
    }
