/*
 * Supplies the six tablet entries of a combo box: an any/all entry, followed by tablets #1-#5,
 * each labelled with the mapped tablet name from TabletJNI. Entries are built lazily on first read
 * and refreshed when the poller reports a port reset, after which listeners are told that entries
 * 1-5 changed. The model stays registered with the poller while it has list data listeners, and
 * selection changes are announced to them.
 */
package com.selrimex.mt.combo;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.toolbar.ValueHolder;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.PortIndexListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Provides a JComboBox model for selecting tablet 1-5
 */
public final class TabletComboModel implements PortIndexListener, ComboBoxModel {

    private List            listeners;
    /* 0-5 (0 = Any Tablet / All Tablets) */
    private ValueHolder[]   items;
    
    /* selected item in the JComboBox */
    private Object          selectedItem;
    /**
     * Set only by the no-argument constructor; it picks 'Any Tablet' over 'All Tablets' for entry
     * 0.
     */
    private boolean         anyMode = false;
    
    public TabletComboModel() {
        this((byte)0);
        this.anyMode = true;
    }
    
    /**
     * Leaves anyMode false, so entry 0 reads 'All Tablets'.
     */
    public TabletComboModel(byte i) {
        super();
    }
    
    public final Object getSelectedItem() {
        return selectedItem;
    }
    
    /**
     * The indexes -1,-1 follow the Swing convention for a changed selection rather than changed
     * entries.
     */
    public final void setSelectedItem(Object o) {
        selectedItem = o;
        if(null != listeners) {
            for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                ListDataListener l = (ListDataListener)i.next();
                l.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
            }
        }
    }

    /**
     * The poller registration is made when a non-null listener joins an empty list.
     */
    public final void addListDataListener(ListDataListener l) {
        if(null == listeners) {
            listeners = new ArrayList();
        }
        if(null != l && listeners.size() == 0) {
            Constants.logDebug(getClass(), "TabletComboModel: added listener");
            GuiEventPoller.getInstance().addPortIndexListener(this);
        }
        listeners.add(l);
    }

    public final synchronized Object getElementAt(int i) {
        if(items == null) {
            rebuildItems();
        }
        return items[i];
    }

    /**
     * rebuildItems always fills items, so the size is always 6.
     */
    public final synchronized int getSize() {
        if(items == null) {
            rebuildItems();
        }
        return items.length;
    }

    /**
     * Entry i is labelled from TabletJNI slot i-1: '#1 [X]' for a mapped name X, plain '#1' when
     * it is empty. Holders are updated in place, and entry 0 keeps its first label.
     */
    private synchronized void rebuildItems() {

        if(items == null) {
            items = new ValueHolder[6];
            if(anyMode) {
                items[0] = new ValueHolder("Any Tablet");
            } else {
                items[0] = new ValueHolder("All Tablets");
            }
            for(int i = 1; i <= 5; i++) {
                items[i] = new ValueHolder();
            }
        }

        for(int i = 1; i <= 5; i++) {
            int index = i - 1;
            String name = "#" + i;
            String mappedName = TabletJNI.getMappedTabletName(index);
            if(mappedName.length() > 0) {
                name += " [" + mappedName + "]";
            }
            items[i].setValue(name);
        }
    }

    public final void removeListDataListener(ListDataListener l) {
        if(null != listeners) {
            listeners.remove(l);
        }
        if(listeners.size() == 0) {
            Constants.logDebug(getClass(), "TabletComboModel: removed listener");
            GuiEventPoller.getInstance().removePortIndexListener(this);
        }
    }
    
    // ===== <PortIndexListener> =====
    
    public final void onPortIndex(int index) {
    }
    
    public final void onPortsReset() {
        // rebuildItems does not notify by itself; here each listener gets its own event covering
        // entries 1 to getSize()-1, that is 1-5, since entry 0's label never changes.
        rebuildItems();
        ListDataEvent ev = null;
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            ListDataListener l = (ListDataListener)i.next();
            ev = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 1, getSize() - 1);
            l.contentsChanged(ev);
        }
    }
    
    public final void onPortsChanged() {
    }
    
    // ===== </PortIndexListener> ====    
}
