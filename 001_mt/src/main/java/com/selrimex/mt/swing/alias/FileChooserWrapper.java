package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.menu.ProjectFileFilter;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * This class provides the file open/save dialog. It can provide a native look & feel, or use a
 * Swing dialog (with Swing LaF look & feel).
 *
 */
public final class FileChooserWrapper
{
    /** Use this to open a native file selection dialog, if available. */
    private static boolean useNativeDialog; // this is enabled for Windows
    
    /** Use this to open an AWT file dialog with OS specific LaF. */
    private static boolean useAwtDialog; // this is enabled on all systems except Windows

    /**
     * The dialog kind is chosen once, by the first instance, and every later instance shares it.
     */
    private static boolean initialized = false;
    private JFileChooser swingChooser;
    private FileDialog awtDialog;
    
    // used to keep filtering the same
    ProjectFileFilter fileFilter;
    
    // default directory and file name for which this was called
    private String directory;
    private String fileName;
    private String dialogTitle;

    public FileChooserWrapper(String title)
    {
        this.fileName = "";
        this.directory = "";
        if (!initialized)
        {
            initialized = true;
        
            // use native Dialog on Windows, use AWT FileDialog on all other systems
            if (Constants.isWindows())
            {
                useNativeDialog = true;
                useAwtDialog = false;
                
                // With a screen reader running, both flags are false on Windows, so the Swing
                // chooser is used.
                if (MTHighLevel.isScreenReaderRunning())
                    // disable native dialog when screen reader is running
                    useNativeDialog = false;
                
            }
            else if (Constants.isMacOs())
            {
                useNativeDialog = false;
                useAwtDialog = true;
                // Makes the macOS AWT file dialog select files rather than directories.
                System.setProperty("apple.awt.fileDialogForDirectories", "false");
            }
            else // Linux and others
            {
                useNativeDialog = false;
                useAwtDialog = true;
            }
        }
        // Exactly one path is active: an AWT dialog, a Swing chooser, or the native dialog, which
        // needs no object here.
        if (useAwtDialog)
        {
            awtDialog = new FileDialog((Frame) null);
        }
        else if (!useNativeDialog)
        {
            swingChooser = new JFileChooser();
        }
        
        // set the dialog title
        if ("".equals(title))
            title = "Select File";
        String appFullName = MTHighLevel.getAppFullName();
        if (title.indexOf(appFullName) < 0)
            title += " - " + appFullName;
        
        this.dialogTitle = title;
    }
    
    public final void setFilter(ProjectFileFilter filter)
    {
        this.fileFilter = filter;
        if (useAwtDialog)
        {
            if (Constants.isWindows())
            {
                awtDialog.setFilenameFilter(new FileNameFilterAdapter(this));
            }
            else
            {
                // use the filter pattern (on Linux and Mac OS)
                awtDialog.setFile("*" + filter.getExtension());
            }
        }
        else if (swingChooser != null)
        {
            swingChooser.setFileFilter(filter);
        }
    }
    
    public final int showOpenDialog(Component parent)
    {
        if (useNativeDialog)
            return showNativeDialog(false);
        else if (useAwtDialog)
            return showAwtDialog(false);
        else
            return showSwingDialog(parent, false);
    }

    public final int showSaveDialog(Component parent)
    {
        if (useNativeDialog)
            return showNativeDialog(true);
        else if (useAwtDialog)
            return showAwtDialog(true);
        else
            return showSwingDialog(parent, true);
    }

    private int showNativeDialog(boolean save)
    {
        // build the filter pattern and its description for the native dialog
        String filter = "";
        String fltDesc = "";
        if (fileFilter != null)
        {
            filter = "*" + fileFilter.getExtension();
            fltDesc = fileFilter.getDescription();
        }
        String dir = directory;
        // A separator is appended only to a non-empty directory. With no directory, the file name
        // is used alone.
        if (!"".equals(dir))
            dir += File.separator;
        String file = dir + fileName;
        
        String result = MTHighLevel.askUserForFileDialog(dialogTitle, "", filter, fltDesc, file, save);
        // An empty result from the native dialog means the user cancelled.
        if (result.length() > 0)
        {
            File selectedFile = new File(result);
            directory = selectedFile.getParent();
            fileName = selectedFile.getName();
            return JFileChooser.APPROVE_OPTION;
        }
        else
        {
            return JFileChooser.CANCEL_OPTION;
        }
    }
    
