/*
 * Extends the print options panel with a checkbox that scales the printed item by 1.045 (4.5%
 * larger) and refreshes the preview when toggled. The checkbox is disabled while the full page
 * size entry is selected.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.swing.screens.PrintItem;
import com.selrimex.mt.swing.screens.PrintOptionsPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.swing.JCheckBox;

public final class EnlargeOptionScreen extends PrintOptionsPanel {
	private JCheckBox enlargeCheckBox;
	private TabletListScreen tabletScreen;

	protected EnlargeOptionScreen(TabletListScreen ps) {
		super(ps);
		tabletScreen = ps;
	}

	@Override
	protected final void buildUi(PrintService[] selection) {
		super.buildUi(selection);
		enlargeCheckBox = new JCheckBox("Enlarge by 4.5% (may be necessary for some tablets)");
		enlargeCheckBox.setBackground(getBackground());
		enlargeCheckBox.addActionListener(this);
		add(enlargeCheckBox);
	}

	@Override
	public final void adjustPlacement(PrintItem item, Component c, PageFormat pf) {
		if (enlargeCheckBox.isSelected()) {
			// Set before the base placement runs, so that placement works with the current scale.
			item.scale = 1.045;
		} else {
			item.scale = 1.0;
		}
		super.adjustPlacement(item, c, pf);
	}

	@Override
	public final void updateCenterEnabled() {
		enlargeCheckBox.setEnabled(
			getSelectedScreen() != context.fullPageSize);
		super.updateCenterEnabled();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == enlargeCheckBox) {
			refreshPreview();
		}
		// Every event, including the checkbox's, still reaches the base panel.
		super.actionPerformed(e);
	}
}
