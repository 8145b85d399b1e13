package com.selrimex.mt.swing.optionsPanel.actions;

/**
 * The two families of tablet buttons a {@link ButtonActionPanel} handles. Pen buttons belong to a
 * pen and a control area, so they show the pen and area choosers (ready, active); express keys
 * belong to the tablet and show neither.
 */
enum ButtonKind {
	PEN_BUTTON("Pen Button", 3, "Button down", "Button up", true, true),
	// 16 matches the key range of ExpressKeyPanel.
	EXPRESS_KEY("Express Key", 16, "Key down", "Key up", false, false);

	/** Caption of the index combo. */
	final String label;
	/** Number of entries in the index combo. */
	final int count;
	final String downText;
	final String upText;
	/** Value of ButtonActionPanel.isReady. */
	final boolean ready;
	/** Value of ButtonActionPanel.isActive. */
	final boolean active;

	ButtonKind(String label, int count, String downText, String upText, boolean ready, boolean active) {
		this.label = label;
		this.count = count;
		this.downText = downText;
		this.upText = upText;
		this.ready = ready;
		this.active = active;
	}
}
