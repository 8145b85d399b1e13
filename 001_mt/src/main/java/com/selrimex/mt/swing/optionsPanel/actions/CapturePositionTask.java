/*
 * Writes a captured screen position into the owning MouseActionPanel's X and Y combo boxes. It
 * uses the plain position boxes, or the button boxes when button mode and its position option are
 * both selected. Before the first overwrite, it saves the boxes' current text in the owner's
 * capturedX and capturedY.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.Constants;

final class CapturePositionTask implements Runnable {
	private int positionX;
	private int positionY;
	private MouseActionPanel owner;

	CapturePositionTask(MouseActionPanel owner, int positionX, int positionY) {
		this.owner = owner;
		this.positionX = positionX;
		this.positionY = positionY;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// The owner's active flag is false while a run is writing the boxes, so a run that starts
		// then returns at once.
		if (!this.owner.active) {
			Constants.logDebug(getClass(), "Ignoring Mouse Capture Position");
			return;
		}
		try {
			this.owner.active = false;
			if (this.owner.positionRadio.isSelected()) {
				// Saves only when nothing has been saved yet, so a series of captures keeps the
				// values from before the first one.
				if (this.owner.capturedX.isEmpty()) {
					this.owner.capturedX = MouseActionPanel.getTrimmedText(this.owner.positionXBox);
					this.owner.capturedY = MouseActionPanel.getTrimmedText(this.owner.positionYBox);
				}
				this.owner.positionXBox.setSelectedItem(Integer.toString(this.positionX));
				this.owner.positionYBox.setSelectedItem(Integer.toString(this.positionY));
			} else if (this.owner.buttonRadio.isSelected() && this.owner.buttonPositionCheckBox.isSelected()) {
				if (this.owner.capturedX.isEmpty()) {
					this.owner.capturedX = MouseActionPanel.getTrimmedText(this.owner.buttonXBox);
					this.owner.capturedY = MouseActionPanel.getTrimmedText(this.owner.buttonYBox);
				}
				this.owner.buttonXBox.setSelectedItem(Integer.toString(this.positionX));
				this.owner.buttonYBox.setSelectedItem(Integer.toString(this.positionY));
			}
			// A single space marks that a capture ran even when no boxes were saved, so later runs
			// skip saving.
			if (this.owner.capturedX.isEmpty()) {
				this.owner.capturedX = " ";
			}
		} finally {
			this.owner.active = true;
		}
	}
}
