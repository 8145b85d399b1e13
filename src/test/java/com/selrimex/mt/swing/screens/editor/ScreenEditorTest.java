/*
 * Tests of job 60 (screen editor: create and delete screens, add each control kind and
 * edit its properties) with the STAND-IN of the native core (stubs/). Not part of the program.
 */
package com.selrimex.mt.swing.screens.editor;

import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.answer;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.clickCanvas;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.controls;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.message;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.openEditor;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.propertyError;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.removeAllScreens;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.select;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.showInEditor;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.tool;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.typeProperty;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.waitForDialog;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the screen editor through ScreenEditorDriver's helpers as a user would, then checks the
 * results in ScreenManager and in each ScreenControl. The program starts once before all tests and
 * is cleaned up after them, while each test gets a fresh editor over an empty screen list. Reads
 * of editor and manager state go through onEdt so they run on the Swing event thread. Property
 * edits reach a control only later, so checks on them poll with waitUntil rather than asserting at
 * once.
 */
class ScreenEditorTest
{
	/**
	 * The order matters: the first test picks the knob and the slider by position in its list of
	 * added controls (indices 2 and 3).
	 */
	private static final EditorTool[] ADD_TOOLS = { EditorTool.REGION, EditorTool.BUTTON, EditorTool.KNOB,
		EditorTool.SLIDER, EditorTool.IMAGECONTROL, EditorTool.LABEL, EditorTool.TEXTFIELD, EditorTool.XYAREA,
		EditorTool.IMAGE };

	private EditorScreen editor;

	@BeforeAll
	static void startProgram() throws Exception
	{
		ScreenEditorDriver.start();
	}

	@BeforeEach
	void openEditorWithoutScreens() throws Exception
	{
		// Screens left by an earlier test would change the counts and indices each test asserts,
		// so they are removed before the editor opens.
		removeAllScreens();
		editor = openEditor();
	}

	@AfterAll
	static void leaveNoScreenWindowsAndScreens() throws Exception
	{
		ScreenEditorDriver.cleanUp();
	}

	/** Job 60 as a user does it: two screens, every control kind, properties, a screen deleted. */
	@Test
	void createsScreensAddsEveryControlKindEditsPropertiesAndDeletesAScreen() throws Exception
	{
		tool(editor, EditorTool.NEW_SCREEN);
		tool(editor, EditorTool.NEW_SCREEN);
		ScreenManager manager = ScreenManager.instance();
		// The cast unboxes onEdt's result so that assertEquals compares two ints.
		assertEquals(2, (int) onEdt(() -> manager.getCount()));
		Screen first = onEdt(() -> manager.getScreen(0));
		Screen second = onEdt(() -> manager.getScreen(1));
		assertEquals("Screen 1", first.getName());
		assertEquals("Screen 2", second.getName());
		// a new screen is the one the editor shows
		assertSame(second, onEdt(() -> editor.getScreen()));

		List<ScreenControl> added = new ArrayList<>();
		for (int i = 0; i < ADD_TOOLS.length; i++)
		{
			tool(editor, ADD_TOOLS[i]);
			// Places the controls on a grid of three columns in canvas fractions, so none lands on
			// another: i = 4 gives (0.35, 0.4) and i = 8 gives (0.6, 0.7).
			ScreenControl c = clickCanvas(editor, 0.1 + 0.25 * (i % 3), 0.1 + 0.3 * (i / 3));
			assertNotNull(c, ADD_TOOLS[i] + " added no control");
			assertEquals(ADD_TOOLS[i].controlType, c.getType());
			String prefix = ADD_TOOLS[i].controlType.labelPrefix;
			// the editor names and places the control in the core: the screen's control follows
			waitUntil(() -> c.getStringValue(Param.NAME).startsWith(prefix) && c.getWidth() > 0 && c.getHeight() > 0,
				"the new " + prefix + " got no name or size");
			added.add(c);
		}
		tool(editor, EditorTool.SELECT);
		// List equality checks both which controls the screen holds and their order, and the first
		// screen must have received none of them.
		assertEquals(added, controls(second));
		assertEquals(0, controls(first).size());

		// properties, in the property inspector
		ScreenControl knob = added.get(2);
		select(editor, knob);
		typeProperty(editor, Param.CAPTION, "Volume");
		// The inspector's X is a hundredth of the control's value: typing 30 gives getX() == 0.3,
		// and 20 gives 0.2 in the second test.
		typeProperty(editor, Param.X, "30");
		typeProperty(editor, Param.MAX_VALUE, "100");
		waitUntil(() -> knob.getStringValue(Param.CAPTION).equals("Volume") && knob.getX() == 0.3
			&& knob.getIntValue(Param.MAX_VALUE) == 100, "the knob's properties did not change");
		// A clone made from the initial values must carry the edits too, not just the live
		// getters.
		ScreenControl saved = knob.createInitialValueClone();
		assertEquals("Volume", saved.getStringValue(Param.CAPTION));
		assertEquals(0.3, saved.getX());
		assertEquals(100, saved.getIntValue(Param.MAX_VALUE));
		select(editor, added.get(3));
		// The HORIZONTAL property is shown as a check box; it is clicked on the event thread for
		// the slider at index 3.
		edt(() -> ScreenEditorDriver.find(ScreenEditorDriver.paramEditor(editor, Param.HORIZONTAL), javax.swing.JCheckBox.class).doClick());
		waitUntil(() -> added.get(3).getBooleanValue(Param.HORIZONTAL), "the slider did not become horizontal");

		// the first screen is deleted, after the editor asks
		showInEditor(editor, first);
		tool(editor, EditorTool.DELETE_SCREEN);
		JDialog ask = waitForDialog();
		assertTrue(message(ask).contains("Delete the screen \"Screen 1\"?"), message(ask));
		answer(ask, "Yes");
		assertEquals(1, (int) onEdt(() -> manager.getCount()));
		assertSame(second, onEdt(() -> manager.getScreen(0)));
		// Deleting index 0 moves the remaining screen to index 0, and its controls stay as they
		// were.
		assertEquals(0, second.getIndex());
		assertEquals(added, controls(second));
	}

