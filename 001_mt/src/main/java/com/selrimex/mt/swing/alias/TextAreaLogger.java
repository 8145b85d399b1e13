package com.selrimex.mt.swing.alias;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Appends lines to a text area with optional running numbers, prunes beyond 1 MiB, and follows the
 * end unless paused, suspended or text is selected.
 */
public final class TextAreaLogger {

	private JTextArea textArea = null;
	private long lineNumber;
	private boolean paused = false;
	private boolean suspended = false;
	private boolean prefixEnabled;

	public TextAreaLogger(JTextArea textArea, boolean linePrefixEnabled) {
		this.textArea = textArea;
		this.prefixEnabled = linePrefixEnabled;
		lineNumber = 1;
	}

	public final void setPrefixEnabled(boolean enabled) {
		prefixEnabled = enabled;
	}

	private void scrollCaret(int pos) {
		if (!paused && !suspended) {
			// do not scroll the caret in case of a text selection
			if (textArea.getSelectionEnd() == textArea.getSelectionStart()) {
				// position -1 should scroll to the last visible position, if possible
				if (pos < 0) {
					pos = textArea.getDocument().getLength();
				}
				textArea.setCaretPosition(pos);
			}
		}
	}

	public final void appendLines(String[] lines) {
		String line;
		// counting each line
		if (prefixEnabled) {
			for (int i = 0; i < lines.length; i++) {
				line = lineNumber + ": " + lines[i] + "\n";
				textArea.append(line);
				lineNumber++;
			}
		} else {
			for (int i = 0; i < lines.length; i++) {
				line = lines[i] + "\n";
				textArea.append(line);
				// Counted even without prefix, so numbers stay continuous if the prefix is
				// switched on later.
				lineNumber++;
			}
		}

		// log is over 1 MB, prune it
		int pos = -1;
		int length = textArea.getDocument().getLength();
		if (length > 1024 * 1024) {
			try {
				// remove 40% of the old lines
				textArea.getDocument().remove(0, length * 40 / 100);
				textArea.insert("[log truncated]\n", 0);
			} catch (BadLocationException e) {
				// ignore error
			}
		} else {
			pos = length;
		}

		// -1 after pruning scrolls to the new end; otherwise pos is the current end.
		scrollCaret(pos);
	}

	public final void appendLine(String text) {
		String line;
		if (prefixEnabled) {
			line = lineNumber + ": " + text + "\n";
			textArea.append(line);
		} else {
			line = text + "\n";
			textArea.append(line);
		}
		// counting each line
		lineNumber++;

		// log is over 1 MB, prune it
		int pos = -1;
		int length = textArea.getDocument().getLength();
		if (length > 1024 * 1024) {
			try {
				// remove 40% of the old lines
				textArea.getDocument().remove(0, length * 40 / 100);
				textArea.insert("[log truncated]\n", 0);
			} catch (BadLocationException e) {
				// ignore error
			}
		} else {
			pos = length;
		}
		scrollCaret(pos);
	}

	public final void clear() {
		// Numbering restarts at 1 only here; pruning keeps counting.
		lineNumber = 1;
		textArea.setText("");
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setPaused(boolean enable) {
		paused = enable;
	}

	public final void setSuspended(boolean enable) {
		suspended = enable;
	}
}
