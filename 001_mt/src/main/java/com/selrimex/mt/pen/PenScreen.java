package com.selrimex.mt.pen;

import com.selrimex.mt.swing.screens.MutablePoint;

/**
 * Pen position, normalized to the panel size.
 */
public final class PenScreen extends MutablePoint {
}
