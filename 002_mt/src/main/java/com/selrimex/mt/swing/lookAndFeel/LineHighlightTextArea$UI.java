/*
 * Text area UI whose view factory returns a LineHighlightView for every element, so the whole
 * document is drawn through that view class.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;
import javax.swing.text.View;

class LineHighlightTextArea$UI
    extends BasicTextAreaUI
{

    /**
     * Instances come only from createUI.
     */
    private LineHighlightTextArea$UI() { }

    public static ComponentUI createUI(JComponent c) {
        return new LineHighlightTextArea$UI();
    }

    public View create(Element elem) {
        return new LineHighlightView(elem);
    }
}
