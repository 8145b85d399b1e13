/*
 * Runnable that, when run, passes its owning dialog to the static
 * LicenseKeyDialog.applyLicenseKey.
 */
package com.selrimex.mt.swing.alias;

final class DispatchTask implements Runnable
    {
        private LicenseKeyDialog owner;
        
        DispatchTask(LicenseKeyDialog owner)
        {
            this.owner = owner;
        }
        
        @Override
        public final void run()
        {
            LicenseKeyDialog.applyLicenseKey(owner);
        }
    }
