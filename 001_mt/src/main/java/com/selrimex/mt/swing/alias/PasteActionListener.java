package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// this is used by the paste button to do a paste
final class PasteActionListener implements ActionListener
    {
        private LicensePanel owner;
        
        PasteActionListener(LicensePanel owner)
        {
            this.owner = owner;
        }
        
        @Override
        public final void actionPerformed(ActionEvent e)
        {
            // remove the current contents of the key text area first
            try
            {
                // Clearing first means the pasted key replaces the old text. If removal fails, the
                // paste still runs.
                owner.getKeyTextArea()
                    .getDocument().remove(0, owner.getKeyTextArea().getDocument().getLength());
            }
            catch (Exception ex)
            {
                // ignore
            }
            // Inserts the clipboard text at the caret. After the clearing above, that is the whole
            // content.
            owner.getKeyTextArea().paste();
        }
    }
