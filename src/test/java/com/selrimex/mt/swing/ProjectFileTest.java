/*
 * Tests of the project file jobs (jobs 1-7) through the program's own classes with the
 * STAND-IN of its native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing;

import static com.selrimex.mt.swing.ProjectTablesDriver.action;
import static com.selrimex.mt.swing.ProjectTablesDriver.addPreset;
import static com.selrimex.mt.swing.ProjectTablesDriver.addTranslator;
import static com.selrimex.mt.swing.ProjectTablesDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.chooseFile;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.ProjectTablesDriver.fire;
import static com.selrimex.mt.swing.ProjectTablesDriver.newProject;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.ProjectTablesDriver.presetNames;
import static com.selrimex.mt.swing.ProjectTablesDriver.presetRows;
import static com.selrimex.mt.swing.ProjectTablesDriver.selectPresets;
import static com.selrimex.mt.swing.UserInterfaceDriver.settle;
import static com.selrimex.mt.swing.ProjectTablesDriver.translatorNames;
import static com.selrimex.mt.swing.ProjectTablesDriver.translatorRows;
import static com.selrimex.mt.swing.ProjectTablesDriver.typeName;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.actions.ActionType;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.actions.WindowAction;
import com.selrimex.mt.swing.alias.dialogs.ErrorDialog;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project file jobs as a user does them from the File menu: new and close, open (File>Open,
 * recent files, a file dropped on the window), save and save as, export as text, restart, exit
 * (asking to save), auto-save; then the rules they rest on: a file that can't be opened is
 * reported and leaves the project as it was, a file of a newer format version loads and saving
 * over it warns.
 */
class ProjectFileTest
{
	/**
	 * JUnit gives each test its own empty directory, so two tests can both save a song.bmtp
	 * without one finding the other's file.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception
	{
		// The fixture starts the program only on its first call in the JVM and afterwards returns
		// the same main window, so this class can share the program with the other test classes.
		ProgramFixture.start();
	}

	@BeforeEach
	void freshProject() throws Exception
	{
		// Each test starts from one preset named "New Preset", no loaded file and no unsaved
		// changes; when changes were left, newProject answers the save question with No.
		newProject();
	}

	/** Two presets, the second with two translators; the project has unsaved changes. */
	private static void buildProject() throws Exception
	{
		// The new project's single preset is row 0; opening its cell editor is what lets typeName
		// rename that preset instead of adding one.
		edt(() -> PresetTable.getInstance().editCellAt(0, 1));
		typeName(PresetTable.getInstance(), "Drums");
		// addPreset focuses the preset table first, and the translators added next go to the
		// preset the program then shows, which the check below expects to be Keys at index 1.
		addPreset("Keys");
		addTranslator("Low");
		addTranslator("High");
		assertEquals(List.of("Drums", "Keys"), presetNames());
		// Translator names come back from the core in the order they were added.
		assertEquals(List.of("Low", "High"), translatorNames(1));
	}

	/** File>Save As into the file, answering the note the program shows after saving. */
	private static void saveAs(File file) throws Exception
	{
		// fire only queues the action, so chooseFile and answer then handle the file dialog and
		// the note that follow it; the wait ends once the core reports the new file as loaded.
		fire(action(ProjectAction.saveAsProject));
		chooseFile(file);
		answer("OK");
		waitUntil(() -> file.getPath().equals(ProjectJNI.getLoadedFilename()), "the project was not saved as " + file);
	}

	/** File>Open of the file. */
	private static void open(File file) throws Exception
	{
		fire(action(ProjectAction.openProject));
		chooseFile(file);
		// settle waits only for the queued events; callers wait on the preset names for the load's
		// result.
		settle();
	}

	private static String projectTitle() throws Exception
	{
		// The title is read on the event dispatch thread, where Swing expects it.
		return onEdt(() -> ProgramFixture.mainWindow().getTitle());
	}

