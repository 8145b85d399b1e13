package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class contains two radio buttons which select between the HUI Ping
 * message (value 0) and the HUI Ping Reply message (value 1).
 */
final class HuiPingPanel extends JPanel {

    private JRadioButton huiPingButton,
            huiPingReplyButton;
    private MidiActionEditor owner;

    protected HuiPingPanel(MidiActionEditor owner) {
        super(new VerticalVariableLayout(0, true, true));
        this.owner = owner;
    }

    /**
     * Buttons are created on the first call. Any nonzero number selects the reply; zero, or a
     * variable, selects ping.
     */
    public final void setValue(VarOrNumber number) {
        // buttons are created on first use
        if (this.huiPingButton == null) {
            ButtonGroup buttonGroup = new ButtonGroup();

            this.huiPingButton = this.owner.addRadioButton(this, "HUI Ping [90 00 00]", buttonGroup);
            this.huiPingReplyButton = this.owner.addRadioButton(this, "HUI Ping Reply [90 00 7F]", buttonGroup);
            this.huiPingButton.setBackground(this.owner.getBackground());
            this.huiPingReplyButton.setBackground(this.owner.getBackground());
        }
        if (number.isNumber() && (number.getNumber() != 0)) {
            this.huiPingReplyButton.setSelected(true);
        } else {
            // nothing or zero - default to sending ping
            this.huiPingButton.setSelected(true);
        }
    }

    /**
     * Returns 0 (ping) until setValue has created the buttons.
     */
    public final VarOrNumber getValue() {
        if ((this.huiPingReplyButton != null) && this.huiPingReplyButton.isSelected()) {
            return new VarOrNumber(false, 1);
        } else {
            return new VarOrNumber(false, 0);
        }
    }
}
