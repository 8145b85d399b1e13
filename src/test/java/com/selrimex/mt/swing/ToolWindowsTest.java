/*
 * Tests of jobs 55 to 58 (log window, event monitor, error window, tool windows as tabs
 * or windows; window placement) with the STAND-IN of the native core (stubs/). Not part of the
 * program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.call;
import static com.selrimex.mt.swing.UserInterfaceDriver.click;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.engine;
import static com.selrimex.mt.swing.UserInterfaceDriver.find;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.GUIEvents;
import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias.dialogs.ErrorDialog;
import com.selrimex.mt.swing.alias.dialogs.EventMonitorDialog;
import com.selrimex.mt.swing.alias.dialogs.LedIcon;
import com.selrimex.mt.swing.alias.dialogs.LogWindow;
import com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolWindowsTest
{
	@BeforeAll
	static void start() throws Exception
	{
		ProgramFixture.start();
		// the program's own switch for the log window's resource warning (Settings, "Confirm")
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDoNotShowLoggerWarning, true);
	}

	private static LogWindow openLogWindow() throws Exception
	{
		edt(() -> ViewActions.setTranslatorWindowVisible(true));
		LogWindow log = ViewActions.getTranslatorWindow();
		assertTrue(log.isOpened());
		return log;
	}

	private static JCheckBox box(LogWindow log, String text) throws Exception
	{
		return onEdt(() -> find(log.getContent(), JCheckBox.class, c -> text.equals(c.getText())).get(0));
	}

	private static void setBox(LogWindow log, String text, boolean selected) throws Exception
	{
		JCheckBox b = box(log, text);
		edt(() -> b.setSelected(selected));
	}

	/** A line of the engine's log as it queues it (type, action type, preset, translator). */
	private static void engineLogs(String type, String text, int actionType, int preset, int translator) throws Exception
	{
		call(call(engine(), "getEvents"), "log", type, text, actionType, preset, translator);
	}

	/** Job 55: the log window shows what the engine logs, filters it, time-stamps it, dumps the variables the rules set, copies and clears. */
	@Test
	void logWindowShowsFiltersAndClears() throws Exception
	{
		LogWindow log = openLogWindow();
		JTextArea area = log.getTextArea();
		setBox(log, "Incoming", true);
		setBox(log, "Timestamped", false);

		// what the engine does is logged: capturing the tablet
		TabletJNI.setMappedTabletEnabled(0, true);
		TabletJNI.setMappedTabletEnabled(0, false);
		waitUntil(() -> area.getText().contains("Tablet released: #1"), "the engine's log lines did not show: " + area.getText());
		assertTrue(area.getText().matches("(?s).*\\d+: Tablet captured: #1.*"), "engine lines are numbered: " + area.getText());

		// incoming lines carry preset.translator; unticking "Incoming" filters them
		engineLogs("LOG_INCOMING", "first note", TTransType.ttMidi.getNativeIndex(), 0, 0);
		waitUntil(() -> area.getText().contains("IN   0.0  first note"), "the incoming line did not show");
		setBox(log, "Incoming", false);
		engineLogs("LOG_INCOMING", "filtered note", TTransType.ttMidi.getNativeIndex(), 0, 0);
		engineLogs("LOG_ENGINE", "after the filtered note", 0, 0, 0);
		waitUntil(() -> area.getText().contains("after the filtered note"), "the engine line did not show");
		assertFalse(area.getText().contains("IN   0.0  filtered note"), "an unticked filter drops its lines");
		setBox(log, "Incoming", true);

		// time stamps come from the engine while "Timestamped" is ticked
		setBox(log, "Timestamped", true);
		engineLogs("LOG_ENGINE", "stamped line", 0, 0, 0);
		waitUntil(() -> area.getText().contains("stamped line"), "the stamped line did not show");
		assertTrue(area.getText().matches("(?s).*\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d stamped line.*"), area.getText());
		setBox(log, "Timestamped", false);

		// Dump Vars: all zero, then what a translator's rules (jobs 41, 42) set when a timer triggers it
		click(log.getContent(), "Dump Vars");
		waitUntil(() -> area.getText().contains("All global variables are 0"), "no dump");
		setBox(log, "Rules", true);
		int ruled = TranslatorEditorsDriver.startTimerWithRules(true, "tick", "g0 = 20\nif g0 > 10 then g1 = g0 + 1\ng2 = g1 * 3\n", false);
		String rule = "RULE " + TranslatorEditorsDriver.preset() + "." + ruled + ":3 g2 = g1 * 3 -> g2=63";
		waitUntil(() -> area.getText().contains(rule), "the rules did not run");
		click(log.getContent(), "Dump Vars");
		waitUntil(() -> area.getText().contains("g0=20 g1=21 g2=63"), "the dump did not list the rules' values");

		// Copy All (the window's pop-up menu) puts the text on the clipboard
		edt(() -> log.actionPerformed(new java.awt.event.ActionEvent(area, 0, "copyAll")));
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied.contains("g0=20"), copied);

		click(log.getContent(), "Clear");
		waitUntil(() -> area.getText().isEmpty(), "Clear left text");

		// F8 in the properties hides it (their split pane does not take the key)
		edt(() -> {
			JComponent properties = MidiTranslator.getMainFrame().getEditorPanel();
			properties.dispatchEvent(new KeyEvent(properties, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED));
		});
		waitUntil(() -> !log.isOpened(), "F8 did not hide the log window");
	}

	/** Job 55: a double click on a log line goes to the translator it names. */
	@Test
	void doubleClickOnALogLineGoesToItsTranslator() throws Exception
	{
		edt(() -> {
			EditActions.addPresetAt(0);
			EditActions.addTranslatorAt(0);
			EditActions.addTranslatorAt(1);
		});
		LogWindow log = openLogWindow();
		JTextArea area = log.getTextArea();
		setBox(log, "Outgoing", true);
		// lines numbered by the program (time stamps off) and by the engine (on)
		for (boolean stamped : new boolean[] { false, true })
		{
			setBox(log, "Timestamped", stamped);
			edt(() -> TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(0, 0));
			waitUntil(() -> TranslatorSelection.getInstance().getTranslatorIndex() == 0, "translator 0.0 is not selected");
			String text = "sent to the second translator, stamped " + stamped;
			engineLogs("LOG_OUTGOING", text, TTransType.ttMidi.getNativeIndex(), 0, 1);
			waitUntil(() -> area.getText().contains(text), "the outgoing line did not show");
			edt(() -> {
				int offset = area.getText().indexOf(text);
				Rectangle r = area.modelToView2D(offset).getBounds();
				area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
			});
			waitUntil(() -> TranslatorSelection.getInstance().getPresetIndex() == 0 && TranslatorSelection.getInstance().getTranslatorIndex() == 1,
				"the double click did not select translator 0.1");
		}
		setBox(log, "Timestamped", false);
	}

	/** Job 56: the event monitor's LEDs light on the engine's activity masks and go off again. */
	@Test
	void eventMonitorLedsFollowTheEngine() throws Exception
	{
		edt(() -> ViewActions.setRulesWindowVisible(true));
		EventMonitorDialog monitor = ViewActions.getRulesWindow();
		assertTrue(monitor.isOpened());
		LedIcon serialOut = monitor.getIndicator(TEventShows.esSerialOut);
		LedIcon midiIn = monitor.getIndicator(TEventShows.esMidiIn);
		Field frame = LedIcon.class.getDeclaredField("frame");
		frame.setAccessible(true);

		call(call(engine(), "getEventMonitor"), "show", TEventShows.esSerialOut.mask);
		waitUntil(() -> frame.getInt(serialOut) > 0, "the serial out LED did not light");
		assertEquals(0, frame.getInt(midiIn), "other LEDs stay off");
		waitUntil(() -> frame.getInt(serialOut) == 0, "the serial out LED did not go off");
		edt(() -> ViewActions.setRulesWindowVisible(false));
	}

	/** Job 57: the first reported error opens the error window; Clear empties it. */
	@Test
	void errorWindowOpensOnAnErrorAndClears() throws Exception
	{
		edt(() -> MidiTranslator.reportError("100", "a test error"));
		ErrorDialog errors = MidiTranslator.getHelperWindow();
		assertTrue(errors.isOpened(), "the error window opened");
		assertTrue(errors.hasErrors());
		JTextArea text = onEdt(() -> find(errors.getContent(), JTextArea.class, t -> true).get(0));
		assertTrue(text.getText().contains("Error(100): a test error"), text.getText());
		click(errors.getContent(), "Clear");
		waitUntil(() -> !errors.hasErrors() && text.getText().isEmpty(), "Clear left the error");
		edt(errors::close);
	}

	/** Job 58: a tool window docks as a tab, floats from the tab's maximize button, docks again when its window closes, and closes with the tab's close button. */
	@Test
	void toolWindowDocksFloatsAndCloses() throws Exception
	{
		LogWindow log = openLogWindow();
		// a floating log window docks when the user closes its window
		if (log.isShown())
			edt(() -> log.dispatchEvent(new java.awt.event.WindowEvent(log, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		TabbedContainer tabs = MidiTranslator.getMainFrame().getLeftPanel().getBottomPanel();
		int index = onEdt(() -> tabs.indexOfComponent(log.getContent()));
		assertTrue(index >= 0, "the log window is a tab");

		JButton maximize = tabButton(tabs, index, "MaximizeTabButton", 38);
		edt(maximize::doClick);
		assertTrue(log.isShown() && log.isVisible(), "maximize floats the tab as a window");
		assertTrue(onEdt(() -> tabs.indexOfComponent(log.getContent())) < 0, "the tab is gone");

		edt(() -> log.dispatchEvent(new java.awt.event.WindowEvent(log, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse(log.isShown(), "closing the window docks it again");
		assertTrue(log.isOpened());
		int docked = onEdt(() -> tabs.indexOfComponent(log.getContent()));
		assertTrue(docked >= 0);

		AbstractButton close = tabButton(tabs, docked, "CloseTabButton", 20);
		edt(close::doClick);
		assertFalse(log.isOpened(), "the tab's close button closes the tool window");
	}

	/** The tab's close or maximize button: the one the tab pane's layout put that far left of the tab's right edge. */
	private static JButton tabButton(TabbedContainer tabs, int index, String type, int fromRight) throws Exception
	{
		return onEdt(() -> {
			tabs.doLayout();
			Rectangle r = tabs.getBoundsAt(index);
			return find(tabs, JButton.class, b -> b.getClass().getSimpleName().equals(type) && b.getX() == r.x + r.width - fromRight && b.getY() == r.y + 5).get(0);
		});
	}

	/** The rule the tool windows rest on: a window placed off the screens is moved back so that 100 pixels of it show. */
	@Test
	void windowPlacementKeepsAWindowOnTheScreen() throws Exception
	{
		// closing saves the window's place: close first, then give it a place off the screens
		edt(() -> ViewActions.setRulesWindowVisible(false));
		SettingsManager s = SettingsManager.getInstance();
		s.putInt(SettingKey.keyEventWindowLeft, -5000);
		s.putInt(SettingKey.keyEventWindowTop, 50000);
		s.putInt(SettingKey.keyEventWindowWidth, 300);
		s.putInt(SettingKey.keyEventWindowHeight, 40);
		s.putBoolean(SettingKey.keyEventWindowDialog, true);
		edt(() -> ViewActions.setRulesWindowVisible(true));
		EventMonitorDialog monitor = ViewActions.getRulesWindow();
		Rectangle screen = onEdt(() -> monitor.getGraphicsConfiguration().getBounds());
		Rectangle r = onEdt(monitor::getBounds);
		assertTrue(monitor.isShown(), "restored as a window");
		assertEquals(100, r.height, "the height is raised to the minimum");
		assertEquals(100 - 300, r.x, "100 pixels show at the left edge");
		assertEquals(screen.height - 100, r.y, "100 pixels show at the bottom edge");
		edt(() -> ViewActions.setRulesWindowVisible(false));
		s.putBoolean(SettingKey.keyEventWindowDialog, false);
	}
}
