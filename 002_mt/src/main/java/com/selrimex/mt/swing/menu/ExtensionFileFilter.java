package com.selrimex.mt.swing.menu;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * filter for a single file extension
 */
public final class ExtensionFileFilter 
    extends FileFilter
{
    private String extension=null;
    private String description=null;

    /**
     * Creates a file filter that accepts files with the given extension.
     * Example: new ExtensionFileFilter("jpg", "JPEG images");
     */
    public ExtensionFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File f) 
    {
        File file;
        
        file = f;
        // Directories are always accepted so the chooser can still browse into them.
        if(file.isDirectory())
        {
            return true;
        }
        
        String filename = file.getName();
        String fileextension = null;
        int i = filename.lastIndexOf('.');

        // A leading dot (".bmtp") or a trailing dot gives no extension. Only the file's extension
        // is lower-cased, so the stored one must be lower case: "Song.BMTP" matches "bmtp", never
        // "BMTP".
        if(i>0 && i<filename.length()-1)
        {
            fileextension = filename.substring(i+1).toLowerCase();
        };
        
        if(fileextension!=null)
        {
            if(fileextension.equals(extension))
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        else
        {
            return false;
        }   
        
    }

    /**
     * Returns the description shown in the file chooser.
     */
    public String getDescription()
    {
        return description;
    }
}
