package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TTransUnknownAction;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import javax.swing.JLabel;

/**
 * Displays the message that this action is unsupported.
 */
public final class UnsupportedActionPanel extends ActionPanel {
	/** Display text. */
	private JLabel typeLabel = null, messageLabel = null;

	/**
	 * Constructor.
	 *
	 * @param inputIsMulti Is an incoming action, not an outgoing one?
	 */
	public UnsupportedActionPanel(final boolean inputIsMulti) {
		super(inputIsMulti);
	}// Constructor

	@Override
	public final TTransType getType() {
		return TTransType.ttUnknown;
	}// getType2

	@Override
	protected final void buildContent() {
		setLayout(new VerticalVariableLayout
			(3, true, false));
		// create labels
		// create controls only if not existing (might be called multiple times)
		if (messageLabel == null) {
			String msg = multiple ?
				"This Incoming Action is not supported in this version of MIDI"
					+ " Translator, or the Incoming specification in the project "
					+ " file is corrupt. If you choose a different Incoming "
					+ "Action, this unsupported action specification will be lost "
					+ "upon saving." : "This Outgoing Action is not supported in this "
				+ "version of MIDI Translator, or the Outgoing specification in the "
				+ "project file is corrupt. If you choose a different Outgoing "
				+ "Action, this unsupported action specification will be lost "
				+ "upon saving.";
			messageLabel = new CollapsibleLabel(true, true, msg);
		}// if
		add(messageLabel);
		if (typeLabel == null) {
			typeLabel = new CollapsibleLabel();
			SwingUtils.makeBold(typeLabel);
		}// if
		add(typeLabel);
	}// buildContent

	/**
	 * Not used.
	 */
	@Override
	public final void apply() {
		// nothing to apply.
	}// apply

	@Override
	protected final void applyValue(final Object value) {
		// Used for a null value, a value of another class, or a magic string that maps to no known
		// type.
		String typename = "unknown action"; // fallback
		if (value != null) {
			if (value instanceof TTransUnknownAction) {
				// The type name comes from the export string of the stored unknown action. A null
				// result keeps the fallback.
				TTransType t = MTHighLevel
					.getTTransTypeActionTypeFromMagic(
						((TTransUnknownAction) value).getExportString());
				if (t != null) {
					typename = t.toString();
				} // if
			}// if
		}// if
		if (multiple) {
			typeLabel.setText("Unsupported Action Type: " + typename);
		} else {
			typeLabel.setText("Unsupported Action Type: " + typename);
		}// if
	}// applyValue

	/**
	 * Nothing is reset here, so the label keeps the type name from the last applyValue call.
	 */
	@Override
	public final void refresh() {
		// read-only, no data.
	}// refresh
}// UnsupportedActionPanel
