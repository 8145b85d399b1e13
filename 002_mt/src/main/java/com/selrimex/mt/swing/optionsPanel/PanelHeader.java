/*
 * Builds the 30-pixel strip shown above an options list: a bold title label on the left, glue, and
 * a 15-by-15 close button that hides the editor through HeaderCloseListener. Subclasses supply
 * onResult to refresh the title from controller results. The close icon is loaded once for the
 * class, and a loading failure is kept and rethrown by each constructor.
 */
package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.ResultCallback;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Class PanelHeader.
 * 
 */
public abstract class PanelHeader extends JPanel implements ResultCallback{
	
	/** The title label. */
	protected JLabel titleLabel = null;
	
	/** The close icon. */
	private static ImageIcon closeIcon;

	/** The init error. */
	private static RuntimeException initError = null;
	
	static {
		try {
			closeIcon = ImageLoader.loadIcon("/icons/panel_icon_close.gif");
		} catch ( Throwable t ) {
			final String msg = "Loading edit panel icons: "+t.getLocalizedMessage();
			Constants.logError ( PanelHeader.class, msg, t );
			// The failure is logged once here and kept, so every later constructor call throws
			// this same exception instead of building a header without its icon.
			initError = new RuntimeException ( "Error initializing toolbar icons.", t );
		}
	}

	/**
	 * Instantiates a new panel header.
	 */
	public PanelHeader() {
		if ( initError != null ) { throw initError; }
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		TextAreaLogger.applyUiColor ( "Panel.background.darker", this );
		
		if ( titleLabel == null ) {
			titleLabel = new JLabel ();
			final Font f = titleLabel.getFont();
			titleLabel.setFont(new Font (f.getName(), Font.BOLD, f.getSize()+1));
			titleLabel.setBorder( BorderFactory.createEmptyBorder ( 0, 4, 0, 0 ) );
			// The placeholder text is set before the fixed height is applied, so the height is
			// taken from a label holding one line of text; the text is cleared right after.
			titleLabel.setText("(empty)");
			SwingUtils.setFixedHeight ( titleLabel );
			SwingUtils.stretchHorizontally ( titleLabel );
			titleLabel.setText("");
		}
		
		add ( titleLabel );
		
		add ( Box.createHorizontalGlue () );
		
		final JButton closeButton = new JButton ( closeIcon );
		closeButton.setMaximumSize( new Dimension (15,15) );
		closeButton.setPreferredSize( new Dimension (15,15) );
		closeButton.setMinimumSize( new Dimension(15, 15) );
		add ( closeButton );
		add ( Box.createHorizontalStrut( 5 ) );
		
		closeButton.addActionListener ( new HeaderCloseListener() );
	}

	/**
	 * Gets the preferred size.
	 * 
	 * @return the preferred size
	 */
	@Override
	public Dimension getPreferredSize() {
		final Dimension r = super.getPreferredSize();
		// Preferred, minimum and maximum heights are all 30, so the header stays 30 pixels high.
		// Its width follows the layout and can range from 0 up to Integer.MAX_VALUE.
		r.height=30;
		return r;
	}	
	/**
	 * Gets the minimum size.
	 * 
	 * @return the minimum size
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension( 0, 30 );
	}
	/**
	 * Gets the maximum size.
	 * 
	 * @return the maximum size
	 */
	@Override
	public Dimension getMaximumSize() {
		return new Dimension( Integer.MAX_VALUE, 30 );
	}

	public abstract void onResult(Marker result);
}
