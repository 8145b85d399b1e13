package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A factory for creating Panel objects.
 * 
 */
public final class PanelFactory {

	/** The cached background. */
	private static Color cachedBackground;
	
	/**
	 * Creates a new Panel object.
	 * 
	 * @param layout the layout
	 * @return the j panel
	 */
	public static JPanel createPanel ( final LayoutManager layout ) {
		final JPanel panel = new JPanel ( layout );
		// The first panel takes its colour from the UI setting and caches it. Later panels reuse
		// that colour, so a later change to the setting is not picked up.
		if ( cachedBackground == null ) {
			TextAreaLogger.applyUiColor ( "Panel.background.darker", panel );
			cachedBackground = panel.getBackground();
		} else {
			panel.setBackground ( cachedBackground );
		}
		return panel;
	}
	
	/**
	 * Creates a new Panel object.
	 * 
	 * @return the j panel
	 */
	public static JPanel createVerticalPanel() {
		return createPanel ( new HorizontalVariableLayout(3) );
	}
	
	/**
	 * Creates a new Panel object.
	 * 
	 * @return the j panel
	 */
	public static JPanel createDefaultPanel () {
		return createFlowPanel(3);
	}
	
	/**
	 * Creates a new Panel object.
	 * 
	 * @param insets the insets
	 * @return the j panel
	 */
	public static JPanel createFlowPanel ( final int insets ) {
		return createPanel (new VerticalStackLayout(insets, true, true));
	}
	
	/**
	 * Sets the fixed height.
	 * 
	 * @param control the control
	 * @param height the height
	 */
	public static void setFixedHeight ( final JComponent control, final int height ) {
		final int w;
		// The preferred width is taken from the layout when there is one. It also becomes the
		// maximum width, so the control cannot stretch either way.
		if ( control.getLayout() != null ) {
			w = control.getLayout().preferredLayoutSize( control ).width;
		} else
			w = control.getPreferredSize().width;
		
		SwingUtils.setFixedHeightValue(control, height);
		control.setMaximumSize( new Dimension (w, height));
	}
}
