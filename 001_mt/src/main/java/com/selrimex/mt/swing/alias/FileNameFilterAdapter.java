package com.selrimex.mt.swing.alias;

import java.io.File;
import java.io.FilenameFilter;

// this interface is needed for the filter of file dialog (Windows)
final class FileNameFilterAdapter implements FilenameFilter
    {
        private FileChooserWrapper owner;
        
        FileNameFilterAdapter(FileChooserWrapper owner)
        {
            this.owner = owner;
        }

        @Override
        public final boolean accept(File dir, String name)
        {
            // Reads the owner's filter on each call, so a later setFilter applies. That filter
            // must be non-null.
            return owner.fileFilter.accept(new File(dir, name));
        }
    }
