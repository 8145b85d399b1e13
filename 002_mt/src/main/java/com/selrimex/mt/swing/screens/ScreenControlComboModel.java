/*
 * Combo box model listing screen controls: those of the screen selected in a companion screen
 * combo or, with no combo, those of every screen. It has an optional NONE_CONTROL entry and
 * optional free custom values. In cache mode, set by the constructor, entries live in a sorted
 * list that rebuildCache refills whenever screens, the screen list or the companion combo's
 * selection change. Selection is limited to cached controls unless custom values are allowed, and
 * a null selection becomes NONE_CONTROL when none is allowed. Notifications arriving off the event
 * dispatch thread are moved onto it before the cache is rebuilt.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.AppEnvironment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ScreenControlComboModel
				implements Screen.Listener,
						   ScreenManager.GlobalScreenControlListener,
						   ScreenManager.Listener,
						   ItemListener,
						   ComboBoxModel
{
    /**
     * Shared placeholder standing for no control; it is stored in the cache and returned in place
     * of null when none is allowed.
     */
    public static final ScreenControl NONE_CONTROL = new ScreenControl(-1, -1);
    private boolean allowNone;
	private boolean allowCustom;
	private Object selectedItem;
	private List listeners;
	/**
	 * Companion screen combo; when null, the controls of every screen are listed.
	 */
	private JComboBox screenBox;
	private boolean useCache;
	private ArrayList cachedControls;

	//----------------------------------------------------------------

	public ScreenControlComboModel(JComboBox screenBox)
	{
		// Allows none but no custom values.
		this(true, false, screenBox);
	}

	//----------------------------------------------------------------

	public ScreenControlComboModel(boolean allowNone, boolean allowCustom, JComboBox screenBox)
	{
		super();
		this.useCache = true;
		this.cachedControls = new ArrayList(0);
		selectedItem = NONE_CONTROL;
		this.allowNone = allowNone;
		this.allowCustom = allowCustom;
		this.screenBox = screenBox;
		if (!allowNone) {
			// Without none, the starting selection is an empty string for custom models and null
			// otherwise.
			selectedItem = allowCustom ? "" : null;
		}
		// Fills the cache at once, so the combo has entries before any notification triggers a
		// rebuild.
		rebuildCache();
	}
	
	//----------------------------------------------------------------

	public final Object getSelectedItem()
	{
		return selectedItem;
	}

	//----------------------------------------------------------------

	public final void setSelectedItem(Object item)
	{
		// Selecting the current item again, by equals or both null, changes nothing and fires
		// nothing, unless a non-custom cached item has left the cached list.
		if (((selectedItem != null) && selectedItem.equals(item) || (selectedItem == item))
				&& (!useCache || allowCustom || (item == null) || cachedControls.contains(item))) {
			return;
		}
		if (allowCustom) {
			// custom values are taken as they are
			selectedItem = item;
		}
		else {
			// A non-custom model starts from null and keeps the item only if the checks below
			// accept it.
			selectedItem = null;
		}
		if (useCache) {
			// only controls from the cache can be selected
			if (item instanceof ScreenControl) {
				// For example, a control of another screen is not in the cache, so in a non-custom
				// model the selection ends as NONE_CONTROL, or as null without none.
				if (cachedControls.contains(item)) {
					selectedItem = item;
				}
			}
		}
		else {
			if ((item instanceof ScreenControl) && (item != NONE_CONTROL)) {
				if (screenBox != null) {
					Screen screen = (Screen)screenBox.getSelectedItem();
					// Outside cache mode, a control is kept only if it belongs to the screen
					// selected in the companion combo, or to any screen when there is no combo.
					if (screen != ((ScreenControl)item).getOwnerScreen()) {
					}
					else {
						selectedItem = item;
					}
				}
				else {
					selectedItem = item;
				}
			}
		}
		// A null result becomes NONE_CONTROL when none is allowed, so a caller setting null reads
		// back NONE_CONTROL.
		if ((selectedItem == null) && (allowNone)) {
			selectedItem = NONE_CONTROL;
		}
		// The range -1 to -1 is the ListDataEvent form for a selection-only change.
		fireContentsChangedRange(-1, -1);
	}

	//----------------------------------------------------------------

	public final void addListDataListener(ListDataListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// The ScreenManager subscriptions and the item listener on the companion combo exist only
		// while this model has list listeners.
		if ((l != null) && (listeners.size() == 0)) {
			AppEnvironment.logDebug(getClass(), "ScreenControlComboModel: added listener");
			ScreenManager.instance().addGlobalScreenListener(this);
			ScreenManager.instance().addGlobalScreenControlListener(this);
			ScreenManager.instance().addListener(this);
			if (screenBox != null) {
				screenBox.addItemListener(this);
			}
		}
		listeners.add(l);
	}
	
	//----------------------------------------------------------------

	public final void removeListDataListener(ListDataListener l) {
		if (listeners != null) {
			listeners.remove(l);
		}
		if (listeners.size() == 0) {
			AppEnvironment.logDebug(getClass(), "ScreenControlComboModel: removed listener");
			ScreenManager.instance().removeGlobalScreenListener(this);
			ScreenManager.instance().removeGlobalScreenControlListener(this);
			ScreenManager.instance().removeListener(this);
			if (screenBox != null) {
				screenBox.removeItemListener(this);
			}
		}
	}

	//----------------------------------------------------------------

	public final Object getElementAt(int index)
	{
		if (useCache) {
			// In cache mode, the index maps straight into the sorted cache; an index out of range
			// gives NONE_CONTROL or null.
			if ((index >= 0) && (index < cachedControls.size())) {
				return cachedControls.get(index);
			}
			if (allowNone) {
				return NONE_CONTROL;
			}
			return null;
			
		}
		// Outside the cache, index 0 is the none row and later indexes shift by one.
		if (allowNone) {
			if (index <= 0) {
				return NONE_CONTROL;
			}
			else {
				index--;
			}
		}
		else if (index < 0) {
			return null;
		}
		if (screenBox == null) {
			// scan references from all screens
			int screenCount = ScreenManager.instance().getCount();
			// Walks the screens in order, subtracting each control count; for example, counts 3
			// and 4 with index 5 give control 2 of screen 1.
			for (int i = 0; i < screenCount; i++) {
				Screen screen = ScreenManager.instance().getScreen(i);
				int controlCount = screen.getControlCount();
				if (index < controlCount) {
					return screen.getControl(index);
				}
				index -= controlCount;
			}
		}
		else {
			// get the screen selected in the box
			Screen screen = (Screen)screenBox.getSelectedItem();
			if ((screen == null) || (screen.getIndex() < 0)) {
				if (allowNone) {
					return NONE_CONTROL;
				}
				return null;
			}
			if (index < screen.getControlCount()) {
				return screen.getControl(index);
			}
		}
		if (allowNone) {
			// Past the end, a model that allows none returns the string "(invalid)" rather than a
			// control.
			return "(invalid)";
		}
		return null;
	}

	//----------------------------------------------------------------

	public final int getSize()
	{
		if (useCache) {
			// NONE_CONTROL, when allowed, is already inside the cache, so no extra row is counted
			// here.
			return cachedControls.size();
		}
		int controlCount = 0;
		if (allowNone) {
			controlCount++;
		}
		if (screenBox == null) {
			// scan references from all screens
			int screenCount = ScreenManager.instance().getCount();
			for (int i = 0; i < screenCount; i++) {
				Screen screen = ScreenManager.instance().getScreen(i);
				controlCount += screen.getControlCount();
			}
		}
		else {
			// get the actual screen
			Screen screen = (Screen)screenBox.getSelectedItem();
			if ((screen != null) && (screen.getIndex() >= 0)) {
				controlCount += screen.getControlCount();
			}
		}
		return controlCount;
	}

	//----------------------------------------------------------------
	
	private void rebuildCache()
	{
		if (!useCache) {
			return;
		}
		cachedControls.clear();
		// The first pass only counts entries, so ensureCapacity grows the list once before the
		// second pass adds them.
		int controlCount = 0;
		if (allowNone) {
			controlCount++;
		}
		Screen screen = null;
		if (screenBox == null) {
			// scan references from all screens
			int screenCount = ScreenManager.instance().getCount();
			for (int i = 0; i < screenCount; i++) {
				screen = ScreenManager.instance().getScreen(i);
				controlCount += screen.getControlCount();
			}
		}
		else {
			// get the actual screen
			screen = (Screen)screenBox.getSelectedItem();
			if ((screen != null) && (screen.getIndex() >= 0)) {
				controlCount += screen.getControlCount();
			}
		}
		cachedControls.ensureCapacity(controlCount);
		if (allowNone) {
			// Added before the sort, so where it ends up among the controls depends on
			// ScreenControlComparator.
			cachedControls.add(NONE_CONTROL);
		}

		// add all children
		if (screenBox == null) {
			// scan references from all screens
			int screenCount = ScreenManager.instance().getCount();
			for (int i = 0; i < screenCount; i++) {
				screen = ScreenManager.instance().getScreen(i);
				int childCount = screen.getControlCount();
				for (int j = 0; j < childCount; j++) {
					cachedControls.add(screen.getControl(j));
				}
			}
		}
		else if ((screen != null) && (screen.getIndex() >= 0)) {
			// get the actual screen
			int childCount = screen.getControlCount();
			for (int j = 0; j < childCount; j++) {
				cachedControls.add(screen.getControl(j));
			}
		}
		Collections.sort(cachedControls, new ScreenControlComparator());
	}
	
	//----------------------------------------------------------------

	final void fireContentsChangedRange(int from, int to)
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			// Off the dispatch thread, the range is handed to a ScreenPositionTask posted with
			// invokeLater; on it, each listener gets its own new event.
			SwingUtilities.invokeLater(new ScreenPositionTask(this, from, to));
		}
		else {
			Iterator i = listeners.iterator();
			while (i.hasNext()) {
				((ListDataListener)i.next()).contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, from, to));
			}
		}
	}

	//----------------------------------------------------------------

	public final void screenChanged(Screen screen)
	{
		// Screen events come on the poll thread; the list is only rebuilt on the dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Re-enters this method on the dispatch thread, where it takes the rebuild
					// branch below.
					screenChanged(screen);
				}
			});
			return;
		}
		// Rebuilds, then reselects the current item. The early return in setSelectedItem does not
		// cover an item missing from the new cache, so a stale control is replaced by NONE_CONTROL
		// or null.
		rebuildCache();
		if (!allowCustom) {
			setSelectedItem(selectedItem);
		}
		fireContentsChangedRange(0, Integer.MAX_VALUE);
	}

	//----------------------------------------------------------------

	public final void screenNameChanged(Screen screen)
	{
		// Only the shown names can differ, so the whole range is refreshed without a rebuild.
		fireContentsChangedRange(0, Integer.MAX_VALUE);
	}

	//----------------------------------------------------------------

	public final void screenControlChanged(ScreenControl control)
	{
		if (screenBox != null) {
			Screen boxScreen = (Screen)screenBox.getSelectedItem();
			if (control.getOwnerScreen() != boxScreen) {
				return;
			}
		}
	}
	
	//----------------------------------------------------------------

	public final void screenListChanged() {
		// Screen events come on the poll thread; the list is only rebuilt on the dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					screenListChanged();
				}
			});
			return;
		}
		// Same rebuild and reselection as screenChanged, for additions and removals of screens.
		rebuildCache();
		if (!allowCustom) {
			setSelectedItem(selectedItem);
		}
		fireContentsChangedRange(0, Integer.MAX_VALUE);
	}

	//----------------------------------------------------------------

	public final void itemStateChanged(ItemEvent e) {
		// Runs when the companion screen combo changes its selection, so the cache switches to the
		// newly chosen screen's controls.
		rebuildCache();
		if (!allowCustom) {
			setSelectedItem(selectedItem);
		}
		fireContentsChangedRange(0, Integer.MAX_VALUE);
	}
	
	//----------------------------------------------------------------
	
}
