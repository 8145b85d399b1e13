/*
 * Keeps INI-style settings in memory as a table of sections, each a table of property-to-text
 * values, and moves them to and from one file. load reads '[section]' headers and 'key=value'
 * lines into the tables, merging them with what is already held, and save writes every section
 * back. The typed getters and setters convert ints and booleans to and from the stored text.
 * setPath picks the file that both use, and two static helpers create a directory tree and copy
 * one recursively.
 */
package com.selrimex.mt.ini;

import com.selrimex.mt.swing.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class IniFile {
    private String path;

    private File file;

    /**
     * Maps a section name to a Hashtable of property name to value, all Strings; a section exists
     * only once it holds a property.
     */
    private Hashtable sections;
    
    /**
     * Copies every file and subdirectory of src into dst, creating dst when it is missing and
     * overwriting same-named files. Any failure throws IOException and stops the copy part-way,
     * leaving the files copied so far in place.
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        if(false == src.exists()) {
            throw new IOException("Source directory '" + src + "' does not exist!");
        }
        if(false == src.isDirectory()) {
            throw new IOException("Source path '" + src + "' is not directory!");
        }
        if(false == dst.exists()) {
            createDirectory(dst);
        }
        if(false == dst.exists()) {
            throw new IOException("Cannot create destination directory: " + dst);
        }
        if(false == dst.isDirectory()) {
            throw new IOException("Destination directory '" + dst + "' is not directory!");
        }
        File[] files = src.listFiles();
        for(int i = 0; i < files.length; i++) {
            File src_file = files[i];
            File dst_file = new File(dst, src_file.getName());
            if(src_file.isDirectory()) {
                copyDirectory(src_file, dst_file);
            } else {
                File fout = dst_file;
                File fin = src_file;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(fin);
                    FileChannel srcChannel = fis.getChannel();
                    fos = new FileOutputStream(fout);
                    FileChannel dstChannel = fos.getChannel();
                    // Transfers the whole source length from position 0 in one call.
                    dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                    srcChannel.close();
                    dstChannel.close();
                } finally {
                    // The nested finally blocks close the output stream even when closing the
                    // input throws.
                    try {
                        if(fis != null) {
                            fis.close();
                        }
                    } finally {
                        if(fos != null) {
                            fos.close();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns quietly when the directory already exists, throws when a plain file has that name,
     * and otherwise creates any missing parents too through mkdirs.
     */
    public static void createDirectory(File file) throws IOException {
        if(true == file.exists()) {
            if(true == file.isFile()) {
                throw new IOException("Cannot create directory: " + file + " is a existing file!");
            } else {
                return;
            }
        }
        if(false == file.mkdirs()) {
            throw new IOException("Cannot create directory: " + file);
        }
    }
    
    public IniFile() {
        super();
    }

    /**
     * The only constructor that creates the section table; it also binds the file through setPath.
     */
    public IniFile(String iniPath) {

        super();

        sections = new Hashtable();

        setPath(iniPath);
    }

    /**
     * Adds to the current sections rather than replacing them, so a key seen twice, in the file or
     * across loads, keeps its last value. Blank lines are skipped, and lines before the first
     * header are dropped without a log entry.
     */
    public final void load() throws IOException {

        // Read sections and their properties
        FileReader reader = new FileReader(file);
        BufferedReader inputStream = new BufferedReader(reader);

        try {
            String line;
            /* current section name */
            String currentSection = null;

            while((line = inputStream.readLine()) != null) {
                
                if(!line.trim().equals("")) {
                    String sectionName = null;
                    String sectionContent = line;
                    
                    int start = sectionContent.indexOf("[");
                    int end = sectionContent.indexOf("]");
                    // A line whose first ']' comes after its first '[' is a header. The trimmed
                    // text between the two is the name, e.g. "  [ Main ] x" gives "Main".
                    if(start != -1 && end > start) {
                        sectionContent = sectionContent.substring(start + 1, end);
                        sectionContent = sectionContent.trim();
                        sectionName = sectionContent;
                    }

                    boolean sectionDetected = false;
                    if(null != sectionName) {
                        currentSection = sectionName;
                        sectionDetected = true;
                    } else {
                        sectionDetected = false;
                    }

                    // Only non-header lines under a known section are parsed as properties.
                    if(currentSection != null && !sectionDetected) {
                        int i = line.indexOf("=");
                        if(i != -1) {

                            // The split is at the first '=': 'a = b=c' stores property 'a' with
                            // value 'b=c'.
                            String property = line.substring(0, i).trim();
                            String value = line.substring(i + 1, line.length()).trim();
                            Hashtable currentProperties = (Hashtable)sections.get(currentSection);
                            // A section is created with its first property, so a header with no
                            // properties leaves no entry.
                            if(currentProperties == null) {
                                currentProperties = new Hashtable();
                                sections.put(currentSection, currentProperties);
                                currentProperties.put(property, value);
                            } else {
                                currentProperties.put(property, value);
                            }
                        } else {
                            // A line under a section without '=' is logged and skipped, and
                            // parsing continues.
                            Constants.logError(getClass(), "WARN, invalid Ini file line: "  + line);
                        }
                    }
                }
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException ioex) {
                Constants.logError(getClass(), "WARN, Closing inputStream fails: " + ioex.getMessage(), ioex);
            }
        }
    }

    /**
     * Save the properties to the .ini file.
     *
     * @throws IOException
     */
    public final void save() throws IOException {

        // Create the parent directory if needed
        if(!file.exists()) {
            // Missing parent directories are made first so FileWriter can create the file.
            File parent = file.getParentFile();
            if(parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }

        // Opening the writer truncates the file. Sections are written in Hashtable order, not the
        // order they were loaded, with CRLF line ends and a blank line after each section.
        FileWriter writer = new FileWriter(file);
        BufferedWriter outputStream = new BufferedWriter(writer);

        try {
            for(Iterator sectionEntries = sections.entrySet().iterator(); sectionEntries.hasNext(); ) {

                Hashtable iniSection = null;
                String sectionContent = null;
                Map.Entry sectionEntry = (Map.Entry)sectionEntries.next();

                // Write Section
                sectionContent = (String)sectionEntry.getKey();
                outputStream.write("[" + sectionContent + "]" + "\r\n");

                iniSection = (Hashtable)sectionEntry.getValue();
                for(Iterator propertyEntries = iniSection.entrySet().iterator(); propertyEntries.hasNext(); ) {
                    Map.Entry propertyEntry = (Map.Entry)propertyEntries.next();
                    String key = (String)propertyEntry.getKey();
                    String value = (String)propertyEntry.getValue();
                    outputStream.write(key + "=" + value + "\r\n");
                }

                outputStream.write("\r\n");
            }
            // Flushed inside the try so write errors still propagate; a failure in close itself is
            // only logged.
            outputStream.flush();
        } finally {
            try {
                outputStream.close();
            } catch (IOException ioex) {
                Constants.logError(getClass(), "WARN, Closing outputStream fails: " + ioex.getMessage());
            }
        }
    }

    /**
     * Creates the section on first use; an existing property is overwritten.
     */
    public final void setValue(String sectionName, String property, String value) {
        Hashtable currentProperties = (Hashtable)sections.get(sectionName);
        if(currentProperties != null) {
            currentProperties.put(property, value);
        } else {
            currentProperties = new Hashtable();
            sections.put(sectionName, currentProperties);
            currentProperties.put(property, value);
        }
    }

    /**
     * Returns defaultValue when either the section or the property is missing.
     */
    public final String getValue(String sectionName, String property, String defaultValue) {
        Hashtable currentProperties = (Hashtable)sections.get(sectionName);
        if(currentProperties != null) {
            String value = (String)currentProperties.get(property);
            if(value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public final void setValue(String sectionName, String property, Integer value) {
        // String.valueOf on a null Integer stores the text 'null'.
        setValue(sectionName, property, String.valueOf(value));
    }

    public final int getInt(String sectionName, String property, int defaultValue) {
        String tmp = getValue(sectionName, property, null);
        if(tmp != null) {
            // The stored text is parsed as given; text that is not an integer throws
            // NumberFormatException instead of yielding the default.
            return Integer.valueOf(tmp).intValue();
        } else {
            return defaultValue;
        }
    }
    
    public final boolean getBoolean(String sectionName, String property, boolean defaultValue) {
        String tmp = getValue(sectionName, property, null);
        if(tmp != null) {
            // Only '1' after trimming counts as true, so 'true' or '0' read as false; the default
            // applies only when the property is absent.
            if(tmp.trim().equals("1")) {
                return true;
            } else {
                return false;
            }
        } else {
            return defaultValue;
        }
    }
    
    /**
     * Writes '1' or '0', the forms getBoolean reads back.
     */
    public final void setBoolean(String sectionName, String property, boolean value) {
        if(value) {
            setValue(sectionName, property, "1");
        } else {
            setValue(sectionName, property, "0");
        }
    }

    /**
     * Get the path of this ini.
     * 
     * @return the path of this ini.
     */
    public final String getPath() {
        return path;
    }

    /**
     * Sets the path of this ini.
     *
     * @param newPath
     */
    public final void setPath(String newPath) {
        // The File is rebuilt here, so later load and save calls use the new path, while the held
        // sections are kept.
        this.path = newPath;
        this.file = new File(path);
    }
}
