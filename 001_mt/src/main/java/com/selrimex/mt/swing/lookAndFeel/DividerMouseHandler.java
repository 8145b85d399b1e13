package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public final class DividerMouseHandler extends BasicSplitPaneDivider.MouseHandler {

    private ThumbSplitPaneDivider divider;

    protected DividerMouseHandler(ThumbSplitPaneDivider divider) {
        divider.super();
        this.divider = divider;
    }

    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        // Hover is set only when the pointer enters the divider itself without the left button
        // held. A drag that crosses into the divider does not light the thumb.
        if (mouseevent.getSource() == divider && !SwingUtilities.isLeftMouseButton(mouseevent))
            divider.setMouseOver(true);
    }
}
