/*
 * A JButton that installs a HyperlinkUI in its constructors; the no-argument form passes false, so
 * animation is off.
 */
package com.selrimex.mt.swing.hyperlink;

import com.selrimex.mt.swing.lookAndFeel.HyperlinkUI;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * A hyperlink style Button.
 */
public class HyperlinkButton extends JButton {
	public HyperlinkButton() {
		this(false);
	}
	
	public HyperlinkButton(boolean enableAnimation) {
		super();
		setUI(new HyperlinkUI(enableAnimation));
	}

	@Override
	protected void fireActionPerformed(ActionEvent event) {
		super.fireActionPerformed(event);
	}

}
