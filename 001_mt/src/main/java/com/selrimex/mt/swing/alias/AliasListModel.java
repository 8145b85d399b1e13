package com.selrimex.mt.swing.alias;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MIDI.Alias;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PollingListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

/**
 * This implements the "model" for an "alias list". In combo boxes, lists or other
 * components.
 */
public final class AliasListModel
    extends AbstractListModel
    implements PollingListener, ComboBoxModel
{
    /** this list always contains alias data. */
    private List items;
    
    // if true, list the aliases from getAliases(), else from getOutputAliases()
    private boolean showDeviceOnly;
    
    // the currently selected alias
    private Alias selectedAlias;
    
    // put the auto alias at the very top
    private boolean includeAutoAlias;
    
    // put default alias at top, under the auto alias (if this is true)
    private boolean includeDefaultAlias;
    
    /**
     * Create new model and register it as polling listener with the EventDispatcher.
     */
    public AliasListModel(boolean showDeviceOnly)
    {
        // Starts with AUTO selected. The model registers for polling right away, even before it
        // has any list listener.
        this.selectedAlias = Alias.AUTO;
        this.showDeviceOnly = showDeviceOnly;
        this.includeAutoAlias = true;
        this.includeDefaultAlias = true;
        EventDispatcher.getInstance().addPollingListener(this);
    }
    
    /**
     * Reloads the device aliases and puts the auto and default aliases at the top.
     */
    public final void reloadItems()
    {
        final List newItems;
        if (showDeviceOnly)
            newItems = new ArrayList(DeviceRegistry.getAliases());
        else
            newItems = new ArrayList(DeviceRegistry.getOutputAliases());
        
        // keep only device aliases
        for (int i = newItems.size()-1; i >= 0; i--)
        {
            final Alias current = (Alias) newItems.get(i);
            if (!current.isDeviceAlias())
                newItems.remove(i);
        }
        
        // DEFAULT is inserted first and AUTO then goes in front of it. The result is AUTO,
        // DEFAULT, then the device aliases.
        if (includeDefaultAlias)
            newItems.add(0, Alias.DEFAULT);
        if (includeAutoAlias)
            newItems.add(0, Alias.AUTO);
        
        // Swaps the whole list under the lock. A published list is never modified, so readers can
        // use their own reference.
        synchronized (this)
        {
            this.items = newItems;
        }
        this.fireContentsChanged(this, 0, newItems.size());
    }
    
    @Override
    public final void addListDataListener(ListDataListener l)
    {
        super.addListDataListener(l);
        if (listenerList.getListenerCount() > 0)
            EventDispatcher.getInstance().addPollingListener(this);
    }
    
    @Override
    public final void removeListDataListener(ListDataListener l)
    {
        super.removeListDataListener(l);
        // Stops polling once the last list listener is removed.
        if (listenerList.getListenerCount() == 0)
            EventDispatcher.getInstance().removePollingListener(this);
    }
    @Override
    public final synchronized int getSize()
    {
        // return number of items in this list (which is always alias data)
        if (items == null)
            reloadItems();
        return items.size();
    }

    private Alias itemAt(int idx)
    {
        final List list;
        synchronized (this)
        {
            list = this.items; // always alias data
        }
        // An index at or past the end, or a not-yet-loaded list, yields AUTO instead of throwing.
        if (list == null || idx >= list.size())
            return Alias.AUTO;
        else
            return (Alias) list.get(idx);
    }

    @Override
    public final void pollingStarted()
    {
        // reload the items on the event dispatch thread
        SwingUtilities.invokeLater(new ReloadTask(this));
    }

    @Override
    public final void pollingStopped()
    {
        // ignore
    }
    
    @Override
    public final synchronized void setSelectedItem(Object object)
    {
        if (items == null)
            reloadItems();
        // The stored selection is always an alias from the list, or AUTO, or DEFAULT, never the
        // raw object.
        selectedAlias = findAlias(object);
    }

    @Override
    public final Object getSelectedItem()
    {
        return selectedAlias;
    }
    
    /**
     * Find the matching alias in the list, by instance or by device name (ignoring case).
     * If no alias matches, the auto alias is returned.
     */
    public final Alias findAlias(Object item)
    {
        if (items == null)
            reloadItems();
        
        // Lookup order: the same instance in the list first. An empty device name maps to DEFAULT
        // or AUTO. Otherwise the device name is matched ignoring case. Any non-alias object is
        // matched by its toString(). Null yields AUTO.
        if (item instanceof Alias)
        {
            Alias alias = (Alias) item;
            if (items.contains(alias))
                return alias;
            else if (alias.getDevName().isEmpty())
            {
                if (alias.dontQueryForDevice())
                    return Alias.DEFAULT;
                else
                    return Alias.AUTO;
            }
            else
            {
                for (Alias a : (List<Alias>) items)
                    if (a.getDevName().equalsIgnoreCase(alias.getDevName()))
                        return a;
            }
        }
        else if (item != null)
        {
            for (Alias a : (List<Alias>) items)
                if (a.getDevName().equalsIgnoreCase(item.toString()))
                    return a;
        }
        return Alias.AUTO;
    }
    
    @Override
    public final Object getElementAt(int index)
    {
        return itemAt(index);
    }
}
