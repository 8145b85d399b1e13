package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.lookAndFeel.HyperlinkUI;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;

/**
 * Section Panel header control.
 */
public final class SectionHeader extends ExpandableHyperlink {

	/**
	 * Create a new Section Panel header.
	 * @param section The section this control manages.
	 * @param text Header text.
	 */
	public SectionHeader(EditSection section, String text) {
		super(section, text, SwingConstants.RIGHT, true);
		
		// The header is right aligned to match the alignment passed to the superclass.
		getHeader().setHorizontalAlignment(SwingConstants.RIGHT);
		
		Border border = BorderFactory.createEmptyBorder(0, 0, 0, 4);
		if (BomeTheme.useBorders == true)
			border = BorderFactory.createCompoundBorder(border, 
					BorderFactory.createLineBorder(BomeTheme.black));
		this.setBorder(border);
		
        // Same fixed height of 38 as the HeaderPanel.
        SwingUtils.setFixedHeight(this, 38);
        
        this.setBackground(UIManager.getColor("Panel.background.darker"));
	}

	/**
	 * Show or hide the section content other than this header
	 * according to the expanded state.
	 * @param visible Ignored; the expanded state decides.
	 */
	@Override
	protected final void setContentVisible(boolean visible) {
		// Every sibling except this header follows the expanded state; without a content component
		// nothing happens.
		if (contentComponent != null) {
			int count = contentComponent.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component c = contentComponent.getComponent(i);
				if (c == this)
					continue;
				
				c.setVisible(this.isExpanded());
			}
		}
	}
	
	/**
	 * Set the UI, attempt to activate marks where possible
	 * @param ui Control UI.
	 */
	@Override
	public final void setUI(ButtonUI ui) {
		super.setUI(ui);
		// Only a HyperlinkUI gets the mark; any other UI is installed unchanged, including on look
		// and feel changes.
		if (ui instanceof HyperlinkUI) {
			HyperlinkUI hlUi = (HyperlinkUI)ui;
			hlUi.enableMark();
		}
	}
}
