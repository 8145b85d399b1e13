/*
 * Tests of the translator action editors (jobs 26-40), run with the STAND-IN of the
 * program's native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.action;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.button;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.choose;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.click;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.edt;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.field;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.incoming;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.message;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.newTranslator;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.offered;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.outgoing;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.pick;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.preset;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.row;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.showing;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.standIn;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.translator;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.type;
import static com.selrimex.mt.swing.UserInterfaceDriver.later;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.AppleScriptAction;
import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.SerialPortAction;
import com.selrimex.mt.jni.TTransAction$DelayType;
import com.selrimex.mt.jni.TTransChangePresetAction;
import com.selrimex.mt.jni.TTransChangePresetAction.TPresetChangeType;
import com.selrimex.mt.jni.TTransExecuteFileAction;
import com.selrimex.mt.jni.TTransKeyAction;
import com.selrimex.mt.jni.TTransKeyAction$TTransKeyActionType;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TTransMouseAction;
import com.selrimex.mt.jni.TTransSpecialAction;
import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTimerAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenAction;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.pen.PenComboModel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias2.AliasPanel;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.listeners.ControlEventListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * One test a job, as a user edits a new translator's trigger and action: the type selectors
 * (26), MIDI (27, 28), key strokes (29), mouse (30), timers (31), preset change (32), special
 * (33), execute file (34), AppleScript (35), serial port (36), screen (37), tablet (38), none
 * (39) and the outgoing delay (40). Each tries a harmless mistake the editor checks for.
 */
class ActionEditorsTest
{
	/**
	 * Two MIDI panels can show at once, one per section, so the predicate tells them apart. The
	 * panel whose isMultiple() equals the flag is returned, so true yields the incoming panel and
	 * false the outgoing one. Without the predicate, showing would return whichever panel its
	 * window walk met first.
	 */
	private static MidiActionPanel midiPanel(boolean incoming) throws Exception
	{
		return showing(MidiActionPanel.class, p -> p.isMultiple() == incoming);
	}

	// 26

	@Test
	void typeSelectorsOfferTheEnginesTypesAndPickingOneMakesTheTriggerOrAction() throws Exception
	{
		// A new preset keeps this test's translator apart from translators that earlier tests left
		// in the selected preset.
		newTranslator(true);
		// The items are copied on the event thread once, so the checks below run against a fixed
		// snapshot of both selectors.
		List<Object> in = offered(incoming());
		List<Object> out = offered(outgoing());
		// Each plugin type the engine reports for the incoming side (true) is converted with
		// TTransType.getType and must be among the incoming selector's items; the list may still
		// offer more than the engine reports.
		for (int type : MTHighLevel.getPlugins(true))
			assertTrue(in.contains(TTransType.getType(type)), "incoming offers " + TTransType.getType(type));
		for (int type : MTHighLevel.getPlugins(false))
			assertTrue(out.contains(TTransType.getType(type)), "outgoing offers " + TTransType.getType(type));
		// The engine's types are not the whole story: the incoming list must also leave out mouse,
		// which the outgoing side accepts further down.
		assertFalse(in.contains(TTransType.ttMouse), "mouse is no trigger");

		pick(incoming(), TTransType.ttKey);
		pick(outgoing(), TTransType.ttMouse);
		// The picks are read back through TranslatorJNI rather than from the combos, so this
		// proves that the selection reached the translator, not just the widget.
		assertEquals(TTransType.ttKey, TranslatorJNI.getActionType(preset(), translator(), true));
		assertEquals(TTransType.ttMouse, TranslatorJNI.getActionType(preset(), translator(), false));
		assertTrue(action(false) instanceof TTransMouseAction);

		// Going back to none must also clear the action object, which shows in the table row.
		pick(outgoing(), TTransType.ttNone);
		assertEquals(TTransType.ttNone, TranslatorJNI.getActionType(preset(), translator(), false));
		// Index 3 of row() is the outgoing column; the order is active, name, incoming, outgoing,
		// options.
		assertEquals("None", row()[3]);
	}

	// 27

