package com.selrimex.mt.swing;

/**
 * Marker interface.
 */
public interface Marker
{
}
