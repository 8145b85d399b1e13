/*
 * Combo box model listing the screens known to ScreenManager, optionally headed by a NONE_SCREEN
 * row. Elements and size are read from ScreenManager on each call rather than copied. The model
 * subscribes to ScreenManager only while it has list listeners. It turns screen notifications into
 * contents-changed events, fired directly on the event dispatch thread or posted there through
 * ScreenComboFirer and ScreenComboNameFirer.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ScreenComboModel
				implements Screen.Listener, ScreenManager.Listener, ComboBoxModel
{
    /**
     * Shared placeholder, selected on construction and whenever a non-Screen is selected while
     * none is allowed.
     */
    public static final Screen NONE_SCREEN = new Screen("(none)");
    private boolean allowNone;
	private Screen selectedScreen;
	private List listeners;

	//----------------------------------------------------------------

	public ScreenComboModel(boolean allowNone) {
		super();
		selectedScreen = NONE_SCREEN;
		this.allowNone = allowNone;
	}
	
	//----------------------------------------------------------------

	public final Object getSelectedItem() {
		return selectedScreen;
	}

	//----------------------------------------------------------------

	public final void setSelectedItem(Object item)
	{
		// Any non-Screen argument, null included, resets the selection; no event is fired here.
		if (item instanceof Screen) {
			selectedScreen = (Screen)item;
		}
		else {
			selectedScreen = allowNone ? NONE_SCREEN : null;
		}
	}

	//----------------------------------------------------------------

	public final void addListDataListener(ListDataListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// The first non-null listener subscribes the model to ScreenManager; later listeners only
		// join the list.
		if ((l != null) && (listeners.size() == 0)) {
			AppEnvironment.logDebug(getClass(), "ScreenComboModel: added listener");
			ScreenManager.instance().addGlobalScreenListener(this);
			ScreenManager.instance().addListener(this);
		}
		listeners.add(l);
	}
	
	//----------------------------------------------------------------

	public final void removeListDataListener(ListDataListener l) {
		if (listeners != null) {
			listeners.remove(l);
		}
		// Unsubscribes when the last listener leaves, pairing with the subscription in
		// addListDataListener.
		if (listeners.size() == 0) {
			AppEnvironment.logDebug(getClass(), "ScreenComboModel: removed listener");
			ScreenManager.instance().removeGlobalScreenListener(this);
			ScreenManager.instance().removeListener(this);
		}
	}

	//----------------------------------------------------------------

	public final Object getElementAt(int index) {
		// With the none row, index 0 or below is NONE_SCREEN and the rest shift by one; for
		// example, index 2 returns screen 1. An index with no screen gives NONE_SCREEN, or null
		// without the none row.
		if (allowNone) {
			if (index <= 0) {
				return NONE_SCREEN;
			}
			else {
				index--;
			}
		}
		else if (index < 0) {
			return null;
		}
		Screen screen = ScreenManager.instance().getScreen(index);
		if (screen == null) {
			if (allowNone) {
				return NONE_SCREEN;
			}
			return null;
		}
		return screen;
	}

	//----------------------------------------------------------------

	public final int getSize()
	{
		int size = 0;
		if (allowNone) {
			size++;
		}
		// For example, three screens plus the none row give 4.
		size += ScreenManager.instance().getCount();
		return size;
	}

	//----------------------------------------------------------------

	final void fireContentsChanged(ListDataEvent event)
	{
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((ListDataListener)i.next()).contentsChanged(event);
		}
	}

	//----------------------------------------------------------------

	private void fireAllChanged()
	{
		// The range 0 to Integer.MAX_VALUE marks the whole list as changed; listeners are called
		// only on the event dispatch thread.
		ListDataEvent event = new ListDataEvent(this, 0, 0, Integer.MAX_VALUE);
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ScreenComboFirer(this, event));
		}
		else {
			fireContentsChanged(event);
		}
	}

	//----------------------------------------------------------------

	public final void screenChanged(Screen screen)
	{
		// A selected screen whose index has gone negative is reset to NONE_SCREEN or null, and
		// only then is a change fired.
		if ((selectedScreen != null) && (selectedScreen != NONE_SCREEN) &&
		    (selectedScreen.getIndex() < 0)) {
			setSelectedItem(null);
			fireAllChanged();
		}
	}

	//----------------------------------------------------------------

	public final void screenNameChanged(Screen screen)
	{
		int index = screen.getIndex();
		// Shifts past the none row so the event names the row as shown; for example, screen 0 is
		// row 1.
		if (allowNone) {
			index++;
		}
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index);
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ScreenComboNameFirer(this, event));
		}
		else {
			fireContentsChanged(event);
		}
	}

	//----------------------------------------------------------------

	public final void screenListChanged()
	{
		if ((selectedScreen != null) && (selectedScreen != NONE_SCREEN) &&
		    (selectedScreen.getIndex() < 0)) {
			setSelectedItem(null);
		}
		// Fires on every list change, after resetting a selection whose index has gone negative.
		fireAllChanged();
	}
	
	//----------------------------------------------------------------
	
}
