/*
 * A paper size that sits at the origin and takes its width and height from the custom values held
 * by the PrintSettings passed as the page context. It then lets the base class finish configuring.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

public final class CustomPageFormat extends PaperSize {

    public CustomPageFormat() {
        super("Custom...");
    }

    @Override
    protected final void configure(Component component, PageFormat pageFormat,
            PageContext pageContext) {

        x = 0;
        y = 0;
        // The page context must be a PrintSettings. Any other PageContext implementation makes
        // this cast throw ClassCastException.
        width = ((PrintSettings) pageContext).getCustomWidth();
        height = ((PrintSettings) pageContext).getCustomHeight();
        super.configure(component, pageFormat, pageContext);
    }
}
