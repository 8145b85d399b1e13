/*
 * Combo model over the shared KeyStrokeAction.specialKeys list, with a placeholder as its first
 * entry. Each constructor reloads that list from MTHighLevel, so every panel sees the latest one.
 * The listener methods do nothing, and the selection is a plain field.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

final class SpecialKeyComboModel implements ComboBoxModel {
	private Object selectedItem;

	public SpecialKeyComboModel() {
		KeyStrokeAction.specialKeys = MTHighLevel.getSpecialKeys();
	}

	@Override // javax.swing.ComboBoxModel
	public final Object getSelectedItem() {
		return this.selectedItem;
	}

	@Override // javax.swing.ComboBoxModel
	public final void setSelectedItem(Object anItem) {
		this.selectedItem = anItem;
	}

	@Override // javax.swing.ListModel
	public final void addListDataListener(ListDataListener l) {
	}

	@Override // javax.swing.ListModel
	public final Object getElementAt(int index) {
		return getSpecialKey(index);
	}

	@Override // javax.swing.ListModel
	public final int getSize() {
		// One more than the list length, for the placeholder. For example, 3 special keys give 4
		// entries, and indices 1 to 3 map to specialKeys[0] to [2].
		return KeyStrokeAction.specialKeys.length + 1;
	}

	@Override // javax.swing.ListModel
	public final void removeListDataListener(ListDataListener l) {
	}

	/** Index 0 is the placeholder entry, the special keys follow. */
	public static String getSpecialKey(int index) {
		// Index 0 and any out-of-range index both return the placeholder text.
		if (index > 0 && index <= KeyStrokeAction.specialKeys.length) {
			return KeyStrokeAction.specialKeys[index - 1];
		}
		return "Special Key...";
	}
}
