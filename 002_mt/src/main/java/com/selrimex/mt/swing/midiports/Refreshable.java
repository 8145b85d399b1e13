/*
 * Callback that PortSelectionPanel runs when its specific-ports radio is chosen.
 */
package com.selrimex.mt.swing.midiports;

public interface Refreshable {
    void refresh();
}
