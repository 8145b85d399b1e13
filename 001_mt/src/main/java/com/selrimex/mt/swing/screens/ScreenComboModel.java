/*
 * Shows the screens held by ScreenManager as combo box rows, optionally with a leading NONE_SCREEN
 * row that shifts every screen row down by one. The model subscribes to ScreenManager, for both
 * list and global screen events, only while it has at least one ListDataListener, and turns those
 * events into CONTENTS_CHANGED events. When an event arrives off the event dispatch thread, it is
 * wrapped in ContentsChangedTask or NameChangedTask and passed to invokeLater, so listeners are
 * always called on that thread. The selection is held here and is reset when the selected screen's
 * index turns negative.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box model listing the screens, optionally with a "(none)" entry.
 */
public final class ScreenComboModel implements Screen.Listener,
      ScreenManager.Listener, ComboBoxModel {

   /**
    * Sentinel for the "(none)" row; the code checks for it by identity, not by name.
    */
   public static final Screen NONE_SCREEN = new Screen("(none)");

   private Screen selectedScreen = NONE_SCREEN;

   private List listeners;

   private boolean allowNone;

   public ScreenComboModel(boolean allowNone) {
      this.allowNone = allowNone;
   }

   @Override
   public final Object getSelectedItem() {
      return selectedScreen;
   }

   /**
    * Any value that is not a Screen, including null, becomes NONE_SCREEN when allowNone is set and
    * null otherwise; no event is fired.
    */
   @Override
   public final void setSelectedItem(Object itemScreen) {
      if (itemScreen instanceof Screen) {
         selectedScreen = (Screen) itemScreen;
      } else {
         if (allowNone) {
            selectedScreen = NONE_SCREEN;
         }
         else {
            selectedScreen = null;
         }
      }
   }

   @Override
   public final void addListDataListener(ListDataListener l) {
      if (listeners == null) {
         listeners = new ArrayList();
      }
      // Registration happens only when the first listener arrives, so the model holds a single
      // registration with ScreenManager however many listeners it has.
      if (l != null && listeners.size() == 0) {
         Constants.logDebug(getClass(), "ScreenComboModel: added listener");
         ScreenManager.instance().addGlobalScreenListener(this);
         ScreenManager.instance().addListener(this);
      }
      listeners.add(l);
   }

   @Override
   public final void removeListDataListener(ListDataListener l) {
      if (listeners != null) {
         listeners.remove(l);
      }
      // Once the last listener is removed, the model detaches from ScreenManager, so screen events
      // stop reaching it.
      if (listeners.size() == 0) {
         Constants.logDebug(getClass(), "ScreenComboModel: removed listener");
         ScreenManager.instance().removeGlobalScreenListener(this);
         ScreenManager.instance().removeListener(this);
      }
   }

   @Override
   public final int getSize() {
      int count = 0;

      if (allowNone) {
         count++;
      }

      // With allowNone set and 3 screens, the size is 1 + 3 = 4.
      return count + ScreenManager.instance().getCount();
   }

   final void fireContentsChanged(ListDataEvent e) {
      for (Iterator i = listeners.iterator(); i.hasNext();) {
         ((ListDataListener) i.next()).contentsChanged(e);
      }
   }

   private void notifyContentsChanged() {
      // The range 0 to Integer.MAX_VALUE marks the whole list as changed without counting the
      // rows.
      ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0,
         Integer.MAX_VALUE);

      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(new ContentsChangedTask(this, e));
      } else {
         fireContentsChanged(e);
      }
   }

   @Override
   public final void screenChanged(Screen objScreen) {
      // A negative index means the selected screen has left the manager's list, so the selection
      // falls back to NONE_SCREEN or null.
      if (selectedScreen != null && selectedScreen != NONE_SCREEN && selectedScreen.getIndex() < 0) {
         setSelectedItem(null);
         notifyContentsChanged();
      }
   }

   @Override
   public final void screenNameChanged(Screen changed) {
      int index = changed.getIndex();

      if (allowNone) {
         // This skips past the "(none)" row: screen index 2 becomes row 3.
         index++;
      }

      ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED,
         index, index);

      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(new NameChangedTask(this, e));
      } else {
         fireContentsChanged(e);
      }
   }

   @Override
   public final void screenListChanged() {
      if (selectedScreen != null && selectedScreen != NONE_SCREEN && selectedScreen.getIndex() < 0) {
         setSelectedItem(null);
      }
      // This fires even when the selection is kept, because rows may have been added, removed or
      // reordered.
      notifyContentsChanged();
   }

   @Override
   public final Object getElementAt(int index) {
      // With allowNone set, row 0 and any negative row give NONE_SCREEN, and row n maps to screen
      // n-1; for example, row 3 gives screen 2.
      if (allowNone) {
         if (index <= 0) {
            return NONE_SCREEN;
         }
         --index;
      } else if (index < 0) {
         return null;
      }

      Screen c;
      // A row past the end gives NONE_SCREEN when allowed; otherwise it gives whatever getScreen
      // returns.
      if ((c = ScreenManager.instance().getScreen(index)) == null &&
            allowNone) {
         return NONE_SCREEN;
      }
      return c;
   }
}
