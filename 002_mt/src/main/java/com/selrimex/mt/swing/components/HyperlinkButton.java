/*
 * JButton drawn by HyperlinkUI: the constructor taking a byte builds that UI with true, and the
 * no-argument constructor uses HyperlinkUI's default form.
 */
package com.selrimex.mt.swing.components;

import com.selrimex.mt.swing.lookAndFeel.HyperlinkUI;

import javax.swing.JButton;

public final class HyperlinkButton extends JButton {

	public HyperlinkButton(final byte b) {
		setUI(new HyperlinkUI(true));
	}

	public HyperlinkButton() {
		setUI(new HyperlinkUI());
	}

}