	@Test
	void incomingMidiTakesARawMessageASwallowFlagAndACapturedMessage() throws Exception
	{
		newTranslator(true);
		pick(incoming(), TTransType.ttMidi);
		MidiActionPanel panel = midiPanel(true);
		// the new trigger's velocity is "any": it gets specific ports and stays "any"
		JRadioButton specific = (JRadioButton) button(panel, "Specific Ports...");
		click(specific);
		assertTrue(edt(specific::isSelected));
		// Index 2 of the row is the incoming column; "velocity any" must survive the switch to
		// specific ports.
		assertEquals("Note On ch 1 note 64 velocity any", row()[2]);
		// The export lines are joined with newlines so that one contains check can cover the whole
		// translator text.
		assertTrue(String.join("\n", TranslatorJNI.exportAsText(preset(), translator())).contains("Incoming.flags=16"));
		choose(panel.actionTypeCombo, SimpleType.RawMIDI);
		// After RawMIDI is chosen, the panel's private outgoingPanel field holds the raw message
		// editor, so it is read by reflection only after the combo change.
		RawMidiActionPanel raw = field(panel, "outgoingPanel");
		// The stored raw string and the row text below both keep the three tokens exactly as
		// typed.
		type(raw.getMessageArea(), "90 3C pp");
		assertEquals("90 3C pp", ((TTransMidiAction) action(true)).getRawMIDIString());
		assertEquals("MIDI 90 3C pp", row()[2]);

		// a message of the wrong length is refused, the trigger stays: the user deletes " pp"
		edt(() -> raw.getMessageArea().getDocument().remove(5, 3));
		// message() strips the leading html tag and turns line breaks into newlines, so startsWith
		// matches the first line; the text is passed as the failure note to show what was actually
		// displayed.
		assertTrue(message(incoming()).startsWith("not a valid MIDI message (this message has 3 bytes"), message(incoming()));
		// A refused edit leaves the last accepted message in the trigger.
		assertEquals("90 3C pp", ((TTransMidiAction) action(true)).getRawMIDIString());

		click(field(panel, "swallowCheckBox"));
		assertTrue(TranslatorJNI.getSwallow(preset(), translator()));

		// capture: a note played on a stand-in MIDI input, picked from the capture list
		click(panel.getCaptureCheckBox());
		// Both calls go through standIn's reflective static call; the object that the second call
		// returns is the one that is fed.
		standIn("actions.MidiCapture", "get", new Class<?>[0]);
		Object capture = standIn("actions.MidiCapture", "get", new Class<?>[0]);
		// The method is looked up by name on the returned object's class. The cast hands the int
		// array to invoke as one argument: status 0x91, note 62, velocity 100.
		capture.getClass().getMethod("received", int[].class).invoke(capture, (Object) new int[] { 0x91, 62, 100 });
		JList<?> list = field(panel, "actionList");
		// The list is polled rather than read once, because it fills through the panel's own
		// update path. waitUntil gives up with the message if it never holds exactly one entry.
		waitUntil(() -> list.getModel().getSize() == 1, "the played note is not in the capture list");
		// The entry shows the bytes in hexadecimal: 0x91 stays 91, 62 becomes 3E and 100 becomes
		// 64.
		assertEquals("91 3E 64", list.getModel().getElementAt(0).toString());
		// Selecting the entry is what copies it into the trigger; merely receiving it does not.
		edt(() -> list.setSelectedIndex(0));
		TTransMidiAction trigger = (TTransMidiAction) action(true);
		assertEquals(SimpleType.NoteOn, trigger.getSimpleType());
		// The channel number read back is 1, the low nibble of status 0x91, and value 1 is the
		// note, 62.
		assertEquals(1, trigger.getSimpleChannel().getNumber());
		assertEquals(62, trigger.getSimpleValue1().getNumber());
		// Capture is stopped on the event thread before the popup is used, so no further messages
		// can reach the list.
		edt(panel::stopAndHideCapture2);

		// the capture list's menu sets the capture options
		JCheckBoxMenuItem rawCapture = (JCheckBoxMenuItem) edt(() -> list.getComponentPopupMenu().getComponent(0));
		// isCaptureRaw is read statically, so the option is toggled on and then back off;
		// otherwise raw capture would stay set for the tests that run later.
		click(rawCapture);
		assertTrue(MidiCaptureListModel.isCaptureRaw());
		click(rawCapture);
		assertFalse(MidiCaptureListModel.isCaptureRaw());
	}

	// 28

