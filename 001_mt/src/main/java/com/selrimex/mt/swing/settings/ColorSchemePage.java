/*
 * Lets the user pick one of three color schemes with radio buttons and tracks whether the choice
 * differs from the scheme first loaded. createComponents builds three mutually exclusive buttons.
 * loadValues selects the button matching the stored integer (0, 1 or 2) and records the first
 * value it sees. actionPerformed sets the modified flag by comparing the current selection with
 * that first value. storeValues writes a changed scheme back and offers a restart. While
 * loadValues runs, the loading flag makes actionPerformed return early.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Page to choose the color scheme.
 */
public final class ColorSchemePage extends SettingsPage implements ActionListener {

    /* Subcomponents */
    private ButtonGroup colorGroup;
    /**
     * The three buttons stand for scheme values 0, 1 and 2 in this order; loadValues and
     * selectedScheme both rely on this mapping.
     */
    private JRadioButton standardButton;
    private JRadioButton highContrastButton;
    private JRadioButton invertedButton;

    /* Initial Color Scheme */
    private int initialScheme = -1;

    /* Loading Flag */
    private boolean loading;

    /**
     * Creates subpage and intializes components.
     */
    @Override
    public final void createComponents() {
        this.setLayout(new VerticalVariableLayout());

        this.add(new JLabel("Color Scheme:"));
        this.add(Box.createVerticalStrut(3));

        // create the inner border
        Border thin = BorderFactory.createEmptyBorder(0, 30, 0, 3);

        // create buttons
        this.colorGroup = new ButtonGroup();

        // Each button is assigned both to its field and to rButton so the same setup lines apply
        // to all three.
        JRadioButton rButton;
        this.standardButton = rButton = new JRadioButton("Standard Colors");
        // A zero minimum size and a maximum of one row in height with unbounded width cap each
        // button's height at LayoutMetrics.rowHeight.
        rButton.setMinimumSize(new Dimension(0, 0));
        rButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
        // All three buttons report to this page's actionPerformed, which recomputes the modified
        // flag.
        rButton.addActionListener(this);
        // The shared empty border indents every button 30 pixels on the left and 3 on the right.
        rButton.setBorder(thin);
        // The ButtonGroup makes the three buttons mutually exclusive, so at most one is selected.
        this.colorGroup.add(rButton);
        this.add(rButton);

        this.highContrastButton = rButton = new JRadioButton("High Contrast");
        rButton.setMinimumSize(new Dimension(0, 0));
        rButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
        rButton.addActionListener(this);
        rButton.setBorder(thin);
        this.colorGroup.add(rButton);
        this.add(rButton);

        this.invertedButton = rButton = new JRadioButton("High Contrast Inverted");
        rButton.setMinimumSize(new Dimension(0, 0));
        rButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
        rButton.addActionListener(this);
        rButton.setBorder(thin);
        this.colorGroup.add(rButton);
        this.add(rButton);
    }

    /**
     * Loads and displays the current color scheme.
     */
    @Override
    public final void loadValues() {
        // The flag is lowered in finally, so a failure while reading the setting cannot leave
        // actionPerformed permanently ignoring clicks.
        this.loading = true;

        try {
            int scheme = SettingsManager.getInstance().getInt(SettingKey.keyCurrentColorScheme);

            // A stored value outside 0..2 leaves every button unselected, and selectedScheme then
            // reports 0.
            this.standardButton.setSelected(scheme == 0);
            this.highContrastButton.setSelected(scheme == 1);
            this.invertedButton.setSelected(scheme == 2);

            // Only the first load records the initial scheme, so a later reload keeps comparing
            // against the value seen when the page was first loaded.
            if (this.initialScheme == -1) {
                this.initialScheme = scheme;
            }
        } finally {
            this.loading = false;
        }
    }

    /**
     * Detects a button selection change.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.loading) {
            return;
        }

        // Example: loaded scheme 0, the user clicks High Contrast, selectedScheme returns 1 and
        // modified becomes true; clicking Standard again returns 0 and modified goes back to
        // false.
        this.modified = this.initialScheme != this.selectedScheme();
    }

    private int selectedScheme() {
        // High Contrast is checked before Inverted; when neither is selected the result is 0,
        // including when no button is selected at all.
        return this.highContrastButton.isSelected() ? 1 : (this.invertedButton.isSelected() ? 2 : 0);
    }

    /**
     * Stores a changed color scheme and informs user that this setting requires a restart.
     */
    @Override
    public final void storeValues() {
        int selectedScheme = this.selectedScheme();

        // An unchanged scheme skips both the write and the restart question.
        if (this.initialScheme != selectedScheme) {
            SettingsManager.getInstance().putInt(SettingKey.keyCurrentColorScheme, Integer.valueOf(selectedScheme));

            if (MessageDialogs.confirmYesNo("Changing the color scheme requires a restart of this program.<br/>"
                    + "Do you want to restart now?")) {
                // invokeLater queues the restart behind the current event, so SettingsDialog.close
                // finishes applying and saving the settings before the program restarts.
                SwingUtilities.invokeLater(new RestartTask());
            }
        }
    }
}