    private int showAwtDialog(boolean save)
    {
        String selectedFile = fileName;
        String selectedDir = directory;
        if (Constants.isWindows() && !save && fileFilter != null)
        {
            // first, add current file (set with setSelectedFile method)
            if (!"".equals(selectedFile))
                selectedFile += ";";
            
            // then, append the filter pattern.
            selectedFile += "*" + fileFilter.getExtension();
        }
        else if (!Constants.isWindows() && !save && fileFilter != null && "".equals(selectedFile))
        {
            // keep the filter pattern (on Linux and Mac OS)
            selectedFile = "*" + fileFilter.getExtension();
        }
        awtDialog.setTitle(dialogTitle);
        awtDialog.setFile(selectedFile);
        awtDialog.setDirectory(selectedDir);
        if (save)
            awtDialog.setMode(FileDialog.SAVE);
        else
            awtDialog.setMode(FileDialog.LOAD);
        awtDialog.setVisible(true);
        // FileDialog.getFile() returns null on cancel, and then the stored name and directory are
        // left unchanged.
        if (awtDialog.getFile() != null)
        {
            fileName = awtDialog.getFile();
            directory = awtDialog.getDirectory();
            return JFileChooser.APPROVE_OPTION;
        }
        else
        {
            return JFileChooser.CANCEL_OPTION;
        }
    }
    
    private int showSwingDialog(Component parent, boolean save)
    {
        swingChooser.setDialogTitle(dialogTitle);
        if (!"".equals(fileName))
            swingChooser.setSelectedFile(new File(fileName));
        
        // set the directory if one is known
        if (!"".equals(directory))
            swingChooser.setCurrentDirectory(new File(directory));
        int result;
        if (save)
            result = swingChooser.showSaveDialog(parent);
        else
            result = swingChooser.showOpenDialog(parent);
        
        // Only an approved selection updates the stored file name and directory.
        if (result == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = swingChooser.getSelectedFile();
            fileName = selectedFile.getName();
            directory = selectedFile.getParent();
        }
        return result;
    }
    
    /**
     * Return the File object for selected file.
     * @return null if no file was selected.
     */
    public final File getSelectedFile()
    {
        // Both a name and a directory must be set. Otherwise there is no selection.
        if (!"".equals(fileName) && !"".equals(directory))
            return new File(directory + File.separator + fileName);
        else
            return null;
    }
    
    /**
     * Set the selected, default file name. If this is a directory, it becomes the
     * current directory and the file name is cleared.
     */
    public final void setSelectedFile(File file)
    {
        // A null file clears only the name. A directory becomes the current directory and clears
        // the name. A regular file sets the name, and its parent is used only when non-empty.
        if (file != null)
        {
            if (file.isDirectory())
            {
                this.directory = file.getPath();
            }
            else
            {
                this.fileName = file.getName();
                final String parentDir = file.getParent();
                if (parentDir != null && !"".equals(parentDir))
                    this.directory = parentDir;
                return;
            }
        }
        this.fileName = "";
    }
    
    /**
     * Set file name. If there is a path set, also directory will be changed.
     */
    public final void setFileName(String name)
    {
        if (!"".equals(name))
        {
            // A name containing a path separator is split into name and directory. A bare name
            // leaves the directory unchanged.
            if (name.indexOf(File.separator) >= 0)
            {
                File file = new File(name);
                fileName = file.getName();
                directory = file.getParent();
            }
            else
            {
                fileName = name;
            }
        }
        else
        {
            fileName = "";
        }
    }
    
    public final void setDirectory(File dir)
    {
        // A null argument or one that is not a directory is ignored.
        if (dir != null && dir.isDirectory())
            directory = dir.getPath();
    }
}
