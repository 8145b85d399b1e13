package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.AbstractEditPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A panel holding multiple parts whose visibility can be
 * collapsed or expanded.
 */
public final class EditPanel extends JPanel implements PropertyChangeListener {
	
	private JScrollPane scrollPane;
	private JPanel content;
	private HeaderPanel header;
	
	private Component focusedComponent;
	
	/**
	 * Creates a new instance with default values.
	 */
	public EditPanel() {
		super(new BorderLayout());
		
		content = new JPanel(new VerticalVariableLayout(0));
		
		Color bg = BomeTheme.windowBackground;
		this.setBackground(bg);
		content.setBackground(this.getBackground());
	
		// The 100 pixel bottom padding lets the last section scroll up past the bottom edge.
		content.setBorder(BorderFactory.createEmptyBorder(0, 0, 100, 0));
		scrollPane = new JScrollPane(content);		
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		JScrollBar vsb = scrollPane.getVerticalScrollBar();
		vsb.setUnitIncrement(20);
		vsb.setBlockIncrement(50);
		vsb.setSize(vsb.getWidth() + 2, vsb.getHeight());
		vsb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		
		scrollPane.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
		scrollPane.getViewport().setBackground(this.getBackground());
		
		this.add(scrollPane, BorderLayout.CENTER);
		
		// Listens to permanent focus changes for the whole application; propertyChange() keeps
		// only descendants of this panel.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
			"permanentFocusOwner", this);
	}
	
	/**
	 * Return the scrollbar value
	 * @return Scrollbar value.
	 */
	public final int getScrollValue() {
		int ret = 0;
		
		JScrollBar sb = scrollPane.getVerticalScrollBar();
		if (sb != null)
			ret = sb.getValue();
		return ret;
	}

	/**
	 * Set the scrollbar to a new value.
	 * @param location New scrollbar value.
	 */
	public final void setScrollValue(int location) {
		JScrollBar sb = scrollPane.getVerticalScrollBar();
		if (sb != null) {
			// The value is clamped to [0, maximum - visible amount]. Example: with a maximum of
			// 1000 and a visible amount of 300, a request of 900 becomes 700, and -5 becomes 0.
			if (location >= (sb.getMaximum() - sb.getVisibleAmount()))
				sb.setValue(sb.getMaximum() - sb.getVisibleAmount());
			else if (location <= 0)
				sb.setValue(0);
			else sb.setValue(location);
		}
	}
	
	/**
	 * Add the top window for this edit panel.
	 * @param header Header panel.
	 */
	public final void addHeader(HeaderPanel header) {
		this.add(header, BorderLayout.NORTH);
		// Both the header and each section's content panel receive editor state updates.
		EditorStateManager.getInstance().addListener(header);
		this.header = header;
	}

	/**
	 * Add a new section.
	 * @param section Panel that includes a header and the section (edit) panel.
	 */
	public final void addSection(EditSection section) {
		// The count before adding becomes the index, so getSection(i) returns the section whose
		// index is i. This holds only while content holds nothing but EditSections in insertion
		// order.
		section.setIndex(content.getComponentCount());
		content.add(section);
		EditorStateManager.getInstance().addListener(section.getOwner());
	}
	
	/**
	 * Return the section control with the given index.
	 * <p>As usual, bad indices return null.
	 * @param indexVal Zero based index.
	 * @return Section control.
	 */
	public final EditSection getSection(int indexVal) {
		if (indexVal >= 0 && indexVal < content.getComponentCount())
			return (EditSection) content.getComponent(indexVal);
		return null;
	}
	
	/**
	 * Focus the section with the passed index, if any.
	 * @param indexVal Section index, or index of section to expand and focus.
	 * @param forceExpand Expand the section with the passed index, if any.
	 *  False keeps the section unchanged.
	 *  @return True when the section was successfully focussed.
	 */
	public final boolean focusSection(int indexVal, boolean forceExpand) {
		EditSection section = getSection(indexVal);
		if (section != null) {
			if (forceExpand)
				section.expand();
			return section.requestSectionFocus();
		}
		
		return false;
	}

	/**
	 * Return a section based on a component instance.
	 * @param component Component to identify the section.
	 * @return Section or null.
	 */
	private EditSection findSection(Component component) {
		EditSection ret = null;
		
		if (component == null)
			return ret;
		
		// The walk starts at the parent and stops at the first ancestor that resolves to a
		// section.
		Container parent = component.getParent();
		while (parent != null) {
			if (parent instanceof EditSection) {
				ret = (EditSection)parent;
			} else if (parent instanceof SectionHost) {
				ret = ((SectionHost)parent).getSection();
			} else if (parent instanceof AbstractEditPanel) {
				SectionHost panel = ((AbstractEditPanel)parent).getParentPanel();
				if (panel != null) {
					ret = panel.getSection();
				}
			}
			
			if (ret != null)
				break;
			
			parent = parent.getParent();
		}
		
		// Sections that belong to another EditPanel are ignored.
		if (ret != null && !SwingUtils.isDescendantOf(ret, this)) {
			ret = null;
		}
		
		return ret;
	}

	/**
	 * Attempt to restore the focus, Or focus the first component.
	 * @return True when the focus was set.
	 */
	public final boolean restoreFocus() {
		// Order: keep focus already inside, then the remembered component's section, then the
		// component itself, then section 0.
		if (SwingUtils.hasFocusWithin(this))
			return true;
		
		if (focusedComponent == null)
			return focusSection(0, false);

		EditSection section = findSection(focusedComponent);
		if (section != null && focusSection(section.getIndex(), false))
			return true;
		
		if (!focusedComponent.isShowing() || !focusedComponent.requestFocusInWindow())
			return focusSection(0, false);//fallback
		
		return true;
	}


	/**
	 * Handles "permanentFocusOwner" property change.
	 * @param e The event to handle.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		Object newValue = e.getNewValue();
		Component c;
		if (newValue instanceof Component) {
			c = (Component)newValue;
			// Focus changes outside this panel leave the remembered component untouched.
			if (SwingUtils.isDescendantOf(c, this)) {
				focusedComponent = c;
				
				EditSection section = findSection(focusedComponent);
				if (section != null)
					section.setFocusComponent(c);
			}
		}
	}

	/**
	 * Return the equivalent of a diagnostic representation of this instance.
	 * @return Human readable debugging string.
	 */
	@Override
	public final String toString() {
		// Shows "EditPanel:null" until a header is added.
		return "EditPanel" + ":" + header;
	}
}
