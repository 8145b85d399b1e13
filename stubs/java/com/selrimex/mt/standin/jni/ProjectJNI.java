/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.ProjectPart;
import com.selrimex.mt.standin.actions.Timers;
import com.selrimex.mt.standin.midi.MidiModel;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.ProjectFile;
import com.selrimex.mt.standin.project.Translator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * The natives of the program's com.selrimex.mt.jni.ProjectJNI (see Bindings for the naming
 * rule): the engine's project, its file (project.ProjectFile) and the project's needs of MIDI
 * ports.
 * <p>
 * Events: after an open MTMASTER 4 (loading) then 5 with the file name (loaded); after a close
 * PROJECT 2 (closed). A file that can't be opened (missing, unreadable, not a project file,
 * malformed) leaves the project as it was and throws, with the reason, to the program (which
 * reports that it cannot open the file).
 */
public final class ProjectJNI
{
	/** MTMASTER sub types of an open. */
	private static final int MASTER_PROJECT_LOADING = 4;
	private static final int MASTER_PROJECT_LOADED = 5;
	/** PROJECT sub type of a close. */
	private static final String PROJECT = "PROJECT";
	private static final int PROJECT_CLOSED = 2;

	private ProjectJNI()
	{
	}

	private static Project project()
	{
		return Engine.get().getProject();
	}

	public static String getLoadedFilename()
	{
		synchronized (project())
		{
			return project().getFileName();
		}
	}

	public static String[] getPresets()
	{
		synchronized (project())
		{
			return project().presetRows();
		}
	}

	public static boolean isProjectStarted()
	{
		synchronized (project())
		{
			return project().isStarted();
		}
	}

	public static String getAuthorName()
	{
		synchronized (project())
		{
			return project().getAuthorName();
		}
	}

	public static String getAuthorContact()
	{
		synchronized (project())
		{
			return project().getAuthorContact();
		}
	}

	public static String getAuthorComments()
	{
		synchronized (project())
		{
			return project().getAuthorComments();
		}
	}

	public static String getAuthorWWW()
	{
		synchronized (project())
		{
			return project().getAuthorWWW();
		}
	}

	public static String getAuthorCopyright()
	{
		synchronized (project())
		{
			return project().getAuthorCopyright();
		}
	}

	public static String[] getPresetNames()
	{
		synchronized (project())
		{
			return project().presetNames();
		}
	}

	public static void setAuthorName(String text)
	{
		synchronized (project())
		{
			project().setAuthorName(text);
		}
	}

	public static void setAuthorContact(String text)
	{
		synchronized (project())
		{
			project().setAuthorContact(text);
		}
	}

	public static void setAuthorComments(String text)
	{
		synchronized (project())
		{
			project().setAuthorComments(text);
		}
	}

	public static void setAuthorWWW(String text)
	{
		synchronized (project())
		{
			project().setAuthorWWW(text);
		}
	}

	public static void setAuthorCopyright(String text)
	{
		synchronized (project())
		{
			project().setAuthorCopyright(text);
		}
	}

	// ---------------------------------------------------------------------------------------
	// project file

	/**
	 * Opens the project file {@code filename}. {@code contentFile}, if not empty, is an
	 * auto-saved copy of it to read instead (the program passes the latest auto-save of a
	 * project it restores at start); the project keeps the name {@code filename}.
	 */
	public static void openProject(String filename, String contentFile)
	{
		File file = new File(contentFile == null || contentFile.isEmpty() ? filename : contentFile);
		List<String> lines;
		try
		{
			lines = ProjectFile.load(file);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("cannot read " + file + ": " + e, e);
		}
		Engine engine = Engine.get();
		synchronized (project())
		{
			ProjectFile.read(lines, project(), engine.getProjectParts());
			project().setFileName(filename);
		}
		engine.getEvents().post(Events.MTMASTER, "", MASTER_PROJECT_LOADING);
		engine.getEvents().post(Events.MTMASTER, filename, MASTER_PROJECT_LOADED);
	}

	/** Saves the project into the file, which becomes the project's file; false if it can't be written. */
	public static boolean saveProject(String filename)
	{
		synchronized (project())
		{
			if (!write(filename, null))
				return false;
			project().setFileName(filename);
			project().setLoadedFileVersion(ProjectFile.SUPPORTED_VERSION);
			return true;
		}
	}

	/** Saves a copy of the project (marked as the auto-save of its file), the project's file unchanged. */
	public static boolean saveProjectCopyToTempFile(String fullTempDirPlusFilename)
	{
		synchronized (project())
		{
			return write(fullTempDirPlusFilename, project().getFileName());
		}
	}

