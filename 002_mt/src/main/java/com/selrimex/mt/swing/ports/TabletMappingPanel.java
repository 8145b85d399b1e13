/*
 * Offers five combo boxes, one per mapped tablet slot, each listing "(none)" plus the names of the
 * connected tablets. Each user choice is sent to the native layer as the tablet index for that
 * slot. The boxes are built on the first refresh that finds tablet mapping enabled. Their items
 * are rebuilt only when empty or when the tablet count differs from knownTabletCount, but the
 * selections are reloaded from the native mapping on every refresh. The updatingCombos flag mutes
 * the events that these programmatic changes fire.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings panel that assigns each mapped tablet index to a connected tablet.
 */
public final class TabletMappingPanel extends PanelBase implements ActionListener {
    private JPanel tabletPanels[];
    private JPanel tabletContainer;
    private JComboBox[] tabletComboBoxes;
    private boolean updatingCombos = true; // false while the combo boxes are being filled
    /**
     * Tablet count used when the items were last filled; a different count forces a rebuild.
     */
    private int knownTabletCount;

    public TabletMappingPanel() {
        super();
        this.setLayout(new VerticalStackLayout());
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
    }

    private void createTabletControls() {
        this.tabletContainer = new JPanel();
        TextAreaLogger.applyUiColor("Panel.background.darker", this.tabletContainer);
        this.tabletContainer.setLayout(new VerticalStackLayout());
        this.tabletPanels = new JPanel[5];
        this.tabletComboBoxes = new JComboBox[5];
        for (int i = 0; i < 5; i++) {
            JComboBox box = new JComboBox();
            box.setPreferredSize(new Dimension(150, 25));
            this.tabletComboBoxes[i] = box;
            this.tabletComboBoxes[i].addActionListener(this);
            // Caps the width at 350 px and leaves the height unbounded.
            this.tabletComboBoxes[i].setMaximumSize(new Dimension(350, Integer.MAX_VALUE));
            JPanel p = new JPanel();
            this.tabletPanels[i] = p;
            p.setLayout(new FlowLayout(FlowLayout.LEFT));
            String labelText = "  Tablet #" + String.valueOf(i + 1)
                               + " assigned to:";
            if (i < 9)
                labelText += "   ";
            else
                labelText += "  ";
            JLabel label = new JLabel(String.valueOf(labelText));
            label.setPreferredSize(new Dimension(150, 20));
            p.add(label);
            p.add(this.tabletComboBoxes[i]);
            TextAreaLogger.applyUiColor("Panel.background.darker", p);
            this.tabletContainer.add(p);
        }
        // Stays hidden until refreshTabletControls finds mapping enabled.
        this.tabletContainer.setVisible(false);
        this.add(this.tabletContainer);
        this.revalidate();
    }

    private void refreshTabletControls() {
        // When mapping is disabled, the panel only hides existing controls and neither creates nor
        // refills them.
        if (project.isSelected() == false) {
            if (this.tabletContainer != null) {
                this.tabletContainer.setVisible(false);
            }
            return ;
        }
        try {
            // Item changes and selections fire action events, so writes are muted; the finally
            // block restores this even if a native call throws.
            this.updatingCombos = false;
            if (this.tabletContainer == null) this.createTabletControls();
            int tabletCount = TabletJNI.getTabletCount();
            // cases when combo box has to be reset:
            // 1. none has been created yet 
            // 2. the number of tablets is different 
            if (this.tabletComboBoxes[0].getItemCount() == 0
                || this.knownTabletCount != tabletCount) {
                // reset combos
                if (this.tabletContainer == null) this.createTabletControls();
                int newTabletCount = TabletJNI.getTabletCount();
                // Recorded so the next refresh can skip the rebuild while the count is unchanged.
                this.knownTabletCount = newTabletCount;
                for (int i = 0; i < 5; i++) {
                    this.tabletComboBoxes[i].removeAllItems();
                    this.tabletComboBoxes[i].addItem("(none)");
                    for (int j = 0; j < newTabletCount; j++) {
                        this.tabletComboBoxes[i].addItem(TabletJNI.getTabletName(j));
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                // With 2 tablets, a stored 1 selects item 2 (the second tablet), and a stored 5
                // becomes -1 and selects "(none)".
                int index = TabletJNI.getIndexFromMappedIndex(i);
                if (index < 0 || index >= tabletCount) {
                    index = -1; // No selection!
                }
                this.tabletComboBoxes[i].setSelectedIndex(index + 1);
            }
            this.tabletContainer.setVisible(true);
        }
        finally {
            this.updatingCombos = true;
        }
    }

    @Override
    public final void apply() {
        // Reloads the enabled flag from the native layer before the controls are refreshed to
        // match it.
        this.project.setSelected(TabletJNI.isTabletMappingEnabled());
        this.refreshTabletControls();
    }

    public final void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == this.project) {
            // Toggling the project control writes the flag, then shows or hides and refreshes the
            // boxes.
            TabletJNI.setTabletMappingEnabled(this.project.isSelected());
            this.refreshTabletControls();
            this.revalidate();
            return ;
        }
        // Only sources whose class is exactly JComboBox are handled, and only outside a refresh.
        if (ae.getSource().getClass().equals(JComboBox.class)) {
            if (this.updatingCombos == false) {
                return ;
            }
            int tabletCount = TabletJNI.getTabletCount();
            // find the combo box that fired the event
            for (int i = 0; i < 5; i++) {
                if (ae.getSource() == this.tabletComboBoxes[i]) {
                    int previousIndex = TabletJNI.getIndexFromMappedIndex(i);
                    // Item 0 is "(none)", so it maps to -1; the tablet at item k maps to k-1.
                    int index = this.tabletComboBoxes[i].getSelectedIndex() - 1;
                    // Skips the write when "(none)" is picked and the stored index is already out
                    // of range, which refresh already shows as none.
                    if (index < 0 && previousIndex >= tabletCount)
                        return ;
                    TabletJNI.setTabletMapping(i, index);
                    Constants.logDebug(this.getClass(),
                        "SET Tablet MAPPING: mapped Index: "
                        + i + " tabletIndex: " + index);
                    break;
                }
            }
            return ;
        }
    }

    @Override
    public final void refresh() {
        // Subscribes to the project control and sets its tick from the native flag, whether that
        // flag is on or off.
        this.project.addActionListener(this);
        this.project.setSelected(TabletJNI.isTabletMappingEnabled());
    }
}
