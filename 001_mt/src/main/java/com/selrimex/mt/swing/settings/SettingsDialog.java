/*
 * A modal settings dialog that builds a category tree and one panel per category from the
 * SettingKey values, shows the selected category's panel beside the tree and saves everything on
 * OK. The constructor calls populateTree, which groups keys by category caption into panels
 * holding checkboxes for boolean keys and each key's SettingsPage. It then builds the tree from
 * the captions in the order they were first seen. Fields are not filled at construction: the first
 * window activation after showing calls loadValues, which fills every checkbox and page, and close
 * clears valuesLoaded again. close(true) saves checkboxes, then pages, then applies and saves the
 * settings, while close(false) only saves the window bounds and disposes.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.SerialPortDevice;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias.SettingCheckBox;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Settings dialog which contains edit fields for properties.
 */
public final class SettingsDialog extends JDialog implements ActionListener, TreeSelectionListener {

    /* Graphical Components */
    private JPanel contentPanel = null;
    /**
     * The buttons and panels start null and are created on first use by their getters.
     */
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel detailPanel = null;
    private JPanel buttonPanel = null;
    private JPanel welcomePanel = null;

    /* Pending Caption */
    private String pendingCaption = null;

    /* Set once the fields have been loaded for the current showing */
    private boolean valuesLoaded = false;

    /* Subcomponents */
    private JTree categoryTree;

    /**
     * Hashtable iteration order is unspecified; valueChanged walks these keys and takes the first
     * caption contained in the selected path.
     */
    private Hashtable categoryPanels = new Hashtable();
    // key -> category name, value -> category JPanel

    private List categoryCaptions = new ArrayList();
    // collection of existing captions

    private List pages = new ArrayList();
    // list of SettingsPage

    private List items = new ArrayList(30);
    // list of SettingCheckBox

