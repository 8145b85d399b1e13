/*
 * Supplies the six pen entries of a combo box: an entry for all pens, followed by pens #1-#5, each
 * labelled with the mapped pen name that TabletJNI reports for the tablet chosen in a companion
 * tablet combo. Labels are rebuilt whenever that combo fires an action or the poller reports a
 * port reset or change, and each rebuild sends a contents-changed event to the registered list
 * data listeners. The model stays registered with the poller while it has listeners.
 */
package com.selrimex.mt.combo;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.toolbar.ValueHolder;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.PortIndexListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Provides a JComboBox model for selecting pen 1-5
 */
public final class PenComboModel  implements PortIndexListener, ActionListener, ComboBoxModel {

    /**
     * List data listeners; adding a non-null one to an empty list registers this model with the
     * poller, and removing the last one unregisters it.
     */
    private List            listeners;
    /* 0-5 (0 = Any Pen / All Pens) */
    private ValueHolder[]   items;
    
    /* selected item in the JComboBox */
    private Object          selectedItem;
    /**
     * True only when built with a tablet combo; it selects the label of entry 0.
     */
    private boolean         anyMode = false;
    private JComboBox       comboBox;
    
    /**
     * Without a tablet combo, rebuildItems labels the pens as for the combo's entry 0.
     */
    public PenComboModel() {
        super();
    }
    
    /**
     * The model follows the tablet combo's selection through actionPerformed.
     */
    public PenComboModel(JComboBox c) {
        this();
        this.anyMode = true;
        this.comboBox = c;
        this.comboBox.addActionListener(this);
    }

    public final Object getSelectedItem() {
        return selectedItem;
    }
    
    /**
     * Only stores the value; no event is sent to listeners.
     */
    public final void setSelectedItem(Object o) {
        selectedItem = o;
    }

    public final void addListDataListener(ListDataListener l) {
        if(null == listeners) {
            listeners = new ArrayList();
        }
        if(null != l && listeners.size() == 0) {
            Constants.logDebug(getClass(), "added listener");
            GuiEventPoller.getInstance().addPortIndexListener(this);
        }
        listeners.add(l);
    }

    /**
     * Items are built lazily on first read; the rebuild, size and element reads share this
     * object's lock.
     */
    public final synchronized Object getElementAt(int i) {
        if(items == null) {
            rebuildItems();
        }
        return items[i];
    }

    public final synchronized int getSize() {
        if(items == null) {
            rebuildItems();
        }
        if(items == null) {
            return 0;
        } else {
            return items.length;
        }
    }

    /**
     * Entry i is pen i-1 of tablet selectedIndex-1, so combo entry 0 asks TabletJNI about tablet
     * -1. With no selection (-1) it returns before building anything, which leaves items null and
     * getSize at 0.
     */
    private synchronized void rebuildItems() {
        
        int selectedIndex = this.comboBox == null ? 0 : this.comboBox.getSelectedIndex();
        if(selectedIndex == -1)
            return;
            
        if(items == null) {
            items = new ValueHolder[6];
            if(anyMode) {
                items[0] = new ValueHolder("Any Pen");
            } else {
                items[0] = new ValueHolder("All Pens");
            }
            for(int i = 1; i <= 5; i++) {
                items[i] = new ValueHolder();
            }
        }

        for(int i = 1; i <= 5; i++) {
            // Example: tablet entry 2 and pen entry 3 query tablet 1, pen 2; a mapped name X gives
            // '#3 [X]', and an empty one just '#3'.
            int tabletIndex = selectedIndex - 1;
            int oldPenIndex = i - 1;
            String name = "#" + i;
            String mappedName = TabletJNI.getMappedPenName(tabletIndex, oldPenIndex);
            if(mappedName.length() > 0) {
                name += " [" + mappedName + "]";
            }
            // Updates the existing holders in place.
            items[i].setValue(name);
        }
        // Sent on every rebuild, including the first lazy one inside getSize.
        fireContentsChanged();
    }

    private void fireContentsChanged() {
        if(null == listeners) {
            return;
        }
        // Covers entries 0-5; the listener list is copied to an array so a listener may add or
        // remove listeners while being notified.
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, items.length - 1);
        Object[] ls = listeners.toArray();
        for(int i = 0; i < ls.length; i++) {
            if(null != ls[i]) {
                ((ListDataListener) ls[i]).contentsChanged(e);
            }
        }
    }

    public final void removeListDataListener(ListDataListener l) {
        if(null != listeners) {
            listeners.remove(l);
        }
        if(listeners.size() == 0) {
            Constants.logDebug(getClass(), "removed listener");
            GuiEventPoller.getInstance().removePortIndexListener(this);
        }
    }
    
    // ===== <PortIndexListener> =====
    
    public final void onPortIndex(int index) {
    }
    
    public final void onPortsReset() {
        rebuildItems();
    }
    
    public final void onPortsChanged() {
        rebuildItems();
    }
    
    // ===== </PortIndexListener> ====
    
    // ====== <ActionListener> =====
    public final void actionPerformed(ActionEvent e) {
        /* rebuild the list when the tablet combo selection changes */
        rebuildItems();
    }
    // ===== </ActionListener> ====
}
