/*
 * A paper size that covers the printer's whole imageable area at scale 1, converting the
 * PageFormat's point values to inches.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

public final class FullPageFormat extends PaperSize {

    public FullPageFormat() {
        super("Full Page");
    }

    @Override
    protected final void configure(Component component, PageFormat pageFormat,
            PageContext pageContext) {
        // sizes in inches (72 points per inch)
        x = 0;
        y = 0;
        // Imageable sizes are in points, so dividing by 72 gives inches. For example, an imageable
        // width of 468 points gives a width of 6.5 inches.
        width = pageFormat.getImageableWidth() / 72;
        height = pageFormat.getImageableHeight() / 72;
        scale = 1;
    }
}