	/** Writes the project as text (the text of the project file) into the file. */
	public static void saveProjectAsTextFile(String filename)
	{
		synchronized (project())
		{
			try
			{
				ProjectFile.save(new File(filename), ProjectFile.write(project(), Engine.get().getProjectParts(), null));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException("cannot write " + filename + ": " + e, e);
			}
		}
	}

	private static boolean write(String filename, String autoSaveFor)
	{
		try
		{
			ProjectFile.save(new File(filename), ProjectFile.write(project(), Engine.get().getProjectParts(), autoSaveFor));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Closes the project: a new, empty project (no file, no presets) and empty project parts. */
	public static void closeProject()
	{
		synchronized (project())
		{
			project().clear();
			for (ProjectPart part : Engine.get().getProjectParts())
				part.clear();
		}
		Engine.get().getEvents().post(PROJECT, "", PROJECT_CLOSED);
	}

	public static int getLoadedProjectFileVersion()
	{
		synchronized (project())
		{
			return project().getLoadedFileVersion();
		}
	}

	public static int getSupportedProjectFileVersion()
	{
		return ProjectFile.SUPPORTED_VERSION;
	}

	// ---------------------------------------------------------------------------------------
	// running the project

	/** Starts the project (its translators take part in processing). */
	public static boolean startProject()
	{
		synchronized (project())
		{
			project().setStarted(true);
		}
		Engine.get().getEvents().log(Events.LOG_ENGINE, "Project started.", 0, 0, 0);
		return true;
	}

	/** Starts the project again from its beginning: its running timers stop, its variables are 0. */
	public static void restartProject()
	{
		synchronized (project())
		{
			Timers.stopAll();
			Engine.get().getVariables().reset(true);
			project().setStarted(true);
		}
		Engine.get().getEvents().log(Events.LOG_ENGINE, "Project restarted.", 0, 0, 0);
	}

	// ---------------------------------------------------------------------------------------
	// the project's MIDI ports

	/**
	 * Whether every MIDI action of the project has a port: its own, or a default port of its
	 * direction of its preset or the project.
	 */
	public static boolean hasProjectMIDIActionsPortsSet()
	{
		int midiType = TTransType.ttMidi.getNativeIndex();
		MidiModel midi = Engine.get().getMidi();
		synchronized (project())
		{
			for (Preset p : project().getPresets())
			{
				for (Translator t : p.getTranslators())
				{
					for (boolean incoming : new boolean[] { true, false })
					{
						if (t.getAction(incoming).getType() == midiType && project().getDefaultAliases(incoming).isEmpty()
							&& p.getDefaultAliases(incoming).isEmpty() && midi.getActionAliases(t, incoming).isEmpty())
							return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Whether a port alias the project uses has no device or a device that isn't there, so the
	 * program asks the user to assign one.
	 */
	public static boolean hasProjectUnassignedAliasesToBeQueried()
	{
		MidiModel midi = Engine.get().getMidi();
		synchronized (project())
		{
			for (int h : midi.usedHandles())
			{
				int state = midi.getState(h);
				if (state == MidiModel.STATE_NOT_ASSIGNED || state == MidiModel.STATE_UNPLUGGED)
					return true;
			}
			return false;
		}
	}

	/** Whether aliases the project uses are attached to virtual ports beyond the ports there are now. */
	public static boolean hasPendingVirtualPorts()
	{
		MidiModel midi = Engine.get().getMidi();
		return neededVirtualPorts(midi) > midi.getVirtualPortCount();
	}

	/** Adds the virtual ports the project's aliases are attached to; false if that many can't be made. */
	public static boolean addPendingVirtualPorts()
	{
		MidiModel midi = Engine.get().getMidi();
		int needed = neededVirtualPorts(midi);
		return needed <= midi.getVirtualPortCount() || midi.setVirtualPortCount(needed);
	}

	/** The highest virtual port number an alias the project uses is attached to (0 if none). */
	private static int neededVirtualPorts(MidiModel midi)
	{
		int needed = 0;
		synchronized (project())
		{
			for (int h : midi.usedHandles())
			{
				MidiModel.Alias a = midi.getAlias(h);
				for (boolean shortName : new boolean[] { true, false })
				{
					String base = midi.getBaseName(shortName) + " ";
					if (a != null && a.device.startsWith(base) && a.device.substring(base.length()).matches("[1-9][0-9]?"))
						needed = Math.max(needed, Integer.parseInt(a.device.substring(base.length())));
				}
			}
		}
		return needed;
	}

	/** Converts the raw MIDI actions that have a simple form (midi.SimpleMidiConversion); how many. */
	public static int convertProjectToSimpleMIDI()
	{
		return com.selrimex.mt.standin.midi.SimpleMidiConversion.convert(project());
	}
}
