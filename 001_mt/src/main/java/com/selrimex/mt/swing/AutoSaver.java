package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves a delayed copy of the project to a temp file and keeps up to five older copies, numbered 1
 * (newest) to 5.
 */
public final class AutoSaver
{
	/**
	 * Static, so a debug-mode constructor shortens it from 180 to 30 seconds for every instance.
	 */
	private static int autoSaveDelaySeconds = 180;

	// Base path of the temp project files, without extension.
	private String tempBase = "";

	private Timer timer;
	private TimerTask pendingTask;
	private volatile boolean pendingSave = false;
	/**
	 * -1 unknown, 0 no temp file, 1 temp file present; the disk is checked only while unknown.
	 */
	private int tempFileState = -1;

	AutoSaver()
	{
		// Shorter delay when debugging
		if (Constants.debugEnabled)
			autoSaveDelaySeconds = 30;
	}

	private static boolean isAutoSaveEnabled()
	{
		return SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentAutoSaveUnsavedProjectFileChanges);
	}
	
	/**
	 * Check for existing temp file, update state flags.
	 */
	private boolean hasTempFile()
	{
		if (tempFileState < 0)
		{
			if (getTempFile(0).exists())
				tempFileState = 1;
			else
				tempFileState = 0;
		}

		if (tempFileState == 1)
			return true;
		else
			return false;
	}
	
	private String getTempBase()
	{
		if (tempBase.isEmpty())
		{
			String prefix = new File(Constants.getExePath()).getName();
			
			int extensionPos = prefix.lastIndexOf(".");
			// Only an extension is cut; a leading dot stays. E.g. "Foo.exe" gives "<settings
			// dir>/TempProjects/Foo_tmp".
			if (extensionPos > 0)
				prefix = prefix.substring(0, extensionPos);
		
			tempBase = MTHighLevel.getDefaultSettingsDir();
			tempBase += File.separator + "TempProjects";
			
			// Make sure the folder for the temp files exists
			final File baseDir = new File(tempBase);
			if (baseDir.exists() == false)
				baseDir.mkdirs();
	
			tempBase += File.separator + prefix + "_tmp";
		}
		return tempBase;
	}
	
	/**
	 * Return a path to a temp file.
	 * Numbers above 0 are older, rotated files.
	 * @param tempCount
	 */
	private String getTempPath(int tempCount)
	{
		// E.g. 0 gives "Foo_tmp.bmtp" and 3 gives "Foo_tmp.3.bmtp".
		if (tempCount <= 0)
			return getTempBase() + ".bmtp";
		else
			return getTempBase() + "." + tempCount + ".bmtp";
	}
	
	/**
	 * Return a temp file, specified by a number.
	 * @param tempCount
	 */
	private File getTempFile(int tempCount)
	{
		return new File(getTempPath(tempCount));
	}
	
	public final File getLatestTempFile()
	{
		return getTempFile(0);
	}

	final synchronized void scheduleAutoSave(boolean schedule)
	{
		// Only schedule once while a save is pending.
		if (schedule)
		{
			// Repeat requests while pending add nothing. False rotates the current temp file away
			// so it no longer counts as an auto-save.
			if (pendingSave == false || pendingTask == null)
			{
				pendingSave = true;
	
				if (timer == null)
					timer = new Timer();
				if (pendingTask == null)
				{
					Constants.logDebug(getClass(), "Scheduling delayed auto-save.");
					pendingTask = new AutoSaveTask(this);
					// 180 seconds becomes 180000 ms; the task runs once on the Timer thread.
					timer.schedule(pendingTask, autoSaveDelaySeconds * 1000);
				}
			}
		}
		else
		{
			cancelScheduled();
			pendingSave = false;
	
			rotateTempFiles();
		}
	}

	private synchronized void cancelScheduled()
	{
		if (pendingTask != null)
		{
			Constants.logDebug(getClass(), "Stopping scheduled auto-save.");
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	private synchronized void rotateTempFiles()
	{
		if (hasTempFile())
		{
			Constants.logDebug(getClass(), "rotate old temp file.");
			// Oldest first, then highest to lowest, so no rename lands on a file not yet moved.
			// Rename and delete failures are ignored.
			getTempFile(5).delete();
			for (int i = 4; i > 0; --i)
			{
				File fileToRename = getTempFile(i);
				File renameTarget = getTempFile(i+1);
				fileToRename.renameTo(renameTarget);
			}
			File latestTemp = getTempFile(0);
			File nextTemp = getTempFile(1);
			latestTemp.renameTo(nextTemp);

			tempFileState = 0;
		}
	}

	/**
	 * Save a copy of the current project to the temp file.
	 */
	private synchronized boolean saveNow()
	{
		// When disabled, pendingSave stays set; likewise when saving fails.
		if (isAutoSaveEnabled() == false)
		{
			Constants.logDebug(getClass(), "don't auto-save unsaved changes: disabled in settings");
			return false;
		}
		
		// Keep up to 5 older temp files
		rotateTempFiles();
		String autoSavePath = getTempPath(0);
		
		Constants.logDebug(getClass(), "Saving auto-save temp file: " + autoSavePath);
		if (ProjectJNI.saveProjectCopyToTempFile(autoSavePath))
		{
			MTHighLevel.logToFile("auto-saved unsaved changes: " + autoSavePath);
			
			tempFileState = 1;
			pendingSave = false;
			return true;
		}
		else
		{
			Constants.logError(getClass(), "Cannot save temporary file.");
			return false;
		}
	}

	/**
	 * Stop the scheduled task and save now if a save is pending.
	 */
	public final synchronized boolean flushPendingSave()
	{
		// Also clears pendingTask when called from AutoSaveTask, so a later scheduleAutoSave can
		// create a new task.
		cancelScheduled();
		if (pendingSave == false)
			return false;
		return saveNow();
	}

	/**
	 * Find out if the temp file is an auto-save of the given project.
	 * @param projectPath the project file path, or an empty string for an unsaved new project
	 * @return true if an auto-save exists for that project and is newer than the project file
	 */
	public final synchronized boolean hasAutoSaveFor(String projectPath)
	{
		if (isAutoSaveEnabled() == false)
		{
			return false;
		}
		
		if (hasTempFile() == false)
		{
			return false;
		}

		File tempFile = getTempFile(0);

		// An empty path skips the timestamp check; equal timestamps count as the project being
		// newer.
		if (projectPath.isEmpty() == false)
		{
			File projFile = new File(projectPath);
			if (projFile.exists())
			{
				// The project was saved after the auto-save
				if (tempFile.lastModified() <= projFile.lastModified())
					return false;
			}
		}

		SwingUtils tempIni = new SwingUtils(getTempPath(0));  //"Project" section, "AutoSaveFor" field
		final String projectSection = "Project";
		if (tempIni.loadSection(projectSection))
		{
			// Match if this temp file is for the given project file,
			// or both are unsaved (empty path).
			return (tempIni.getValue(projectSection, "AutoSaveFor", "").equals(projectPath));
		}
		else
			return false;
	}
}
