/*
 * Spinner UI that swaps the default arrow buttons for TriangleArrowButton instances pointing north
 * and south and keeps them for the getters.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSpinnerUI;

public class SpinnerUI
    extends BasicSpinnerUI
{

    private JButton nextButton;
    private JButton previousButton;

    /**
     * Replaces the ancestor's button with a TriangleArrowButton and passes the action listener
     * of the ancestor's button on to the new button.
     */
    protected Component createNextButton()
    {
        // The default button is built only to take its first action listener, which steps the
        // spinner, so it must carry at least one listener.
        JButton button = (JButton) super.createNextButton();
        nextButton = new TriangleArrowButton(SwingConstants.NORTH);
        nextButton.addActionListener(button.getActionListeners()[0]);
        return nextButton;
    }

    protected Component createPreviousButton()
    {
        JButton button = (JButton) super.createPreviousButton();
        previousButton = new TriangleArrowButton(SwingConstants.SOUTH);
        previousButton.addActionListener(button.getActionListeners()[0]);
        return previousButton;
    }

    /**
     * Null until createNextButton has run.
     */
    public final JButton getNextButton() {
        return nextButton;
    }

    public final JButton getPreviousButton() {
        return previousButton;
    }
}
