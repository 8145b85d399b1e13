/*
 * Supplies a combo box list of six entries: a fixed first entry ("Any Pen" when built with a combo
 * box, "All Pens" otherwise) and five pen slots labelled "#n", with the mapped pen name in
 * brackets when TabletJNI reports one. The labels are recomputed when the associated combo box
 * changes selection and on each button press and release from the EventDispatcher. The model
 * subscribes to that dispatcher while it has list data listeners. Each relabel notifies listeners
 * through fireContentsChanged.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.UiListener;
import com.selrimex.mt.swing.models.ValueHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/***
 *
 *  Data store for the pen selection dropdown.
 *
 */
public final class PenComboModel implements UiListener, ActionListener, ComboBoxModel {

	private Object selectedItem;
	private List listeners;
	private ValueHolder[] items;
	private boolean anyPenMode = false;
	private JComboBox comboBox;

	public PenComboModel() {
		super();
	}

	public PenComboModel(JComboBox comboBox) {
		this();
		anyPenMode = true;
		this.comboBox = comboBox;
		this.comboBox.addActionListener(this);
    }

	// ComboBoxModel
	@Override
	public final Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public final void setSelectedItem(Object anItem) {
		selectedItem = anItem;
		// A -1, -1 range reports a selection change rather than changed rows, as
		// DefaultComboBoxModel does.
		fireContentsChanged(-1, -1);
	}

	@Override
	public final void addListDataListener(ListDataListener lsnr) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// Subscribes to button events only when the first listener arrives, so there is one
		// registration however many views listen.
		if (lsnr != null && listeners.size() == 0) {
			Constants.logDebug(getClass(), "added listener");
			EventDispatcher.getInstance().addButtonListener(this);
		}
		listeners.add(lsnr);
	}

	// ListModel
	@Override
	public final synchronized Object getElementAt(int index) {
		if (items == null)
			rebuildItems();
		return items[index];
	}

	@Override
	public final synchronized int getSize() {
		if (items == null)
			rebuildItems();
		// Stays 0 while the combo box has no selection, since rebuildItems then leaves items null.
		return items == null ? 0 : items.length;
	}

	/**
	 * Does nothing while the combo box has no selection (-1). Without a combo box the pens are
	 * labelled as for its entry 0. The six holders are created once and then relabelled in place.
	 * Entry 0 is fixed.
	 */
	private synchronized void rebuildItems() {
		int idx = comboBox == null ? 0 : comboBox.getSelectedIndex();
		if (idx == -1) {
			return;
		}
		if (items == null) {
			items = new ValueHolder[6];
			if (anyPenMode) {
				items[0] = new ValueHolder("Any Pen", (byte) 0);
			} else {
				items[0] = new ValueHolder("All Pens", (byte) 0);
			}
			for (int i = 1; i <= 5; i++) {
				items[i] = new ValueHolder();
			}
		}
		for (int i = 1; i <= 5; i++) {
			String descr = "#" + i;
			// Combo entry k maps to tablet index k - 1; with entry 2 selected, slot 3 asks for
			// getMappedPenName(1, 2).
			String typ = TabletJNI.getMappedPenName(idx - 1, i - 1);
			if (typ.length() > 0) descr += " [" + typ + "]";
			items[i].setValue(descr);
		}
		fireContentsChanged(0, items.length - 1);
	}

	private void fireContentsChanged(int index0, int index1) {
		if (listeners == null)
			return;
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1);
		// Iterates over a snapshot so a listener may add or remove listeners during notification;
		// null entries are skipped.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			if (ls[i] != null)
				((ListDataListener) ls[i]).contentsChanged(e);
		}
	}

	@Override
	public final void removeListDataListener(ListDataListener lsnr) {
		if (listeners != null)
			listeners.remove(lsnr);
		if (listeners != null && listeners.size() == 0) {
			Constants.logDebug(getClass(), "removed listener");
			EventDispatcher.getInstance().removeButtonListener(this);
		}
	}

	@Override
	public final void onValueChanged(int idx) {}

	@Override
	public final void onPressed() {
		rebuildItems();
	}

	@Override
	public final void onReleased() {
		rebuildItems();
	}

	// the selection of the associated combo box has changed
	@Override
	public final void actionPerformed(ActionEvent e) {
		rebuildItems();
	}
}
