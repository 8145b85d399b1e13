/*
 * Supplies a fixed list of 128 MIDI note labels, such as "60 - C4", computed from the index each
 * time it is read. It keeps only a selected value and no list data of its own. MpeZoneComboModel
 * reuses it with different sizes and labels.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

// regular midi note names
public class NoteComboModel implements ComboBoxModel {
    private static final String[] NOTE_NAMES = new String[]{
        "C",
        "C#",
        "D",
        "D#",
        "E",
        "F",
        "F#",
        "G",
        "G#",
        "A",
        "A#",
        "B"
    };

    private Object selectedValue;

    @Override
    public int getSize() {
        // 128 possible entries
        return 128;
    }

    /**
     * Octave is index / 12 minus 1 and the note name comes from index % 12; for example 60 gives
     * octave 4 and note C ("60 - C4"), and 0 gives "0 - C-1".
     */
    public String getNoteName(int index) {
        // octave of a midi note value: value / 12, minus 1
        int octaveValue = ((int) (index / 12)) - 1;
        // note name in this octave - look into named array above
        int noteIndex = index % 12;
        return "" + index + " - " + NOTE_NAMES[noteIndex] + octaveValue;
    }

    /**
     * Listeners are not stored, so this model never fires list data events.
     */
    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Stores any object as given without checking it against the 128 labels, so typed or
        // numeric values are kept as they are.
        selectedValue = anItem;
    }

    @Override
    public Object getSelectedItem() {
        return selectedValue;
    }

    @Override
    public Object getElementAt(int index) {
        return getNoteName(index);
    }
}
