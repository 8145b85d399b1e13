package com.selrimex.mt.swing.dialogs;

import java.io.File;

import javax.swing.JFileChooser;

import com.selrimex.mt.swing.actions.ProjectActions;

/**
 * This class provides file chooser related helpers.
 */
public final class FileChooserHelper
{
    private static JFileChooser fileChooser = null;

    /** Resolves a filename relative to the project directory and returns the file object */
    public static File resolveFile(final String filename)
    {
        // Stored names use '/' as separator; converting first lets one stored name resolve on
        // every platform, e.g. "sub/a.mid" becomes "sub\a.mid" on Windows.
        String fixedFilename = filename.replace('/', File.separatorChar);
        File dir = ProjectActions.getProjectDirectory();
        File file = new File(fixedFilename);

        // Relative names are taken against the project directory, absolute names are kept as is,
        // and an empty name is left unjoined.
        if (fixedFilename.length() > 0 && !file.isAbsolute())
            file = new File(dir, fixedFilename);

        return file;
    }

    /**
     * Lets the user choose a file, starting at the given file. Returns the chosen path relative to the project
     * directory if it lies within it, else the absolute path, or null if the dialog was cancelled.
     */
    public static synchronized String chooseFile(final String currentFilename)
    {
        // One chooser is created lazily and reused, so it keeps its state between calls; the
        // method is synchronized because of this shared field.
        if (fileChooser == null)
            fileChooser = new JFileChooser();

        File currentDir = null;
        File dir = ProjectActions.getProjectDirectory();
        File file = resolveFile(currentFilename);

        if (file.exists() && file.isFile())
        {
            currentDir = file.getParentFile();
            fileChooser.setSelectedFile(file);
            fileChooser.setCurrentDirectory(currentDir);
        }
        else
        {
            if (file.exists() && file.isDirectory())
            {
                fileChooser.setSelectedFile(new File(""));
                currentDir = file;
            }
            else
            {
                fileChooser.setSelectedFile(new File(file.getName()));
                // A bare name has no parent, so the check below falls back to the project
                // directory.
                if ((currentDir = file.getParentFile()) == null)
                    currentDir = new File("");
            }

            // A directory that does not exist falls back to the project directory.
            if (currentDir.exists())
                fileChooser.setCurrentDirectory(currentDir);
            else
                fileChooser.setCurrentDirectory(dir);
        }

        if (fileChooser.showOpenDialog(DialogHelper.getActiveParent()) == JFileChooser.APPROVE_OPTION)
        {
            String filename = fileChooser.getSelectedFile().getAbsolutePath();
            String dirname = ProjectActions.getProjectDirectory().getAbsolutePath();

            // Appending the separator stops a sibling such as "/home/p2/x.mid" from matching
            // project "/home/p". For project "/home/p", "/home/p/sub/a.mid" gives "sub/a.mid".
            if (filename.startsWith(dirname + File.separator))
                return filename.substring(dirname.length() + 1).replace(File.separatorChar, '/');

            return filename;
        }

        return null;
    }

}
