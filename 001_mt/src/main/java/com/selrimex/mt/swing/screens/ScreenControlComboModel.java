/*
 * Backs a combo box of screen controls: every control of every screen, or, when linked to a screen
 * combo box, only the controls of the screen selected there. The list is cached and sorted by
 * name, rebuilt when the screen list, a screen or the linked selection changes, and the selection
 * is then rechecked against it. Registration with ScreenManager and the linked combo box starts
 * with the first list data listener and ends when the last is removed. Changes reported from other
 * threads are reposted to the event dispatch thread before listeners run.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;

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

/**
 * This model mates 2 combo boxes - one for the list of screens and one for
 * the list of controls on the selected screen.
 */
public final class ScreenControlComboModel implements Screen.Listener, ScreenManager.GlobalScreenControlListener, ScreenManager.Listener,
		ItemListener, ComboBoxModel {
	/**
	 * Starts as the empty item; the constructor replaces it with a blank string or null when no
	 * empty item is shown.
	 */
	private Object selectedItem = emptyControl;
	private List listeners;
	/**
	 * Shared placeholder entry for no control; the uncached path compares it by identity.
	 */
	public static final ScreenControl emptyControl = new ScreenControl(-1, -1);
	/**
	 * showEmptyItem puts emptyControl in the list; allowBlank lets setSelectedItem keep an item
	 * that is not a listed control.
	 */
	private boolean showEmptyItem;
	private boolean allowBlank;
	private JComboBox comboBox;
	/**
	 * When true, getSize and getElementAt read the sorted cache; otherwise they walk ScreenManager
	 * on each call, unsorted.
	 */
	private boolean useCachedControls = true;
	private ArrayList cachedControls = new ArrayList(0);

	/**
	 * Builds a combo box model that links to the given combo box. 
	 * Listens on the currently selected screen. Allows a blank
	 * to be displayed.
	 */
	public ScreenControlComboModel(JComboBox comboBox) {
		
		// Defaults: empty item shown, blank selection not allowed.
		this(true, false, comboBox);
	}

	/**
	 * Builds a combo box model that links to the given combo box.
	 * Listens on the currently selected screen.
	 * 
	 * @param showEmptyItem If True, then a blank entry is allowed to be in the list.
	 * @param allowBlank If True, then a blank value can be selected.
	 * @param comboBox If non-null, then the combo box to use to determine
	 * which screen to list controls for. 
	 */
	public ScreenControlComboModel(boolean showEmptyItem,
			boolean allowBlank, 
			JComboBox comboBox) {
		
		this.showEmptyItem = showEmptyItem;
		this.allowBlank = allowBlank;
		this.comboBox = comboBox;
		// Initial selection is the empty item if shown, else a blank string when blanks are
		// allowed, else null.
		if (!showEmptyItem) {
			if (allowBlank) {
				this.selectedItem = "";
			}
			else {
				this.selectedItem = null;
			}
		}
		// The cache is filled before any listener attaches, so the model has contents from the
		// start.
		this.rebuildControls();
	}

	public final Object getSelectedItem() {
		return  selectedItem;
	}
	
	public final void setSelectedItem(Object anItem) {
		// Equal or identical items return without firing an event, which is why a selection that
		// must be rechecked is cleared first.
		if (this.selectedItem != null && this.selectedItem.equals(anItem) || 
				this.selectedItem == anItem) {
			return;
		}
		
		// Start from the candidate when blanks are allowed, else from null; the checks below may
		// still set anItem.
		if (this.allowBlank) {
			this.selectedItem = anItem;
		}
		else {
			this.selectedItem = null;
		}
		// Cached: the item is accepted only if it is a ScreenControl in the current cache, so a
		// control of a screen no longer selected in the linked combo falls back to null or the
		// empty item.
		if (this.useCachedControls) {
			if (anItem instanceof ScreenControl && this.cachedControls.contains(anItem)) {
				this.selectedItem = anItem;
			}
		}
		else {
			// Uncached: any real control is accepted without a linked combo; with one, only
			// controls owned by the screen selected there.
			if ((anItem instanceof ScreenControl) && anItem != emptyControl) {
				if (this.comboBox != null) {
					Screen selectedScreen = (Screen) this.comboBox.getSelectedItem();
					Screen itemsScreen = ((ScreenControl) anItem).getOwnerScreen();
					if (selectedScreen == itemsScreen) {
						this.selectedItem = anItem;
					}
				}
				else {
					this.selectedItem = anItem;
				}
			}
		}
		
		if (this.selectedItem == null && this.showEmptyItem) {
			this.selectedItem = emptyControl;
		}
		// -1, -1 marks a selection change rather than a change to specific rows.
		this.fireContentsChanged(-1, -1);
	}
	
	public final void addListDataListener(ListDataListener l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		// Only the first non-null listener registers this model globally, so registration happens
		// once however many listeners are added.
		if (l != null && this.listeners.size() == 0) {
			Constants.logDebug(this.getClass(), "ScreenControlComboModel: added listener");
			ScreenManager.instance().addGlobalScreenListener(this);
			ScreenManager.instance().addGlobalScreenControlListener(this);
			ScreenManager.instance().addListener(this);
			if (this.comboBox != null) {
				this.comboBox.addItemListener(this);
			}
		}
		
		this.listeners.add(l);
	}
	
	public final void removeListDataListener(ListDataListener l) {
		if (this.listeners != null) {
			this.listeners.remove(l);
		}
		// When the last listener leaves, the global registrations are undone and screen events
		// stop reaching this model.
		if (this.listeners != null && this.listeners.size() == 0) {
			Constants.logDebug(this.getClass(), "ScreenControlComboModel: removed listener");
			ScreenManager.instance().removeGlobalScreenListener(this);
			ScreenManager.instance().removeGlobalScreenControlListener(this);
			ScreenManager.instance().removeListener(this);
			if (this.comboBox != null) {
				this.comboBox.removeItemListener(this);
			}
		}
	}
	
	public final Object getElementAt(int index) {
		if (this.useCachedControls) {
			// Out-of-range indices, such as -1, give the empty item when it is shown, else null.
			if (index >= 0 && index < this.cachedControls.size()) {
				return this.cachedControls.get(index);
			}
			else if (this.showEmptyItem) {
				return emptyControl;
			}
			else {
				return null;
			}
		}
		else {
			// With an empty item, index 0 is that item and later indices shift down by one to
			// address controls.
			if (this.showEmptyItem) {
				if (index <= 0) {
					return emptyControl;
				}
				else {
					index--;
				}
			}
			else if (index < 0) {
				return null;
			}
			
			if (this.comboBox == null) {
				// asking for all
				int screenCount = ScreenManager.instance().getCount();
				// The index walks the screens in order: with screens of 3 and 2 controls, index 4
				// skips the first screen (4 - 3 = 1) and returns control 1 of the second.
				for (int i = 0; i < screenCount; i++) {
					Screen s = ScreenManager.instance().getScreen(i);
					int controlCount = s.getControlCount();
					if (index < controlCount) {
						return s.getControl(index);
					}
					else {
						index -= controlCount;
					}
				}
			}
			else {
				// asking for a selected screen
				Screen s = ((Screen) (this.comboBox.getSelectedItem()));
				if (s == null || s.getIndex() < 0) {
					// blank screen or screen has been deleted
					if (this.showEmptyItem) {
						return emptyControl;
					}
					else {
						return null;
					}
				}
				if (index < s.getControlCount()) {
					return s.getControl(index);
				}
			}
			// An index past the last control yields a visible placeholder string when the empty
			// item is shown.
			if (this.showEmptyItem) {
				return "(invalid)";
			}
			else {
				return null;
			}
		}
	}
	
	public final int getSize() {
		if (this.useCachedControls) {
			return this.cachedControls.size();
		}
		else {
			int length = 0;
			// Counts the empty item plus every control the same walk in getElementAt can reach.
			if (this.showEmptyItem) {
				length++;
			}
			if (this.comboBox == null) {
				int screenCount = ScreenManager.instance().getCount();
				for (int i = 0; i < screenCount; i++) {
					Screen s = ScreenManager.instance().getScreen(i);
					length += s.getControlCount();
				}
			}
			else {
				Screen s = (Screen) this.comboBox.getSelectedItem();
				if (s != null && s.getIndex() >= 0) {
					length += s.getControlCount();
				}
			}
			return length;
		}
	}
	
	private void rebuildControls() {
		if (!this.useCachedControls) {
			return;
		}
		
		this.cachedControls.clear();
		// A first pass counts entries to size the list once; a second pass adds them.
		int newSize = 0;
		if (this.showEmptyItem) {
			newSize++;
		}
		Screen selectedScreen = null;
		if (this.comboBox == null) {
			int screenCount = ScreenManager.instance().getCount();
			for (int i = 0; i < screenCount; i++) {
				selectedScreen = ScreenManager.instance().getScreen(i);
				newSize += selectedScreen.getControlCount();
			}
		}
		else {
			selectedScreen = (Screen) this.comboBox.getSelectedItem();
			if (selectedScreen != null && selectedScreen.getIndex() >= 0) {
				newSize += selectedScreen.getControlCount();
			}
		}
		
		this.cachedControls.ensureCapacity(newSize);
		
		if (this.showEmptyItem) {
			// Added before sorting, so the empty item is ordered by its text along with the
			// controls rather than held first.
			this.cachedControls.add(emptyControl);
		}
		
		if (this.comboBox == null) {
			int screenCount = ScreenManager.instance().getCount();
			for (int i = 0; i < screenCount; i++) {
				Screen s = ScreenManager.instance().getScreen(i);
				int controlCount = s.getControlCount();
				for (int k = 0; k < controlCount; k++) {
					this.cachedControls.add(s.getControl(k));
				}
			}
		}
		else {
			if (selectedScreen != null && selectedScreen.getIndex() >= 0) {
				int controlCount = selectedScreen.getControlCount();
				for (int k = 0; k < controlCount; k++) {
					this.cachedControls.add(selectedScreen.getControl(k));
				}
			}
		}
		
		Collections.sort(this.cachedControls, new ScreenControlNameComparator());
	}
	
	final void fireContentsChanged(int i, int j) {
	    // Off the event dispatch thread the same range is replayed there later; each listener gets
	    // its own CONTENTS_CHANGED event.
	    if (!SwingUtilities.isEventDispatchThread()) {
	        SwingUtilities.invokeLater(new ContentsChangedTask2(this, i, j));
        } else {
            for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
                ListDataListener l = (ListDataListener)it.next();
                l.contentsChanged(new ListDataEvent(this, 0, i, j));
            }
        }
	}

	public final void screenChanged(Screen screen) {
		this.rebuildAndCheckSelection();
	}

	public final void screenNameChanged(Screen screen) {
		// All rows are reported changed so the combo redraws; the cache is neither rebuilt nor
		// resorted here.
		this.fireContentsChanged(0, Integer.MAX_VALUE);
	}

	public final void screenControlChanged(ScreenControl screenControl) {
		if (this.comboBox != null) {
			Screen selectedScreen = (Screen) this.comboBox.getSelectedItem();
			if (screenControl.getOwnerScreen() != selectedScreen) {
				// not our control
				return;
			}
		}
	}

	public final void screenListChanged() {
		this.rebuildAndCheckSelection();
	}

	public final void itemStateChanged(ItemEvent e) {
		// Runs for both the deselected and the selected screen, so one change in the linked combo
		// rebuilds twice.
		this.rebuildAndCheckSelection();
	}

	/**
	 * Rebuilds the list and, without blanks, checks the selection against it again (cleared first,
	 * as setSelectedItem returns early on an equal item). Screen events come on the engine's poll
	 * thread; they are reposted to the event dispatch thread, which reads the list.
	 */
	private void rebuildAndCheckSelection() {
		// Reposts itself so the cache the combo reads is only changed on the event dispatch
		// thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rebuildAndCheckSelection();
				}
			});
			return;
		}
		this.rebuildControls();
		// With blanks allowed the selection is left as is, since any item may stay selected.
		if (!this.allowBlank) {
			Object previousItem = this.selectedItem;
			this.selectedItem = null;
			this.setSelectedItem(previousItem);
		}
		
		// 0 to Integer.MAX_VALUE reports the whole list as possibly changed.
		this.fireContentsChanged(0, Integer.MAX_VALUE);
	}
}
