/*
 * Singleton that polls GUIEvents on a background thread and passes each event to the listener
 * lists kept for its type. Adding or removing a listener calls updatePollingThread. That call
 * enables each GUIEvents type only while its list is non-empty. It runs the thread once start()
 * has been called and setEventTypeEnabled returns true for at least one wanted type. run() reads
 * one event at a time into a type, a source string and five ints, and dispatchEvent unpacks those
 * ints per type. Listeners may register before start(). releaseInstance empties every list, which
 * stops the thread.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.jni.GUIEvents;
import com.selrimex.mt.jni.SerialPortAction;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.pen.PenType;
import com.selrimex.mt.swing.Constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher implements Runnable {
	/**
	 * These list fields must stay above listenersByEventType, because its initializer refers to
	 * them and a forward reference would not compile. They are copy-on-write, so the polling
	 * thread reads them while other threads add and remove listeners.
	 */
	@SuppressWarnings("rawtypes")
	private List logListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List modeListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List presetIndexListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List valueListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List controlEventListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List controlStateListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List extendedControlListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List pollingListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List midiListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List stringEventListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List screenControlListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List counterListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List cursorListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List buttonListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List screenListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List screenVisibilityListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List midiInputListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List deviceUpdateListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List serialPortListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List midiActionListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List sysexListeners = new CopyOnWriteArrayList();
	@SuppressWarnings("rawtypes")
	private List loggingListeners = new CopyOnWriteArrayList();
	
	/**
	 * The single screen listener that types 15 to 17 call. setScreenListener also puts it alone in
	 * screenListeners, so those three slots count as wanted.
	 */
	private ScreenListener screenListener;
	
	// indexed by GUI event type
	@SuppressWarnings("rawtypes")
	private List[] listenersByEventType = {
		null,
		logListeners,
		modeListeners,
		screenControlListeners,
		pollingListeners,
		presetIndexListeners,
		valueListeners,
		controlEventListeners,
		controlStateListeners,
		extendedControlListeners,
		midiListeners,
		stringEventListeners,
		counterListeners,
		cursorListeners,
		buttonListeners,
		screenListeners,
		screenListeners,
		screenListeners,
		screenVisibilityListeners,
		midiInputListeners,
		midiInputListeners,
		midiInputListeners,
		deviceUpdateListeners,
		deviceUpdateListeners,
		serialPortListeners,
		midiActionListeners,
		sysexListeners,
		loggingListeners
	};
	 
	/**
	 * Set by start() and cleared by releaseInstance(). No polling thread is created while it is
	 * false, even if listeners are registered.
	 */
	private boolean started = false;
	// polling thread
	private volatile Thread pollingThread = null;
	
	/**
	 * Created lazily by getInstance and set back to null by releaseInstance.
	 */
	private static EventDispatcher instance = null;
	
	/**
	 * Synchronized on the class, so concurrent first calls get the same dispatcher.
	 */
	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	/**
	 * Clearing every list and then started makes updatePollingThread disable all types and stop
	 * the thread; the next getInstance then builds a fresh dispatcher with empty lists.
	 */
	public static synchronized void releaseInstance() {
		if (instance != null) {
			EventDispatcher dispatcher = instance;
			// Slot 0 of listenersByEventType holds null, hence the check. Shared lists such as
			// screenListeners fill several slots and are simply cleared more than once.
			for (int i = 0; i < dispatcher.listenersByEventType.length; i++) {
				if (((dispatcher.listenersByEventType[i])) != null) {
					((dispatcher.listenersByEventType[i])).clear();
				}
			}
			dispatcher.screenListener = null;	
			dispatcher.started = false;
			dispatcher.updatePollingThread();
			instance = null;
		}
	}

	private EventDispatcher() {
		// listenersByEventType needs one slot per GUIEvents type, because the slot index is the
		// type id. Slot 0 is null, screenListeners fills 15 to 17, midiInputListeners fills 19 to
		// 21 and deviceUpdateListeners fills 22 and 23.
		assert (listenersByEventType.length == GUIEvents.Type.typeCount);
	}

	/**
	 * Starts polling for GUI events; listeners may be added before this call.
	 */
	public final void start() {
		// started is set before the update, so listeners added earlier can now start the thread.
		started = true;
		updatePollingThread();
	}

	@SuppressWarnings("unchecked")
	private synchronized void updatePollingThread() {

		// Becomes true only if some wanted type was accepted by GUIEvents.
		boolean needPolling = false;

		for (int i = 0; i < listenersByEventType.length; i++) {

			// Slot 0 is null, so type 0 is never wanted.
			boolean eventTypeWanted = listenersByEventType[i] != null
					&& listenersByEventType[i].size() > 0;

			// Called for every type on each update, so GUIEvents follows the current emptiness of
			// each list, including types that have just become empty.
			boolean changeEventTypeStatus = GUIEvents.setEventTypeEnabled(i,
					eventTypeWanted);

			if (changeEventTypeStatus && eventTypeWanted)
				needPolling = true;
		}

		if (needPolling && started) {
			// At most one polling thread exists; while one runs, later calls only change which
			// types are enabled.
			if (pollingThread == null) {
				// start polling thread
				pollingThread = new Thread(this);
				pollingThread.setName("Log Poller");
				pollingThread.setPriority(Thread.MIN_PRIORITY + 1);
				pollingThread.start();
			}
		} else {
			// Clearing the field is the stop signal: run() loops only while the field still names
			// its own thread.
			if (pollingThread != null) {
				final Thread pt = pollingThread;
				pollingThread = null;
				try {
					// The join is skipped when the polling thread itself gets here, from a
					// listener or from run()'s error handler, since joining itself would only
					// stall for the full timeout. Other callers wait at most one second.
					if (pt != Thread.currentThread())
						pt.join(1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized void addToList(List list, Object listener) {
		// A null listener changes nothing and does not re-check polling.
		if (listener == null)
			return;

		// Duplicates are not added, so a listener registered twice is still called once per event,
		// and one removal drops it.
		if (!list.contains(listener))
			list.add(listener);

		// The first listener for a type enables that type here and can start the thread.
		updatePollingThread();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized void removeFromList(List list, Object listener) {
		if (listener == null)
			return;

		// Removing a listener that is absent leaves the list unchanged but still re-checks
		// polling.
		list.remove(listener);

		// If this removal empties the last wanted type, the thread is stopped here.
		updatePollingThread();
	}

	// -------------------------------------------------------------------------------------------
	// Listeners management

	public final void addLogListener(LogListener listener) {
		addToList(logListeners, listener);
	}

	public final void removeLogListener(LogListener listener) {
		removeFromList(logListeners, listener);
	}

	public final void addModeListener(AppEventListener listener) {
		addToList(modeListeners, listener);
	}

	public final void removeModeListener(AppEventListener listener) {
		removeFromList(modeListeners, listener);
	}

	public final void addScreenControlListener(PanelListener listener) {
		addToList(screenControlListeners, listener);
	}

	public final void removeScreenControlListener(PanelListener listener) {
		removeFromList(screenControlListeners, listener);
	}

	public final void addPollingListener(PollingListener listener) {
		addToList(pollingListeners, listener);
	}

	public final void removePollingListener(PollingListener listener) {
		removeFromList(pollingListeners, listener);
	}

	public final void addPresetIndexListener(PresetIndexListener listener) {
		addToList(presetIndexListeners, listener);
	}

	public final void removePresetIndexListener(PresetIndexListener listener) {
		removeFromList(presetIndexListeners, listener);
	}

	public final void addValueListener(ValueListener listener) {
		addToList(valueListeners, listener);
	}

	public final void removeValueListener(ValueListener listener) {
		removeFromList(valueListeners, listener);
	}

	public final void addControlEventListener(ControlEventListener listener) {
		addToList(controlEventListeners, listener);
	}

	public final void removeControlEventListener(ControlEventListener listener) {
		removeFromList(controlEventListeners, listener);
	}

	public final void addControlStateListener(ControlStateListener listener) {
		addToList(controlStateListeners, listener);
	}

	public final void removeControlStateListener(ControlStateListener listener) {
		removeFromList(controlStateListeners, listener);
	}

	public final void addExtendedControlListener(ExtendedControlListener listener) {
		addToList(extendedControlListeners, listener);
	}

	public final void removeExtendedControlListener(ExtendedControlListener listener) {
		removeFromList(extendedControlListeners, listener);
	}

	public final void addMidiListener(MidiListener listener) {
		addToList(midiListeners, listener);
	}

	public final void removeMidiListener(MidiListener listener) {
		removeFromList(midiListeners, listener);
	}

	public final void addStringEventListener(StringEventListener listener) {
		addToList(stringEventListeners, listener);
	}

	public final void removeStringEventListener(StringEventListener listener) {
		removeFromList(stringEventListeners, listener);
	}

	/**
	 * Counter events, type 12, are delivered through MidiInputListener callbacks.
	 */
	public final void addCounterListener(MidiInputListener listener) {
		addToList(counterListeners, listener);
	}

	public final void removeCounterListener(MidiInputListener listener) {
		removeFromList(counterListeners, listener);
	}

	public final void addCursorListener(PointListener listener) {
		addToList(cursorListeners, listener);
	}

	public final void removeCursorListener(PointListener listener) {
		removeFromList(cursorListeners, listener);
	}

	public final void addButtonListener(UiListener listener) {
		addToList(buttonListeners, listener);
	}

	public final void removeButtonListener(UiListener listener) {
		removeFromList(buttonListeners, listener);
	}

	/**
	 * There is at most one screen listener: the list is cleared before the new one is added, and
	 * dispatch reads the field.
	 */
	public final void setScreenListener(ScreenListener listener) {
		screenListener = listener;
		if (listener != null) {
			screenListeners.clear();
			addToList(screenListeners, listener);
		} else {
			// removeFromList ignores null, so a null argument leaves screenListeners unchanged.
			// Types 15 to 17 still stop reaching anyone, because dispatch reads the now-null
			// field.
			removeFromList(screenListeners, listener);
		}
	}
	
	public final void addScreenVisibilityListener(ScreenHost listener) {
		addToList(screenVisibilityListeners, listener);
	}

	public final void removeScreenVisibilityListener(ScreenHost listener) {
		removeFromList(screenVisibilityListeners, listener);
	}

	/**
	 * WindowCallbacks share midiInputListeners, which fills slots 19 to 21, so one registration
	 * enables all three window event types.
	 */
	public final void addWindowCallbacks(WindowCallbacks listener) {
		addToList(midiInputListeners, listener);
	}

	public final void removeWindowCallbacks(WindowCallbacks listener) {
		removeFromList(midiInputListeners, listener);
	}

	public final void addDeviceUpdateListener(DeviceListener listener) {
		addToList(deviceUpdateListeners, listener);
	}

	public final void removeDeviceUpdateListener(DeviceListener listener) {
		removeFromList(deviceUpdateListeners, listener);
	}

	public final void addSerialPortListener(SerialPortListener listener) {
		addToList(serialPortListeners, listener);
	}

	public final void removeSerialPortListener(SerialPortListener listener) {
		removeFromList(serialPortListeners, listener);
	}

	public final void addMidiActionListener(MidiActionListener listener) {
		addToList(midiActionListeners, listener);
	}

	public final void removeMidiActionListener(MidiActionListener listener) {
		removeFromList(midiActionListeners, listener);
	}

	public final void addSysexListener(IndexListener listener) {
		addToList(sysexListeners, listener);
	}

	public final void addLoggingListener(LoggingListener listener) {
		addToList(loggingListeners, listener);
	}

	public final void removeLoggingListener(LoggingListener listener) {
		removeFromList(loggingListeners, listener);
	}

	// -------------------------------------------------------------------------------------------
	// Event listener trigger

	/**
	 * Dispatches one polled GUI event to the listeners registered for its type.
	 */
	private final void dispatchEvent(int type, String source, int event,
			int reserved, int reserved1, int reserved2, int reserved3) {
		// type chooses the case; the meaning of event and reserved to reserved3 depends on the
		// type and is often packed. Each loop reads the list size once before calling listeners.
		int size;
		switch (type) {
		case 1: {
			int i;
			int currentSize = (logListeners).size();
			for (i = 0; i < currentSize; i++) {
				// Codes 0, 1 and 2 send the source to logRx, logTx and logError; any other code
				// calls nothing.
				switch (event) {
				case 0: 
					((LogListener) logListeners.get(i)).logRx(source);
					break;
				case 1: 
					((LogListener) logListeners.get(i)).logTx(source);
					break;
				case 2: 
					((LogListener) logListeners.get(i)).logError(source);
					break;				
				}			
			}
		}
			break;
		case 2:
			size = modeListeners.size();
			// Codes outside AppEvent's range are dropped rather than indexing values() out of
			// bounds.
			if (event >= 0 && event < AppEvent.eventCount) {
				AppEvent appEvent = AppEvent.values()[event];
				for (int i = 0; i < size; i++) {
					((AppEventListener) modeListeners.get(i)).onAppEvent(appEvent);
				}
			}
			break;
		case 3: {
			size = screenControlListeners.size();
			int i;
			for (i = 0; i < size; i++) {
				// 1 shows, 2 hides and 4 reports a selection change with reserved as its argument;
				// other codes are ignored.
				switch (event) {
				case 1:
					((PanelListener) screenControlListeners.get(i)).onShow();
					break;
				case 2:
					((PanelListener) screenControlListeners.get(i)).onHide();
					break;
				case 4:
					((PanelListener) screenControlListeners.get(i)).onSelectionChanged(reserved);
					break;
				}
			}
		}
			break;
		case 4: {
			// Codes 0 and 1 refresh DeviceRegistry before listeners hear pollingStarted; every
			// other code reaches pollingStopped.
			if (event == 0 || event == 1) {
				DeviceRegistry.refresh(false);
			}

			size = pollingListeners.size();
			if (event == 0 || event == 1) {
				// start listener
				for (int i = 0; i < size; i++) {
					((PollingListener) pollingListeners.get(i)).pollingStarted();
				}
			} else {
				// stop listeners
				for (int i = 0; i < size; i++) {
					((PollingListener) pollingListeners.get(i)).pollingStopped();
				}
			}
		}
			break;
		case 5: {
			size = presetIndexListeners.size();
			for (int i = 0; i < size; i++) {
				((PresetIndexListener) presetIndexListeners.get(i))
						.presetIndexChanged(event);
			}
		}
			break;
		case 6: {
			size = valueListeners.size();
			// Only the source and reserved2 are passed; event is unused for this type.
			for (int i = 0; i < size; i++) {
				((ValueListener) valueListeners.get(i)).valueChanged(source, reserved2);
			}
		}
			break;
		case 7: {
			// event must be a valid TTransType ordinal, but only source and the reserved ints are
			// passed on.
			if (event >= 0 && event < transTypes.length) {
				size = controlEventListeners.size();
				for (int i = 0; i < size; i++) {
					((ControlEventListener) controlEventListeners.get(i)).controlEvent(
							source, reserved, reserved1, reserved2);
				}
			}
		}
			break;
		case 8:
			// The same ordinal range check as type 7, written as an early break.
			if (event < 0 || event >= transTypes.length) {
				break;
			}
			size = controlStateListeners.size();
			for (int i = 0; i < size; i++) {
				((ControlStateListener) controlStateListeners.get(i)).controlState(source,
						reserved, reserved1, reserved2);
			}
			break;
		case 9: {
			size = extendedControlListeners.size();
			// The event code becomes the control argument and reserved2 becomes the value.
			for (int i = 0; i < size; i++) {
				((ExtendedControlListener) extendedControlListeners.get(i))
						.extendedControlChanged(source, reserved, reserved1,
								event, reserved2);
			}
		}
			break;
		case 10: {
			size = midiListeners.size();
			// event is passed as the status and reserved2 as the value.
			for (int i = 0; i < size; i++) {
				((MidiListener) midiListeners.get(i)).midiReceived(event,
						source, reserved2);
			}
		}
			break;
		case 11: {
			size = stringEventListeners.size();
			// event is passed as vfUniqueId and reserved2 as the last argument.
			for (int i = 0; i < size; i++) {
				((StringEventListener) stringEventListeners.get(i))
						.stringEventReceived(event, source, reserved2);
			}
		}
			break;
		case 12: {
			int i = 0;
			size = counterListeners.size();
			// Bits 16 to 23 of event pick the sub-event and the low 16 bits carry an id. For
			// example, 0x010005 calls onPortRemoved(5), and 0x000005 calls onMessage(5,
			// PenType.fromCode(reserved1)).
			switch ((event >> 16) & 0xff) {
			case 0:
				for (i = 0; i < size; i++) {
					((MidiInputListener)counterListeners.get(i)).onMessage(
							event & 0xffff,
							PenType.fromCode(reserved1)
							);
				}
				break;
			case 1:
				for (i = 0; i < size; i++) {
					((MidiInputListener)counterListeners.get(i)).onPortRemoved(
							event & 0xffff);
				}
				break;
			}
			break;
		}
		case 13: {
			int i = 0;
			size = cursorListeners.size();
			// Sub-event 0 carries two 16-bit fractions in reserved, each scaled by 1/65536 into
			// [0,1). For example, 0x80004000 gives 0.5 and then 0.25; the mask after the shift
			// drops the sign bits.
			switch ((event >> 16) & 0xff) {
			case 0:
				// coordinates are 16 bit fixed point fractions
				for (i = 0; i < size; i++) {
					((PointListener) cursorListeners.get(i)).onPointMoved(event & 0xffff, ((reserved >> 16) & 0xffff) * (1.0 / (1.0 * (1 << 16))), (reserved & 0xffff) * (1.0 / (1.0 * (1 << 16))));
				}
			}
			break;
		}
		case 14: {
			size = buttonListeners.size();
			// The low 16 bits are the button id, and 0xffff is turned into -1. Bits 16 to 23 pick
			// value change (0), press (1) or release (2).
			int buttonId = event & 0xffff;
			if (buttonId == 0xffff) {
				buttonId = -1;
			}
			switch ((event >> 16) & 0xff) {
			case 0:
				for (int i = 0; i < size; i++) {
					((UiListener) buttonListeners.get(i)).onValueChanged(buttonId);
				}
				break;
			case 1:
				for (int i = 0; i < size; i++) {
					((UiListener) buttonListeners.get(i)).onPressed();
				}
				break;
			case 2:
				for (int i = 0; i < size; i++) {
					((UiListener) buttonListeners.get(i)).onReleased();
				}
				break;
			}
		}
			break;
		case 15:
			// Types 15 to 17 call only the screenListener field; the screenListeners list just
			// keeps those types enabled. Codes 1 and 2 bracket a screen list change.
			if (screenListener != null) {
				switch (event) {
				case 1:
					screenListener.screenListChangeStart();
					break;
				case 2:
					screenListener.screenListChangeEnd();
					break;
				}
			}
			break;
		case 16:
			if (screenListener != null) {
				// For type 16, reserved picks the callback and event is the argument passed on.
				int subEvent = reserved;
				switch (subEvent) {
				case 1:
					screenListener.screenNameChanged(event);
					break;
				case 2:
					screenListener.screenChanged(event);
					break;
				}
			}
			break;
		case 17:
			if (screenListener != null) {
				// The unsigned shift takes the top 8 bits as the control kind, and the low 24 bits
				// are the index. For example, 0x02000007 calls screenControlValue2Changed(event,
				// 7, reserved1).
				int ctrlId = reserved >>> 24;
				int ctrlIndex = reserved & 0xffffff;
				switch (ctrlId) {
					case 1:
						screenListener.screenControlValue1Changed(event, ctrlIndex, reserved1);
						break;
					case 2:
						screenListener.screenControlValue2Changed(event, ctrlIndex, reserved1);
						break;
					case 3:
						screenListener.screenControlChanged(event, ctrlIndex);
						break;
				}
			}
			break;
		case 18:
			size = screenVisibilityListeners.size();
			// 0 hides the window named by source; 1 looks up the Screen for the id in reserved and
			// shows it with source.
			switch (event) {
			case 0: 
				for (int i = 0; i < size; i++) {
					((ScreenHost)screenVisibilityListeners.get(i)).hideScreenWindow(source);
				}
				break;
			case 1: 
				Screen screen = ScreenManager.instance().getScreen(reserved);
				for (int i = 0; i < size; i++) {
					((ScreenHost)screenVisibilityListeners.get(i)).showScreen(screen, source);
				}
				break;
			}
			break;
			
		case 19:
			size = midiInputListeners.size();
			for (int i = 0; i < size; i++) {
				((WindowCallbacks)midiInputListeners.get(i)).notifyResized(reserved2>>16, (short)reserved2);
			}
			break;
		case 20:
			size = midiInputListeners.size();
			for (int i = 0; i < size; i++) {
				((WindowCallbacks)midiInputListeners.get(i)).notifyLayoutChanged(event, reserved, reserved1, reserved2>>16, (short)reserved2, reserved3>>16, (short)reserved3, source);
			}
			break;
		case 21:
			size = midiInputListeners.size();
			for (int i = 0; i < size; i++) {
				((WindowCallbacks)midiInputListeners.get(i)).notifyClosed();
			}
			break;			
		case 22: 
			// event selects the device manager; if none is found, nothing is updated and no
			// listener is called.
			DeviceManager deviceManager = DeviceTypes.getDeviceManager(event);
			if (deviceManager != null) {
				// The manager is updated before listeners run, so they read its refreshed state.
				deviceManager.update();
				size = deviceUpdateListeners.size();
				for (int i = 0; i < size; i++) {
					((DeviceListener) deviceUpdateListeners.get(i)).deviceUpdated();
				}
			}
			break;
		case 23: 
			deviceManager = DeviceTypes.getDeviceManager(event);
			if (deviceManager != null) {
				// reserved and reserved1 are the high and low 32 bits of a 64-bit handle. The
				// masks stop sign extension, so reserved1 of -1 adds 0xffffffff rather than
				// setting the high bits too.
				Device device = deviceManager.getDeviceByHandle((((long) reserved) & 0xffffffffl) << 32l | (((long) reserved1) & 0xffffffffl));
				if (device != null) {
					device.update();
					size = deviceUpdateListeners.size();
					for (int i = 0; i < size; i++) {
						((DeviceListener) deviceUpdateListeners.get(i)).deviceStateChanged(device);
					}
				} else {
					Constants.logDebug(getClass(), "DeviceStateChange event: ERROR cannot get device!");
				}
			} else {
				Constants.logDebug(getClass(), "DeviceStateChange event: ERROR cannot get device manager.");

			}
			break;
			
		case 24: 
			SerialPortAction.Type serialPortAction;
			// Codes outside SerialPortAction.Type's range fall back to ASCII.
			if (event >= 0 && event < SerialPortAction.Type.typeCount) {
				serialPortAction = SerialPortAction.Type.values()[event];
			} else {
				serialPortAction = SerialPortAction.Type.ASCII;
			}
			size = serialPortListeners.size();
			for (int i = 0; i < size; i++) {
				((SerialPortListener) serialPortListeners.get(i)).onSerialPortAction(source, serialPortAction);
			}
			break;
		case 25:
			// The same 64-bit packing as type 23. Bit 0 of reserved2 becomes isKeyDown and bit 1
			// becomes isKeyUp.
			TTransMidiAction midiAction = new TTransMidiAction((((long) reserved) & 0xffffffffl) << 32l | (((long) reserved1) & 0xffffffffl), source);
			size = midiActionListeners.size();
			for (int i = 0; i < size; i++) {
				((MidiActionListener) midiActionListeners.get(i)).midiActionReceived(midiAction, (reserved2 & 1) != 0, (reserved2 & 2) != 0);
			}
			break;
		case 26:
			size = sysexListeners.size();
			for (int i = 0; i < size; i++) {
				((IndexListener) sysexListeners.get(i)).onIndexChanged(event);
			}
			break;
		case 27:
			size = loggingListeners.size();
			// Codes 1 to 8 map to the LoggingListener callbacks in declaration order, and 5 and 6
			// pass source as the file name; other codes are ignored.
			switch (event) {
				case 1:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onConnected();
					}
					break;
				case 2:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onDisconnected();
					}
					break;
				case 3:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onRecordStart();
					}
					break;
				case 4:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onRecordStop();
					}
					break;
				case 5:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onFileOpened(source);
					}
					break;
				case 6:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onFileSaved(source);
					}
					break;
				case 7:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onPlayStart();
					}
					break;
				case 8:
					for (int i = 0; i < size; i++) {
						((LoggingListener)loggingListeners.get(i)).onPlayStop();
					}
					break;
			}
			break;
		}
	}

	/**
	 * The polling thread. Runs until the polling thread is replaced or cleared.
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public void run() {
		// Holds only when assertions are enabled; it ties the DEVICESTATE_CHANGED id to case 23 of
		// dispatchEvent.
		assert (GUIEvents.Type.DEVICESTATE_CHANGED.id == 23);
		// The thread named by the field when run starts; the loop ends once the field is cleared
		// or replaced.
		Thread thisThread = pollingThread;
		// If the field was cleared before this thread ran, it exits at once.
		if (thisThread == null)
			return;

		// Filled by getLogEvent with the type, event and reserved to reserved3, in the order
		// dispatchEvent takes them.
		int[] values = new int[6];
		try {
			while (thisThread == pollingThread) {
				String source = GUIEvents.getLogEvent(values);

				// A null source means no event is queued.
				if (source != null) {
					dispatchEvent(values[0], source, values[1], values[2],
							values[3], values[4], values[5]);
					Thread.yield();
				} else {
					// A pending device list request is served only when the queue is empty, as a
					// MIDIDEVLIST event with code 1 and an empty source.
					if (midiDevListRequested) {
						// Cleared before dispatch, so a request made during dispatch is served on
						// the next idle pass.
						midiDevListRequested = false;
						dispatchEvent(GUIEvents.Type.MIDIDEVLIST.id, "", 1, 0, 0, 0, 0);
					}

					// When idle, the queue is checked about every 2 ms, roughly 500 times a second
					// at most.
					Thread.sleep(2); // 2ms
				}
			}
		} catch (Exception ex) {
			// Any exception, including one thrown by a listener, is logged and ends this thread;
			// a new polling thread is started if polling is still needed.
			Constants.logError(getClass(),"",ex);
			synchronized (this) {
				// Only the current polling thread restarts polling; a thread that was already
				// replaced or cleared just exits.
				if (pollingThread == thisThread) {
					pollingThread = null;
					// Re-evaluation starts a new thread if types are still wanted and started is
					// set. The dying thread skips the join, because it is the current thread.
					updatePollingThread();
				}
			}
		}
	}

	/**
	 * Cached once; its length bounds the event codes accepted by types 7 and 8.
	 */
	private static final TTransType[] transTypes = TTransType.values();

	/**
	 * Written by any thread and read by the polling thread, hence volatile.
	 */
	private volatile boolean midiDevListRequested = false;

	/**
	 * The flag stays set until a polling thread finds the queue empty, so a request made before
	 * polling starts is served later.
	 */
	public final void requestMidiDeviceList() {
		midiDevListRequested = true;
	}
}
