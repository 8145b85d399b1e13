/*
 * Gathers static Swing helpers for deferred execution, component sizing, focus, button styling,
 * fonts, HTML escaping and directory copying, alongside an instance that acts as an INI-style
 * key/value store tied to one file. For the store, setPath chooses the file, load or loadSection
 * parse it into a two-level table of section name to key/value entries, and setValue, merge and
 * clear edit that table and raise a dirty flag. save writes the table to a temporary file beside
 * the target and moves it over the target, clearing the flag. A static background colour is cached
 * by the first createPanel call and reused by every later one.
 */
package com.selrimex.mt.swing.models;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.settings.WindowPlacement;
import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.optionsPanel.SectionHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public final class SwingUtils {

    /**
     * A zero or negative delay queues the task on the event dispatch thread at once. Any other
     * delay uses a single-shot Swing Timer, whose listener also runs on that thread.
     */
    public static void runLater(Runnable task, int delayMs) {
        if (delayMs <= 0) {
            SwingUtilities.invokeLater(task);
            return;
        }
        RunnableListener l = new RunnableListener(task);
        Timer t = new Timer(delayMs, l);
        t.setRepeats(false);
        t.start();
    }

    /**
     * Places the child's centre over the parent's centre, keeping the child's current size.
     */
    public static void centerRelativeTo(Component child, Component parent) {
        if (child == null) return;

        // Because && binds tighter than ||, a Window is centred on screen when there is no parent
        // or when the parent is hidden. A non-window child with no parent is left where it is.
        if (parent == null || !parent.isVisible() && child instanceof Window) {
            if (child instanceof Window) ((Window) child).setLocationRelativeTo(null);
            return;
        }
        // Example: a parent at x=100 that is 400 wide and a child 200 wide give x = 100 + 200 -
        // 100 = 200.
        int x = parent.getX()
            + parent.getWidth() / 2
            - child.getWidth() / 2;

        int y = parent.getY()
            + parent.getHeight() / 2
            - child.getHeight() / 2;

        // Clamping to zero keeps a child larger than its parent from starting off the top-left
        // edge.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        child.setBounds(
            x,
            y,
            child.getWidth(),
            child.getHeight()
        );
        if (child instanceof Window) WindowPlacement.clampWindowToScreen((Window) child);
    }

    /**
     * Setting the minimum, preferred and maximum sizes to the same value pins the component to w
     * by h under layouts that honour these hints.
     */
    public static void setFixedSize(Component c, int w, int h) {
        Dimension d = new Dimension(w, h);
        c.setMinimumSize(d);
        c.setPreferredSize(d);
        c.setMaximumSize(d);
    }

    public static void fixHeightToPreferred(Component c) {
        setFixedHeight(c, c.getPreferredSize().height);
    }

    /**
     * The preferred width is 0 and the maximum width is unbounded, so the width comes from the
     * layout while the height stays at h.
     */
    public static void setFixedHeight(Component c, int h) {
        c.setMinimumSize(new Dimension(0, h));
        c.setPreferredSize(new Dimension(0, h));
        c.setMaximumSize(new Dimension(Integer.MAX_VALUE, h));
    }

    /**
     * The component can shrink to zero and prefers zero width at its natural height, but it grows
     * no larger than its original preferred size.
     */
    public static void setCompactSize(Component comp) {
        Dimension d = comp.getPreferredSize();
        comp.setMinimumSize(new Dimension(0, 0));
        comp.setPreferredSize(new Dimension(0, d.height));
        comp.setMaximumSize(new Dimension(d.width, d.height));
    }

    /**
     * Only the preferred width changes, to 20 pixels, and the preferred height is kept.
     */
    public static void setNarrowPreferredWidth(Component comp) {
        Dimension d = comp.getPreferredSize();
        comp.setPreferredSize(new Dimension(20, d.height));
    }

    /**
     * With levels 0 the direct parent is validated. Each extra level climbs one more container,
     * stopping early at the top of the hierarchy. A component with no parent does nothing.
     */
    public static void revalidateAncestor(Component comp, int levels) {
        Container parent = comp.getParent();
        if (parent != null) {
            while (levels > 0 && parent.getParent() != null) {
                parent = parent.getParent();
                --levels;
            }
            parent.validate();
        }
    }

    /**
     * CENTER_ALIGNMENT matters under layouts such as BoxLayout, where the unbounded maximum width
     * lets the component stretch across the column.
     */
    public static void setFullWidth(JComponent c) {
        Dimension d = c.getMaximumSize();
        d.width = Integer.MAX_VALUE;
        c.setMaximumSize(d);
        c.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    /**
     * The permanent focus owner is used, so a temporary focus change does not count. A null owner
     * gives false through isDescendantOf.
     */
    public static boolean hasFocusWithin(Container c) {
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = mgr.getPermanentFocusOwner();
        return isDescendantOf(focusOwner, c);
    }

    /**
     * Walks up the parent chain from component. A component equal to ancestor is not its own
     * descendant and gives false, as does a null argument.
     */
    public static boolean isDescendantOf(Component component, Container ancestor) {
        while (ancestor != null && component != null) {
            Container current = component.getParent();
            if (current == ancestor) return true;
            component = current;
        }
        return false;
    }

    /**
     * Depth-first search in child order: each visible child container is searched before the child
     * itself is tested, and the first match stops the whole search.
     */
    public static boolean focusFirstFocusable(Container container) {
        for (int i = 0, l = container.getComponentCount(); i < l; i++) {
            Component c = container.getComponent(i);
            if (c instanceof Container && c.isVisible() && focusFirstFocusable((Container) c)) return true;
            if (!c.isVisible() || !c.isFocusable()) continue;
            // SectionHeader components are skipped even when focusable.
            if (c instanceof SectionHeader) continue;
            if (
                c instanceof JTextField
                    || c instanceof JComboBox
                    || c instanceof JRadioButton
                    || c instanceof JButton
                    || c instanceof JCheckBox
                    || c instanceof JToggleButton
            ) {
                // True is returned once focus is requested, whether or not the request later
                // succeeds.
                c.requestFocusInWindow();
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls the component's enclosing viewport so that a 10-pixel strip at the top or bottom is
     * shown.
     */
    public static void scrollToEdge(JComponent c, boolean top) {
        if (c != null) {
            Rectangle bounds = c.getBounds();
            // Coordinates are reset to the component's own origin, because scrollRectToVisible
            // expects a rectangle in the component's coordinate space.
            bounds.x = bounds.y = 0;
            if (top) {
                bounds.height = 10;
            } else {
                // scroll to end
                bounds.y += bounds.height - 1;
                bounds.height = 10;
            }
            // Both branches already set the height to 10, so this assignment leaves it unchanged.
            bounds.height = 10;
            c.scrollRectToVisible(bounds);
        }
    }

    /**
     * The text is cleared after styling, so the button shows only the icon. A null icon or
     * listener is simply not set.
     */
    public static JButton createIconButton(Icon icon, String tooltip, ActionListener listener) {
        JButton b = new JButton();
        styleAsIconButton(b); // ensure icon-button styling
        b.setText(null);
        if (icon != null) b.setIcon(icon);
        b.setToolTipText(tooltip);
        if (listener != null) b.addActionListener(listener);

        return b;
    }

    public static JButton createButton(Action a) {
        JButton b = new JButton(a);
        styleAsIconButton(b);
        return b;
    }

    public static JToggleButton createToggleButton(Action a) {
        JToggleButton b = new JToggleButton(a);
        styleAsIconButton(b);
        return b;
    }

    /**
     * The hideActionText client property stops an Action's name from reappearing on the button.
     * The buttons are made non-focusable and transparent with a 2-pixel empty border.
     */
    private static AbstractButton styleAsIconButton(AbstractButton b) {
        // hide text even if action has some
        b.putClientProperty("hideActionText", Boolean.TRUE);
        b.setText("");
        b.setFocusable(false);
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        b.setOpaque(false);
        return b;
    }

    /**
     * The derived font is always bold. For example, a 12-point font with an offset of 2 becomes
     * 14-point bold.
     */
    public static Font withSizeOffset(Font f, float offset) {
        return f.deriveFont(Font.BOLD, f.getSize2D() + offset);
    }

    public static void makeBold(Component item) {
        Font f = item.getFont();
        f = f.deriveFont(Font.BOLD);
        item.setFont(f);
    }

    /**
     * Through withSizeOffset the resized font also becomes bold.
     */
    public static void resizeFont(Component item, int increase) {
        Font f = item.getFont();
        f = withSizeOffset(f, increase);
        item.setFont(f);
    }

    /**
     * ButtonGroup cannot clear its selection through the buttons alone, so a hidden marker radio
     * button is selected, which deselects every visible button in the group.
     */
    public static void ensureNoneSelected(ButtonGroup rbGroup) {
        AbstractButton none = null;

        for (Enumeration<AbstractButton> it = rbGroup.getElements(); it.hasMoreElements(); ) {
            AbstractButton btn = it.nextElement();
            // The marker is found by its text, so repeated calls reuse one marker instead of
            // adding another.
            if ("nOnE".equals(btn.getText())) {
                none = btn;
                break;
            }
        }

        if (none == null) {
            none = new JRadioButton("nOnE");
            none.setVisible(false);
            rbGroup.add(none);
        }

        none.setSelected(true);
    }

    /**
     * Replaces the text only when it differs and then resets the caret to the start only when the
     * old and new trimmed texts differ without one being a prefix of the other. For example, "abc"
     * to "abcd" leaves the caret alone, while "abc" to "xyz" moves it to 0. A null text is treated
     * as empty.
     */
    public static void setTextKeepCaret(JTextComponent t, String text) {
        if (text == null) text = "";
        String current = t.getText();
        if (!current.equals(text)) {
            t.setText(text);
            text = text.trim();
            current = current.trim();
            if (!current.equals(text) && !current.startsWith(text) && !text.startsWith(current)) {
                t.setCaretPosition(0);
            }
        }
    }

    /**
     * Every element must be a Component because the raw list is cast. An empty list leaves nothing
     * to change.
     */
    public static void equalizePreferredWidth(List buttons) {
        int w = 0;
        for (Component c : (List<Component>) buttons) {
            int cw = c.getPreferredSize().width;
            if (cw > w) w = cw;
        }
        // Example: preferred widths of 60 and 80 give 86 for every component, with each keeping
        // its own preferred height.
        w += 6; // extra space for margin
        for (Component c : (List<Component>) buttons) {
            Dimension d = c.getPreferredSize();
            d.width = w;
            c.setPreferredSize(d);
            c.setMinimumSize(d);
            c.setMaximumSize(d);
        }
    }

    /**
     * Returns the extension with its dot, taken from the last dot. For example, "a.tar.gz" gives
     * ".gz", and both "name." and "name" give "".
     */
    public static String getExtension(String name) {
        int i = name.lastIndexOf('.');
        if (i >= 0 && (name.length() - i) > 1) return name.substring(i);
        return "";
    }

    /**
     * newExt is appended as given, so it must carry its own dot. For example, "a.txt" with ".md"
     * gives "a.md", and "a" with ".md" gives "a.md".
     */
    public static String replaceExtension(String name, String newExt) {
        int p = name.lastIndexOf('.');
        if (p >= 0) name = name.substring(0, p);
        return name + newExt;
    }

    /**
     * Escapes text for HTML but passes the listed simple tags through. Matching is
     * case-insensitive, while the tag is written as spelled in the list. Tags with attributes or
     * extra spaces are escaped. Characters above 0x7F become numeric references, e.g. 'é' gives
     * "&#233;".
     */
    public static String escapeHtmlKeepTags(String unsafe) {
        // Tags are tried in this order and the first one matching at the current position is
        // copied, so listing "<br>" before "<br/>" is harmless because "<br/>" never matches
        // "<br>".
        String[] tagsToKeep = new String[] {
            "<br>", "<br/>",
            "<b>", "</b>",
            "<i>", "</i>",
            "<nobr>", "<nobr/>",
            "<strong>", "</strong>",
            "<pre>", "</pre>",
            };

        // A guess as to how large we need to make the StringBuilder
        int size = Math.max(16, unsafe.length() + 10);

        // The capacity is only a starting size, and the builder grows when the output needs more
        // room.
        StringBuilder safe = new StringBuilder(size);
        boolean escape;
        for (int i = 0; i < unsafe.length(); i++) {
            char c = unsafe.charAt(i);
            switch (c) {
                case '"':
                    safe.append("&quot;");
                    break;
                case '<':
                    escape = true;
                    for (String tag : tagsToKeep) {
                        int end = i + tag.length();
                        if (end <= unsafe.length() && unsafe.substring(i, end).equalsIgnoreCase(tag)) {
                            escape = false;
                            safe.append(tag);
                            // Skips the remaining characters of the matched tag, because the
                            // loop's own increment moves past its last character. For example,
                            // "a<B>x" becomes "a<b>x".
                            i += (tag.length() - 1); // on next increment -> i++
                            break; // no need to spend more time looking
                        }
                    }
                    if (escape) safe.append("&lt;");
                    break;
                case '>':
                    safe.append("&gt;");
                    break;
                case '&':
                    safe.append("&amp;");
                    break;
                default:
                    // Characters above 0x7F become decimal numeric references, while ASCII
                    // characters other than the four handled above pass through unchanged.
                    if (c > 0x7F) {
                        safe.append("&#").append((int) c).append(';');
                    } else {
                        safe.append(c);
                    }
            }
        }
        return safe.toString();
    }

    /**
     * path and file always describe the same location because setPath assigns both together.
     */
    private String path = "";
    private File file;
    /**
     * dirty turns true when the in-memory entries change and back to false after a successful load
     * or save.
     */
    private boolean dirty = false;
    /**
     * Maps section name to a Hashtable of key to value, with both as Strings. Keys before the
     * first section marker are kept under the empty section name.
     */
    private Hashtable sections = new Hashtable();

    /**
     * Copies the tree recursively and creates the target directory when absent. Existing target
     * files with the same name are overwritten, because FileOutputStream truncates them.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation)
        throws IOException {

        if (!sourceLocation.exists()) {
            throw new IOException("Source directory '" + sourceLocation + "' does not exist!");
        }
        if (!sourceLocation.isDirectory()) {
            throw new IOException("Source path '" + sourceLocation + "' is not directory!");
        }
        // The second exists check catches the case where the target still does not exist after
        // ensureDirectory returns.
        if (!targetLocation.exists()) {
            ensureDirectory(targetLocation);
        }
        if (!targetLocation.exists()) {
            throw new IOException("Cannot create destination directory: " + targetLocation);
        }
        if (!targetLocation.isDirectory()) {
            throw new IOException("Destination directory '" + targetLocation + "' is not directory!");
        }

        File[] children = sourceLocation.listFiles();
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            File target = new File(targetLocation, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                // Each file is copied channel to channel in one transferFrom call covering the
                // source size, and try-with-resources closes all four resources even on failure.
                try (FileInputStream in = new FileInputStream(child);
                     FileChannel inChannel = in.getChannel();
                     FileOutputStream out = new FileOutputStream(target);
                     FileChannel outChannel = out.getChannel()) {
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
            }
        }
    }

    /**
     * An existing directory is accepted as is. An existing plain file, or a failed mkdirs, raises
     * IOException.
     */
    public static void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            if (dir.isFile()) {
                throw new IOException("Cannot create directory: " + dir + " is a existing file!");
            }
        } else {
            if (!dir.mkdirs()) {
                throw new IOException("Cannot create directory: " + dir);
            }
        }
    }

    /**
     * Packs the dialog now and again 250 ms later on the event dispatch thread, so the second pack
     * picks up preferred sizes changed in the meantime.
     */
    public static void packDialogLater(JDialog d) {
        d.pack();
        Runnable r = new PackDialogRunnable(d);
        int ms = 250;
        runLater(r, ms);
    }

    /**
     * With an empty path the file is new File(""), so load or save must follow a setPath call.
     */
    public SwingUtils() {
        setPath("");
    }

    public SwingUtils(String filePath) {
        setPath(filePath);
    }

    public final boolean isDirty() {
        return dirty;
    }

    private void markDirty() {
        if (!dirty) dirty = true;
    }

    /**
     * Reads all sections through loadSection(null). New entries are merged into the existing table
     * without clearing it first, and a read failure becomes an IOException.
     */
    public final void load() throws IOException {
        if (!loadSection(null)) {
            throw new IOException("Error reading file: " + file);
        }
    }

    /**
     * With a null section every entry is read. Otherwise only that section is read, and reading
     * stops at the next section marker after it, so only the first block of a repeated section is
     * loaded. Returns false, after logging, when the file cannot be opened or read.
     */
    public final boolean loadSection(String section) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String currentSection = "";
                String line;

                while ((line = reader.readLine()) != null) {
                    line = line.trim();

                    // Ignore any blank lines
                    if (line.isEmpty()) continue;

                    // Ignore any comment lines - these start with a semicolon
                    if (line.startsWith(";")) continue;

                    String sectionName = null;

                    // Check if this line is a section marker: [sectionName]
                    if (line.charAt(0) == '[') {
                        // A line starting with "[" that has no "]" is not a marker and is
                        // processed as a key line.
                        int pos = line.indexOf("]");
                        if (pos > 0) {
                            sectionName = line.substring(1, pos).trim();
                        }
                    }

                    // Requesting the empty section reads only the lines before the first marker,
                    // because the first marker then ends the loop.
                    if (sectionName != null) {
                        // Stop if we've reached the next section when only one section is requested
                        if (section != null && section.equals(currentSection)) break;
                        currentSection = sectionName;
                    } else {
                        // If no section was specified, or the current section is the one we specified, process
                        // the key name and value pair
                        if ((section == null) || section.equals(currentSection)) {
                            // The split is at the first "=", so "a=b=c" gives key "a" and value
                            // "b=c". Lines with no "=" are logged and skipped.
                            int equals = line.indexOf("=");
                            if (equals != -1) {
                                String key = line.substring(0, equals).trim();
                                String value = line.substring(equals + 1, line.length()).trim();
                                Hashtable entries = (Hashtable) sections.get(currentSection);

                                if (entries == null) {
                                    entries = new Hashtable();
                                    sections.put(currentSection, entries);
                                }
                                entries.put(key, value);
                            } else {
                                Constants.logError(getClass(), "WARN, invalid Ini file line: " + line);
                            }
                        }
                    }
                }
                // Dirty is cleared even though the loaded entries were merged into any unsaved
                // changes already held.
                dirty = false;
                return true;
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            Constants.logError(getClass(), ex);
            return false;
        }
    }

    /**
     * Writes to a temporary file in the target's directory and then moves it over the target in
     * one atomic replace, so readers never see a half-written file. The parent directories are
     * created first when missing.
     */
    public final void save() throws IOException {
        String fileName;
        File dir = file.getAbsoluteFile().getParentFile();

        if (!file.exists() && (dir != null) && !dir.exists()) {
            dir.mkdirs();
        }
        fileName = file.getName();
        // The name without its extension becomes the temporary-file prefix. A leading dot, as in
        // ".ini", is kept because only p > 0 strips.
        int p = fileName.lastIndexOf('.');
        if (p > 0) fileName = fileName.substring(0, p);
        // File.createTempFile requires a prefix of at least three characters, so "ab.ini" gives
        // the prefix "abtmp".
        if (fileName.length() < 3) fileName = fileName + "tmp";
        File f2 = File.createTempFile(fileName, null, dir);
        BufferedWriter bw = new BufferedWriter(new FileWriter(f2));

        try {
            // Sections and keys are written in Hashtable iteration order, not in file or insertion
            // order, with CRLF line endings and a blank line after each section.
            for (Map.Entry<String, Hashtable> sec : (Set<Map.Entry<String, Hashtable>>) sections.entrySet()) {
                String currentSection = sec.getKey();
                bw.write("[" + currentSection + "]\r\n");
                Hashtable entries = sec.getValue();
                for (Map.Entry<String, String> en : (Set<Map.Entry<String, String>>) entries.entrySet()) {
                    String key = en.getKey();
                    String value = en.getValue();
                    bw.write(key + "=" + value + "\r\n");
                }
                bw.write("\r\n");
            }
            bw.flush();
        } finally {
            try {
                bw.close();
            } catch (IOException e) {
                Constants.logError(getClass(), "WARN, Closing outputStream fails: " + e.getMessage());
            }
        }
        // Dirty is cleared only when the write and the move both succeed.
        Files.move(f2.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        dirty = false;
    }

    /**
     * Adding a section marks the store dirty. While the store is clean a key is written only when
     * its value differs, and once dirty every write is stored. Hashtable rejects a null key or
     * value with NullPointerException.
     */
    public final void setValue(String section, String key, String value) {
        Hashtable sect = (Hashtable) sections.get(section);

        if (sect == null) {
            sect = new Hashtable();
            sections.put(section, sect);
            markDirty(); // because section added
        }
        if (!dirty) {
            String current = (String) sect.get(key);
            if (current == null || !current.equals(value)) {
                markDirty();
                sect.put(key, value);
            }
        } else sect.put(key, value);
    }

    /**
     * defValue is returned when the section or the key is absent.
     */
    public final String getValue(String section, String key, String defValue) {
        Hashtable sect = (Hashtable) sections.get(section);
        if (sect != null) {
            String value = (String) sect.get(key);
            if (value != null) return value;
        }
        return defValue;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Changing the path does not reload or clear the entries already held.
     */
    public final void setPath(String filePath) {
        path = filePath;
        file = new File(filePath);
    }

    public final File getFile() {
        return file;
    }

    /**
     * Clearing marks the store dirty even when it was already empty.
     */
    public final void clear() {
        sections.clear();
        markDirty();
    }

    /**
     * Keys from the other store overwrite equal keys here, other keys are kept, and the store is
     * marked dirty even when nothing changed.
     */
    public final void merge(SwingUtils from) {
        for (Map.Entry<String, Hashtable> sec : (Set<Map.Entry<String, Hashtable>>) from.sections.entrySet()) {
            String currentSection = sec.getKey();
            Hashtable to = (Hashtable) sections.get(currentSection);
            if (to == null) {
                to = new Hashtable();
                sections.put(currentSection, to);
            }
            Hashtable entries = sec.getValue();
            for (Map.Entry<String, String> en : (Set<Map.Entry<String, String>>) entries.entrySet()) {
                to.put(en.getKey(), en.getValue());
            }
        }
        markDirty();
    }

    /**
     * Returns the total number of keys across all sections, and sections with no keys add nothing.
     */
    public final int countEntries() {
        int count = 0;

        for (Map.Entry<String, Hashtable> sec : (Set<Map.Entry<String, Hashtable>>) sections.entrySet()) {
            Hashtable entries = sec.getValue();
            count += entries.size();
        }
        return count;
    }

    public final boolean hasKey(String section, String key) {
        Hashtable entries = (Hashtable) sections.get(section);

        if (entries == null) return false;

        return entries.containsKey(key);
    }

    /**
     * Filled by the first createPanel call and reused unchanged for the life of the class.
     */
    private static Color panelBackground;

    public static void applyUiBackground(String property, Component c) {
        Color bg = UIManager.getColor(property);
        if (bg != null && c != null) c.setBackground(bg);
    }

    /**
     * The first panel reads the colour from the UIManager key "Panel.background.darker". When that
     * key is missing, the panel's default background is the colour cached.
     */
    public static JPanel createPanel(LayoutManager lm) {
        JPanel p = new JPanel(lm);
        if (panelBackground == null) {
            applyUiBackground("Panel.background.darker", p);
            panelBackground = p.getBackground();
        } else p.setBackground(panelBackground);
        return p;
    }

    public static JPanel createStackPanel() {
        return createPanel(new HorizontalVariableLayout(3));
    }

    public static JPanel createSpacedStackPanel(int vgap) {
        return createPanel(new HorizontalVariableLayout(vgap));
    }

    public static JPanel createWrapPanel(int vgap) {
        return createPanel(new VerticalVariableLayout(vgap, true, true));
    }

    /**
     * The width is taken from the layout's preferred size when there is a layout, and otherwise
     * from the component's preferred size. It then caps the maximum width, while setFixedHeight
     * leaves the preferred width at 0.
     */
    public static void setHeightKeepWidth(JComponent c, int h) {
        int w;
        if (c.getLayout() != null) {
            w = c.getLayout().preferredLayoutSize(c).width;
        } else {
            w = c.getPreferredSize().width;
        }
        setFixedHeight(c, h);
        c.setMaximumSize(new Dimension(w, h));
    }

    /**
     * Applies the background of the container recursively to its radio buttons, check boxes,
     * panels and hyperlinks.
     *
     * @param c the container
     */
    public static void applyContainerBackground(Container c) {
        Color bg = c.getBackground();
        applyBackgroundRecursive(bg, c);
    }

    /**
     * The colour is applied to radio buttons, check boxes, panels and hyperlinks, but recursion
     * enters every child container, so matching components nested inside non-matching containers
     * are reached too.
     */
    private static void applyBackgroundRecursive(Color bg, Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component x = c.getComponent(i);
            if (
                (x instanceof JRadioButton)
                    || (x instanceof ExpandableHyperlink)
                    || (x instanceof JPanel)
                    || (x instanceof JCheckBox)
            ) {
                x.setBackground(bg);
            }
            if (x instanceof Container) {
                applyBackgroundRecursive(bg, (Container) x);
            }
        }
    }
}
