/*
 * Offers two exclusive radio buttons for the MPE zone and maps them to a channel value: lower zone
 * is 0 and upper zone is 15. The owning editor creates the buttons, so its listener commits each
 * click. setValue must run before the buttons exist; until then getValue reports the lower zone.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class MpeZonePanel extends JPanel {

    private JRadioButton lowerZoneButton,
            upperZoneButton;
    private MidiActionEditor owner;

    protected MpeZonePanel(MidiActionEditor owner) {
        super(new VerticalVariableLayout(0, true, true));
        this.owner = owner;
    }

    public final void setValue(VarOrNumber number) {
        // Buttons are created on the first setValue, so the panel is empty until the editor first
        // loads an MPE action.
        if (this.lowerZoneButton == null) {
            ButtonGroup buttonGroup = new ButtonGroup();
            this.lowerZoneButton = this.owner.addRadioButton(this, "Lower Zone [channel 1]", buttonGroup);
            this.upperZoneButton = this.owner.addRadioButton(this, "Upper Zone [Channel 16]", buttonGroup);
            //set background colour to be same as parent
            this.lowerZoneButton.setBackground(this.owner.getBackground());
            this.upperZoneButton.setBackground(this.owner.getBackground());
        }
        // Only a fixed number equal to 15 selects the upper zone; a variable or any other number,
        // 0 included, falls back to the lower zone.
        if ((number.isNumber()) && (number.getNumber() == 15)) {
            this.upperZoneButton.setSelected(true);
        } else {
            this.lowerZoneButton.setSelected(true);
        }
    }

    public final VarOrNumber getValue() {
        // The null check covers a getValue made before any setValue, which returns 0 (lower zone).
        if ((this.upperZoneButton != null) && this.upperZoneButton.isSelected()) {
            return new VarOrNumber(false, 15);
        } else {
            // lower zone => channel 0
            return new VarOrNumber(false, 0);
        }
    }
}
