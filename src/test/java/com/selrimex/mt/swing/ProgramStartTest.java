/*
 * Test of the program's start with the STAND-IN of its native core libmt.so (stubs/, see the
 * README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.menu.MainToolBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start as a user runs it (MidiTranslator.main through ProgramFixture): after the trial's
 * purchase reminder, the main window shows its menus, its toolbar and the project, preset and
 * translator tables, and the stand-in core has been started by the program.
 */
class ProgramStartTest
{
	@Test
	void startShowsMainWindowWithMenusToolbarAndTables() throws Exception
	{
		MainWindow window = ProgramFixture.start();

		assertTrue(ProgramFixture.purchaseReminderShown(), "the trial's purchase reminder was not shown");
		assertTrue(window.isShowing());

		JMenuBar menuBar = window.getJMenuBar();
		assertTrue(menuBar instanceof MainMenuBar);
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < menuBar.getMenuCount(); i++)
			menus.add(menuBar.getMenu(i).getText());
		assertEquals(List.of("File", "Edit", "MIDI", "View", "Tablet", "Help"), menus);

		assertShowingIn(window, MainToolBar.getInstance());
		assertTrue(MainToolBar.getInstance().getComponentCount() > 0, "the toolbar is empty");

		assertShowingIn(window, ProjectTable.getInstance());
		assertShowingIn(window, PresetTable.getInstance());
		assertShowingIn(window, TranslatorTable.getInstance());
		assertEquals(1, ProjectTable.getInstance().getRowCount(), "the project table shows no project");

		// the stand-in is on the tests' class path only at run time
		Class<?> engineClass = Class.forName("com.selrimex.mt.standin.Engine");
		Object engine = engineClass.getMethod("get").invoke(null);
		assertEquals(Boolean.TRUE, engineClass.getMethod("isStarted").invoke(engine), "the program did not start the core");
		assertTrue(MTHighLevel.isEngineEnabled());
	}

	private static void assertShowingIn(MainWindow window, Component c)
	{
		assertTrue(c.isShowing() && SwingUtilities.isDescendingFrom(c, window),
			c.getClass().getSimpleName() + " is not showing in the main window");
	}
}
