package com.selrimex.mt.swing.alias;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.io.File;

import javax.swing.JFileChooser;

public final class FileChooser {

	private static FileChooserWrapper chooserDialog = null;

	// translates forward slashes to system dependent ones and resolves
	// relative names against the project directory
	public static File resolveFile(String fileName) {
		String systemFileName = fileName.replace('/', File.separatorChar);
		File base = ProjectActions.getProjectDirectory();
		File file = new File(systemFileName);
		// An empty name stays as is; only non-empty relative names are joined to the project
		// directory.
		if ((fileName.length() > 0) && !file.isAbsolute()) {
			file = new File(base, systemFileName);
		}
		return file;
	}

	// relFileName can be an existing file (it is preselected), an existing
	// directory (it is shown), or a non existing file (its name is preset and
	// its parent directory, or else the project directory, is shown)
	public static synchronized String chooseFile(String relFileName) {
		// One chooser is created on first use and reused; synchronized guards that creation.
		if (chooserDialog == null) {
			chooserDialog = new FileChooserWrapper("Select File");
		}
		File base = ProjectActions.getProjectDirectory();
		File file = resolveFile(relFileName);
		if (file.exists() && file.isFile()) {
			chooserDialog.setSelectedFile(file);
		} else {
			if (file.exists() && file.isDirectory()) {
				chooserDialog.setFileName("");
			} else {
				chooserDialog.setFileName(file.getName());
				file = file.getParentFile();
				if (file == null) {
					file = new File("");
				}
			}
			if (file.exists()) {
				chooserDialog.setDirectory(file);
			} else {
				// Falls back to the project directory when the computed directory does not exist.
				chooserDialog.setDirectory(base);
			}
		}
		if (chooserDialog.showOpenDialog(MessageDialogs.getParentWindow()) == JFileChooser.APPROVE_OPTION) {
			String absoluteFileName = chooserDialog.getSelectedFile().getAbsolutePath();
			File projectDir = ProjectActions.getProjectDirectory();
			String basePath = projectDir != null ? projectDir.getAbsolutePath() : "";
			if (basePath.length() > 0) {
				// only files inside the project directory become relative
				if (absoluteFileName.startsWith(basePath + File.separator)) {
					return absoluteFileName.substring(basePath.length() + 1).replace(File.separatorChar, '/');
				} else {
					return absoluteFileName;
				}
			} else {
				return absoluteFileName;
			}
		} else {
			// null means the chooser was cancelled.
			return null;
		}
	}

}
