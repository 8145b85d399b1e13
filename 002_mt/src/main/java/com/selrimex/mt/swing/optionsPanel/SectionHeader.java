package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.components.HyperlinkButton;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.HyperlinkUI;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Class SectionHeader.
 * 
 */
public final class SectionHeader extends JPanel implements ActionListener, ComponentListener {
	
	/** The section. */
	private OptionSection section;
	
	/** The expanded. */
	private boolean expanded = false;
	
	/** The title link. */
	private HyperlinkButton titleLink;
	
	/** The summary label. */
	private HtmlLabel summaryLabel;
	
	/**
	 * Instantiates a new section header.
	 * @param section the section
	 */
	public SectionHeader ( final OptionSection section ) {
		// With a null layout, componentResized places both children by hand.
		super ( null );
		
		this.section = section;
		
		titleLink = new HyperlinkButton ( (byte) 0 );
		Font font = titleLink.getFont();
		
		titleLink.setFont ( new Font (font.getName(), Font.BOLD, font.getSize()+2 ) );
		titleLink.addActionListener ( this );
		
		summaryLabel = new HtmlLabel( "" );
		font = summaryLabel.getFont();
		summaryLabel.setFont ( new Font (font.getName(), Font.BOLD, font.getSize()-2 ) );
		summaryLabel.setForeground( Color.darkGray );
		summaryLabel.setHorizontalAlignment( HtmlLabel.RIGHT );
		summaryLabel.setCursor( Cursor.getPredefinedCursor ( Cursor.HAND_CURSOR ) );
		
		// Added first, so it paints above the title link, which spans the whole header.
		add ( summaryLabel );
		
		add ( titleLink );
		
		// Pins the header at 30 pixels high.
		SwingUtils.setFixedHeightValue ( this, 30 );
		
		setExpanded( expanded, false );
		
		addComponentListener ( this );
	}
	
	/**
	 * Sets the title.
	 * 
	 * @param title the new title
	 */
	public final void setTitle ( final String title ) {
		titleLink.setText ( title );
	}
	
	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public final String getTitle () {
		return titleLink.getText ();
	}
	
	/**
	 * Sets the summary.
	 * 
	 * @param summary the new summary
	 */
	public final void setSummary ( final String summary ) {
		 summaryLabel.setText ( summary );
	}
	 
	/**
	 * Checks if is expanded.
	 * 
	 * @return true, if is expanded
	 */
	public final boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Sets the expanded.
	 * 
	 * @param expanded the expanded
	 * @param animate the animate
	 */
	public final void setExpanded ( final boolean expanded, final boolean animate ) {
		HyperlinkUI hyperUI = (HyperlinkUI) titleLink.getUI ();
		this.expanded = expanded;
		hyperUI.setIconFlipped ( expanded );
		summaryLabel.setVisible( !expanded );
		
		// With a null section, only the icon and the summary change.
		if ( section == null ) return;
		
		// Every child of the section except this header follows the expanded state.
		for ( int i = 0, n = section.getComponentCount(); i < n; ++i ) {
			final Component c = section.getComponent ( i );
			if ( c == this ) continue;
			c.setVisible ( expanded );
		}
		
		// Only expanding with animate set relayouts up to four ancestor levels and scrolls the
		// parent into view.
		if ( expanded && animate ) {
			SwingUtils.revalidateAncestors ( this, 4 );
			
			SwingUtils.scrollToEdge( (JComponent) getParent() , false);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// A click on the title toggles the state and always animates.
		setExpanded ( !expanded, true );
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public final void componentHidden(ComponentEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public final void componentMoved(ComponentEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public final void componentResized(ComponentEvent e) {
		int w = getWidth(), h = getHeight();
		// The summary starts after the title text plus 25 and 3 pixels of margin. With a 100-pixel
		// title at width 400, it sits at x 128 and is 266 wide.
		int sw = 25 + titleLink.getPreferredSize().width + 3;
		
		titleLink.setBounds( 0, 0, w, h );
		
		int summaryWidth = w - sw - 6;
		// Clamped so a narrow header gives the summary zero width rather than a negative one.
		if ( summaryWidth < 0 ) summaryWidth = 0;
		summaryLabel.setBounds( sw, 0, summaryWidth, h );
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public final void componentShown(ComponentEvent e) {}
}
