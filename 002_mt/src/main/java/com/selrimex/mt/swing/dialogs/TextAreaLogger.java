/*
 * Appends log lines to a JTextArea, optionally prefixed with a running line number, and keeps the
 * area from growing without bound. After each append, a document over 500000 characters loses its
 * first 40 percent and gets a "[log truncated]" marker at the top. The caret then moves to the end
 * so the view follows new text. clear resets both the text and the counter. The static
 * applyUiColor helper copies a UIManager color onto a component.
 */
package com.selrimex.mt.swing.dialogs;

import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.BadLocationException;

public final class TextAreaLogger {
	private JTextArea logArea;
	private boolean numbered;
	/**
	 * Next number to print. It advances on every appended line, numbered or not, so switching
	 * numbering on continues from the count of lines already written.
	 */
	private long lineNumber;

	public TextAreaLogger(final JTextArea logArea, final boolean numbered) {
		this.logArea = null;
		this.logArea = logArea;
		this.numbered = numbered;
		this.lineNumber = 1L;
	}

	public final void setNumbered(final boolean numbered) {
		this.numbered = numbered;
	}

	public final void appendLines(final String[] lines) {
		if (this.numbered) {
			for (int i = 0; i < lines.length; ++i) {
				final String message = this.lineNumber + ": " + lines[i] + "\n";
				this.logArea.append(message);
				++this.lineNumber;
			}
		}
		else {
			for (int i = 0; i < lines.length; ++i) {
				this.logArea.append(lines[i] + "\n");
				++this.lineNumber;
			}
		}
		int size;
		// drop the oldest 40% of the text once the log grows too large
		if ((size = this.logArea.getDocument().getLength()) > 500000) {
			try {
				// For example, 600000 characters loses its first 240000, leaving 360000 plus the
				// marker. The cut can fall in the middle of a line.
				this.logArea.getDocument().remove(0, size * 40 / 100);
				this.logArea.insert("[log truncated]\n", 0);
			}
			catch (BadLocationException ex) {}
			// The length is read again after trimming so the caret lands on the new end.
			size = this.logArea.getDocument().getLength();
		}
		this.logArea.setCaretPosition(size);
	}

	/**
	 * Single-line form of appendLines, with the same numbering, trimming and caret handling.
	 */
	public final void appendLine(final String line) {
		if (this.numbered) {
			final String message = this.lineNumber + ": " + line + "\n";
			this.logArea.append(message);
		}
		else {
			this.logArea.append(line + "\n");
		}
		++this.lineNumber;
		int size;
		if ((size = this.logArea.getDocument().getLength()) > 500000) {
			try {
				this.logArea.getDocument().remove(0, size * 40 / 100);
				this.logArea.insert("[log truncated]\n", 0);
			}
			catch (BadLocationException ex) {}
			size = this.logArea.getDocument().getLength();
		}
		this.logArea.setCaretPosition(size);
	}

	/**
	 * Numbering restarts at 1 after clearing.
	 */
	public final void clear() {
		this.lineNumber = 1L;
		this.logArea.setText("");
	}

	/**
	 * An instance built this way has no text area. The append methods and clear need one built
	 * with the other constructor.
	 */
	public TextAreaLogger() {}

	/**
	 * Sets the background only when the UIManager value under the key is a ColorUIResource;
	 * otherwise the background is left as it was.
	 */
	public static void applyUiColor(final String key, final Component c) {
		final Object uiColor = UIManager.get(key);
		if (uiColor != null && uiColor instanceof ColorUIResource) {
			c.setBackground((ColorUIResource)uiColor);
		}
	}
}