	@Test
	void outgoingMidiTakesASimpleMessageAndADescription() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttMidi);
		// False selects the panel whose isMultiple() is false, the outgoing one.
		MidiActionPanel panel = midiPanel(false);
		choose(panel.actionTypeCombo, SimpleType.NoteOff);
		TTransMidiAction action = (TTransMidiAction) action(false);
		assertEquals(SimpleType.NoteOff, action.getSimpleType());
		// Value 1 is checked to be 60 after the type change without the test entering any note,
		// and the row below spells out the full message.
		assertEquals(60, action.getSimpleValue1().getNumber());
		assertEquals("Note Off ch 1 note 60 velocity 127", row()[3]);

		// The description field is typed into only after the check box is clicked.
		click(panel.descriptionCheckBox);
		type(field(panel, "descriptionField"), "release C");
		// Once a description is set, the row's outgoing column shows it in place of the message
		// text.
		assertEquals("release C", ((TTransMidiAction) action(false)).getDescription());
		assertEquals("release C", row()[3]);
	}

	// 29

	@Test
	void keyStrokesTakePhysicalAndSpecialKeysTypedTextAndKeyRepeat() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttKey);
		// As with MIDI, the outgoing key panel is the one whose isMultiple() is false.
		KeyStrokeAction panel = showing(KeyStrokeAction.class, p -> !p.isMultiple());
		click(field(panel, "physicalRadio"));
		// The "tab" button and the F1 entry of the special key combo each add a key, giving the
		// stroke "Tab F1"; the row prefixes it with "Key: ".
		click(button(panel, "tab"));
		JComboBox<?> special = field(panel, "specialKeyCombo");
		choose(special, "F1");
		TTransKeyAction keys = (TTransKeyAction) action(false);
		assertEquals(TTransKeyAction$TTransKeyActionType.tkaPhysical, keys.getKeyType());
		assertEquals("Tab F1", keys.getKeyStroke());
		assertEquals("Key: Tab F1", row()[3]);
		// the translator list shows every edit at once
		assertEquals("Key: Tab F1", edt(() -> TranslatorTable.getInstance().getModel().getValueAt(translator(), 3)));

		// typed text: the key field takes the focus (capture runs), the stand-in's keyboard (the
		// program's window) delivers the typed keys
		click(field(panel, "textRadio"));
		// Typed text is collected while the key field has the focus, so the field is focused first
		// and the simulated keys are then sent to the program's key event listeners.
		JTextField keyField = field(panel, "keyField");
		focus(keyField, true);
		String typed = "";
		for (char c : "Hi!".toCharArray())
		{
			// Each character goes out as a KEY_TYPED event with VK_UNDEFINED as its key code,
			// since typed events carry the character rather than a code.
			keyboard(new KeyEvent(keyField, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			// typed changes every turn, so lambdas cannot capture it; shown is a fresh copy for
			// each iteration. For "Hi!" it is "H", then "Hi", then "Hi!".
			String shown = typed += c;
			waitUntil(() -> shown.equals(keyField.getText()), "the key field does not show the typed " + shown);
		}
		// Losing the focus ends the capture; the stroke and the field are checked only after that.
		focus(keyField, false);
		assertEquals("Hi!", ((TTransKeyAction) action(false)).getKeyStroke());
		assertEquals("Hi!", keyField.getText());

		// key down with repeat: delay and rate as typed
		click(field(panel, "downRadio"));
		// In key down mode the Backspace button yields "Backspace down". The spinners below turn
		// repeat on, with a delay of 250 and a rate of 40.
		click(button(panel, "backspace"));
		typeSpinner(panel.delaySpinner, "250");
		typeSpinner(panel.rateSpinner, "40");
		keys = (TTransKeyAction) action(false);
		assertEquals("Backspace down", keys.getKeyStroke());
		assertTrue(keys.getRepeatEnabled());
		assertEquals(250, keys.getRepeatDelay());
		assertEquals(40, keys.getRepeatSpeed());

		// a rate that is no number is reported and not taken
		typeSpinner(panel.rateSpinner, "fast");
		assertEquals("invalid value for repeat rate", message(outgoing()));
		assertEquals(40, ((TTransKeyAction) action(false)).getRepeatSpeed());
		typeSpinner(panel.rateSpinner, "30");
		// A valid rate clears the message, and "" from message() means no message is shown.
		assertEquals("", message(outgoing()));
		assertEquals(30, ((TTransKeyAction) action(false)).getRepeatSpeed());

		// Enter commits the rate and the field shows it again: no message stays
		JTextField rateField = ((JSpinner.DefaultEditor) panel.rateSpinner.getEditor()).getTextField();
		focus(rateField, true);
		type(rateField, "50");
		// Enter is simulated by running the field's notifyAction from its action map, the action a
		// real Enter press fires in a text field.
		edt(() -> rateField.getActionMap().get(JTextField.notifyAction).actionPerformed(new ActionEvent(rateField, ActionEvent.ACTION_PERFORMED, null)));
		assertEquals("", message(outgoing()));
		assertEquals(50, ((TTransKeyAction) action(false)).getRepeatSpeed());
		focus(rateField, false);

		// another translator's repeat delay and rate don't go into this one at its next edit
		int first = translator();
		newTranslator(false);
		pick(outgoing(), TTransType.ttKey);
		panel = showing(KeyStrokeAction.class, p -> !p.isMultiple());
		click(field(panel, "downRadio"));
		click(button(panel, "backspace"));
		// The second translator gets different values, 700 and 20, so a leak into the first would
		// show as a mismatch.
		typeSpinner(panel.delaySpinner, "700");
		typeSpinner(panel.rateSpinner, "20");
		// Selecting the table row is what loads the first translator into the editors again, and
		// the wait covers the selection reaching TranslatorSelection.
		edt(() -> TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(first, first));
		waitUntil(() -> translator() == first, "the first translator is not selected again");
		panel = showing(KeyStrokeAction.class, p -> !p.isMultiple());
		// One click on the reloaded panel writes the first translator's action again, and it must
		// still carry its own 250 and 50.
		click(button(panel, "tab"));
		keys = (TTransKeyAction) action(false);
		assertEquals(250, keys.getRepeatDelay());
		assertEquals(50, keys.getRepeatSpeed());
	}

	/** Types into a spinner's text field as the user does: focus in, text, focus out. */
	private static void typeSpinner(JSpinner spinner, String text) throws Exception
	{
		// As in the rate check above, the editor is taken to be a DefaultEditor; its text field is
		// where a user would type.
		JTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		focus(field, true);
		type(field, text);
		focus(field, false);
	}

	/** The component gains or loses the focus: its focus listeners hear it. */
	private static void focus(Component c, boolean gained) throws Exception
	{
		// Focus is not requested from the window system. The event is built here and handed
		// straight to the component's own focus listeners on the event thread, so the result does
		// not depend on which window has the real focus.
		FocusEvent e = new FocusEvent(c, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
		edt(() -> {
			for (FocusListener l : c.getFocusListeners())
			{
				if (gained)
					l.focusGained(e);
				else
					l.focusLost(e);
			}
		});
	}

	/** The keyboard delivers a key event to the listeners of the program's key events. */
	private static void keyboard(KeyEvent e) throws Exception
	{
		// Only the toolkit-wide listeners whose mask covers key events are called, directly and on
		// the event thread; the component's own key listeners are not involved.
		edt(() -> {
			for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK))
				l.eventDispatched(e);
		});
	}

	// 30

	@Test
	void mouseActionsTakeMovementAndACapturedPosition() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttMouse);
		MouseActionPanel panel = showing(MouseActionPanel.class);
		click(field(panel, "movementRadio"));
		// Movement is entered as text in editable combos: 10 to the right, -5 down, read back as
		// numbers from X and Y.
		choose(field(panel, "horizontalMovementBox"), "10");
		choose(field(panel, "verticalMovementBox"), "-5");
		TTransMouseAction mouse = (TTransMouseAction) action(false);
		assertEquals(TTransMouseAction.Type.MOVEMENT, mouse.getActionType());
		assertEquals(10, mouse.getX().getNumber());
		assertEquals(-5, mouse.getY().getNumber());

		// A word that is neither a number nor a variable is reported in the outgoing section.
		choose(field(panel, "horizontalMovementBox"), "ten");
		assertEquals("left/right movement: neither number nor variable", message(outgoing()));

		// capture: the stand-in's mouse moves over the program's window and clicks
		click(panel.positionRadio);
		click(field(panel, "positionCaptureButton"));
		javax.swing.JFrame window = MidiTranslator.getMainFrame();
		// Captured positions are in screen coordinates, so the window's screen origin is needed to
		// predict them: a window at 100, 50 turns the event's 40, 30 into 140, 80.
		Point origin = edt(window::getLocationOnScreen);
		edt(() -> window.dispatchEvent(new MouseEvent(window, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 40, 30, 0, false)));
		// The X box shows the position as text, so the expected value is converted with
		// String.valueOf before comparing.
		waitUntil(() -> String.valueOf(origin.x + 40).equals(panel.positionXBox.getSelectedItem()), "the captured position is not shown");
		// Each event id is new in every iteration, so the lambda may capture it. Press, release
		// and click with button 1 pick the position.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			edt(() -> window.dispatchEvent(new MouseEvent(window, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1)));
		// An exception while reading the action counts as not yet there, so the wait keeps polling
		// until the action is POSITION with the expected Y.
		waitUntil(() -> {
			try
			{
				TTransMouseAction a = (TTransMouseAction) action(false);
				return a.getActionType() == TTransMouseAction.Type.POSITION && a.getY().getNumber() == origin.y + 30;
			}
			catch (Exception e)
			{
				return false;
			}
		}, "the picked position is not the action's");
		assertEquals(origin.x + 40, ((TTransMouseAction) action(false)).getX().getNumber());
	}

	// 31

	@Test
	void timersTriggerTranslatorsWhenStartedFromTheActionEditor() throws Exception
	{
		newTranslator(true);
		int triggered = translator();
		pick(incoming(), TTransType.ttTimer);
		TimerActionPanel trigger = showing(TimerActionPanel.class);
		JComboBox<?> name = field(trigger, "timerNameCombo");
		// An empty name is checked before a real one, so the message and its clearing can both be
		// seen.
		choose(name, "");
		assertEquals("please enter or select a timer name", message(incoming()));
		choose(name, "beat11");
		assertEquals("beat11", ((TTransTimerAction) action(true)).getName());
		assertEquals("", message(incoming()));
		// The incoming row quotes the timer name.
		assertEquals("Timer \"beat11\"", row()[2]);

		// a second translator starts the timer: twice, 10 ms apart
		newTranslator(false);
		pick(outgoing(), TTransType.ttTimer);
		TimerActionPanel2 starter = showing(TimerActionPanel2.class);
		choose(field(starter, "nameBox"), "beat11");
		// The multiple button makes the action repeat: a count of 2, a first delay of 10 and 10
		// between runs.
		click(field(starter, "multipleButton"));
		choose(field(starter, "repeatCountBox"), "2");
		choose(field(starter, "initialDelayBox"), "10");
		choose(field(starter, "repeatDelayBox"), "10");
		TTransTimerAction timer = (TTransTimerAction) action(false);
		// Setting up repetitions gives the type tttSet, and the count and delay come back as
		// strings.
		assertEquals(TTransTimerAction.TTransTimerType.tttSet, timer.getType());
		assertEquals("2", timer.getRepetitionStr());
		assertEquals("10", timer.getDelayStr());
		assertTrue(List.of(TTransTimerAction.getTimerNames()).contains("beat11"));

		// Zero repetitions are refused with a message. The count is set back to 2 before Start,
		// because the wait below expects two triggers.
		choose(field(starter, "repeatCountBox"), "0");
		assertEquals("repeat count: must be greater than zero", message(outgoing()));
		choose(field(starter, "repeatCountBox"), "2");

		List<String> lines = new ArrayList<>();
		int p = preset();
		// The listener takes only events of this preset and the triggered translator, so other
		// translators, the starter included, add nothing.
		ControlEventListener log = (text, preset, translator, counter) -> {
			// Lines are added by the listener and read by the waiting test thread, so both sides
			// lock on the same list.
			synchronized (lines)
			{
				if (preset == p && translator == triggered)
					lines.add(text);
			}
		};
		EventDispatcher.getInstance().addControlEventListener(log);
		try
		{
			// The engine is enabled before Start, so the timer's triggers are processed.
			MTHighLevel.setEngineEnabled(true);
			click(button(starter, "Start"));
			waitUntil(() -> {
				synchronized (lines)
				{
					return lines.size() == 2;
				}
			}, "the timer did not trigger the translator twice");
			// Each trigger logs the translator's incoming text, the same "Timer \"beat11\"" as the
			// row shows.
			assertEquals(List.of("Timer \"beat11\"", "Timer \"beat11\""), lines);
		}
		finally
		{
			// The listener is removed even on failure, so it cannot collect events during later
			// tests.
			EventDispatcher.getInstance().removeControlEventListener(log);
		}
	}

	// 32

	@Test
	void presetChangesTakeAPresetByNameOrNumber() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttPreset);
		PresetChangePanel panel = showing(PresetChangePanel.class, p -> !p.isMultiple());
		// The name is looked up by the selected preset's index, so by-name refers to the test's
		// own preset.
		String name = ProjectJNI.getPresetNames()[preset()];
		click(field(panel, "presetByNameRadio"));
		choose(field(panel, "presetNameCombo"), name);
		TTransChangePresetAction change = (TTransChangePresetAction) action(false);
		assertEquals(TPresetChangeType.pcEnableNamed, change.getType());
		assertEquals(name, change.getPresetName());

		click(field(panel, "presetByNumberRadio"));
		// "x9" is refused and the message names the field.
		choose(field(panel, "presetNumberCombo"), "x9");
		assertEquals("invalid preset change action: preset number: neither number nor variable", message(outgoing()));
		// "qq" passes the number-or-variable check that "x9" failed, and is kept as the numbered
		// preset string.
		choose(field(panel, "presetNumberCombo"), "qq");
		change = (TTransChangePresetAction) action(false);
		assertEquals(TPresetChangeType.pcEnableNumbered, change.getType());
		assertEquals("qq", change.getNumberedPresetString());

		// a by-name action shown after a next action keeps its own unticked deactivate-others box
		int first = translator();
		click(field(panel, "presetByNameRadio"));
		choose(field(panel, "presetNameCombo"), name);
		// others is read once from the first panel and clicked again below for the second
		// translator.
		JCheckBox others = field(panel, "deactivateOthersBox");
		click(others);
		click(field(panel, "nextPresetRadio"));
		assertEquals(TPresetChangeType.pcNext, ((TTransChangePresetAction) action(false)).getType());
		newTranslator(false);
		int second = translator();
		pick(outgoing(), TTransType.ttPreset);
		panel = showing(PresetChangePanel.class, p -> !p.isMultiple());
		// by name brings back the box ticked, as it was before Next: the user unticks it
		click(field(panel, "presetByNameRadio"));
		// The box is unticked before the name is chosen, so the second translator's by-name action
		// is stored with it clear.
		click(others);
		choose(field(panel, "presetNameCombo"), name);
		assertEquals(TPresetChangeType.pcEnableNamed, ((TTransChangePresetAction) action(false)).getType());
		// Selecting first and then second reloads the editors, the second time from the second
		// translator's stored action.
		edt(() -> TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(first, first));
		waitUntil(() -> translator() == first, "the first translator is not selected again");
		edt(() -> TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(second, second));
		waitUntil(() -> translator() == second, "the second translator is not selected again");
		// After that reload the box must follow the loaded action, which was saved unticked.
		assertFalse(edt(others::isSelected), "the box shows an earlier choice, not the loaded action's");
		// Choosing the name again must keep the by-name type with the reloaded box.
		choose(field(panel, "presetNameCombo"), name);
		assertEquals(TPresetChangeType.pcEnableNamed, ((TTransChangePresetAction) action(false)).getType());
	}

	// 33

	@Test
	void specialTriggersAndEnableDisableActions() throws Exception
	{
		newTranslator(true);
		pick(incoming(), TTransType.ttDisablePreset);
		pick(outgoing(), TTransType.ttDisablePreset);
		// Picking the type alone is not enough: the incoming section asks for a choice until one
		// of the panel's buttons is clicked.
		assertEquals("select an incoming action type", message(incoming()));
		click(field(showing(SpecialEventPanel.class), "projectOpenedButton"));
		click(field(showing(SpecialActionPanel.class), "enableButton"));
		// The trigger is the project-opened event and the action enables processing; the rows show
		// both as text.
		assertEquals(TTransSpecialAction.TTransEnableType.tetOpenProject, ((TTransSpecialAction) action(true)).getType());
		assertEquals(TTransSpecialAction.TTransEnableType.tetEnable, ((TTransSpecialAction) action(false)).getType());
		assertEquals("Project opened", row()[2]);
		assertEquals("Enable processing", row()[3]);
	}

	// 34

	@Test
	void executeFileTakesAFileAndParameters() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttExecuteFile);
		// The message appears as soon as the type is picked, before any file is entered.
		assertEquals("no file entered!", message(outgoing()));
		ExecuteFilePanel panel = showing(ExecuteFilePanel.class);
		type(panel.getFileField(), "/usr/bin/printf");
		// The parameter text is stored exactly as typed, with the percent signs, and the message
		// clears once a file is set.
		type(field(panel, "paramsField"), "%pp%");
		TTransExecuteFileAction file = (TTransExecuteFileAction) action(false);
		assertEquals("/usr/bin/printf", file.getFileName());
		assertEquals("%pp%", file.getParams());
		assertEquals("", message(outgoing()));
	}

	// 35

	@Test
	void appleScriptIsOfferedAndItsActionKeepsScriptAndHandler() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttAppleScript);
		AppleScriptOptionsPanel panel = showing(AppleScriptOptionsPanel.class);
		type(field(panel, "scriptArea"), "display dialog \"hi\"");
		type(field(panel, "handlerNameField"), "onTrigger");
		// A new AppleScriptAction for this preset and translator, outgoing (false), reads the
		// stored values back instead of relying on the panel's fields.
		AppleScriptAction again = new AppleScriptAction(preset(), translator(), false);
		assertEquals("display dialog \"hi\"", again.getScript());
		assertEquals("onTrigger", again.getScriptName());
		assertEquals(TTransType.ttAppleScript, TranslatorJNI.getActionType(preset(), translator(), false));
		// The preset export is joined into one text and must contain the script, quotes included.
		assertTrue(String.join("\n", PresetJNI.exportAsText(preset())).contains("display dialog \"hi\""), "the export has the script");
	}

	// 36

	@Test
	void serialPortTriggerCapturesWhatTheActionsTestSendsOnThePort() throws Exception
	{
		newTranslator(true);
		pick(incoming(), TTransType.ttSerialPort);
		pick(outgoing(), TTransType.ttSerialPort);
		// As in the other editors, the incoming panel is the one whose isMultiple() is true.
		SerialPortActionPanel in = showing(SerialPortActionPanel.class, p -> p.isMultiple());
		SerialPortActionPanel out = showing(SerialPortActionPanel.class, p -> !p.isMultiple());
		// an alias of the stand-in's serial port, checked in both port lists
		DeviceManager ports = DeviceTypes.getSerialPortManager();
		// The first device of that getDevices call becomes the alias's target.
		Device port = (Device) ports.getDevices(true, false, false, false).get(0);
		// createAlias returns null here when the alias cannot be made; then the existing "Test
		// Port" is looked up by name among the devices of the second call.
		Device created = ports.createAlias("Test Port");
		if (created == null)
			// the aliases are settings: made by an earlier run
			for (Object d : ports.getDevices(false, true, true, true))
				if ("Test Port".equals(((Device) d).getName()))
					created = (Device) d;
		// created may change above, so alias is the final copy that the lambdas capture.
		Device alias = created;
		assertTrue(alias.setAssignedDevice(port));
		for (SerialPortActionPanel p : List.of(in, out))
		{
			// Each port list reloads its devices before the alias is checked, so the new alias is
			// in the list to be ticked; both steps run on the event thread.
			edt(() -> ((AliasPanel) field(p, "portList")).reloadDevices());
			edt(() -> p.setChecked(alias, true));
		}

		// hexadecimal data must be hexadecimal
		click(field(out, "hexButton"));
		type(out.dataField, "zz");
		// contains is used because the message may say more than the named byte.
		assertTrue(message(outgoing()).contains("Not a hexadecimal byte: zz."), message(outgoing()));
		click(field(out, "asciiButton"));
		// The Java literal is four characters, g, o, backslash and n, and the data string keeps
		// them as typed.
		type(out.dataField, "go\\n");
		assertEquals("go\\n", ((SerialPortAction) action(false)).getDataString());
		assertEquals(alias, ((SerialPortAction) action(false)).getDevice());

		click(in.captureCheckBox);
		javax.swing.JButton test = field(out, "testButton");
		// The test button may not be enabled at once, so the wait covers that before the click.
		waitUntil(test::isEnabled, "the test button is not enabled");
		click(test);
		// The incoming capture must show exactly what the outgoing test sent on the port.
		waitUntil(() -> "go\\n".equals(in.dataField.getText()), "the capture did not receive what the test sent");
		// Capture is ended before the trigger is read.
		click(in.captureCheckBox);
		assertEquals("go\\n", ((SerialPortAction) action(true)).getDataString());
	}

	// 37

	@Test
	void screenActionsShowAndHideScreenWindows() throws Exception
	{
		newTranslator(true);
		// The screen is created on the event thread, and its name comes back in the action.
		Screen screen = edt(() -> ScreenManager.instance().add("Test Screen"));
		pick(outgoing(), TTransType.ttScreen);
		ScreenActionPanel panel = showing(ScreenActionPanel.class);
		// The message asks for a window name until one is chosen.
		assertEquals("enter an (arbitrary) window name", message(outgoing()));
		choose(field(panel, "showScreenBox"), screen);
		choose(field(panel, "showWindowBox"), "Monitor A");
		ScreenAction show = (ScreenAction) action(false);
		assertEquals(ScreenAction.Type.SHOW, show.getType());
		assertEquals("Monitor A", show.getWindowName());
		assertEquals("Test Screen", show.getScreenName());
		// A window name used in an action becomes one of the project's window names.
		assertTrue(List.of(ScreenAction.getProjectWindowNames()).contains("Monitor A"));

		click(field(panel, "hideRadio"));
		choose(field(panel, "hideWindowBox"), "Monitor A");
		assertEquals(ScreenAction.Type.HIDE, ((ScreenAction) action(false)).getType());
		assertEquals("Hide screen window \"Monitor A\"", row()[3]);

		// the engine reports a screen change on its poll thread; the control list changes on the
		// event thread only
		choose(field(panel, "setControlScreenBox"), screen);
		JComboBox<?> controls = field(panel, "controlBox");
		// The count is taken on the event thread before the change, as the baseline.
		int listed = edt(() -> controls.getModel().getSize());
		CountDownLatch delivered = new CountDownLatch(1);
		// This listener only marks that the change has been delivered; the name change callback is
		// not needed.
		Screen.Listener after = new Screen.Listener()
		{
			public void screenChanged(Screen s) { delivered.countDown(); }
			public void screenNameChanged(Screen s) {}
		};
		ScreenManager.instance().addGlobalScreenListener(after);
		CountDownLatch hold = new CountDownLatch(1);
		// later queues hold.await, so once that task runs the event thread is held until hold is
		// counted down.
		later(hold::await);
		screen.addControl(ScreenControl.Type.BUTTON);
		// The control is added and the change is fired from the test thread, as the engine would
		// report it from outside the event thread.
		screen.fireNativeScreenChange();
		assertTrue(delivered.await(60, TimeUnit.SECONDS), "the screen change was not delivered");
		// The size is read while the event thread is held, so it cannot include a change that the
		// event thread would make.
		int whileHeld = controls.getModel().getSize();
		hold.countDown();
		// Equal counts show that delivering the change did not alter the list off the event
		// thread.
		assertEquals(listed, whileHeld, "the control list changed off the event thread");
		// After the release, the update runs on the event thread and the list grows by exactly
		// one.
		waitUntil(() -> edt(() -> controls.getModel().getSize()) == listed + 1, "the new control is not listed");
		// removed once the poll thread has long left its walk over the listeners
		edt(() -> ScreenManager.instance().removeGlobalScreenListener(after));
	}

	// 38

	@Test
	void tabletTriggersTakePenDataAndTabletActionsCaptureTheTablet() throws Exception
	{
		newTranslator(true);
		pick(incoming(), TTransType.ttTablet);
		pick(outgoing(), TTransType.ttTablet);
		// The incoming section asks for a variable until a pen data row has one.
		assertEquals("Select a variable to be assigned with pen data.", message(incoming()));
		PenDataRowPanel row = showing(PenDataRowPanel.class);
		choose(row.getParameterBox(), "Pressure");
		choose(row.getVariableBox(), "rr");
		TTransTabletAction pen = (TTransTabletAction) action(true);
		assertEquals(TTransTabletAction.ActionType.PEN_DATA, pen.getTabletType());
		// The first pen data row stores the code for Pressure, and its variable is stored as the
		// index that VarOrNumber gives for "rr".
		assertEquals(2, pen.getPenDataParameters()[0]);
		assertEquals(com.selrimex.mt.jni.VarOrNumber.getVariableIndex("rr"), pen.getPenDataVariables()[0]);

		// the pen list without a tablet box offers all pens
		PenComboModel allPens = new PenComboModel();
		assertEquals(6, allPens.getSize());
		assertEquals("All Pens", allPens.getElementAt(0).toString());

		TabletActionPanel out = showing(TabletActionPanel.class);
		choose(field(out, "typeCombo"), TTransTabletAction.ActionType.CAPTURE_TABLET);
		// The Capture Tablet button is clicked after the type is chosen, and the action must then
		// report capturing.
		click(button(out, "Capture Tablet"));
		TTransTabletAction capture = (TTransTabletAction) action(false);
		assertEquals(TTransTabletAction.ActionType.CAPTURE_TABLET, capture.getTabletType());
		assertTrue(capture.isCaptureTablet());

		// the next translator's tablet action does not take the capture shown before
		newTranslator(false);
		pick(outgoing(), TTransType.ttTablet);
		// The new translator's action must start without capture, and the button it shows must not
		// be selected.
		assertFalse(((TTransTabletAction) action(false)).isCaptureTablet(), "the new translator's action captures the tablet");
		assertFalse(edt(button(showing(TabletActionPanel.class), "Capture Tablet")::isSelected), "Capture Tablet stays selected");
	}

	// 39

	@Test
	void noneLeavesTheTranslatorWithoutTriggerOrAction() throws Exception
	{
		newTranslator(true);
		// A key action is set first, so picking none has a real action to clear.
		pick(outgoing(), TTransType.ttKey);
		pick(incoming(), TTransType.ttNone);
		pick(outgoing(), TTransType.ttNone);
		assertEquals(TTransType.ttNone, TranslatorJNI.getActionType(preset(), translator(), true));
		assertEquals(TTransType.ttNone, TranslatorJNI.getActionType(preset(), translator(), false));
		// With none on the incoming side, the incoming column reads "None".
		assertEquals("None", row()[2]);
	}

	// 40

	@Test
	void outgoingDelayTakesSecondsOrMillisecondsAndKeepsThroughATypeChange() throws Exception
	{
		newTranslator(true);
		pick(outgoing(), TTransType.ttExecuteFile);
		// A file is entered so the action is complete before the delay panel is used.
		type(showing(ExecuteFilePanel.class).getFileField(), "/usr/bin/true");
		OutgoingDelayPanel panel = showing(OutgoingDelayPanel.class);
		JCheckBox on = field(panel, "delayCheckBox");
		click(on);
		click(field(panel, "millisecondsButton"));
		// "pq" is refused. The label is read directly, so it still carries its html prefix.
		choose(field(panel, "millisecondsCombo"), "pq");
		JLabel error = field(panel, "errorLabel");
		assertEquals("<html>delay value: neither number nor variable", error.getText());
		// isShowing is checked, not just the text: the label must actually be displayed.
		assertTrue(edt(error::isShowing), "the delay's message is not shown");
		choose(field(panel, "millisecondsCombo"), "250");
		// A valid value hides the label; its text is not checked.
		assertFalse(edt(error::isVisible), "the cleared message stays");
		TTransExecuteFileAction action = (TTransExecuteFileAction) action(false);
		assertEquals(TTransAction$DelayType.MILLISECONDS, action.getActionDelayType());
		assertEquals(250, action.getActionDelay().getNumber());

		click(field(panel, "secondsButton"));
		choose(field(panel, "secondsCombo"), "ss");
		assertEquals(TTransAction$DelayType.SECONDS, action(false).getActionDelayType());
		// "ss" is kept as a variable, so getVariable returns it.
		assertEquals("ss", action(false).getActionDelay().getVariable());

		pick(outgoing(), TTransType.ttKey);
		// The delay belongs to the translator's outgoing side and survives the change of action
		// type.
		assertEquals(TTransAction$DelayType.SECONDS, action(false).getActionDelayType());
		click(on);
		// Unticking the check box turns the delay off, which reads back as NONE.
		assertEquals(TTransAction$DelayType.NONE, action(false).getActionDelayType());
	}
}
