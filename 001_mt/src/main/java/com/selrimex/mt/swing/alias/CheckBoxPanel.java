/*
 * Stacks an HTML-wrapped info label above a check box in a vertical layout with a 10-pixel gap;
 * callers read the box's state through isChecked.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CheckBoxPanel extends JPanel {

	private JCheckBox checkBox = null;
	private JLabel label = null;

	public CheckBoxPanel(String infoText, String checkBoxDescription) {
		checkBox = new JCheckBox(checkBoxDescription);
		// Wrapping the text in html tags makes the JLabel render it as HTML, so callers can pass
		// markup such as line breaks.
		label = new JLabel("<html>" + infoText + "</html>");
		setLayout(new VerticalVariableLayout(10));
		add(label);
		add(checkBox);
		// Gives the check box the look-and-feel color stored under the Panel.background key.
		SwingUtils.applyUiBackground("Panel.background", checkBox);
	}

	public final boolean isChecked() {
		return checkBox.isSelected();
	}
}
