/*
 * Edits the delay of an outgoing action: a checkbox turns the delay on, two grouped radios choose
 * seconds or milliseconds, and an editable combo for each holds the value. buildComponents creates
 * the controls and must run before updateVisibility does anything. populate loads an action,
 * verifies it with applyDelay(true) and then enables event handling. User edits reach
 * actionPerformed, which calls applyDelay(false) to write the delay through a new TTransAction and
 * then refreshes visibility. The suppressEvents flag is shared by all these paths, and despite its
 * name, events are processed only while it is true.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * an options panel for setting the delay of an outgoing action
 */
public final class DelayActionPanel extends KeyStrokeAction
    implements ActionListener
{
    private JCheckBox delayCheckBox;
    private boolean delayEnabled; // true once the components have been built
    private JRadioButton secondsRadio;
    private JRadioButton millisRadio;
    private JComboBox secondsCombo;
    private JComboBox millisCombo;
    private HtmlLabel hintLabel;
    private HtmlLabel errorLabel;
    /**
     * Gate for actionPerformed and for applyDelay when it is not a dummy run: both do nothing
     * while this is false. It starts false until onStart or populate sets it, and clearFields and
     * onStop clear it again.
     */
    private boolean suppressEvents;
    
    
    /**
     * Enables the control and shows or hides its parent. In buildComponents the parent is the row
     * panel holding the strut, radio and combo, so turning the delay off hides the whole row
     * instead of leaving a blank line. A control with no parent is only enabled.
     */
    private static void setRowEnabled(final JComponent row, final boolean b)
    {
        row.setEnabled(b);

        // maybe the parent panel as well to get rid of unwanted empty lines
        final Component parent;
        if((parent = row.getParent() )!= null) {
            parent.setVisible( b );
        }
    }

    /**
     * build all components and update visibility.
     */
    @Override
    protected final void buildComponents() {
        // Collects the two radios so their widths can be made equal after all rows exist, which
        // lines both combos up in one column.
        final List<JComponent> avoid = new ArrayList<JComponent>(4);
        
        // One group for both radios, so selecting one deselects the other.
        final ButtonGroup grp = new ButtonGroup();

        setLayout( new VerticalStackLayout(3, true,true) );

        this.delayCheckBox = new JCheckBox("Delay (execute outgoing action after a delay)");
        this.delayCheckBox.addActionListener(this);
        add(this.delayCheckBox);
        // row 1
        this.errorLabel = new HtmlLabel();
        // The left inset of 23 is the same as the hint label's, so both texts start at the same
        // indent.
        this.errorLabel.setBorder(BorderFactory.createEmptyBorder(0,23, 0, 0));
        
        this.errorLabel.setForeground((Color) UIManager.get("User.error") );
        this.errorLabel.setBackground(Color.white);
        
        add(this.errorLabel);
        
        // row 2
        {
            final JPanel panel = PanelFactory.createVerticalPanel();
            // A 20-pixel strut indents the row under the checkbox.
            panel.add(Box.createHorizontalStrut(20));

            this.secondsRadio = createDelayRadio(panel, grp, "Delay in seconds:");
            this.secondsRadio.setSelected(true);
            SwingUtils.makeBold(this.secondsRadio);

            avoid.add(this.secondsRadio);

            // Both combos start at the text 0; populate later overwrites only the one that matches
            // the loaded delay type.
            this.secondsCombo = createDelayCombo(new VariableNameComboModel());
            this.secondsCombo.setSelectedItem("0");
            panel.add(this.secondsCombo, "variable");
            add(panel);

        }
        {
            // row 3
            final JPanel panel = PanelFactory.createVerticalPanel();
            panel.add(Box.createHorizontalStrut(20));
            this.millisRadio = createDelayRadio(panel, grp, "Delay in milliseconds:");
            SwingUtils.makeBold(this.millisRadio);

            avoid.add(this.millisRadio);
            
            this.millisCombo = createDelayCombo(new VariableNameComboModel());
            this.millisCombo.setSelectedItem("0");
            panel.add(this.millisCombo, "variable");
            add(panel);
        }
        // row 4
        this.hintLabel = new HtmlLabel(
                "Here you can specify a delay for the outgoing action: "
                +"The outgoing action is queued and executed only after the given delay in either seconds or "+
                "milliseconds.You can also use variables for the delay.");
        this.hintLabel.setBorder(BorderFactory.createEmptyBorder(0,23, 0, 0));
        add(this.hintLabel);

        
        // make all radios the same size
        final Dimension maxWidth = new Dimension();
        // Example: radio preferred widths of 130 and 150 give 150 here and 155 after the margin
        // below, and both radios are then fixed at 155 by COMBO_COLUMN_HEIGHT.
        for(final JComponent avoid1 : avoid) {
            final Dimension pref = avoid1.getPreferredSize();
            if( pref.width >  maxWidth.width ) {
                maxWidth.width = pref.width;
            }
        }

        // apply this width
        maxWidth.width+=5; // add a small margin
        for(final JComponent avoid2 : avoid) {
            SwingUtils.setFixedSize(avoid2, maxWidth.width, PanelMetrics.COMBO_COLUMN_HEIGHT);
        }

        // Set only now because updateVisibility reads the components built above and returns early
        // until this flag is true.
        this.delayEnabled = true; // enable for update!
        updateVisibility();
    }

    // update visibility of all elements based on other selections
    private void updateVisibility()
    {
        // Guards against onStart or refreshTranslation arriving before buildComponents has created
        // the labels and combos.
        if(delayEnabled == false) {
            return; // don't change visibility
        }
        final boolean enable = delayCheckBox.isSelected();
        // Empty error text hides the label; any text left by applyDelay shows it.
        final boolean errorVisible = this.errorLabel.getText().length()>0;
        final boolean errorChanged = errorVisible != this.errorLabel.isVisible();

        if(errorChanged) {
            this.errorLabel.setVisible(errorVisible);
        }
        // The hint label's visibility records the current state, so the row work below runs only
        // when the checkbox state changes.
        if(enable != this.hintLabel.isVisible()) {
            // need to change visibility
            setRowEnabled(this.secondsCombo, enable);
            setRowEnabled(this.millisCombo, enable);

            // we also have to set visibility of labels per hand
            this.hintLabel.setVisible(enable);

            // relayout the surrounding containers
            SwingUtils.revalidateAncestors(this, 5);
            // Scrolls the whole panel, plus 30 extra pixels below it, into view once the delay
            // rows reappear.
            if(enable) {
                this.scrollRectToVisible(new Rectangle(0,0,getWidth(),getHeight()+30));
            }
        } else if(errorChanged) {
            // relayout the surrounding containers
            SwingUtils.revalidateAncestors(this, 5);
        }
    }

    /**
     * called if an ActionEvent happens on the checkbox, the radios or the combos
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // An event is handled only when suppressEvents is true and the controller is unlocked. If
        // either condition fails, the event is dropped and nothing is applied.
        if(this.suppressEvents == false ||
          TranslatorController.getInstance().isUnlocked() == false) {
            return; // don't process events while updating
        }
        // Editing a combo also selects its radio, so typing a millisecond value switches the type
        // to milliseconds. The flag is cleared around setSelected, so any event this raises
        // returns early at the guard above.
        if(e.getSource() == this.millisCombo) {
            this.suppressEvents=false; // disable event handling for this moment
            this.millisRadio.setSelected(true);
            this.suppressEvents = true;
        } else if(e.getSource() == this.secondsCombo) {
            this.suppressEvents=false; // disable event handling for this moment
            this.secondsRadio.setSelected(true);
            this.suppressEvents = true;
        }
        
        // Writes the delay first, so updateVisibility then sees any error text that applyDelay has
        // set.
        applyDelay(false);
        updateVisibility();
    }

    /**
     * Returns the selected or typed item as trimmed text, or an empty string when nothing is
     * selected. populate may leave a VarOrNumber here, which is read through toString.
     */
    private static String getComboText(final JComboBox combo)
    {
        final Object comboItem;
        if((comboItem = combo.getSelectedItem() ) != null) {
            return comboItem.toString().trim();
        }
        return "";
    }
    
    /**
     * refresh any translation settings
     */
    @Override
    public final void refreshTranslation()
    {
        // Re-applies the current control state as a real update, subject to the same lock and
        // suppressEvents checks as a user edit.
        applyDelay(false);
        updateVisibility();
    }

    /**
     * Builds the delay from the controls and, unless dummy is true, writes it to the selected
     * translator's action. Any validation failure ends up as text in errorLabel.
     */
    private void applyDelay(final boolean dummy /*if true, only verify but don't add the action*/)
    {
        // Cleared first, so a successful run or an early return leaves no stale error.
        this.errorLabel.setText("");
        final TranslatorSelection sel;
        // Continues when dummy is true, or when the controller is unlocked and suppressEvents is
        // set. In both cases a translator index must also be selected. sel is assigned only once
        // the first part passes.
        if((dummy || TranslatorController.getInstance().isUnlocked()
            && this.suppressEvents) == false ||
           (sel = TranslatorSelection.getInstance()).hasTranslatorIndex() == false) {
            return;
        }

        // checkbox not selected -> No Delay
        final TTransAction.DelayType type;
        // An unchecked box writes DelayType NONE with a null delay, whatever the radios and combos
        // hold.
        if(delayCheckBox.isSelected() == false) {
            type = TTransAction.DelayType.NONE;
        } else {
            if(this.secondsRadio.isSelected()) {
                type = TTransAction.DelayType.SECONDS;
            } else if(this.millisRadio.isSelected()) {
                type = TTransAction.DelayType.MILLISECONDS;
            } else {
                // If neither radio is selected the action is left untouched. buildComponents
                // preselects seconds, so this happens only if both have been cleared.
                return; // no type selected
            }
        }
        try {
            String val = null;

            // Only SECONDS and MILLISECONDS read a combo; NONE leaves val null, so no delay value
            // is built.
            switch(type)
            {
                case MILLISECONDS:
                    val = getComboText(this.millisCombo);
                    break;
                case SECONDS:
                    val = getComboText(this.secondsCombo);
                    break;
                default:
                    break;
            }

            VarOrNumber delay = null;
            
            if(val != null) {
                // A blank entry, including one of only spaces because getComboText trims, throws a
                // plain Exception. Its message becomes the error text without a stack trace.
                if(val.length() == 0) {
                    throw new Exception("enter a value for delay");
                }
                // Example: with seconds selected and combo text " 5 ", val is "5" and the
                // VarOrNumber is built from it. Any exception its constructor throws is handled by
                // the catch below.
                delay = new VarOrNumber( val,"delay value" );
            }

            if(dummy==false) {
                // real update; initialize the translation from the current selection
                Constants.logInfo(this.getClass(), "Update delay Outgoing Action: type="+type+" delay="+
                    delay );

                final TTransAction tra = new TTransAction();
                // The fresh TTransAction is initialised from the current preset and translator
                // index before the delay type and value are set on it.
                tra.init( sel.getPresetIndex(), sel.getTranslatorIndex(), false );
                tra.setActionDelay(type,delay);
            }

            // Reached only when every step above succeeded, so the controller is enabled and
            // resynced only after a valid write.
            if( dummy==false ) {
                TranslatorController.getInstance().setEnabled(true);
                // successfully created->sync
                TranslatorController.getInstance().syncSelection();
            }
        } catch( Exception e) {
            // These are exact class checks. A plain Exception or IllegalArgumentException is only
            // shown as text, while any other type, subclasses of these included, also prints its
            // stack trace.
            if(e.getClass() != Exception.class &&
              e.getClass() != IllegalArgumentException.class) {
                e.printStackTrace();
            }
            this.errorLabel.setText(e.getLocalizedMessage());
        }
    }

    /**
     * The combo is editable so a number or a variable name can be typed. Its listener makes an
     * edit both select the matching radio and apply the delay. Height is fixed to the column
     * height and width is capped at 100.
     */
    private JComboBox createDelayCombo(final ComboBoxModel model) {
        final JComboBox delayCombo;
        delayCombo = new JComboBox(model);
        delayCombo.setEditable(true);
        delayCombo.setUI(new UpdatingComboboxUI());
        delayCombo.addActionListener(this);
        delayCombo.setMaximumRowCount(20);
        SwingUtils.setFixedHeightValue(delayCombo,PanelMetrics.COMBO_COLUMN_HEIGHT);
        delayCombo.setMaximumSize(new Dimension(100, PanelMetrics.COMBO_COLUMN_HEIGHT));
        return delayCombo;
    }

    /**
     * Creates a radio in the shared group, adds it to the row panel and routes its clicks to
     * actionPerformed.
     */
    private JRadioButton createDelayRadio(final JComponent panel,
        final ButtonGroup grp, final String title) {
        final JRadioButton radio;
        radio = new JRadioButton(title);
        radio.addActionListener(this);
        grp.add(radio);
        panel.add(radio);
        return radio;
    }

    /**
     * populate this panel with data from an action
     */
    @Override
    protected final void populate(final Object tra)
    {
        // The lock change is undone in the finally block, so a failed cast to TTransAction or any
        // later exception still restores it.
        TranslatorController.getInstance().adjustLock(false);


        try {
            final TTransAction ta = (TTransAction)tra;

            final TTransAction.DelayType delayType = ta.getActionDelayType();
            
            final boolean needDelay= delayType != TTransAction.DelayType.NONE;

            // checkbox not really needed, but only to display the other options
            this.delayCheckBox.setSelected(needDelay);

            // When the loaded action has no delay, the radios and combos keep whatever they showed
            // before; only the checkbox changes.
            if(needDelay) {
                // set the checkbuttons, combos only if necessary
                this.secondsRadio.setSelected(delayType == TTransAction.DelayType.SECONDS);

                this.millisRadio.setSelected(delayType == TTransAction.DelayType.MILLISECONDS);

                final VarOrNumber tmp = ta.getActionDelay();

                // The combo that does not match the type is reset to 0. Any delay type other than
                // NONE and SECONDS fills the millisecond combo.
                if(delayType == TTransAction.DelayType.SECONDS) {
                    this.secondsCombo.setSelectedItem(tmp);
                    this.millisCombo.setSelectedItem("0");

                } else {
                    this.secondsCombo.setSelectedItem("0");
                    this.millisCombo.setSelectedItem(tmp);
                }
            }
            
            // only verify the values, don't update the action
            applyDelay(true);
            updateVisibility(); // if delays are turned off now->turn off rest
            // Set last, after the verify-only pass, so later user edits are applied as real
            // updates.
            suppressEvents = true;
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }
    
    @Override
    public final void clearFields()
    {
        TranslatorController.getInstance().adjustLock(false);
        try {
            // Only disables event handling; the controls keep their values.
            suppressEvents  = false;
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

    @Override
    public final void onStart()
    {
        // Re-enables event handling and refreshes visibility, which does nothing until
        // buildComponents has run.
        suppressEvents = true;
        updateVisibility();
    }

    @Override
    public final void onStop()
    {
        // Stops actionPerformed and real applyDelay calls until onStart or populate sets the flag
        // again.
        suppressEvents  = false;
    }
}
