/*
 * Tests of jobs 78 and 79 (system tray, command line and a second instance's request)
 * with the STAND-IN of the native core (stubs/). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.UserInterfaceDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.call;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.engine;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.SystemTray;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TrayAndSecondInstanceTest
{
	@BeforeAll
	static void start() throws Exception
	{
		ProgramFixture.start();
	}

	/** The tray icon's events as the engine queues them: 1 = the icon was clicked, 2 = its menu's Exit. */
	private static void trayIconEvent(int what) throws Exception
	{
		call(call(engine(), "getEvents"), "post", "TRAY_ICON", "", new int[] { what });
	}

	/** Job 78: the tray icon shows where the desktop has a tray; clicking it raises the hidden window; its Exit asks first. */
	@Test
	void trayIconRaisesTheWindowAndAsksBeforeExit() throws Exception
	{
		assertEquals(SystemTray.isSupported(), MTHighLevel.setTrayIcon(true), "shown exactly where the desktop has a tray");
		assertEquals(SystemTray.isSupported(), MTHighLevel.isTrayIconVisible());

		MainWindow window = ProgramFixture.mainWindow();
		edt(() -> window.setVisible(false));
		trayIconEvent(1);
		waitUntil(window::isVisible, "the tray icon's click did not raise the window");

		// Exit from the tray asks first (the question must be asked: "do not ask" off); No keeps the program
		SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDontAskForClose, false);
		trayIconEvent(2);
		answer("Do you really want to quit", "No");
		assertTrue(window.isVisible());
	}

	/** Starts a second instance of the program with the arguments and waits for it to end. */
	private static int secondInstance(String... args) throws Exception
	{
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		command.add("-Duser.home=" + System.getProperty("user.home"));
		command.add(MidiTranslator.class.getName());
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(p.waitFor(90, TimeUnit.SECONDS), "the second instance did not end");
		return p.exitValue();
	}

	/** Job 79: a second instance hands its command line to the running one and ends: without arguments the window comes up, with a project file the project opens. */
	@Test
	void secondInstanceHandsOverItsCommandLine() throws Exception
	{
		MainWindow window = ProgramFixture.mainWindow();
		edt(() -> window.setVisible(false));
		assertEquals(0, secondInstance(), "the second instance ends by itself");
		waitUntil(window::isVisible, "the running instance did not come up");

		File dir = Files.createTempDirectory("midi-translator-test").toFile();
		File saved = new File(dir, "saved.bmtp");
		File project = new File(dir, "second instance.bmtp");
		assertTrue(ProjectJNI.saveProject(saved.getPath()));
		Files.copy(saved.toPath(), project.toPath());
		assertFalse(project.getPath().equals(ProjectJNI.getLoadedFilename()));
		assertEquals(0, secondInstance(project.getPath()));
		waitUntil(() -> project.getPath().equals(ProjectJNI.getLoadedFilename()), "the running instance did not open the project");
		waitUntil(() -> window.getTitle().contains("second instance"), "the window does not name the opened project: " + window.getTitle());
	}
}