	@Test
	void newAndCloseProjectAskToSaveChangesAndStartOver() throws Exception
	{
		buildProject();
		fire(action(ProjectAction.closeProject));
		// Cancel must keep the project, while the question text shows it was the save prompt that
		// appeared.
		String question = answer("Cancel");
		assertTrue(question.contains("Do you want to save"), question);
		assertEquals(List.of("Drums", "Keys"), presetNames(), "Cancel closed the project");

		fire(action(ProjectAction.closeProject));
		answer("No");
		// After No, the project is replaced by a fresh one: one preset, no file name in the core
		// and an "Untitled Project" title.
		waitUntil(() -> presetNames().equals(List.of("New Preset")), "Close Project did not start a new project");
		assertEquals(List.of("New Preset"), presetRows());
		assertEquals("", ProjectJNI.getLoadedFilename());
		assertTrue(projectTitle().startsWith("Untitled Project"), projectTitle());
	}

	@Test
	void saveAsThenOpenRestoresPresetsAndTranslators() throws Exception
	{
		buildProject();
		File file = new File(dir, "song.bmtp");
		saveAs(file);
		assertTrue(projectTitle().startsWith("song.bmtp"), projectTitle());
		// A successful Save As clears the unsaved-changes state and puts the file's name in the
		// title.
		assertFalse(onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges()));

