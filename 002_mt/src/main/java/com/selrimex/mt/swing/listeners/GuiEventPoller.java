/*
 * A singleton reads events from a native queue on a background thread and passes each event to the
 * listeners registered for its type. Every add or remove call changes a per-type list under the
 * instance lock and then calls updatePolling. updatePolling tells GUIEvents which types have
 * listeners, and it starts or stops the thread. The thread starts only after enablePolling has
 * been called and at least one type with listeners has been accepted by
 * GUIEvents.setEventTypeEnabled. Listeners are called on the poll thread itself. reset empties the
 * lists, stops polling and drops the singleton.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.pen.PenType;
import com.selrimex.mt.jni.GUIEvents;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The GuiEventPoller polls the native GUI events and dispatches them to
 * the registered listeners
 */
public class GuiEventPoller implements Runnable {

	/**
	 * Created lazily and guarded by the class lock that getInstance and reset both take.
	 */
	private static GuiEventPoller instance;

	public static synchronized GuiEventPoller getInstance() {
		if (instance == null)
			instance = new GuiEventPoller();
		return instance;
	}

	/**
	 * Clears each list in place, which also empties the screenListeners entry that slots 14 to 16
	 * share. It then drops pollingRequested, so updatePolling disables every type and stops the
	 * thread. The next getInstance builds a fresh poller, which needs enablePolling again.
	 */
	public static synchronized void reset() {
		if (instance != null) {
			for (int i = 0; i < instance.listenersByType.length; i++) {
				List list = instance.listenersByType[i];
				// Slot 0 has no list, so it is skipped.
				if (list != null)
					list.clear();
			}

			instance.screenListener = null;
			instance.pollingRequested = false;
			instance.updatePolling();
		}
		instance = null;
	}


	/**
	 * These lists hold raw listener objects. addToList and removeFromList change them under the
	 * instance lock and reject duplicates on add.
	 */
	private List logListeners = new ArrayList();
	private List intListeners = new ArrayList();
	private List namedValueListeners = new ArrayList();
	private List transListeners = new ArrayList();
	private List transRangeListeners = new ArrayList();
	private List fullTransListeners = new ArrayList();
	private List triggerListeners = new ArrayList();
	private List stringEventListeners = new ArrayList();
	private List paramStringListeners = new ArrayList();
	private List valueListeners = new ArrayList();
	private List midiRouteListeners = new ArrayList();
	private List panListeners = new ArrayList();
	private List portIndexListeners = new ArrayList();
	private List screenListeners = new ArrayList();
	private List screenWindowListeners = new ArrayList();
	/**
	 * Types 14 to 16 are delivered only to this one field. screenListeners exists so that
	 * updatePolling enables those types.
	 */
	private ScreenListener screenListener;

	// indexed by the native event type
	private List[] listenersByType = {
			null,
			logListeners,
			valueListeners,
			triggerListeners,

			intListeners,
			namedValueListeners,
			transListeners,
			transRangeListeners,
			fullTransListeners,
			stringEventListeners,
			paramStringListeners,
			midiRouteListeners,
			panListeners,
			portIndexListeners,
			screenListeners,
			screenListeners,
			screenListeners,
			screenWindowListeners,
	};

	/**
	 * Set by enablePolling and cleared only by reset. While it is false, no thread starts, even
	 * when listeners exist.
	 */
	private boolean pollingRequested = false;
	/**
	 * run keeps looping only while this still holds its own thread. Setting it to null or to
	 * another thread stops the loop without an interrupt, and volatile makes that change visible
	 * to run.
	 */
	private volatile Thread pollThread = null;

	private GuiEventPoller() {
		// This check runs only when assertions are enabled. It requires one slot per native event
		// type.
		assert (listenersByType.length == GUIEvents.Type.typeCount);
	}

	/**
	 * Listeners added before this call are kept, and this call is the first point at which their
	 * types can start the thread.
	 */
	public final void enablePolling() {
		pollingRequested = true;
		updatePolling();
	}

