/*
 * Holds the shared editor state for the Swing UI in a lazily created singleton: which edit panel
 * is shown, the unsaved-changes flag, and cached native action and message objects for the
 * selected translator. Every update path goes through update. It refreshes the translator
 * selection, may switch the visible panel, clears the caches and then notifies registered
 * listeners unless updates are suspended. The getters rebuild the cached objects on demand from
 * the current selection, so listeners reading them after an update see fresh data. Depth counters
 * track suspended notifications and whether an update is in progress.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public final class EditorStateManager 
{
	private static EditorStateManager instance=null;
	public static EditorStateManager getInstance() {
		if (instance==null)instance = new EditorStateManager();
		return instance;
	}

	/**
	 * Nesting depth: each setUpdatesEnabled(false) adds one and each setUpdatesEnabled(true)
	 * subtracts one. Listeners are notified only while the depth is zero or below.
	 */
	private volatile int suspendDepth=0;
	/**
	 * Raised for the duration of update and refreshSelectedTranslator. It is counted rather than
	 * flagged, so isBusy stays true through reentrant calls that listeners make.
	 */
	private volatile int busyDepth=0;
    
	private EditPanelType editPanelType;
	private ArrayList listeners=new ArrayList(16);

	/**
	 * These three caches are set to null whenever editor panels are updated and are rebuilt lazily
	 * by their getters.
	 */
	private TTransAction triggerAction;
	private TTransAction presetAction;
	private TTransMsg message;	
	
	/**
	 * Written in setUnsavedChanges and read directly by UnsavedChangesNotifier, which is why it
	 * has package access.
	 */
	volatile boolean hasUnsavedChanges=false;
	private AutoSaver projectState=null;
	
	public final void fireUpdate(UpdateEvent event) {
		update(event, null, false);
	}

	/**
	 * Forces a full refresh and listener notification even when the requested panel is already
	 * shown.
	 */
	public final void showEditPanel(EditPanelType type) {
	    update(UpdateEvent.EDITPANEL_CHANGED, type, true);		
	}

	/**
	 * Unlike showEditPanel, this does nothing beyond refreshing the selection when the type equals
	 * the current panel.
	 */
	public final void updateEditPanel(EditPanelType type) {
	    update(UpdateEvent.EDITPANEL_CHANGED, type, false);
	}
	
	/**
	 * Re-shows the current panel and notifies listeners with EDITPANEL_CHANGED.
	 */
	public final void refresh() {		
		update(UpdateEvent.EDITPANEL_CHANGED, editPanelType, true);
	}
	
	private void update(UpdateEvent event, EditPanelType type, boolean force)
	{	
		beginBusy();
		try {
			TranslatorSelection mgr = TranslatorSelection.getInstance();
			mgr.refreshSelection();
			
			boolean doUpdateEditorPanels = false;
			// Any event other than EDITPANEL_CHANGED always reaches listeners. A panel change
			// reaches them only when forced or when the panel really changes; for example,
			// updateEditPanel(PRESET) while PRESET is shown leaves this false.
			if (force || (event!=UpdateEvent.EDITPANEL_CHANGED))
				doUpdateEditorPanels = true;
			
			// fireUpdate passes null and false, so it never enters this block. refresh passes the
			// current type with force, so it re-shows the same panel.
			if (force || ((type != null) && (type != editPanelType))) {
				doUpdateEditorPanels = true;
				
				if (type != null)
					editPanelType = type;
	            // Only TRIGGER, PRESET and PROJECT select a panel here. For SHARED the shown panel
	            // is left as is, but it is still revalidated and repainted.
	            if (editPanelType == EditPanelType.TRIGGER)
	            	MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.TRIGGER);
	            else if (editPanelType == EditPanelType.PRESET)
	            	MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.PRESET);
	            else if (editPanelType == EditPanelType.PROJECT)
	            	MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.PROJECT);
	            
	            MidiTranslator.getMainFrame().getEditorPanel().revalidate();
	            MidiTranslator.getMainFrame().getEditorPanel().repaint();
			}
			
			if (doUpdateEditorPanels) {
				// The caches are dropped so the getters rebuild them from the selection refreshed
				// at the top of this method.
				triggerAction = null;
				presetAction = null;
				message = null;
		
				// ask listeners to refresh UI
				if (isUpdatesEnabled()) {
					Constants.logDebug(getClass(), "Updater: "+event+"  currEditPanel:"+editPanelType);
				    
					Iterator i = listeners.iterator();
					while(i.hasNext()) {
						UpdateListener l = (UpdateListener)i.next();
						try {
							// Each listener is isolated: its exception is reported and the
							// remaining listeners still receive the event.
							l.onUpdate(event);
						} catch (Exception e) {
							MidiTranslator.reportError("017", e);
						}
					}
				}
			}
		}
		finally {
			endBusy();
		}
	}
	
	public final void addListener(UpdateListener l) {
		  listeners.add(l);
	}
	
	public final void removeListener(UpdateListener l) {
	  listeners.remove(l);
	}
	
	public final TTransAction getTriggerAction() {
		// Built lazily with the flag true from the selected preset and translator indices. It
		// stays null when no translator is selected or creation throws, so the next call tries
		// again.
		if (triggerAction==null) {
			TranslatorSelection selection=TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex()) {
				try {
					triggerAction = TranslatorJNI.getActionInstance(selection.getPresetIndex(), selection.getTranslatorIndex(), true);
				}
				catch (Exception e) {
					e.printStackTrace();	
				}
			}
		}
		return triggerAction;
	}
	
	public final TTransAction getPresetAction() {
		// Same as getTriggerAction but with the flag false; a failure is dropped and yields null.
		if (presetAction==null) {
			TranslatorSelection selection=TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex()) {
				try {
					presetAction = TranslatorJNI.getActionInstance(selection.getPresetIndex(), selection.getTranslatorIndex(), false);
				}
				catch (Exception e) {
				}
			}
		}
		return presetAction;
	}
	
	public final TTransMsg getMessage() {
		// Lazily built for the selected preset and translator. It is null when no translator is
		// selected or the constructor throws.
		if (message==null) {
			TranslatorSelection selection=TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex()) {
				try {
					message = new TTransMsg(
							selection.getPresetIndex(), 
							selection.getTranslatorIndex());
				}
				catch (Exception e) {
				}
			}
		}
		return message;
	}
	
	public final void refreshSelectedTranslator() {
		beginBusy();
		try {
		    TranslatorTable table = TranslatorTable.getInstance();
			// Refreshes the table row reported by the selection listener as selected.
			int i=table.getSelectionListener().getSelectedRow();
		    table.refreshRow(i);
		}
		finally {
			endBusy();
		}
	}
	
	public final AutoSaver getProjectState() {
		if (projectState == null)projectState = new AutoSaver();
		return projectState;
	}
	
	public final boolean hasUnsavedChanges() {
		return hasUnsavedChanges;
	}
	
    private synchronized void setUnsavedChanges(boolean value)
    {
	    // Only a real change of the flag posts a notifier, so ten markChanged calls in a row post
	    // just one notification.
	    if (hasUnsavedChanges != value) {
	    	hasUnsavedChanges = value;
	    	
	    	// notify on the Swing thread
	    	SwingUtilities.invokeLater(new UnsavedChangesNotifier(this));
	    }
    }
    
	public final void markChanged() {
		setUnsavedChanges(true);
	}

	public final void markUnchanged() {
		setUnsavedChanges(false);
	}

	public final boolean isUpdatesEnabled()
	{
		return (suspendDepth<=0);
	}

	/* 
	 * A call with false suppresses updates until a matching call with true.
	 * @param value If false updates are suppressed after this call
	 *              If true a preceding suppression is released
	 */
	public final void setUpdatesEnabled(boolean value)
	{
	    // Calls must pair up. Extra true calls push the depth below zero, which isUpdatesEnabled
	    // still counts as enabled, so a later false call would not suppress updates.
	    if (!value) {
	        ++suspendDepth;
	    } else {
	        --suspendDepth;
	    }	    	
	}
	
	private void beginBusy() {
		++busyDepth;		
	}
	
	private void endBusy() {
		--busyDepth;
	}
	
	public final boolean isBusy() {
		return busyDepth>0;
	}

    public final EditPanelType getEditPanelType()
    {
		return editPanelType;
	}
}
