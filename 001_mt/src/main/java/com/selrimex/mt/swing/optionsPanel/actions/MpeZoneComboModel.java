/*
 * Turns the note list into an MPE zone-size list: 16 entries, where index 0 reads "Zone off", 1
 * reads "1 channel" and 5 reads "5 channels". The selection handling comes from NoteComboModel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

public final class MpeZoneComboModel extends NoteComboModel {
    
    @Override
    public final int getSize() {
        // 16 possible entries
        return 16;
    }

    @Override
    public final String getNoteName(int number) {
        // 0 = zone off
        if (number == 0) {
            return "Zone off";
        }
        // 1 = 1 channel
        else if (number == 1) {
            return "1 channel";
        } else {
            // more
            return "" + number + " channels";
        }
    }

    /**
     * The element is the label itself, so entry index n is always the text for n channels.
     */
    @Override
    public final Object getElementAt(int index) {
        return this.getNoteName(index);
    }
}
