package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo-box model listing the names of the project windows.
 * <p>
 * The list of names can be marked as outdated and is then reloaded when needed.
 */
public final class ProjectWindowModel implements ComboBoxModel {

	/**
	 * Names, dirty flag and listeners are static, so all instances show one list. Only the
	 * selection is per instance.
	 */
	private static boolean needsReload = true;
	private static List listeners;

	/**
	 * The names of the project windows.
	 */
	private static String windowNames[] = new String[0];

	/**
	 * The current selection.
	 */
	private String selected;

	/**
	 * Marks the list of names as dirty so that the next reload renews it.
	 */
	public static synchronized void markDirty() {
		needsReload = true;
	}

	/**
	 * Reloads the list of names if it was marked as 'dirty' and notifies the listeners.
	 */
	public static synchronized void reloadWindowNames() {
		if (needsReload) {
			// Fetches names only after markDirty. The class starts dirty so the first call always
			// loads.
			windowNames = ScreenAction.getProjectWindowNames();
			// Integer.MAX_VALUE as end index marks everything changed, whatever the new length.
			fireOnEventThread(0, Integer.MAX_VALUE);
			needsReload = false;
		}
	}

	// ComboBoxModel

	/**
	 * @see ComboBoxModel#getSelectedItem()
	 */
	public final Object getSelectedItem() {
		return selected;
	}

	/**
	 * @see ComboBoxModel#setSelectedItem(Object)
	 */
	public final void setSelectedItem(Object item) {
		// Fires only on a real change. An equal item, or null while nothing is selected, is
		// ignored. The range -1,-1 signals a selection change.
		if (((selected != null) && (!selected.equals(item))) || ((selected == null) && (item != null))) {
			selected = (item != null ? item.toString() : null);
			fireOnEventThread(-1, -1);
		}
	}

	/**
	 * @see ComboBoxModel#addListDataListener(ListDataListener)
	 */
	public final void addListDataListener(ListDataListener l) {
		if (listeners == null)
			listeners = new ArrayList();
		// Adding the same listener twice gives two entries and two notifications per event.
		listeners.add(new ListenerEntry(l, this));
	}

	/**
	 * @see ComboBoxModel#removeListDataListener(ListDataListener)
	 */
	public final void removeListDataListener(ListDataListener l) {
		if (listeners == null)
			return;
		final int size = listeners.size();
		for (int i = 0; i < size; i++) {
			final ListenerEntry entry = (ListenerEntry) listeners.get(i);
			// Removes only the first entry matching both listener and this model.
			if ((entry.listener == l) && (entry.model == this)) {
				listeners.remove(i);
				break;
			}
		}
	}

	// ListModel

	/**
	 * @see ComboBoxModel#getElementAt(int)
	 */
	public final Object getElementAt(int index) {
		return windowNameAt(index);
	}

	/**
	 * This method will return the window name/title found in the names-list at
	 * <code>index</code>.
	 * 
	 * @param index
	 *           index to use
	 * @return window name
	 */
	private synchronized String windowNameAt(int index) {
		// An out-of-range index returns null instead of throwing.
		if ((index < 0) || (index >= getSize()))
			return null;
		return windowNames[index];
	}

	/**
	 * @see ComboBoxModel#getSize()
	 */
	public synchronized final int getSize() {
		return windowNames.length;
	}

	/**
	 * This method should be called in case of a refresh of the list of window-names.
	 * 
	 * @param index1
	 *           start index to fire
	 * @param index2
	 *           end index to fire
	 */
	static void fireContentsChanged(int index1, int index2) {
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				final ListenerEntry entry = (ListenerEntry) i.next();
				// Each event carries the entry's own model as source, so each listener hears about
				// its own model.
				entry.listener.contentsChanged(new ListDataEvent(entry.model, ListDataEvent.CONTENTS_CHANGED, index1,
						index2));
			}
		}
	}

	/**
	 * This method will fire the list-data-changed method on the event-dispatcher.
	 * 
	 * @param index1
	 *           begin index
	 * @param index2
	 *           end index
	 */
	private static void fireOnEventThread(int index1, int index2) {
		// Listeners run on the event dispatch thread, and other threads queue the call with
		// invokeLater. Called from reloadWindowNames on that thread, they run while the class lock
		// is held.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ScreenCallTask(index1, index2));
		} else {
			fireContentsChanged(index1, index2);
		}
	}

}
