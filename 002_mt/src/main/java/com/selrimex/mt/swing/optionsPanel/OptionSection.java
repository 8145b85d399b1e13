package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The Class OptionSection.
 * 
 */
public final class OptionSection extends JPanel {
	
	/** The list. */
	private OptionsListPanel list;
	
	/** The content. */
	private SectionContent content;
	
	/** The header. */
	private ExpandableHyperlink header;
	
	/**
	 * Instantiates a new option section.
	 * @param list the list
	 * @param content the content
	 * @param title the title
	 */
	public OptionSection ( final OptionsListPanel list, final SectionContent content, final String title ) {
		
		this.list = list;
		this.content = content;
		// Set before the header is built, so the content can reach its section from the start.
		this.content.setSection ( this );
		header = new ExpandableHyperlink ( content, title );
		
		setLayout ( new VerticalStackLayout(0) );
		final Color backColor = (Color) UIManager.get("Panel.background");
		
		header.setBorder( BorderFactory.createEmptyBorder(0,0,0,5) );
		add ( header );
		
		// The insets add up to 29 left, 11 top, 15 right and 15 bottom: the matte strip in the
		// panel colour plus 10 of padding.
		content.setBorder ( BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder(1,19,5,5,backColor), BorderFactory.createEmptyBorder(10,10,10,10) ) );
		add ( content );
		
		// Reapplied now that header and content are children.
		header.setExpandedState( header.isExpanded(), false, false );
	}
	
	/**
	 * Gets the content.
	 * 
	 * @return the content
	 */
	public final SectionContent getContent() {
		return content;
	}
	
	/**
	 * Gets the header.
	 * 
	 * @return the header
	 */
	public final ExpandableHyperlink getHeader() {
		return header;
	}
	
	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	public final OptionsListPanel getList() {
		return list;
	}
}
