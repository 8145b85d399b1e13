/*
 * Pairs a list-data listener with the model it registered on, within the static listener list.
 */
package com.selrimex.mt.swing.screens;

import javax.swing.event.ListDataListener;

final class ListenerEntry {

	public ListenerEntry(ListDataListener l, ProjectWindowModel m) {
		listener = l;
		model = m;
	}

	public ListDataListener listener;
	public ProjectWindowModel model;

}
