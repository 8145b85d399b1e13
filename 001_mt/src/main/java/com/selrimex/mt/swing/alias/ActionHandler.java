/*
 * Forwards every action event, whatever its source, to the owning license key dialog's
 * requestClose method.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler implements ActionListener
    {
        private LicenseKeyDialog owner;
        
        ActionHandler(LicenseKeyDialog owner)
        {
            this.owner = owner;
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            owner.requestClose();
        }
    }