    /**
     * Creates a new window to edit settings.
     */
    public SettingsDialog(Window owner) {
        // Application modality blocks input to the application's other windows while the dialog is
        // shown.
        super(owner, "Settings - " + MTHighLevel.getAppFullName(), Dialog.ModalityType.APPLICATION_MODAL);

        this.setBackground(BomeTheme.windowBackground);

        // position & events
        WindowPlacement.restoreWindowBounds(this, SettingKey.keySettingsWindowLeft,
                SettingKey.keySettingsWindowTop, SettingKey.keySettingsWindowWidth,
                SettingKey.keySettingsWindowHeight);
        // WindowCloseListener turns a window-closing event into close(false), the same path Cancel
        // takes.
        this.addWindowListener(new WindowCloseListener(this));

        // create content
        try {
            // A failure while populating, such as a non-boolean key without a page, is printed,
            // and construction continues.
            this.populateTree();
        } catch (Exception error) {
            error.printStackTrace();
        }

        // escape listener
        this.getRootPane().registerKeyboardAction(new EscapeKeyListener(this),
                KeyStroke.getKeyStroke(27, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // expand all items
        this.setExpandedRecursive(new TreePath(new TreeNode[]{
                    (TreeNode) this.categoryTree.getModel().getRoot()}), true);

        // finish
        if (this.contentPanel == null) {
            // The content is a padded panel with the tree and detail area in the center and the
            // button row at the bottom.
            this.contentPanel = SwingUtils.createPanel(new BorderLayout(5, 5));
            this.contentPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
            this.contentPanel.setBackground(this.getBackground());

            JScrollPane scrollPane;
            JPanel ssPanel = SwingUtils.createSpacedStackPanel(10);

            scrollPane = new JScrollPane(this.categoryTree);
            // The tree never scrolls horizontally; only vertical scrolling can appear.
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            ssPanel.add(scrollPane);
            ssPanel.add(this.getDetailPanel(), "variable");

            ssPanel.setBackground(this.getBackground());
            this.contentPanel.add(ssPanel, BorderLayout.CENTER);

            this.contentPanel.add(this.getButtonPanel(), BorderLayout.SOUTH);
        }

        // set content panel
        this.setContentPane(this.contentPanel);
        Constants.setAppIcons(this);
    }

    private void populateTree() throws Exception {
        // Device presence is checked once per dialog construction and decides whether the tablet,
        // serial-port and virtual-MIDI categories appear.
        boolean isTabletPresent = TabletJNI.hasTablet();
        boolean isSerialPresent = SerialPortDevice.hasSerialPort();
        int virtualPortCount = MIDI.getMaxVirtualMidiPortCount();
        boolean isVMPresent = virtualPortCount > 0;

        SettingKey[] keys = SettingKey.values();
        int keyCount = keys.length;

        // Keys are walked in SettingKey declaration order, so the tree's category order and each
        // panel's control order follow that order.
        for (int index = 0; index < keyCount; ++index) {
            SettingKey item = keys[index];

            // Example: with no tablet, every key whose category equals tabletSection is skipped,
            // so that category gets neither a panel nor a tree node; keys with a null category are
            // always skipped.
            if (item.category != null && (isTabletPresent || !item.category.equals(SettingsSections.tabletSection))
                    && (isSerialPresent || !item.category.equals(SettingsSections.serialPortsSection))
                    && (isVMPresent || !item.category.equals(SettingsSections.virtualMidiPortsSection))) {

                JPanel panel;

                // The first key with a given caption creates the panel and heading, and later keys
                // with that caption reuse them, so the caption identifies the category.
                if (!this.categoryCaptions.contains(item.category.caption)) {
                    this.categoryCaptions.add(item.category.caption);

                    panel = new JPanel();
                    panel.setLayout(new VerticalVariableLayout());

                    panel.setBackground(BomeTheme.menuBackground);
                    // The matte border uses the panel's own background, leaving a same-colored
                    // margin of 2 pixels at top and bottom and 5 at the sides.
                    panel.setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, panel.getBackground()));

                    this.categoryPanels.put(item.category.caption, panel);

                    String description;

                    // A null description adds no heading at all; an empty one adds the heading
                    // plus a single line break; any other text is wrapped in line breaks below the
                    // heading.
                    if ((description = item.category.description) != null) {
                        CollapsibleLabel label = new CollapsibleLabel(item.category.caption);
                        // The heading is two points larger than the label's default.
                        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize() + 2));
                        panel.add(label);
                        if (description.equals("")) {
                            panel.add(new CollapsibleLabel("<br>"));
                        } else {
                            panel.add(new CollapsibleLabel("<br>" + description + "<br><br>"));
                        }
                    }
                } else {
                    // Later keys of an already seen caption reuse the panel stored under that
                    // caption.
                    panel = (JPanel) this.categoryPanels.get(item.category.caption);
                }

                // A boolean key gets a checkbox unless its page is a SettingsPage that is not a
                // BoundSettingsPage; for a BoundSettingsPage the checkbox is created and bound
                // first, which runs the page's initEditor.
                if (item.isBoolean()) {
                    SettingCheckBox cbox = null;
                    if (item.page != null) {
                        if (item.page instanceof BoundSettingsPage) {
                            cbox = new SettingCheckBox(item);
                            ((BoundSettingsPage) item.page).bind(cbox);
                        }
                    } else {
                        cbox = new SettingCheckBox(item);
                    }
                    if (cbox != null) {
                        this.items.add(cbox);
                        panel.add(cbox);
                    }
                } else if (item.page == null) {
                    // A non-boolean key must supply a page; otherwise this exception aborts
                    // populating, and the constructor catches it.
                    throw new Exception("Only Boolean Values are editable in SettingsWindow at the moment!");
                }

                // add SettingsPage
                if (item.page != null) {
                    // The page is added after any bound checkbox, so the checkbox sits above it,
                    // and createComponents builds the page's widgets only after the page is in the
                    // panel.
                    panel.add(item.page);
                    item.page.createComponents();
                    // Pages are kept in this order, and loadValues and close call them in the same
                    // order.
                    this.pages.add(item.page);
                }

                SwingUtils.applyContainerBackground(panel);
            }
        }

        // The tree is built once, after all keys, with one child node per caption; the root is
        // hidden, so the captions appear as top-level rows.
        if (this.categoryTree == null) {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Settings");

            for (int i = 0; i < this.categoryCaptions.size(); ++i) {
                rootNode.add(new DefaultMutableTreeNode(this.categoryCaptions.get(i)));
            }

            this.categoryTree = new JTree(rootNode);
            this.categoryTree.addTreeSelectionListener(this);
            this.categoryTree.setRootVisible(false);
            this.categoryTree.setBorder(new MatteBorder(5, 5, 5, 5, this.categoryTree.getBackground()));
        }

        // Selecting a row fires valueChanged, which fills the detail panel; at construction
        // pendingCaption is null, so the first row is selected.
        this.restoreSelection();
    }

    private void restoreSelection() {
        // Without a tree there is nothing to select, so the call does nothing.
        if (this.categoryTree == null) {
            return;
        }

        if (this.pendingCaption != null) {
            // The search starts at the root and compares captions case-insensitively.
            this.findCaption(new TreePath(new TreeNode[]{(TreeNode) this.categoryTree.getModel().getRoot()}), this.pendingCaption);
        } else {
            this.categoryTree.setSelectionRow(0);
        }
    }

    private boolean findCaption(TreePath path, String findCaption) {
        TreeNode node = (TreeNode) path.getLastPathComponent();

        // getChildCount() >= 0 holds for every node, so every node's children are searched depth
        // first.
        if (node.getChildCount() >= 0) {
            Enumeration e = node.children();

            while (e.hasMoreElements()) {
                TreeNode object = (TreeNode) e.nextElement();
                TreePath subPath = path.pathByAddingChild(object);

                if (object instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) object;

                    if (defaultMutableTreeNode.getUserObject() != null) {
                        String caption = defaultMutableTreeNode.getUserObject().toString();
                        // Every caption the search visits is logged through Constants.logDebug.
                        Constants.logDebug(this.getClass(), "caption: " + caption);

                        // The first match in depth-first order becomes the selection and ends the
                        // search; with no match the selection stays as it was and false is
                        // returned.
                        if (caption.equalsIgnoreCase(findCaption)) {
                            this.categoryTree.setSelectionPath(subPath);
                            return true;
                        }
                    }
                }

                // Descends into each child before moving on to its next sibling.
                if (this.findCaption(subPath, findCaption)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Children are expanded or collapsed before their parent, depth first, ending with the given
     * path itself.
     */
    private void setExpandedRecursive(TreePath path, boolean expand) {
        TreeNode node = (TreeNode) path.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            Enumeration i = node.children();

            while (i.hasMoreElements()) {
                TreeNode object = (TreeNode) i.nextElement();
                TreePath subPath = path.pathByAddingChild(object);
                this.setExpandedRecursive(subPath, expand);
            }
        }

        if (expand) {
            this.categoryTree.expandPath(path);
        } else {
            this.categoryTree.collapsePath(path);
        }
    }

    /**
     * Closes this SettingsDialog.
     */
    public final void close(boolean accept) {
        // The default cursor is restored in finally, even if saving throws.
        MidiTranslator.showWaitCursor(this);

        try {
            // save window bounds
            WindowPlacement.saveContainerBounds((Container) this, SettingKey.keySettingsWindowLeft, SettingKey.keySettingsWindowTop, SettingKey.keySettingsWindowWidth, SettingKey.keySettingsWindowHeight);

            // Window bounds are saved whether the dialog is accepted or cancelled; only acceptance
            // writes the field values.
            if (accept) {
                // Checkboxes are saved before pages, and both before applySettings and
                // saveSettings, so applying and saving see every edited field.
                Iterator iterator = this.items.iterator();

                while (iterator.hasNext()) {
                    SettingCheckBox cbox = (SettingCheckBox) iterator.next();
                    cbox.saveValue();
                }

                iterator = this.pages.iterator();

                while (iterator.hasNext()) {
                    SettingsPage page = (SettingsPage) iterator.next();
                    page.storeValues();
                }

                SettingsManager.getInstance().applySettings();
                SettingsManager.getInstance().saveSettings(false);
            }
            // now close the window
            this.valuesLoaded = false;
            // Clearing valuesLoaded makes the next showing reload the fields on its first
            // activation.
            this.setVisible(false);
            this.dispose();
        } finally {
            MidiTranslator.showDefaultCursor(this);
        }
    }

    /**
     * Loads the fields from the current settings: on the first activation after the dialog is
     * shown, and again after the settings are imported or reset while it is open.
     */
    final void loadValues() {
        this.valuesLoaded = true;
        SettingsManager.getInstance().storeAutostart();

        Iterator iterator = this.items.iterator();

        // Checkboxes load before pages, the same order close uses when saving.
        while (iterator.hasNext()) {
            SettingCheckBox cbox = (SettingCheckBox) iterator.next();
            cbox.loadValue();
        }

        iterator = this.pages.iterator();

        while (iterator.hasNext()) {
            SettingsPage page = (SettingsPage) iterator.next();
            page.loadValues();
        }
    }

    /**
     * Closes the dialog on window closing and loads the values when the window is first activated.
     */
    @Override
    protected final void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
            case WindowEvent.WINDOW_CLOSING:
                // A window-closing event goes through close(false), discarding edits like Cancel.
                this.close(false);
                break;
            // Fields are loaded from current settings on the first activation after the dialog is
            // shown. It is also where pages get their first load.
            case WindowEvent.WINDOW_ACTIVATED:
                // Only the first activation loads the fields, so later activations, such as after
                // another window had focus, keep the user's unsaved edits.
                if (!this.valuesLoaded) {
                    this.loadValues();
                }
        }

        // Every event, including the ones handled above, still reaches JDialog's own processing
        // and the registered window listeners.
        super.processWindowEvent(e);
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        // The detail panel is emptied on every selection change and refilled with a new scroll
        // pane.
        this.getDetailPanel().removeAll();
        boolean isSelected = false;

        for (Iterator iterator = this.categoryPanels.keySet().iterator(); iterator.hasNext();) {
            String categoryName = (String) iterator.next();

            // The match is a substring test on the path's string form, for example "[Settings, X]"
            // contains caption "X"; a caption that is part of another caption can also match, and
            // the first hit in Hashtable order wins.
            if (event.getPath().toString().contains(categoryName)) {
                JScrollPane categoryPanel = new JScrollPane((Component) this.categoryPanels.get(categoryName));
                this.getDetailPanel().add(categoryPanel, BorderLayout.CENTER);
                isSelected = true;
                break;
            }
        }
        // A cleared selection, or a path that matches no caption, shows the welcome panel.
        if (!isSelected) {
            JScrollPane categoryPanel = new JScrollPane(this.getWelcomePanel());
            this.getDetailPanel().add(categoryPanel, BorderLayout.CENTER);
        }

        // The detail panel's children changed after layout, so it is revalidated and repainted to
        // show the new content.
        this.getDetailPanel().revalidate();
        this.getDetailPanel().repaint();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only OK and Cancel register this listener; OK accepts, and any other button cancels.
        if (e.getSource() instanceof JButton) {
            this.close(e.getSource() == this.getOkButton());
        }
    }

    private JButton getOkButton() {
        if (this.okButton == null) {
            this.okButton = new JButton("OK");
            this.okButton.addActionListener(this);

            // OK takes Cancel's preferred width, so both buttons are equally wide, and both are
            // one row plus 3 pixels high.
            Dimension minDim = this.getCancelButton().getPreferredSize();
            SwingUtils.setFixedSize(this.okButton, minDim.width, LayoutMetrics.rowHeight + 3);
        }

        return this.okButton;
    }

    private JButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new JButton("Cancel");
            this.cancelButton.addActionListener(this);

            Dimension minDim = this.cancelButton.getPreferredSize();
            SwingUtils.setFixedSize(this.cancelButton, minDim.width, LayoutMetrics.rowHeight + 3);
        }

        return this.cancelButton;
    }

    /**
     * Gives the detail panel by generating it if necessary.
     *
     * @return the detail panel.
     */
    private JPanel getDetailPanel() {
        // Created on first use and starts out showing the welcome panel.
        if (this.detailPanel == null) {
            this.detailPanel = new JPanel();
            this.detailPanel.setBackground(this.getBackground());
            this.detailPanel.setLayout(new BorderLayout(0, 0));
            this.detailPanel.add(this.getWelcomePanel(), BorderLayout.CENTER);
        }

        return this.detailPanel;
    }

    private JPanel getButtonPanel() {
        if (this.buttonPanel == null) {
            this.buttonPanel = SwingUtils.createWrapPanel(5);
            this.buttonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
            this.buttonPanel.setBackground(this.getBackground());

            this.buttonPanel.add(new HorizontalLine());
            JPanel controlButtonPanel = SwingUtils.createStackPanel();
            controlButtonPanel.setBackground(this.getBackground());
            controlButtonPanel.add(Box.createHorizontalGlue(), "variable");
            controlButtonPanel.add(this.getOkButton());
            controlButtonPanel.add(this.getCancelButton());
            this.buttonPanel.add(controlButtonPanel);
        }

        return this.buttonPanel;
    }

    private JPanel getWelcomePanel() {
        if (this.welcomePanel == null) {
            this.welcomePanel = new JPanel();
            this.welcomePanel.setLayout(new BoxLayout(this.welcomePanel, BoxLayout.Y_AXIS));
            this.welcomePanel.setBackground(this.getBackground());

            CollapsibleLabel target = new CollapsibleLabel("Settings<br><br>");
            // Style 1 is Font.BOLD, and the heading is two points larger than the label's default.
            target.setFont(new Font(target.getFont().getName(), 1, target.getFont().getSize() + 2));
            this.welcomePanel.add(target);
            this.welcomePanel.add(new CollapsibleLabel("Please choose on of the sub-categories."));
        }
        return this.welcomePanel;
    }

    public final void selectCaption(String caption) {
        // The caption is kept in pendingCaption and selected at once; with no case-insensitive
        // match the current selection stays.
        this.pendingCaption = caption;
        this.restoreSelection();
    }
}
