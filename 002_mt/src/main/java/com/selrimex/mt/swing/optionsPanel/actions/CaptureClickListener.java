/*
 * Lets a click in the read-only capture area pick a logged MIDI message. The trimmed text of the
 * clicked line is copied into the panel's MIDI field, which fires the panel's document listener on
 * that field and so rebuilds the translation.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.Constants;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class CaptureClickListener
  implements MouseListener
{
  CaptureClickListener(MidiActionPanel panel)
  {
    this.panel = panel;
  }
  
  public final void mouseClicked(MouseEvent event)
  {
    try
    {
      // copy the clicked line of the capture area into the MIDI field
      if (this.panel.textArea.getSelectionStart() == this.panel.textArea.getSelectionEnd())
      {
        int caretPosition = this.panel.textArea.getCaretPosition();
        int line = this.panel.textArea.getLineOfOffset(caretPosition);
        int lineStart = this.panel.textArea.getLineStartOffset(line);
        int lineEnd = this.panel.textArea.getLineEndOffset(line);
        String text;
        // getLineEndOffset counts the line's newline, so the trim removes it; e.g. a line "90 4A
        // 7F\n" yields "90 4A 7F". A blank line trims to nothing and leaves the field unchanged.
        if ((text = this.panel.textArea.getText(lineStart, lineEnd - lineStart).trim()).length() > 0) {
          this.panel.getMidiField().setText(text);
        }
      }
    }
    catch (Exception ex)
    {
      // Offset lookups can throw, for example BadLocationException. The error is only logged, and
      // the field keeps its text.
      Constants.logError(getClass(), "Capture MIDI: error selecting midi message: " + ex.getMessage());
    }
  }
  
  public final void mouseEntered(MouseEvent event) {}
  
  public final void mouseExited(MouseEvent event) {}
  
  public final void mousePressed(MouseEvent event) {}
  
  public final void mouseReleased(MouseEvent event) {}
  
  private MidiActionPanel panel;
}
