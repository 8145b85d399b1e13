/*
 * Supplies a tablet combo box list of six entries: a fixed first entry ("Any Tablet" when built
 * with the byte constructor, "All Tablets" otherwise) and five tablet slots labelled "#n", plus
 * the mapped tablet name in brackets when TabletJNI reports one. The model subscribes to
 * EventDispatcher button events while it has list data listeners. On each press it relabels the
 * tablets and notifies listeners of rows 1 to 5.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.UiListener;
import com.selrimex.mt.swing.models.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/*
 *
 *  Data store for tablet dropdowns.
 *
 */
public final class TabletComboModel implements UiListener, ComboBoxModel {

	private Object selectedItem;
	private List listeners;
	private ValueHolder[] items;
	private boolean anyTabletMode = false;

	public TabletComboModel() {
		super();
	}

	public TabletComboModel(byte anyTabletMode) {
		this();
		// The argument's value is never read; choosing this constructor is what selects the "Any
		// Tablet" entry.
		this.anyTabletMode = true;
	}

	// ComboBoxModel
	@Override
	public final Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public final void setSelectedItem(Object anItem) {
		selectedItem = anItem;
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((ListDataListener)i.next()).contentsChanged(
					new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
			}
		}
	}

	@Override
	public final void addListDataListener(ListDataListener lsnr) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// Subscribes only when the first listener arrives, so one registration serves every view.
		if (lsnr != null && listeners.size() == 0) {
			Constants.logDebug(getClass(), "TabletComboModel: added listener");
			EventDispatcher.getInstance().addButtonListener(this);
		}
		listeners.add(lsnr);
	}

	// ListModel
	@Override
	public final synchronized Object getElementAt(int index) {
		if (items == null) {
			rebuildItems();
		}
		return items[index];
	}

	@Override
	public final synchronized int getSize() {
		if (items == null) {
			rebuildItems();
		}
		return items.length;
	}

	private synchronized void rebuildItems() {
		if (items == null) {
			// Holders are created once and relabelled in place; entry 0 never changes.
			items = new ValueHolder[6];
			if (anyTabletMode) {
				items[0] = new ValueHolder("Any Tablet", (byte) 0);
			} else {
				items[0] = new ValueHolder("All Tablets", (byte) 0);
			}
			for (int i = 1; i <= 5; i++) {
				items[i] = new ValueHolder();
			}
		}
		for (int i = 1; i <= 5; i++) {
			String descr = "#" + i;
			// Slot n asks for tablet index n - 1, so "#1" shows getMappedTabletName(0).
			String typ = TabletJNI.getMappedTabletName(i - 1);
			if (typ.length() > 0) descr += " [" + typ + "]";
			items[i].setValue(descr);
		}
	}

	@Override
	public final void removeListDataListener(ListDataListener lsnr) {
		if (listeners != null) {
			listeners.remove(lsnr);
		}
		// The last removal unsubscribes, so no relabelling happens while nothing displays the
		// list.
		if (listeners != null && listeners.size() == 0) {
			Constants.logDebug(getClass(), "TabletComboModel: removed listener");
			EventDispatcher.getInstance().removeButtonListener(this);
		}
	}

	@Override
	public final void onValueChanged(int idx) {}

	@Override
	public final void onPressed() {
		rebuildItems();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((ListDataListener)i.next()).contentsChanged(
				new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 1, getSize()-1));
		}
	}

	@Override
	public final void onReleased() {}
}
