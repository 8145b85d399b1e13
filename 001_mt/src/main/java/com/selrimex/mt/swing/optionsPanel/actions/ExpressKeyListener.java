package com.selrimex.mt.swing.optionsPanel.actions;

/**
 * Value of express key is changed, notify listeners.
 *
 */
public interface ExpressKeyListener {

    /**
     * index is the 1-based key number from ExpressKeyPanel.getKeyIndex.
     */
    public void onExpressKeyText(final int index, final String text);

    /**
     * imagePath is the raw text field content and may be empty.
     */
    public void onExpressKeyImage(final int index, final String imagePath);

}