	/** A number property given text: the inspector says so and the control keeps its value. */
	@Test
	void aNumberPropertyGivenTextIsRefused() throws Exception
	{
		tool(editor, EditorTool.NEW_SCREEN);
		tool(editor, EditorTool.SLIDER);
		ScreenControl slider = clickCanvas(editor, 0.5, 0.5);
		tool(editor, EditorTool.SELECT);
		select(editor, slider);
		// The position before any bad input, to prove later that a refused entry did not move the
		// slider.
		double x = slider.getX();

		typeProperty(editor, Param.X, "left");
		assertEquals("Please enter a number.", propertyError(editor, Param.X));
		typeProperty(editor, Param.MIN_VALUE, "1.5");
		assertEquals("Please enter a number.", propertyError(editor, Param.MIN_VALUE));
		// Lets pending event-thread work finish, so any late change from the refused entries would
		// show in the checks below.
		com.selrimex.mt.swing.UserInterfaceDriver.settle();
		assertEquals(x, slider.createInitialValueClone().getX());
		// MIN_VALUE stays 0, so a fraction is refused like text for this integer property.
		assertEquals(0, slider.createInitialValueClone().getIntValue(Param.MIN_VALUE));

		typeProperty(editor, Param.X, "20");
		// An empty error after a valid number shows the earlier message is cleared.
		assertEquals("", propertyError(editor, Param.X));
		waitUntil(() -> slider.getX() == 0.2, "a number was not taken after the mistake");
	}

	/** Deleting a screen is asked first; No keeps the screen and its controls. */
	@Test
	void deletingAScreenAnsweredNoKeepsIt() throws Exception
	{
		tool(editor, EditorTool.NEW_SCREEN);
		tool(editor, EditorTool.BUTTON);
		clickCanvas(editor, 0.2, 0.2);
		tool(editor, EditorTool.SELECT);
		Screen screen = onEdt(() -> editor.getScreen());

		tool(editor, EditorTool.DELETE_SCREEN);
		// No must keep the screen count, the shown screen and the screen's one button.
		answer(waitForDialog(), "No");
		assertEquals(1, (int) onEdt(() -> ScreenManager.instance().getCount()));
		assertSame(screen, onEdt(() -> editor.getScreen()));
		assertEquals(1, controls(screen).size());
	}
}
