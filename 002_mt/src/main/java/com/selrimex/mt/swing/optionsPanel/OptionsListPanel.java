/*
 * Shows option sections stacked in a vertical scroll pane under an optional header. Each section's
 * content and the header are registered with the translator controller so they receive its result
 * callbacks. addSection is the only way sections enter the private stack, so every child of the
 * stack is an OptionSection and a child index equals a section index. scrollToSection expands the
 * chosen sections, moves keyboard focus to the first text field it finds, and then scrolls the
 * chosen section into view.
 */
package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The Class OptionsListPanel.
 * 
 */
public final class OptionsListPanel extends JPanel {
	
	/** The scroll pane. */
	private JScrollPane scrollPane;
	
	/** The sections pane. */
	private JPanel sectionsPane = new JPanel ( new VerticalStackLayout( 0 ) );
	
	/** The header. */
	private PanelHeader header;
	
	/**
	 * Instantiates a new options list panel.
	 */
	public OptionsListPanel () {
		super ( new BorderLayout () );
		TextAreaLogger.applyUiColor("Panel.background",sectionsPane);
		scrollPane = new JScrollPane ( sectionsPane );
		scrollPane.setBorder ( BorderFactory.createEmptyBorder() );
		// One scroll-bar arrow step moves 20 pixels, and one click in the track moves 50.
		scrollPane.getVerticalScrollBar ().setUnitIncrement( 20 );
		scrollPane.getVerticalScrollBar ().setBlockIncrement( 50 );
		scrollPane.scrollRectToVisible( new Rectangle(0,0,0,0) );
		add ( scrollPane, BorderLayout.CENTER );
	}
	
	/**
	 * Sets the header.
	 * 
	 * @param header the new header
	 */
	public final void setHeader ( final PanelHeader header ) {
		add ( header, BorderLayout.NORTH );
		// The header is a ResultCallback, so registering it with the controller lets it be
		// notified through onResult.
		TranslatorController.getInstance ().addListener ( header );
		this.header = header;
	} 
	
	/**
	 * Gets the header.
	 * 
	 * @return the header
	 */
	public final PanelHeader getHeader () {
		return header;
	}
	
	/**
	 * Adds the section.
	 * 
	 * @param section the section
	 */
	public final void addSection ( final OptionSection section ) {
		@SuppressWarnings("unused")
		int n = sectionsPane.getComponentCount();
		sectionsPane.add ( section );
		
		TranslatorController.getInstance ().addListener ( section.getContent () );
	}
	
	/**
	 * Gets the section.
	 * 
	 * @param index the index
	 * @return the section
	 */
	public final OptionSection getSection ( final int index ) {
		// Indexes outside 0 to count-1, including -1, return null instead of throwing; the cast
		// holds because only addSection fills the stack.
		if ( index >= 0 && index < sectionsPane.getComponentCount() )
			return (OptionSection) sectionsPane.getComponent ( index );
		
		return null;
	}
	
	/**
	 * Scroll to section.
	 * 
	 * @param index the index
	 */
	public final void scrollToSection ( final int index ) {
		JPanel pane = sectionsPane;
		// focusing a field ends the expanding pass
		sections:
		for ( int i = 0, n = pane.getComponentCount(); i < n; ++i ) {
			final Component c = pane.getComponent ( i );
			if ( c instanceof OptionSection ) {
				final OptionSection section = (OptionSection) c;
				// An index of -1 makes every section a candidate; any other value picks only the
				// section at that position.
				if ( index == -1 || index == i ) {
					
					section.getHeader ().setExpandedState ( true, true, true );
					if ( section.getHeader ().isExpanded () ) {
						for ( int j = 0, n2 = section.getContent().getComponentCount(); j < n2; ++j ) {
							final Component c2 = section.getContent().getComponent( j );
							// Panels are searched through focusFirstTextField, and bare text
							// fields get focus directly. The first success leaves both loops, so
							// with -1 the sections after the first one holding a field are not
							// expanded.
							if ( c2 instanceof JPanel && SwingUtils.focusFirstTextField( (JPanel)c2 ) )
								break sections;
							else if ( c2 instanceof JTextField ) {
								((JTextField) c2).requestFocus();
								break sections;
							}
						}
					}
					
					// With a concrete index the target has been handled, so the outer loop stops
					// here.
					if ( index != -1 )
						break;
				}
			}
		}
		
		int count = 0;
		pane = sectionsPane;
		for ( int i = 0, n = pane.getComponentCount(); i < n; ++i ) {
			final Component c = pane.getComponent ( i );
			if ( c instanceof OptionSection ) {
				// The counter only matches a non-negative index, so a call with -1 expands and
				// focuses but does not scroll. For example, index 2 scrolls to the third section.
				if ( count++ == index ) {
					final OptionSection section = (OptionSection)c;
					Constants.logDebug ( SwingUtils.class, "Scroll to section: "+section.getHeader().getText() );
					SwingUtils.scrollToEdge ( section, true );
					return;
				}
			}
		}
	}
}
