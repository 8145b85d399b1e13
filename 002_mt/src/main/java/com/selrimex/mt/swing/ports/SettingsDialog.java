/*
 * Shows a settings window with a tree of category names on the left and, on the right, the panel
 * of checkboxes for the selected category. The tree and panels come from SettingKey.values(): each
 * boolean setting becomes an ItemCheckBox in its category's panel, with the category's title and
 * description placed above the first box. Ticking a box writes the value to SettingsManager at
 * once, reversed for inverted settings. The OK button or closing the window applies all settings
 * and disposes the dialog, and each activation lets attached extra components reload their state.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.dialogs.ItemCheckBox;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import info.clearthought.layout.TableLayout;

public final class SettingsDialog extends JDialog implements ActionListener,
		TreeSelectionListener {
	private JPanel mainPanel = null;

	private JButton okButton = null;

	private JPanel treePanel = null;

	private JPanel detailPanel = null;

	private JPanel buttonPanel = null;

	private JPanel descriptionPanel = null;

	private String selectedPage = null;

	private JTree settingsTree = null;

	/**
	 * Category name to its detail panel; valueChanged searches these names when a tree node is
	 * selected.
	 */
	private Hashtable panelsByCategory = new Hashtable();

	/**
	 * Category names in order of first appearance among the setting keys, which becomes the order
	 * of the tree's children.
	 */
	private List categoryNames = new ArrayList();
	
	/**
	 * Extra components attached to checkboxes; on each activation they are cast to PanelBase and
	 * told to apply.
	 */
	private List extraComponents = new ArrayList();
	
	/**
	 * Cleared on entry to populateSettings; the activation handler repopulates only while it is
	 * still true.
	 */
	private boolean needsLoad = true;

	public SettingsDialog(final Frame parent, final Dimension frameSize) {
		super(parent);
		this.setSize(frameSize);
        this.setTitle("Settings");
		try {
			// Must run first, because it creates settingsTree, which the expansion and the tree
			// panel below use.
			this.populateSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Expands every node from the root down, so all categories are visible at once.
		setSubtreeExpanded(new TreePath(((TreeNode) this.settingsTree.getModel()
				.getRoot())), true);
		if (this.mainPanel == null) {
			this.mainPanel = new JPanel();
			// column widths and row heights
			double[][] sizes = {{10.0, 150.0, 5.0, -1.0, 10.0}, {10.0, -1.0, 5.0, 25.0, 10.0}};
			this.mainPanel.setLayout(new TableLayout(sizes));
			if (this.buttonPanel == null) {
				this.buttonPanel = new JPanel();
				this.buttonPanel.setLayout(new BorderLayout());
				if (this.okButton == null) {
					this.okButton = new JButton("OK");
					this.okButton.addActionListener(this);
				}
				this.buttonPanel.add(this.okButton, BorderLayout.EAST);
			}
			// Column 3, row 3: the filling column and the 25 px button row.
			this.mainPanel.add(this.buttonPanel, "3, 3, 3, 3");
			if (this.treePanel == null) {
				this.treePanel = new JPanel();
				this.treePanel.setLayout(new BorderLayout());
				this.treePanel.add(this.settingsTree, BorderLayout.CENTER);
			}
			this.mainPanel.add(this.treePanel, "1, 1, 1, 1");
			this.mainPanel.add(this.getDetailPanel(), "3, 1, 3, 1");
		}
		this.setContentPane(this.mainPanel);
	}

	private void populateSettings() throws Exception {
		this.needsLoad = false;
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Settings");
        SettingKey[] allPrefs = SettingKey.values();
        for (int j=0; j<allPrefs.length; j++) {
            // Hide tablet settings if tablet was not detected!
            if (allPrefs[j].category != null && 
                (TabletJNI.hasTablet() || !allPrefs[j].category.equals(SettingCategories.tabletCategory))) {
                JPanel detailPanelForCategoryItem;
                // The first setting of a category creates its panel; later ones reuse it.
                if (!this.categoryNames.contains(allPrefs[j].category.name)) {
                    this.categoryNames.add(allPrefs[j].category.name);
                    detailPanelForCategoryItem = new JPanel();
                    detailPanelForCategoryItem.setLayout(new VerticalStackLayout());
                    TextAreaLogger.applyUiColor("Panel.background.darker", detailPanelForCategoryItem);
                    this.panelsByCategory
                        .put(allPrefs[j].category.name, detailPanelForCategoryItem);
                } else {
                    detailPanelForCategoryItem = (JPanel) this.panelsByCategory
                        .get(allPrefs[j].category.name);
                }
                if (allPrefs[j].isBoolean() == true) {
                    ItemCheckBox b = null;
                    boolean alreadyAdded = false;
                    boolean alreadyHasDescription = false;
                    // Looks for a checkbox with the same label so a repeated populate reuses it,
                    // and records whether the header labels are already present.
                    for (int compIndex = 0; compIndex < detailPanelForCategoryItem
                        .getComponentCount(); compIndex++) {
                        if (detailPanelForCategoryItem.getComponent(compIndex) instanceof HtmlLabel) {
                            alreadyHasDescription = true;
                            continue;
                        }
                        if (detailPanelForCategoryItem.getComponent(compIndex) instanceof ItemCheckBox) {
                            ItemCheckBox current = (ItemCheckBox) detailPanelForCategoryItem
                                .getComponent(compIndex);
                            if (current.getText().equals(allPrefs[j].label)) {
                                alreadyAdded = true;
                                b = current;
                                break;
                            }
                        }
                    }
                    if (alreadyAdded == false) {
                        b = new ItemCheckBox(allPrefs[j].label, allPrefs[j]);
                    }
                    // The box shows the stored value, reversed when the setting is inverted: a
                    // stored true with inverted set leaves the box unticked.
                    if (SettingsManager.getInstance().getBoolean(allPrefs[j])) {
                        if (b != null) {
                            if (allPrefs[j].inverted == false) b.setSelected(true);
                            else b.setSelected(false);
                        }
                    } else {
                        if (b != null) {
                            if (allPrefs[j].inverted == true) b.setSelected(true);
                            else b.setSelected(false);
                        }
                    }
                    // Only a new box gets the listener and is added; the category header is added
                    // once, before its first box.
                    if (alreadyAdded == false && b != null) {
                        b.addActionListener(this);
                        if (alreadyHasDescription == false
                            && allPrefs[j].category.description != null) {
                            HtmlLabel l = new HtmlLabel(allPrefs[j].category.name);
                            l.setFont(new Font(l.getFont().getName(), Font.BOLD, l
                                      .getFont()
                                      .getSize() + 2));
                            detailPanelForCategoryItem.add(l);
                            // An empty description produces only a line break under the title.
                            if (allPrefs[j].category.description.equals("")) {
                            detailPanelForCategoryItem
                                .add(new HtmlLabel("<br>"));
                            } else {
                                detailPanelForCategoryItem
                                    .add(new HtmlLabel("<br>" + allPrefs[j].category.description
                                                       + "<br><br>"));
                            }
                        }
                        detailPanelForCategoryItem.add(b);
                        if (allPrefs[j].extraComponent != null) {
                            // The extra component is tied to its checkbox, shown after it, and
                            // kept for refresh on activation.
                            allPrefs[j].extraComponent.attachTo(b);
                            detailPanelForCategoryItem.add(allPrefs[j].extraComponent);
                            this.extraComponents.add(allPrefs[j].extraComponent);
                        }
                    }
                } else {
                    // A non-boolean setting ends the whole populate with this exception;
                    // categories processed before it stay.
                    throw new Exception(
                        "Only Boolean Values are editable in SettingsWindow at the moment!");
                }
            }
        }
        // The tree is built only once, so a later populate updates the panels but adds no new
        // nodes.
        if (this.settingsTree == null) {
            for (int j = 0; j < this.categoryNames.size(); j++) {
                rootNode.add(new DefaultMutableTreeNode(this.categoryNames.get(j)));
            }
            // Create a new JTree
            this.settingsTree = new JTree(rootNode);
            settingsTree.addTreeSelectionListener(this);
        }
        this.restoreSelection();
    }

    private void restoreSelection() {
        if (this.settingsTree == null) return;
        if (this.selectedPage != null) {
            // Builds a one-element path from the stored string. valueChanged matches by the text
            // of the path, so "Tablet" still picks the Tablet panel.
            this.settingsTree.setSelectionPath(new TreePath(this.selectedPage));
            return ;
        }
        // Row 0 is the root node, labelled "Settings".
        this.settingsTree.setSelectionRow(0);
    }

    /**
     * Recurses into the children before expanding or collapsing the node itself, so the whole
     * subtree ends in the same state.
     */
    private void setSubtreeExpanded(final TreePath path, final boolean expanded) {
        final TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0)
            for (final Enumeration enumeration = node.children(); enumeration
                    .hasMoreElements();) {
                final TreeNode n = (TreeNode) enumeration.nextElement();
                setSubtreeExpanded(path.pathByAddingChild(n), expanded);
            }

        if (expanded)
            this.settingsTree.expandPath(path);
        else
            this.settingsTree.collapsePath(path);
    }

    /**
     * Applies all settings when the window is closed and refreshes the
     * extra panels when the window is activated.
     */
    @Override
    protected final void processWindowEvent(WindowEvent event) {
        // Closing applies all settings, then hides and disposes; activation refreshes the extra
        // panels and populates if still needed.
        final int id = event.getID();
        switch (id) {
        case WindowEvent.WINDOW_CLOSING:
            SettingsManager.getInstance().applyAllSettings();
            this.setVisible(false);
            this.dispose();
            break;
        case WindowEvent.WINDOW_ACTIVATED:
            for (Iterator iterator = extraComponents.iterator(); iterator.hasNext();) {
                PanelBase pb = (PanelBase) iterator.next();
                pb.apply();
            }
            if (this.needsLoad) {
                try {
                    this.populateSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
        // Passed on afterwards so the default window handling still runs.
        super.processWindowEvent(event);
    }

    public final void valueChanged(final TreeSelectionEvent event) {
        // Matches a category by substring of the path text; for example, "[Settings, Tablet]"
        // contains "Tablet". When nothing matches, the description panel is shown.
        this.getDetailPanel().removeAll();
        boolean found = false;
        for (Iterator iter = this.panelsByCategory.keySet().iterator(); iter
                .hasNext();) {
            String name = (String) iter.next();
            if (event.getPath().toString().contains(name)) {
                this.getDetailPanel().add(
                        new JScrollPane(
                                (Component) this.panelsByCategory.get(name)));
                found = true;
                break;
            }
        }
        if (found == false) {
            this.getDetailPanel().add(
                    new JScrollPane(this.getDescriptionPanel()));
        }
        // The children changed after display, so the layout and painting must be redone.
        this.getDetailPanel().revalidate();
        this.getDetailPanel().repaint();
    }

    public final void actionPerformed(final ActionEvent event) {
        // The OK button is the only JButton registered, so it takes the same path as closing the
        // window.
        if (event.getSource() instanceof JButton) {
            SettingsManager.getInstance().applyAllSettings();
            this.setVisible(false);
            this.dispose();
            return;
        }

        // Any other source is one of the checkboxes registered in populateSettings.
        ItemCheckBox event_source = (ItemCheckBox) event.getSource();
        // Inverted settings store the opposite of the tick: ticked stores FALSE.
        if (event_source.getItem().inverted == true) {
            SettingsManager.getInstance().setBoolean((event_source).getItem(),
                    (event_source).isSelected() == true ? Boolean.FALSE : Boolean.TRUE);
        } else {
            SettingsManager.getInstance().setBoolean((event_source).getItem(),
                    (event_source).isSelected() == true ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Created lazily, with the description panel as its first content.
     */
    private JPanel getDetailPanel() {
        if (this.detailPanel == null) {
            this.detailPanel = new JPanel();
            TextAreaLogger.applyUiColor("Panel.background.darker", this.detailPanel);
            this.detailPanel.setLayout(new BorderLayout());
            this.detailPanel.add(this.getDescriptionPanel());
        }
        return this.detailPanel;
    }

    /**
     * Created lazily; it is shown when no category matches the selection.
     */
    private JPanel getDescriptionPanel() {
        if (this.descriptionPanel == null) {
            this.descriptionPanel = new JPanel();
            this.descriptionPanel.setLayout(new BoxLayout(this.descriptionPanel,
                    BoxLayout.Y_AXIS));
            final JLabel titleLabel = new HtmlLabel("Midi Translator Settings"
                    + "<br>" + "<br>");
            titleLabel.setFont(new Font(titleLabel.getFont().getName(),
                    Font.BOLD, titleLabel.getFont().getSize() + 2));
            this.descriptionPanel.add(titleLabel);
            this.descriptionPanel
                    .add(new HtmlLabel(
                            "Please choose on of the sub-categories."));
        }
        return this.descriptionPanel;
    }

    /**
     * Call this to show special settings of one category directly!
     */
    public final void selectPage(String selectedPage) {
        // If the tree does not exist yet, the page is only stored, and populateSettings selects it
        // at its end.
        this.selectedPage = selectedPage;
        this.restoreSelection();
    }
}
