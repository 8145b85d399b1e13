/*
 * Mutable pair of integer grid coordinates with package-visible x and y.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

final class GridPoint {

    int x, y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
