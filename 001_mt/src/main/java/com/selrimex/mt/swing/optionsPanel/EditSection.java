package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.ComposedEditorPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/**
 * An editable section in an edit panel.
 * <p>Basically, a wrapper to add some common stuff.
 */
public final class EditSection extends JPanel {
	
	private SectionHost owner;
	private int index;
	private SectionHeader header;
	
	private Component focusComponent;
	private boolean hasFocusTarget;

	/**
	 * Constructor.
	 * @param sectionHost Content panel of this section.
	 * @param title Header text.
	 */
	public EditSection(SectionHost sectionHost, String title) {
		owner = sectionHost;
		// The back link is set before the header is built, so getSection() on the content panel
		// works from here on.
		owner.setSection(this);
        header = new SectionHeader(this, title);
        
        ColorUIResource bg = BomeTheme.windowBackground;
        this.setBackground(bg);

        this.setLayout(new VerticalVariableLayout(0));
        this.add(header);
        // The 19 pixel left matte in the background color indents the content under the header.
        owner.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createMatteBorder(0, 19, 0, 4, bg),
        		BorderFactory.createEmptyBorder(4, 10, 10, 10)));
        this.add(owner);
        
        // Runs after both header and content are added, so the initial expanded state also reaches
        // the content panel.
        this.header.setExpandedState(header.isExpanded(), false, false);
        
		Border border = BorderFactory.createEmptyBorder(0, 0, 8, 0);
		if (BomeTheme.useBorders == true)
			border = BorderFactory.createCompoundBorder(border, 
					BorderFactory.createLineBorder(BomeTheme.black));
		this.setBorder(border);
	}

	/**
	 * Return the content panel of this section.
	 * @return Current instance.
	 */
	public final SectionHost getOwner() {
		return owner;
	}

	/**
	 * Return this instance's index within the edit panel.
	 * @return Panel index.
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * Set the section index; called by the edit panel when adding the section.
	 * @param index Zero based section index.
	 */
	final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Return the section header.
	 * @return Section header.
	 */
	public final SectionHeader getHeader() {
		return header;
	}
	
	/**
	 * Expand this section, only.
	 */
	public final void expand() {
		 this.header.setExpandedState(true, true, true);
	}
	
	/**
	 * Return the equivalent of a diagnostic representation of this instance.
	 * @return Human readable debugging string.
	 */
	@Override
	public final String toString() {
		if (header != null)
			return "EPSection" + " " + header.toString();
		
		return super.toString();
	}

	/**
	 * Set the current focus target component for this section.
	 * @param c Component instance to set as focus target.
	 */
	final void setFocusComponent(Component c) {
		focusComponent = c;
		// A focus target is tracked only for composed editors. hasFocusTarget becomes true only
		// when c lies inside the action panel; for other hosts it stays false.
		if (owner instanceof ComposedEditorPanel) {
			ComposedEditorPanel cep = (ComposedEditorPanel)owner;
			hasFocusTarget = SwingUtils.isDescendantOf(c, cep.getActionPanel());
			if (hasFocusTarget)
				cep.getActionPanel().setFocusTarget(c);
		}
	}

	/**
	 * Set the focus within this section.
	 * <p>A collapsed section focuses its header. Otherwise the last focused
	 * component is used if it is showing, else the first focusable component.
	 *  
	 * @return True when the focus was successfully set.
	 */
	public final boolean requestSectionFocus() {
		// Order: a collapsed header first, then the action panel target, then the last focused
		// component, then the first focusable one.
		if (!header.isExpanded())
			return header.requestFocusInWindow();
		
		if (owner instanceof ComposedEditorPanel) {
			ComposedEditorPanel cep = (ComposedEditorPanel)owner;
			if (hasFocusTarget && cep.getActionPanel() != null) {
				if (cep.getActionPanel().focusOrShow())
					return true;
			}
		}
		
		// When focus is already inside, nothing moves and the result is true.
		if (!SwingUtils.hasFocusWithin(this)) {
			if (focusComponent == null || !focusComponent.isShowing()) {
				if (!SwingUtils.focusFirstFocusable(this))
					return false;
			} else
				if (!focusComponent.requestFocusInWindow())
					return false;
			// Scrolling happens only after focus was set successfully.
			SwingUtils.scrollToEdge(this, true);
			SwingUtils.scrollToEdge(this, false);
		}
		return true;
	}
}
