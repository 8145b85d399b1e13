/*
 * Deferred task that, when run, posts the action event of its combo editor's text field.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JTextField;

final class PostActionRunnable
    implements Runnable
{
    private ComboEditorListener owner;

    PostActionRunnable(ComboEditorListener owner)
    {
        this.owner = owner;
    }

    public final void run() {
        ((JTextField) owner.getEditorComponent()).postActionEvent();
    }
}
