package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * A custom spinner UI that uses opaque, borderless {@link ArrowButton}<code>s</code>
 * and a borderless editor.
 */
public class SpinnerUI extends BasicSpinnerUI {
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected Component createNextButton() {
        // The default button is created only to take over its action listener, which steps the
        // spinner value; the button itself is then discarded. At least one listener must be
        // present, as index 0 is read.
        JButton b = (JButton) super.createNextButton();
        // The field keeps this button so getNextButton can return it; it stays null until the
        // spinner installs its components.
        nextButton = new ArrowButton(SwingConstants.NORTH);
        nextButton.setOpaque(true);
        nextButton.setContentAreaFilled(true);
        nextButton.addActionListener(b.getActionListeners()[0]);   //reuse the listener of the default button
        nextButton.setBorder(null);
        return nextButton;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected Component createPreviousButton() 
    {
        // As for the next button, only the default button's first action listener is taken over.
        JButton b = (JButton) super.createPreviousButton();
        previousButton = new ArrowButton(SwingConstants.SOUTH);
        previousButton.addActionListener(b.getActionListeners()[0]);   //reuse the listener of the default button
        previousButton.setOpaque(true);
        previousButton.setContentAreaFilled(true);
        previousButton.setBorder(null);
        return previousButton;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent createEditor()
    {
        JComponent editor = super.createEditor();
        // Removing the editor border leaves the spinner's own border as the only outline.
        editor.setBorder(null);
        return editor;
    }
    /**
     * Returns the painted next button. Will return null until
     * {@link #createNextButton()} has been called.
     *
     * @return painted next button or null.
     * @see #createNextButton
     */
    public final JButton getNextButton() 
    {
        return nextButton;
    }
    /**
     * Returns the painted previous button. Will return null until
     * {@link #createPreviousButton()} has been called.
     *
     * @return painted previous button or null.
     * @see #createPreviousButton
     */
    public final JButton getPreviousButton()
    {
        return previousButton;
    }
    /**
     * Both fields are assigned only by the create methods above.
     */
    private JButton 	nextButton, previousButton;
}
