package com.selrimex.mt.swing.toolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Some utilities to help keep the code smaller and easier to
 *  read (avoids casting and marks intention with the method names)
 */
public class SwingUtils
{

/** Invoke the given Runnable on a timer. */
public static void invokeAfterDelay ( Runnable task, int delayMillis )
{
	// A delay of zero or less still runs the task later on the event thread, never inline.
	if ( delayMillis <= 0 )
	{
		SwingUtilities.invokeLater( task );
		return;
	}

	// A one-shot Swing timer; its listener, and so the task, runs on the event thread.
	DelayedRunnable d = new DelayedRunnable( task );
	Timer t = new Timer( delayMillis, d );
	// Delayed invocation
	t.setRepeats( false );
	t.start();
}

/** Center "toCenter" on top of "onThis", keeping the position
    non-negative.
 */
public static void centerOn ( Component toCenter, Component onThis )
{
	if ( toCenter == null || onThis == null ) return;

	// Coordinates are in the space of onThis's parent. For example, onThis at (100,50) sized
	// 400x300 with toCenter 200x100 gives (200,150).
	int x = onThis.getX()
			+ onThis.getWidth() / 2
			- toCenter.getWidth() / 2;
	int y = onThis.getY()
			+ onThis.getHeight() / 2
			- toCenter.getHeight() / 2;

	if ( x < 0 ) x = 0;
	if ( y < 0 ) y = 0;
	
	// Only the location changes; the size is kept.
	toCenter.setBounds( x, y, toCenter.getWidth(), toCenter.getHeight() );
}

/** Use to adjust the min, max, and preferred size of a JComponent
 *  to a specific value. This value will force the component to that
 *  specific size.
 *
 */
public static void setFixedSize ( Component c, int width, int height )
{
	Dimension dim = new Dimension( width, height );
	c.setMinimumSize( dim );
	c.setPreferredSize( dim );
	c.setMaximumSize( dim );
}

/** Use to adjust the min, max and preferred height values of
 *  the given JComponent to its preferred height.
 */
public static void setFixedHeight ( Component c )
{
	int height = c.getPreferredSize().height;
	setFixedHeightValue( c, height );
}

public static void setFixedHeightValue ( Component c, int height )
{
	// Minimum and preferred width 0 with an unbounded maximum width let the layout alone decide
	// the width while the height stays fixed.
	c.setMinimumSize( new Dimension( 0, height ) );
	c.setPreferredSize( new Dimension( 0, height ) );
	c.setMaximumSize( new Dimension( Integer.MAX_VALUE, height ) );
}

public static void shrinkToPreferredHeight( Component c )
{
	Dimension dim = c.getPreferredSize();
	c.setMinimumSize( new Dimension( 0, 0 ) );
	// A preferred width of 0 lets the layout shrink the component; the maximum width is capped at
	// the old preferred width.
	c.setPreferredSize( new Dimension( 0, dim.height ) );
	c.setMaximumSize( new Dimension( dim.width, dim.height ) );
}

public static void setNarrowWidth( Component c )
{
	Dimension dim = c.getPreferredSize();
	// Only the preferred width is forced, to 20 pixels; the height keeps its preferred value.
	c.setPreferredSize( new Dimension( 20, dim.height ) );
}

/** Validates the ancestors of the given Component. */
public static void revalidateAncestors ( Component c, int depth )
{
	// Nothing is validated without a parent. With depth 0 the direct parent is validated; each
	// step climbs one more level but stops at the top container.
	Container parent = c.getParent();
	if ( parent == null ) return;

	while( depth > 0 )
	{
		if ( parent.getParent() != null ) parent = parent.getParent();

		depth--;
	}
	parent.validate();
}

// Adjust maxXSize to allow for stretching
public static void stretchHorizontally ( JComponent component )
{
	Dimension dim = component.getMaximumSize();
	dim.width = Integer.MAX_VALUE;
	component.setMaximumSize( dim );
	component.setAlignmentX( Component.CENTER_ALIGNMENT );
}

public static boolean focusFirstTextField(JPanel panel)
{
	int count = panel.getComponentCount();

	// Depth-first: a nested JPanel is searched completely before later siblings. Other containers
	// are not searched, and hidden components are skipped.
	for ( int i = 0; i < count; ++i )
	{
		Component c = panel.getComponent(i);
		if (!c.isVisible()) continue;

		if (c instanceof JPanel)
		{
			if (focusFirstTextField((JPanel) c)) return true;
		}

		if (c instanceof JTextField )
		{
			c.requestFocus();
			return true;
		}
	}
	return false;
}

/** Scrolls the top or the bottom edge of the given component into view.
*/
public static void scrollToEdge( JComponent c, boolean top )
{
	if( c == null ) return;
	
	// The rectangle is in the component's own coordinates, hence x and y are reset to 0.
	Rectangle r = c.getBounds();
	r.x = 0;
	r.y = 0;
	// Top covers the whole height plus 40 pixels; bottom is a 10-pixel strip starting at the last
	// row.
	if( top )
	{
		r.height += 40;
	}
	else
	{
		r.y += r.height - 1;
		r.height = 10;
	}
	c.scrollRectToVisible( r );
}

/** Apply common settings regarding toolbar buttons to the given button */
private static AbstractButton styleAsIconButton ( AbstractButton button)
{
	// "hideActionText" keeps an Action's name from becoming the button text, so only the icon
	// shows.
	button.putClientProperty( "hideActionText", Boolean.TRUE );
	button.setText( "" );
	button.setFocusable( false );
	button.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
	button.setOpaque( false );

	return button;
}

public static JButton createIconButton(
	Icon icon, String text, ActionListener listener )
{
	JButton button = new JButton();
	styleAsIconButton( button );
	// Replaces the empty text set during styling with null.
	button.setText( null );
	if ( icon != null ) button.setIcon( icon );
	if ( text != null ) button.setToolTipText( text );
	if ( listener != null ) button.addActionListener( listener );
	return button;
}

/** Create a button to use within toolbars */
public static JButton createButton ( Action action )
{
	return (JButton)( styleAsIconButton( new JButton( action ) ) );
}

/** Create a toggle button to use within toolbars */
public static JToggleButton createToggleButton ( Action action )
{
	return (JToggleButton) ( styleAsIconButton( new JToggleButton( action ) ) );
}

/** Derive a bold version of the given font, enlarged by deltaSize */
public static Font deriveFontSize ( Font orig, float deltaSize)
{
	// The result is always bold, even when deltaSize is 0.
	return orig.deriveFont( Font.BOLD, orig.getSize2D() + deltaSize );
}

/** Use to make a given Component's font bold */
public static void makeBold ( Component c )
{
	c.setFont( c.getFont().deriveFont( Font.BOLD ) );
}

/** Use to make a given Component's font bold and enlarge it by the given amount */
public static void setFontSize ( Component c, int size )
{
	// size is added to the current point size; it is not a target size.
	c.setFont( deriveFontSize( c.getFont(), size ) );
}

/** Use to ensure that a group of RadioButtons (a ButtonGroup) is set to no selected button
 *
 */
public static void ensureNoneSelected (ButtonGroup group)
{
	AbstractButton noneButton = null;
	Enumeration e = group.getElements();

	while (e.hasMoreElements())
	{
		AbstractButton button = (AbstractButton) e.nextElement();
		String label = button.getText();

		// The hidden button is found by its label, so a visible button labelled "nOnE" would be
		// selected instead.
		if ("nOnE".equals( label ) )
		{
			noneButton = button;
			break;
		}
	}

	if ( null == noneButton )
	{
		// The hidden button is added once and reused on later calls.
		noneButton = new JRadioButton( "nOnE" );
		noneButton.setVisible( false );
		group.add( noneButton );
	}

	// Selecting it deselects every other button, since a group keeps at most one button selected.
	noneButton.setSelected( true );
}

}
