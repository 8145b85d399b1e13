/*
 * Swing action labelled "Print" that asks its ScreenVisualizer to print the selected screen, and
 * always reports itself enabled.
 */
package com.selrimex.mt.swing.screens;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {
	private ScreenVisualizer owner;

	public PrintAction(ScreenVisualizer visualizer) {
		super("Print");
		this.owner = visualizer;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		this.owner.printSelectedScreen();
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}
}
