/*
 * Lets the user choose MIDI input or output ports, either as project or preset defaults or as a
 * specific list of aliases. The chosen aliases appear in a MidiPortTable and also in a
 * comma-separated text field. Events from the table's selection, its alias model, the radio
 * buttons, the buttons and the text field all land in valueChanged, tableChanged or
 * actionPerformed. Those handlers then resync the field, the info label and the enabled state
 * through updateAliasField, updateInfoLabel and updateEnabledState. Choosing defaults stashes the
 * current device aliases in pendingAliases, so that choosing specific ports again can restore
 * them. setPresetSelection and setActionSelection point the model at another preset or action and
 * reset the radios.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MIDI.Alias;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.SplitGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.monitor.DeviceListCache;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class PortSelectionPanel extends JPanel implements ActionListener, ListSelectionListener, TableModelListener {
    /**
     * Refreshable callbacks, created lazily by addRefreshListener; stays null until the first
     * listener is added.
     */
    private List listeners;
    /**
     * Chooses the input or output side for alias lookups, the alias dialog and device-list
     * notifications.
     */
    private boolean isInput;
    private JTextField aliasField;
    private MidiPortTable portTable;
    private JButton aliasButton;
    private JButton editButton;
    private JPanel tablePanel;
    private JPanel aliasPanel;
    private JLabel infoLabel;
    private JRadioButton defaultRadio;
    private JRadioButton specificRadio;
    private JScrollPane scrollPane;
    /**
     * Device aliases stashed when the default radio is chosen; null means there is nothing to
     * restore, and it is cleared after restoring or when another preset or action is selected.
     */
    private List pendingAliases;

    public PortSelectionPanel(boolean isInput, AliasScope scope) {
        this.listeners = null;
        this.isInput = isInput;
        Color panelColor = UIManager.getColor("Panel.background.darker");
        Color tableColor = UIManager.getColor("TableHeader.background");
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBackground(panelColor);

        JLabel lbl = new JLabel();
        lbl.setAlignmentY(0f);
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // ACTION scope takes precedence over the input/output heading.
        if (scope == AliasScope.ACTION) {
            lbl.setText("<html><b>Select MIDI ports:</b></html>");
        } else if (isInput) {
            lbl.setText("<html><b>MIDI INPUT</b></html>");
        } else {
            lbl.setText("<html><b>MIDI OUTPUT</b></html>");
        }

        SwingUtils.setFixedHeight((Component) lbl);

        JPanel stack = new JPanel(new VerticalStackLayout());
        stack.setBackground(tableColor);
        stack.add(lbl);
        this.add(stack);

        // Radio buttons are built only outside PROJECT scope; in PROJECT scope both radio fields
        // stay null, and the null checks in updateEnabledState and updateInfoLabel then treat the
        // panel as always "specific".
        if (scope != AliasScope.PROJECT) {
            this.add(Box.createVerticalStrut(5));
            ButtonGroup group = new ButtonGroup();
            // PRESET scope offers "Project Default Ports"; any other scope reaching here, such as
            // ACTION, offers "Project/Preset Default Ports".
            this.defaultRadio = this.createRadioButton(scope == AliasScope.PRESET ? "Project Default Ports" : "Project/Preset Default Ports", group);
            this.specificRadio = this.createRadioButton("Specific Ports...", group);
            JPanel radios = new JPanel();
            radios.setLayout(new BoxLayout(radios, BoxLayout.Y_AXIS));
            JPanel pn = new JPanel();
            pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
            pn.setBackground(this.getBackground());
            pn.add(this.defaultRadio);
            pn.add(Box.createHorizontalGlue());
            radios.add(pn);
            pn = new JPanel();
            pn.setBackground(this.getBackground());
            pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
            pn.add(this.specificRadio);
            pn.add(Box.createHorizontalGlue());
            radios.add(pn);
            radios.setBackground(this.getBackground());
            this.add(radios);
            this.add(Box.createVerticalStrut(5));
        }

        this.aliasField = new JTextField("(empty)");
        this.aliasField.setAlignmentY(0.0F);
        this.aliasField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Pressing Enter in the field fires actionPerformed, which parses the text as a
        // comma-separated alias list.
        this.aliasField.addActionListener(this);
        SwingUtils.setFixedHeight((Component) this.aliasField);
        this.aliasPanel = new JPanel(new VerticalStackLayout());

        this.aliasPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Table.gridColor")));
        this.aliasPanel.setBackground(tableColor);
        this.aliasPanel.add(this.aliasField);
        this.add(this.aliasPanel);

        this.portTable = new MidiPortTable(isInput, scope);
        // Selection changes only refresh the info label, while alias model changes go through
        // tableChanged to refresh the field and label as well.
        this.portTable.getSelectionModel().addListSelectionListener(this);
        this.portTable.getAliasModel().addTableModelListener(this);

        this.tablePanel = new JPanel();
        this.tablePanel.setBorder(BorderFactory.createEmptyBorder());
        this.tablePanel.setBackground(panelColor);
        this.tablePanel.setLayout(new BoxLayout(this.tablePanel, BoxLayout.Y_AXIS));

        this.scrollPane = new JScrollPane(this.portTable);

        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        this.scrollPane.getVerticalScrollBar().setBlockIncrement(20);
        this.scrollPane.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        JPanel pn = new JPanel();
        pn.setBackground(tableColor);
        // Fills the corner above the vertical scroll bar with the header colour.
        this.scrollPane.setCorner("UPPER_RIGHT_CORNER", pn);
        // Small preferred and minimum sizes let the surrounding layout shrink the table area.
        this.scrollPane.setPreferredSize(new Dimension(50, 100));
        this.scrollPane.setMinimumSize(new Dimension(20, 20));
        this.scrollPane.getViewport().setBackground(this.portTable.getBackground());
        this.tablePanel.add(this.scrollPane);
        // The grip lift is 6 in ACTION scope and 5 otherwise.
        int liftAmount = scope == AliasScope.ACTION ? 6 : 5;
        this.tablePanel.add(new SplitGrip(scrollPane, GripPosition.UNDER_ASSOCIATE, liftAmount));

        this.infoLabel = new HtmlLabel("<b>(empty)</b> (empty)");
        SwingUtils.setFixedHeight((Component) this.infoLabel);

        // the info panel is built but not added to the layout
        pn = new JPanel(new VerticalStackLayout());
        pn.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        pn.setBackground(panelColor);
        pn.add(this.infoLabel);

        this.aliasButton = new JButton("Create Alias (nick)");
        this.aliasButton.addActionListener(this);
        this.editButton = new JButton("Edit...");
        this.editButton.addActionListener(this);
        pn = new JPanel();
        pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
        pn.add(this.editButton);
        pn.add(Box.createHorizontalStrut(5));
        pn.add(this.aliasButton);
        pn.add(Box.createHorizontalGlue());
        pn.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        pn.setBackground(panelColor);
        this.tablePanel.add(pn);
        this.add(this.tablePanel);
        // Runs once at the end so the initial visibility matches the radios: outside PROJECT scope
        // neither radio is selected yet, so the table and alias field start hidden until one is
        // chosen.
        this.updateEnabledState();
    }

    /**
     * Adds the button to the shared group, so the two radios exclude each other, and routes its
     * clicks to actionPerformed.
     */
    private JRadioButton createRadioButton(String text, ButtonGroup group) {
        JRadioButton b = new JRadioButton(text);
        b.setBorder(BorderFactory.createEmptyBorder());
        group.add(b);
        b.addActionListener(this);
        return b;
    }

    /**
     * Reloads the alias model first, so that the label and field are rebuilt from fresh data.
     */
    public final void reload() {
        this.portTable.getAliasModel().reload();
        this.updateInfoLabel();
        this.updateAliasField();
    }

    /**
     * Pins the preferred width to the minimum width, so wide content such as long port names
     * doesn't widen the panel; the height still comes from the layout.
     */
    public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = this.getMinimumSize().width;
        return dim;
    }


    /**
     * Dispatches on the event source; the specific-ports radio is handled after the chain, once
     * the other sources are excluded.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.aliasButton) {
            Alias alias = this.portTable.getSelectedAlias();
            String devName = "";
            if (alias != null && alias.isDeviceAlias()) {
                devName = alias.getDevName();
            }
            // Only a selected device alias is passed on to the dialog as a starting device; on
            // success the cached device lists for this direction are notified, the model is
            // reloaded and the new alias is selected.
            if ((alias = AliasDialog.createAlias(this.isInput, "", (alias != null && alias.isDeviceAlias()) ? alias : null)) != null) {
                DeviceListCache.getInstance().notifyListeners(this.isInput);
                this.portTable.getAliasModel().reload();
                this.portTable.selectAlias(alias);
                this.updateInfoLabel();
            }
        } else if (e.getSource() == this.editButton) {
            Alias alias = this.portTable.getSelectedAlias();
            // Device aliases cannot be edited here; the row is read before the dialog opens so
            // updateAlias refreshes the row that was edited.
            if (alias != null) {
                if (alias.isDeviceAlias()) {
                    return;
                }
                int row = this.portTable.getSelectedRow();
                if (AliasDialog.editAlias(alias)) {
                    this.portTable.getAliasModel().updateAlias(row);
                    this.updateInfoLabel();
                }
            }
        } else if (e.getSource() == this.defaultRadio) {
            // Stashes only if nothing is stashed yet, so clicking the default radio again after
            // removeAliases doesn't replace the saved list with an emptied one.
            if (this.pendingAliases == null) {
                this.pendingAliases = this.portTable.getAliasModel().getDeviceAliases();
            }
            this.portTable.getAliasModel().removeAliases();
            this.updateEnabledState();
            this.updateInfoLabel();
            this.updateAliasField();
        } else if (e.getSource() == this.aliasField) {
            // Quotes toggle a quoted mode and are dropped; commas outside quotes end a name, and
            // the end of the text ends the last one. For example, a, "b,c" yields the names a and
            // b,c. An empty field yields an empty list, which is still applied.
            String text = this.aliasField.getText();
            StringBuffer value = new StringBuffer(40);
            boolean quote = false;
            ArrayList aliases = new ArrayList();
            String errors = "";

            Alias alias;
            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (ch == '"') {
                    quote = !quote;
                    // a closing quote at the end of the text finishes the last name
                    if (quote || i != text.length() - 1) {
                        continue;
                    }
                } else if (ch != ',' && i != text.length() - 1 || quote) {
                    value.append(ch);
                    continue;
                } else if (ch != ',') {
                    // the last character of the text still belongs to the name
                    value.append(ch);
                }

                String aliasName = value.toString().trim();
                // Each trimmed name is resolved for this direction; unknown names are collected so
                // that every bad name is reported together.
                if ((alias = MIDI.getAliasByName(aliasName, this.isInput, true)) == null) {
                    // The message shows the untrimmed text, including any spaces after a comma.
                    errors = errors + "Illegal alias name: \'" + value.toString() + "\'\n";
                } else {
                    aliases.add(alias);
                }

                value.setLength(0);
            }

            ArrayList aliases1;
            // Name errors are reported ahead of unterminated quotes; in both cases the model is
            // left untouched.
            if (errors.length() > 0) {
                MidiTranslator.reportError("in MIDI port list: " + errors);
                aliases1 = null;
            } else if (quote) {
                MidiTranslator.reportError("unterminated quotes in port list");
                aliases1 = null;
            } else {
                aliases1 = aliases;
            }

            if (aliases1 != null) {
                this.portTable.getAliasModel().applySelection(aliases1);
                this.updateEnabledState();
                this.updateInfoLabel();
            }
        }

        if (e.getSource() == this.specificRadio) {
            if (this.listeners != null) {
                // Listeners run from last to first; the size recheck keeps the index in bounds if
                // the list shrinks while listeners run.
                for (int i = this.listeners.size() - 1; i >= 0; --i) {
                    if (i < this.listeners.size()) {
                        ((Refreshable) this.listeners.get(i)).refresh();
                    }
                }
            }

            this.updateEnabledState();
            // Restores the aliases stashed when defaults were chosen, after the table has been
            // re-enabled.
            this.applyPendingAliases();
            this.updateInfoLabel();
            this.updateAliasField();
        }
    }

    /**
     * Without radios the panel counts as specific; in default mode the table and alias field are
     * hidden, not just disabled, while the radios follow only the panel's own enabled flag. The
     * Edit button is handled in updateInfoLabel.
     */
    private void updateEnabledState() {
        boolean enabled = this.isEnabled();
        boolean specific = this.specificRadio == null || this.specificRadio.isSelected();
        this.aliasField.setEnabled(enabled && specific);
        this.portTable.setEnabled(enabled && specific);
        this.tablePanel.setVisible(specific);
        this.aliasPanel.setVisible(specific);
        this.scrollPane.setEnabled(enabled && specific);
        this.scrollPane.getHorizontalScrollBar().setEnabled(enabled && specific);
        this.scrollPane.getVerticalScrollBar().setEnabled(enabled && specific);
        if (this.specificRadio != null) {
            this.specificRadio.setEnabled(enabled);
        }

        if (this.defaultRadio != null) {
            this.defaultRadio.setEnabled(enabled);
        }

        this.aliasButton.setEnabled(enabled && specific);
    }

    public final void valueChanged(ListSelectionEvent e) {
        this.updateInfoLabel();
    }

    /**
     * Column -1 (all columns) refreshes both; a change in column 0 refreshes the alias text, and a
     * change in any other column refreshes the info label.
     */
    public final void tableChanged(TableModelEvent e) {
        int col = e.getColumn();
        if (col == -1 || col == 0) {
            this.updateAliasField();
        }

        if (col == -1 || col > 0) {
            this.updateInfoLabel();
        }

        this.updateEnabledState();
    }

    private void updateAliasField() {
        String name = "";
        // A disabled panel shows an empty field instead of the alias list.
        if (this.isEnabled()) {
            name = this.portTable.getAliasModel().getAliasesString().trim();
        }

        this.aliasField.setText(name);
    }

    /**
     * Also decides the Edit button, which is enabled only in specific mode with a selected alias
     * that is not a device alias.
     */
    private void updateInfoLabel() {
        boolean enabled = this.isEnabled();
        boolean specific = this.specificRadio == null || this.specificRadio.isSelected();
        Alias alias = this.portTable.getSelectedAlias();
        this.editButton.setEnabled(enabled && specific && alias != null && !alias.isDeviceAlias());
        if (!enabled) {
            this.infoLabel.setText("");
        } else if (alias == null) {
            this.infoLabel.setText("(no selection)");
        } else {
            MIDI.Alias.State state = alias.getState();
            String text = "<b>" + alias.getAliasName() + ":</b> ";
            if (alias.isDeviceAlias()) {
                this.infoLabel.setText(text + "MIDI device (" + state + ")");
            } else {
                String devName = alias.getDevName();
                // Unassigned and missing aliases get fixed texts; any other state names the target
                // device along with that state.
                if (state == MIDI.Alias.State.NOT_ASSIGNED) {
                    this.infoLabel.setText(text + "Unassigned alias.");
                } else if (state == MIDI.Alias.State.NOT_EXISTS) {
                    this.infoLabel.setText(text + "Alias does not exist.");
                } else {
                    this.infoLabel.setText(text + "Alias for \'" + devName + "\' (device " + state + ")");
                }

            }
        }
    }

    /**
     * Does nothing unless the model accepts the preset. A negative index disables the panel and
     * leaves the radios as they were; otherwise the radios follow whether the preset has its own
     * ports. updateEnabledState is called explicitly because setEnabled does nothing when the flag
     * doesn't change.
     */
    public final void setPresetSelection(int presetIndex) {
        if (this.portTable.getAliasModel().selectPreset(presetIndex)) {
            this.updateInfoLabel();
            // A stash from the previous preset must not be applied to the new one.
            this.pendingAliases = null;
            if (presetIndex >= 0) {
                boolean specific = MIDI.presetHasSpecificPorts(this.isInput, presetIndex);
                this.specificRadio.setSelected(specific);
                this.defaultRadio.setSelected(!specific);
            }

            this.setEnabled(presetIndex >= 0);
            this.updateEnabledState();
        }
    }

    /**
     * Same flow as setPresetSelection, but the radios are set even for negative indexes, and the
     * panel is enabled only when both indexes are non-negative.
     */
    public final void setActionSelection(int presetIndex, int transnational) {
        if (this.portTable.getAliasModel().selectAction(presetIndex, transnational)) {
            this.updateInfoLabel();
            this.pendingAliases = null;
            boolean specific = MIDI.actionHasSpecificPorts(this.isInput, presetIndex, transnational, 0);
            this.specificRadio.setSelected(specific);
            this.defaultRadio.setSelected(!specific);
            this.setEnabled(presetIndex >= 0 && transnational >= 0);
            this.updateEnabledState();
        }
    }

    /**
     * Refreshes only on a real change, which avoids redundant rebuilds of the field and label.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled != this.isEnabled()) {
            super.setEnabled(enabled);
            this.updateEnabledState();
            this.updateInfoLabel();
            this.updateAliasField();
        }
    }

    /**
     * Adds each stashed alias back through setDefaultAlias, then clears the stash so it is applied
     * only once.
     */
    private void applyPendingAliases() {
        if (this.pendingAliases != null) {
            Iterator it = this.pendingAliases.iterator();

            while (it.hasNext()) {
                this.portTable.getAliasModel().setDefaultAlias((Alias) it.next(), true);
            }

            this.pendingAliases = null;
            this.updateAliasField();
        }
    }

    /**
     * Synchronized on the panel; adding the same listener twice has no effect, because of the
     * contains check.
     */
    public final synchronized void addRefreshListener(Refreshable l) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }
}
