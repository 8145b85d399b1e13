/*
 * Callbacks that MidiPortPanel fires, newest listener first, when the user chooses specific ports
 * or default ports.
 */
package com.selrimex.mt.swing.alias2;

public interface PortSelectionListener
{
	void onSpecificPortsSelected();
	
	void onDefaultPortsSelected();
}