		newProject();
		open(file);
		waitUntil(() -> presetNames().equals(List.of("Drums", "Keys")), "File>Open did not load the presets");
		assertEquals(List.of("Drums", "Keys"), presetRows());
		assertEquals(List.of("Low", "High"), translatorNames(1));
		// Selecting preset row 1 makes the translator table show Keys' translators, so its rows
		// can be compared with the core's names.
		selectPresets(1, 1);
		assertEquals(List.of("Low", "High"), translatorRows());
		assertEquals(file.getPath(), ProjectJNI.getLoadedFilename());
		assertTrue(projectTitle().startsWith("song.bmtp"), projectTitle());
	}

	@Test
	void saveWritesTheChangesIntoTheProjectsFile() throws Exception
	{
		buildProject();
		File file = new File(dir, "live.bmtp");
		saveAs(file);
		// Save is enabled only while there are unsaved changes: disabled right after Save As,
		// enabled after the next add.
		assertFalse(action(ProjectAction.saveProject).isEnabled(), "Save is enabled without changes");

		addPreset("Pads");
		assertTrue(action(ProjectAction.saveProject).isEnabled(), "Save is not enabled after a change");
		fire(action(ProjectAction.saveProject));
		answer("OK");
		waitUntil(() -> !EditorStateManager.getInstance().hasUnsavedChanges(), "Save left unsaved changes");
		// The file is read directly; presets appear in it as "Name=" lines.
		assertTrue(Files.readString(file.toPath()).contains("Name=Pads"), "the file lacks the new preset");

		newProject();
		open(file);
		waitUntil(() -> presetNames().equals(List.of("Drums", "Keys", "Pads")), "the saved file lacks the change");
	}

	@Test
	void openFromRecentFilesAndByDroppingAFile() throws Exception
	{
		buildProject();
		File first = new File(dir, "first.bmtp");
		saveAs(first);
		newProject();
		addPreset("Solo");
		File second = new File(dir, "second.bmtp");
		saveAs(second);

		// the File menu's recent files: first.bmtp
		edt(() -> MainMenuBar.getInstance().refreshRecentFiles());
		// The File menu is menu 0; each recent-file item carries its full path as a tooltip, which
		// is how first.bmtp's item is found.
		JMenuItem recent = onEdt(() -> {
			JMenu fileMenu = MainMenuBar.getInstance().getMenu(0);
			for (Component c : fileMenu.getMenuComponents())
				if (c instanceof JMenuItem && first.getPath().equals(((JMenuItem) c).getToolTipText()))
					return (JMenuItem) c;
			return null;
		});
		assertTrue(recent != null, "the File menu lists no recent " + first);
		edt(recent::doClick);
		waitUntil(() -> presetNames().equals(List.of("Drums", "Keys")) && first.getPath().equals(ProjectJNI.getLoadedFilename()),
			"the recent file was not opened");

		// second.bmtp dropped on the project list (the main window is its drop target listener)
		assertTrue(drop(DataFlavor.javaFileListFlavor, List.of(second)), "the window did not take the dropped project file");
		// second.bmtp was built from a new project plus Solo, so its presets are "New Preset" and
		// "Solo".
		waitUntil(() -> presetNames().equals(List.of("New Preset", "Solo")) && second.getPath().equals(ProjectJNI.getLoadedFilename()),
			"the dropped file was not opened");

		// a file dropped as a URL (file:/..., escaped): a name with '#', a space and an accent
		File escaped = new File(dir, "a#b \u00e9.bmtp");
		// The copy has first.bmtp's content; its name needs escaping in a URL ('#' and the space
		// as percent codes, the accent as UTF-8 bytes), and the wait below passes only when the
		// loaded file name is the plain path again.
		Files.copy(first.toPath(), escaped.toPath());
		assertTrue(drop(new DataFlavor("application/x-java-url; class=java.net.URL"), escaped.toURI().toURL()),
			"the window did not take the project file dropped as " + escaped.toURI().toURL());
		waitUntil(() -> presetNames().equals(List.of("Drums", "Keys")) && escaped.getPath().equals(ProjectJNI.getLoadedFilename()),
			"the file dropped as a URL was not opened");
	}

	/**
	 * Drops the data, offered in the one flavor, on the project list (the main window is its drop
	 * target listener); returns whether the window completed the drop as taken.
	 */
	private static boolean drop(DataFlavor flavor, Object data) throws Exception
	{
		// The transferable offers just the one flavor and returns the same data whatever flavor is
		// asked for.
		Transferable transferable = new Transferable()
		{
			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { flavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor offered)
			{
				return flavor.equals(offered);
			}

			@Override
			public Object getTransferData(DataFlavor requested)
			{
				return data;
			}
		};
		// An array lets the event dispatch thread pass the drop's result out of the lambda; it is
		// read after edt returns.
		boolean[] completed = new boolean[1];
		edt(() -> {
			// The context comes from the project table's real drop target, and the event is then
			// handed straight to the main window as the listener.
			DropTargetContext context = ProjectTable.getInstance().getDropTarget().getDropTargetContext();
			ProgramFixture.mainWindow().drop(new DropTargetDropEvent(context, new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
			{
				@Override
				public DataFlavor[] getCurrentDataFlavors()
				{
					return transferable.getTransferDataFlavors();
				}

				@Override
				public Transferable getTransferable()
				{
					return transferable;
				}

				// Does nothing, because no real drag is in progress behind the context that
				// acceptance could go to.
				@Override
				public void acceptDrop(int dropAction)
				{
				}

				@Override
				public void dropComplete(boolean success)
				{
					// Whatever the window reports on completing the drop becomes drop's result.
					completed[0] = success;
				}
			});
		});
		return completed[0];
	}

	@Test
	void exportProjectAsTextWritesTheProjectsText() throws Exception
	{
		buildProject();
		File text = new File(dir, "song.txt");
		fire(action(ProjectAction.saveProjectAsText));
		chooseFile(text);
		// Export writes no note to answer here, so the test only waits for the file to appear.
		waitUntil(text::exists, "no text file written");
		String written = Files.readString(text.toPath(), StandardCharsets.UTF_8);
		assertTrue(written.contains("Name=Drums") && written.contains("Name=Keys"), written);
		// Translators are exported in table order, Low before High.
		assertTrue(written.indexOf("Name=Low") < written.indexOf("Name=High"), written);
		// Exporting as text leaves the project unsaved, unlike Save As.
		assertTrue(onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges()), "the export saved the project");
	}

	@Test
	void restartProjectRestartsItInTheEngineAsTheLogShows() throws Exception
	{
		buildProject();
		fire(ViewActions.getAction(WindowAction.logWindow));
		// the note on what the log window costs, unless the user switched it off
		ProjectTablesDriver.answerIfAsked("OK");
		try
		{
			// a timer without end triggers a translator that counts g5 up: wait for its second run
			int counter = TranslatorEditorsDriver.startTimerWithRules(false, "loop", "g5 = g5 + 1\n", true);
			// The log window's text area receives the engine's messages, including the timer's IN
			// lines.
			JTextArea area = ViewActions.getTranslatorWindow().getTextArea();
			String in = "IN   " + TranslatorEditorsDriver.preset() + "." + counter + "  Timer \"loop\"";
			// indexOf differs from lastIndexOf only when the line occurs at least twice, that is,
			// after the timer's second run.
			waitUntil(() -> area.getText().indexOf(in) != area.getText().lastIndexOf(in), "the timer did not run");
			fire(action(ProjectAction.restartProject));
			waitUntil(() -> area.getText().contains("Project restarted."), "the log shows no restart");
			// After the restart, the core must report the project as started again.
			assertTrue(ProjectJNI.isProjectStarted());
			// the timer stopped and the variables are 0
			Thread.sleep(200);
			UserInterfaceDriver.click(ViewActions.getTranslatorWindow().getContent(), "Dump Vars");
			// The search starts at the restart message, so only the dump after it counts; indexOf
			// gives -1 when the text is missing.
			waitUntil(() -> area.getText().indexOf("All global variables are 0", area.getText().indexOf("Project restarted.")) > 0,
				"the restart left the timer or a variable");
			assertEquals(List.of("Drums", "Keys"), presetNames());
		}
		finally
		{
			// Hides the log window even on failure, so later tests start without it.
			edt(() -> ViewActions.setTranslatorWindowVisible(false));
		}
	}

	@Test
	void exitAsksAndCancellingKeepsTheProgramAndTheChanges() throws Exception
	{
		buildProject();
		fire(action(ProjectAction.exitProgram));
		// No on the quit question keeps the program running; no answer here may lead to the exit,
		// which would end the test JVM.
		String quit = answer("No");
		assertTrue(quit.contains("quit"), quit);
		assertTrue(ProgramFixture.mainWindow().isShowing());

		fire(action(ProjectAction.exitProgram));
		answer("Yes");
		// Yes leads to the save question, and Cancel there must stop the exit and keep both the
		// window and the changes.
		String save = answer("Cancel");
		assertTrue(save.contains("Do you want to save"), save);
		assertTrue(ProgramFixture.mainWindow().isShowing());
		assertEquals(List.of("Drums", "Keys"), presetNames());
		assertTrue(onEdt(() -> EditorStateManager.getInstance().hasUnsavedChanges()));
	}

	@Test
	void autoSaveWritesATemporaryCopyThatReopensTheChanges() throws Exception
	{
		buildProject();
		File file = new File(dir, "auto.bmtp");
		saveAs(file);
		// The project state object is what schedules and writes the auto-saves.
		AutoSaver autoSaver = onEdt(() -> EditorStateManager.getInstance().getProjectState());
		// Auto-save is switched on only for this test and switched off again in the finally block,
		// so other tests write no auto-saves.
		edt(() -> SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentAutoSaveUnsavedProjectFileChanges, true));
		try
		{
			addPreset("Unsaved");
			// the auto-save the program scheduled for the change, now instead of after its delay
			assertTrue(autoSaver.flushPendingSave(), "no auto-save was pending or it failed");
			File temp = autoSaver.getLatestTempFile();
			// The temporary copy names the project's file in an AutoSaveFor entry, while the
			// project's own file stays without the unsaved preset.
			assertTrue(Files.readString(temp.toPath()).contains("AutoSaveFor=" + file.getPath()), "the copy is not marked as the file's auto-save");
			assertFalse(Files.readString(file.toPath()).contains("Unsaved"), "the auto-save wrote into the project's file");
			// the copy is newer than the project's file
			assertTrue(file.setLastModified(temp.lastModified() - 2000));
			assertTrue(autoSaver.hasAutoSaveFor(file.getPath()));

			// what the start does when the project has a newer auto-save: open it in the file's
			// name (from a copy: a new project moves the latest auto-save to the older copies)
			File copy = new File(dir, "copy.bmtp");
			// The copy is needed because newProject moves the latest auto-save to the older
			// copies, as noted above.
			Files.copy(temp.toPath(), copy.toPath());
			newProject();
			// Loads the copy's content while the core reports the project's file as the loaded
			// name.
			edt(() -> ProjectActions.openProjectFile(file, false, false, copy));
			waitUntil(() -> presetNames().equals(List.of("Drums", "Keys", "Unsaved")), "the auto-saved changes were not restored");
			assertEquals(file.getPath(), ProjectJNI.getLoadedFilename());
		}
		finally
		{
			edt(() -> SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentAutoSaveUnsavedProjectFileChanges, false));
		}
	}

	@Test
	void aFileThatCantBeOpenedIsReportedAndTheProjectStays() throws Exception
	{
		buildProject();
		File file = new File(dir, "song.bmtp");
		saveAs(file);
		File notes = new File(dir, "notes.bmtp");
		Files.writeString(notes.toPath(), "just some notes\n");
		File malformed = new File(dir, "broken.bmtp");
		Files.writeString(malformed.toPath(), "[Project]\nVersion=1\n[Preset]\nName=A\nActive=maybe\n");

		for (File bad : new File[] { notes, malformed })
		{
			open(bad);
			waitUntil(() -> errorText().contains("cannot open project file " + bad), "the failed open of " + bad + " was not reported");
			// After each failed open, the earlier project and its file name stay loaded.
			assertEquals(List.of("Drums", "Keys"), presetNames());
			assertEquals(file.getPath(), ProjectJNI.getLoadedFilename());
		}
		// The error window's text still holds both reports after the loop: the notes file's reason
		// and the broken file's line.
		assertTrue(errorText().contains("not a project file"), errorText());
		assertTrue(errorText().contains("line 5"), errorText());
	}

	@Test
	void aNewerVersionFileLoadsAndSavingOverItWarns() throws Exception
	{
		File file = new File(dir, "newer.bmtp");
		// Version 2 with keys and a section the program does not know (Tempo, Colour, Scenes) must
		// still load its preset and translator.
		String newer = "[Project]\nVersion=2\nTempo=120\n[Preset]\nName=Future\nActive=true\nColour=red\n"
			+ "[Translator]\nName=T\nActive=true\nIncoming=7\nOutgoing=7\n[Scenes]\nScene=1\n";
		Files.writeString(file.toPath(), newer);
		open(file);
		waitUntil(() -> presetNames().equals(List.of("Future")), "the newer file was not loaded");
		assertEquals(List.of("T"), translatorNames(0));
		// The core keeps the version the file was read with.
		assertEquals(2, ProjectJNI.getLoadedProjectFileVersion());

		addPreset("Now");
		fire(action(ProjectAction.saveProject));
		String warning = answer("Cancel");
		// Saving over a later-version file warns first, and Cancel must leave the file byte for
		// byte as written.
		assertTrue(warning.contains("later version"), warning);
		assertEquals(newer, Files.readString(file.toPath()), "Cancel saved the file");

		fire(action(ProjectAction.saveProject));
		// Yes confirms the overwrite and OK closes the note after saving; the loaded version then
		// matches the supported one.
		answer("Yes");
		answer("OK");
		waitUntil(() -> ProjectJNI.getLoadedProjectFileVersion() == ProjectJNI.getSupportedProjectFileVersion(), "the file was not saved");
		String saved = Files.readString(file.toPath());
		// The saved file is in the supported format, Version=1, with the new preset and without
		// the unknown Colour key.
		assertTrue(saved.contains("Version=1") && saved.contains("Name=Now") && !saved.contains("Colour"), saved);
	}

	private static String errorText() throws Exception
	{
		return onEdt(() -> {
			// Failure reports go to the program's helper window; the first text component in it
			// holds their text, and an empty string stands for none.
			ErrorDialog dialog = MidiTranslator.getHelperWindow();
			javax.swing.text.JTextComponent text = ProjectTablesDriver.find(dialog.getContentPane(), javax.swing.text.JTextComponent.class);
			return text == null ? "" : text.getText();
		});
	}
}