	/**
	 * Indexes 14, 15 and 16 share one list, so those three types are always switched on or off
	 * together.
	 */
	private synchronized void updatePolling() {
		boolean active = false;
		List list;

		for (int i = 0; i < listenersByType.length; i++) {
			list = listenersByType[i];
			boolean enable = (list != null) && (list.size() > 0);

			// Only a true result for a type that has listeners counts toward active. For example,
			// if only intListeners is non-empty and index 4 returns true, the thread starts; if it
			// returns false, the thread does not start.
			if (GUIEvents.setEventTypeEnabled(i, enable)) {
				if (enable) {
					active = true;
					continue;
				}
			}
		}

		// Reads the volatile field once, so the checks below all act on the same value.
		Thread thread = pollThread;

		if (active && pollingRequested) {
			if (thread == null) {
				thread = new Thread(this);
				thread.setName("Log Poller");
				// Priority 2 is below Thread.NORM_PRIORITY, so the GUI threads win when there is
				// contention.
				thread.setPriority(2);
				// The field is published before start, because run returns at once if it reads
				// null.
				pollThread = thread;
				thread.start();
			}

		} else {
			// Clearing the field ends run's loop; join then waits at most one second. The poll thread
			// itself does not join: it ends once this returns.
			pollThread = null;
			// join runs while this method holds the instance lock. If the poll thread is itself
			// waiting for that lock, for example in a listener that adds or removes, or in run's
			// error path, the wait lasts the full second. Afterwards the poll thread sees a
			// changed field and exits.
			if (thread != null && thread != Thread.currentThread()) {
				try {
					thread.join(1000L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null listener is ignored with no recomputation. A duplicate is not added a second time,
	 * but polling is still recomputed.
	 */
	private synchronized void addToList(List list, Object obj) {
		if (obj != null) {
			if (!list.contains(obj))
				list.add(obj);
			updatePolling();
		}
	}

	/**
	 * Removes the first equal entry; if the listener is absent, nothing changes except the
	 * recomputation. A null listener is ignored entirely.
	 */
	private synchronized void removeFromList(List list, Object obj) {
		if (obj != null) {
			list.remove(obj);
			updatePolling();
		}
	}

	/**
	 * Copies a listener list under the lock, so run reads a list no other thread changes.
	 */
	private synchronized List snapshot(List list) {
		// Because this is a copy, a listener added during dispatch first receives the next event,
		// and a listener removed during dispatch still receives the current one.
		return new ArrayList(list);
	}

	/**
	 * Each public add and remove pair forwards to the list for one event type, following the index
	 * order in listenersByType.
	 */
	public final void addLogListener(LogListener c) {
		addToList(logListeners, c);
	}

	public final void removeLogListener(LogListener c) {
		removeFromList(logListeners, c);
	}

	public final void addValueListener(ValueListener c) {
		addToList(valueListeners, c);
	}

	public final void removeValueListener(ValueListener c) {
		removeFromList(valueListeners, c);
	}

	public final void addTriggerListener(TriggerListener c) {
		addToList(triggerListeners, c);
	}

	public final void removeTriggerListener(TriggerListener c) {
		removeFromList(triggerListeners, c);
	}

	public final void addIntListener(IntListener c) {
		addToList(intListeners, c);
	}

	public final void removeIntListener(IntListener c) {
		removeFromList(intListeners, c);
	}

	public final void addNamedValueListener(NamedValueListener c) {
		addToList(namedValueListeners, c);
	}

	public final void removeNamedValueListener(NamedValueListener c) {
		removeFromList(namedValueListeners, c);
	}

	public final void addTransListener(TransListener c) {
		addToList(transListeners, c);
	}

	public final void removeTransListener(TransListener c) {
		removeFromList(transListeners, c);
	}

	public final void addTransRangeListener(TransRangeListener c) {
		addToList(transRangeListeners, c);
	}

	public final void removeTransRangeListener(TransRangeListener c) {
		removeFromList(transRangeListeners, c);
	}

	public final void addFullTransListener(FullTransListener c) {
		addToList(fullTransListeners, c);
	}

	public final void removeFullTransListener(FullTransListener c) {
		removeFromList(fullTransListeners, c);
	}

	public final void addStringEventListener(StringEventListener c) {
		addToList(stringEventListeners, c);
	}

	public final void removeStringEventListener(StringEventListener c) {
		removeFromList(stringEventListeners, c);
	}

	public final void addParamStringListener(ParamStringListener c) {
		addToList(paramStringListeners, c);
	}

	public final void removeParamStringListener(ParamStringListener c) {
		removeFromList(paramStringListeners, c);
	}

	public final void addMidiRouteListener(MidiRouteListener c) {
		addToList(midiRouteListeners, c);
	}

	public final void removeMidiRouteListener(MidiRouteListener c) {
		removeFromList(midiRouteListeners, c);
	}

	public final void addPanListener(PanListener c) {
		addToList(panListeners, c);
	}

	public final void removePanListener(PanListener c) {
		removeFromList(panListeners, c);
	}

	public final void addPortIndexListener(PortIndexListener c) {
		addToList(portIndexListeners, c);
	}

	public final void removePortIndexListener(PortIndexListener c) {
		removeFromList(portIndexListeners, c);
	}

	/**
	 * A non-null listener replaces any earlier one, so screenListeners holds at most one entry.
	 * Passing null only clears the field: removeFromList ignores null, so the list entry and the
	 * enabled screen types remain, while run stops calling out because it checks the field.
	 */
	public final void setScreenListener(ScreenListener c) {
		screenListener = c;

		if (c != null) {
			screenListeners.clear();
			addToList(screenListeners, c);
		} else
			removeFromList(screenListeners, c);
	}

	public final void addScreenWindowListener(ScreenWindowListener c) {
		addToList(screenWindowListeners, c);
	}

	public final void removeScreenWindowListener(ScreenWindowListener c) {
		removeFromList(screenWindowListeners, c);
	}


	/**
	 * A thread started while pollThread is already null, or for a poller that was already
	 * replaced, returns at once.
	 */
	public void run() {
		Thread thread = pollThread;
		if (thread == null)
			return;

		// GUIEvents.getLogEvent fills params[0] with the event type and params[1] to params[4]
		// with the event values.
		int[] params = new int[5];
		int type, param, param2, param3, param4;
		String s;

		try {
			// Ends when updatePolling or the error path below replaces pollThread.
			while (thread == pollThread) {
				// A null string means the queue is empty, which leads to the 2 ms sleep at the
				// bottom of the loop.
				if ((s = GUIEvents.getLogEvent(params)) != null) {
					type = params[0];
					param = params[1];
					param2 = params[2];
					param3 = params[3];
					param4 = params[4];

					// The type values match the slot indexes in listenersByType.
					switch (type) {
						case 1: { // log
							List listeners = snapshot(logListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++) {
								// param values 0, 1 and 2 choose the callback; any other value
								// calls nothing.
								switch (param) {
									case 0:
										((LogListener)listeners.get(i)).logRx(s);
										break;
									case 1:
										((LogListener)listeners.get(i)).logTx(s);
										break;
									case 2:
										((LogListener)listeners.get(i)).logError(s);
										break;
								}
							}
							break;
						}

						case 2: { // value
							List listeners = snapshot(valueListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++) {
								// Only param 4 reaches a listener, which receives the string and
								// param2.
								switch (param) {
									case 0:
										listeners.get(i);
										break;
									case 1:
										listeners.get(i);
										break;
									case 2:
										listeners.get(i);
										break;
									case 3:
										listeners.get(i);
										break;
									case 4:
										((ValueListener)listeners.get(i)).valueChanged(s, param2);
										break;
									case 5:
										listeners.get(i);
										break;
									case 6:
										listeners.get(i);
										break;
								}
							}
							break;
						}

						case 3: { // trigger
							List listeners = snapshot(triggerListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((TriggerListener)listeners.get(i)).onTrigger();
							break;
						}

						case 4: { // int
							List listeners = snapshot(intListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((IntListener)listeners.get(i)).onIntValue(param);
							break;
						}

						case 5: { // named value
							List listeners = snapshot(namedValueListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((NamedValueListener)listeners.get(i)).onNamedValue(s, param4);
							break;
						}

						case 6: { // trans
							// param is only bounds-checked against the number of TTransType
							// constants and is not passed on. Events with an out-of-range param
							// are dropped.
							if ((param >= 0) && (param < transTypes.length)) {
								List listeners = snapshot(transListeners);
								int count = listeners.size();
								for (int i = 0; i < count; i++)
									((TransListener)listeners.get(i)).onTrans(s, param2, param3, param4);
							}
							break;
						}

						case 7: { // trans range
							// Same bounds check as type 6: param must index a TTransType constant,
							// or the event is dropped.
							if ((param >= 0) && (param < transTypes.length)) {
								List listeners = snapshot(transRangeListeners);
								int count = listeners.size();
								for (int i = 0; i < count; i++)
									((TransRangeListener)listeners.get(i)).onTransRange(s, param2, param3, param4);
							}
							break;
						}

						// The arguments are reordered: param2 and param3 come first, then param
						// (params[1]), then param4.
						case 8: { // full trans
							List listeners = snapshot(fullTransListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((FullTransListener)listeners.get(i)).onFullTrans(s, param2, param3, param, param4);
							break;
						}

						// Passes param, the string and param4, in that order.
						case 9: { // string event
							List listeners = snapshot(stringEventListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((StringEventListener)listeners.get(i)).stringEventReceived(param, s, param4);
							break;
						}

						case 10: { // param string
							List listeners = snapshot(paramStringListeners);
							int count = listeners.size();
							for (int i = 0; i < count; i++)
								((ParamStringListener)listeners.get(i)).onParamString(param, s, param4);
							break;
						}

						case 11: { // MIDI route
							List listeners = snapshot(midiRouteListeners);
							int count = listeners.size();

							// param packs a sub-kind in bits 16 to 23 and a track index in the low
							// 16 bits. For example, 0x00010005 gives sub-kind 1 and index 5, which
							// leads to onMidiRouteRemoved(5). A new route also passes
							// PenType.fromCode(param3).
							switch ((param >> 16) & 0xff) {
								case 0:
									for (int i = 0; i < count; i++)
										((MidiRouteListener)listeners.get(i)).onMidiRoute((param & 0xffff), PenType.fromCode(param3));
									break;
								case 1:
									for (int i = 0; i < count; i++)
										((MidiRouteListener)listeners.get(i)).onMidiRouteRemoved(param & 0xffff);
									break;
								case 2:
									for (int i = 0; i < count; i++) {
										listeners.get(i);
									}
									break;
								case 3:
									for (int i = 0; i < count; i++) {
										listeners.get(i);
									}
									break;
							}
							break;
						}

						case 12: { // pan
							List listeners = snapshot(panListeners);
							int count = listeners.size();

							// Uses the same packing of param. param2 carries two 16-bit halves,
							// each divided by 65536, so both fall in [0, 1). For example,
							// 0x80004000 gives 32768/65536 = 0.5 and 16384/65536 = 0.25. The mask
							// removes the sign that >> would otherwise copy in.
							switch ((param >> 16) & 0xff) {
								case 0:
									for (int i = 0; i < count; i++) {
										((PanListener)listeners.get(i)).onPan((param & 0xffff), (((param2 >> 16) & 0xffff) / 65536.0), ((param2 & 0xffff) / 65536.0));
									}
									break;
							}
							break;
						}

						case 13: { // port index
							List listeners = snapshot(portIndexListeners);
							int count = listeners.size();

							// the low 16 bits hold the port index, 0xffff stands for none
							int port = param & 0xffff;
							if (port == 0xffff)
								port = -1;
							// Sub-kind 0 passes the decoded port; sub-kinds 1 and 2 carry no port.
							switch ((param >> 16) & 0xff) {
								case 0:
									for (int i = 0; i < count; i++)
										((PortIndexListener)listeners.get(i)).onPortIndex(port);
									break;
								case 1:
									for (int i = 0; i < count; i++)
										((PortIndexListener)listeners.get(i)).onPortsReset();
									break;
								case 2:
									for (int i = 0; i < count; i++)
										((PortIndexListener)listeners.get(i)).onPortsChanged();
									break;
							}
							break;
						}

						case 14: { // screen list
							// The list-change start (1) and end (2) bracket a batch of changes to
							// the screen list.
							if (screenListener != null) {
								switch (param) {
									case 1:
										screenListener.screenListChangeStart();
										break;
									case 2:
										screenListener.screenListChangeEnd();
										break;
								}
							}

							break;
						}

						case 15: { // screen
							if (screenListener != null) {
								// Here param2 selects the callback and param is the screen index.
								switch (param2) {
									case 1:
										screenListener.screenNameChanged(param);
										break;
									case 2:
										screenListener.screenChanged(param);
										break;
								}
							}

							break;
						}

						case 16: { // screen control
							if (screenListener != null) {
								// The unsigned shift gives the top byte as the kind, and the low
								// 24 bits hold the control index. For example, 0x02000007 gives
								// kind 2 and control 7, which leads to
								// screenControlValue2Changed(param, 7, param3).
								switch (param2 >>> 24) {
									case 1:
										screenListener.screenControlValue1Changed(param,
												(param2 & 0xffffff), param3);
										break;
									case 2:
										screenListener.screenControlValue2Changed(param,
												(param2 & 0xffffff), param3);
										break;
									case 3:
										screenListener.screenControlChanged(param,
												(param2 & 0xffffff));
										break;
								}
							}

							break;
						}

						case 17: { // screen window
							List listeners = snapshot(screenWindowListeners);
							int count = listeners.size();

							// param 1 shows a window, using the Screen looked up once by param2;
							// param 0 hides the window named by the string.
							switch (param) {
								case 1:
									Screen scr = ScreenManager.instance().getScreen(param2);
									for (int i = 0; i < count; i++)
										((ScreenWindowListener)listeners.get(i)).showScreen(scr, s);
									break;
								case 0:
									for (int i = 0; i < count; i++)
										((ScreenWindowListener)listeners.get(i)).hideScreenWindow(s);
									break;
							}

							break;
						}
					}

					// After an event the thread only yields, so a burst of queued events drains
					// without the 2 ms sleep.
					Thread.yield();

				} else
					Thread.sleep(2L);
			}
		} catch (InterruptedException e) {
		} catch (Exception e) {
			// An exception from a listener ends this thread; a new poll thread is started if
			// polling is still needed.
			e.printStackTrace();
			// Acts only if this thread is still current, so a thread that has already been
			// replaced cannot clear its successor.
			synchronized (this) {
				if (pollThread == thread) {
					pollThread = null;
					updatePolling();
				}
			}
		}
	}

	/**
	 * values() returns a new array on each call, so caching it avoids an allocation per event. The
	 * array is used only for the length checks in types 6 and 7.
	 */
	private static final TTransType[] transTypes =
			TTransType.values();
}
