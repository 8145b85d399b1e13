/*
 * Deferred call to the model's fireContentsChanged with a fixed index range, for posting to the
 * event dispatch thread.
 */
package com.selrimex.mt.swing.screens;

final class ContentsChangedTask2 implements Runnable {
	private int index0, index1;
	private ScreenControlComboModel model;
	
	ContentsChangedTask2(ScreenControlComboModel model, int i, int j) {
		this.model = model;
		this.index0 = i;
		this.index1 = j;
	}
	
	public final void run() {
		this.model.fireContentsChanged(this.index0, this.index1);
	}
}
