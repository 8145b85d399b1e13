/*
 * Tests that the screens are saved with the project (jobs 59 to 61 rest on it), with the
 * STAND-IN of the native core (stubs/). Not part of the program.
 */
package com.selrimex.mt.swing.screens;

import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.removeAllScreens;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.screens.editor.ScreenEditorDriver;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks that screens and their controls go into the project file and come back from it, and that
 * a file with an unknown control type is refused. The program starts once before all tests and is
 * cleaned up after them. Both tests share the program's one ScreenManager. Each test begins with
 * makeScreens, which first removes every screen, so neither test depends on what the other left
 * behind. One test saves, closes and reopens the project; the other edits the saved text before
 * opening it.
 */
class ScreensProjectFileTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		ScreenEditorDriver.start();
	}

	@AfterAll
	static void leaveNoScreenWindowsAndScreens() throws Exception
	{
		ScreenEditorDriver.cleanUp();
	}

	/** Two screens with a background image and controls, made as the editor makes them. */
	private static void makeScreens() throws Exception
	{
		removeAllScreens();
		// The quote, ampersand and angle brackets in the name must come back unchanged after the
		// file's text is written and read again.
		Screen panel = ScreenEditorDriver.addScreen("Panel \"A\" & <B>");
		Screen empty = ScreenEditorDriver.addScreen("Empty");
		// Changes to screens and controls run on the event dispatch thread.
		edt(() -> {
			panel.setBackgroundImage("images/back.png", false);
			// Values are set on the initial-value clone, so they are the values the project file
			// stores rather than runtime ones.
			ScreenControl knob = panel.addControl(ScreenControl.Type.KNOB).createInitialValueClone();
			knob.setValue(Param.NAME, "Volume", true, true, true);
			// The newline and tab must also come back unchanged, as the assertion on DESCRIPTION
			// checks.
			knob.setValue(Param.DESCRIPTION, "line 1\nline 2\ttab", true, true, true);
			knob.setValue(Param.MAX_VALUE, 100, true, true, true);
			knob.setValue(Param.CIRCULAR, true, true, true, true);
			knob.setValue(Param.COLOR, new Color(10, 20, 30), true, true, true);
			// Bounds are fractions of the screen (x 0.125, y 0.25, width 0.1, height 0.2); the
			// assertions check x and height.
			knob.setBounds(0.125, 0.25, 0.1, 0.2, true, true, true);
			ScreenControl text = panel.addControl(ScreenControl.Type.TEXT).createInitialValueClone();
			text.setValue(Param.CAPTION, "Hello", true, true, true);
			panel.update();
			empty.update();
		});
	}

	/** Saved, closed and opened again, the project has the same screens and controls. */
	@Test
	void screensAndControlsSurviveSaveAndOpen() throws Exception
	{
		makeScreens();
		// a runtime value of a control is no part of the project: the file keeps the initial one
		edt(() -> ScreenManager.instance().getScreen(0).getControl(0).setValue(Param.VALUE, 64, true, true, true));
		File file = Files.createTempFile("screens-screens", ".bmtp").toFile();
		file.deleteOnExit();
		// saveProject reports success as a boolean, so a failed write fails here rather than at
		// the reopen.
		assertTrue(ProjectJNI.saveProject(file.getPath()));

		ProjectJNI.closeProject();
		// The test waits on the manager's count instead of assuming the close has taken effect
		// when the call returns.
		waitUntil(() -> ScreenManager.instance().getCount() == 0, "closing the project left screens");
		ProjectJNI.openProject(file.getPath(), "");
		waitUntil(() -> ScreenManager.instance().getCount() == 2, "the opened project has no screens");

		// The screen is fetched on the event dispatch thread; later reads of its name and
		// background image use the returned object.
		Screen panel = onEdt(() -> ScreenManager.instance().getScreen(0));
		assertEquals("Panel \"A\" & <B>", panel.getName());
		assertEquals("images/back.png", panel.getBackgroundImage());
		assertEquals("Empty", onEdt(() -> ScreenManager.instance().getScreen(1).getName()));
		assertEquals(0, (int) onEdt(() -> ScreenManager.instance().getScreen(1).getControlCount()));
		assertEquals(2, (int) onEdt(() -> panel.getControlCount()));
		ScreenControl knob = onEdt(() -> panel.getControl(0));
		assertEquals(ScreenControl.Type.KNOB, knob.getType());
		assertEquals("Volume", knob.getStringValue(Param.NAME));
		assertEquals("line 1\nline 2\ttab", knob.getStringValue(Param.DESCRIPTION));
		assertEquals(100, knob.getIntValue(Param.MAX_VALUE));
		assertTrue(knob.getBooleanValue(Param.CIRCULAR));
		assertEquals(new Color(10, 20, 30), knob.getColorValue(Param.COLOR));
		assertEquals(0.125, knob.getX());
		assertEquals(0.2, knob.getHeight());
		// The runtime 64 is not in the file, so the reopened knob reads 0.
		assertEquals(0, knob.getIntValue(Param.VALUE));
		ScreenControl text = onEdt(() -> panel.getControl(1));
		assertEquals(ScreenControl.Type.TEXT, text.getType());
		// The caption was set on the initial-value clone, so it is read back through one.
		assertEquals("Hello", text.createInitialValueClone().getStringValue(Param.CAPTION));
	}

	/** A project file whose screens can't be read is refused, naming the line. */
	@Test
	void aProjectFileWithAnUnreadableControlIsRefused() throws Exception
	{
		makeScreens();
		File file = Files.createTempFile("screens-broken", ".bmtp").toFile();
		file.deleteOnExit();
		assertTrue(ProjectJNI.saveProject(file.getPath()));
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// If the saved text lacked this tag, the replace would change nothing; the failure message
		// then shows the whole file.
		assertTrue(text.contains("<control type=\"TEXT\">"), text);
		Files.write(file.toPath(), text.replace("<control type=\"TEXT\">", "<control type=\"DIAL\">").getBytes(StandardCharsets.UTF_8));

		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ProjectJNI.openProject(file.getPath(), ""));
		// The message must name the Screens section, the line and the unknown type.
		assertTrue(e.getMessage().contains("Screens, line 3: unknown control type \"DIAL\""), e.getMessage());
	}
}
