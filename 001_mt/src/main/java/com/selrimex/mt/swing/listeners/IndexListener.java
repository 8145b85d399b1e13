/*
 * Callback interface that receives an integer index whenever it changes.
 */
package com.selrimex.mt.swing.listeners;

public interface IndexListener {
    public void onIndexChanged(final int index);
}
