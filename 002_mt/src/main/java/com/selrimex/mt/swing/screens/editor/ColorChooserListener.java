/*
 * Records the colour in the shared static chooser into the owning dialog when OK is pressed, so
 * showDialog returns it.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChooserListener implements ActionListener {

	private ColorChooserDialog owner;
	
	ColorChooserListener(ColorChooserDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.color = ColorChooserDialog.chooser.getColor();
	}
}
