package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.swing.Constants;

/**
 * This manages the data stored in a table row object.
 */
public final class TableRowData {

	private String[] rawFields;

	private boolean enabled;

	private String label = "";

	private String note = "";

	private String value = "";

	private String extra = "";

	/**
	 * Initialize this TableRowData with the given row fields.
	 * 
	 * @param rawFields
	 *            - the fields of the row
	 */
	public TableRowData(String[] rawFields) {
		// Needs at least five fields, in this order: enabled flag, label, note, value, extra. A
		// null array keeps the defaults: disabled and empty strings.
		this.rawFields = rawFields;

		if (rawFields != null) {
			// NOTE: This method knows the order of the fields
			this.enabled = PlaceholderRowTable.isTruthy(this.rawFields[0]);
			this.label = this.rawFields[1];

			// A note that equals Constants.defaultDevice after trimming is stored as "".
			if (this.rawFields[2].trim().equals(Constants.defaultDevice))
				this.note = "";
			else
				this.note = this.rawFields[2];

			this.value = this.rawFields[3];
			this.extra = this.rawFields[4];

		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Retrieve the label name
	 * 
	 * @return The label string
	 */
	public final String getLabel() {
		return label;
	}

	public final String getNote() {
		return note;
	}

	/**
	 * Retrieve the value string
	 * 
	 * @return The value string
	 */
	public final String getValue() {
		return value;
	}

	public final String getExtra() {
		return extra;
	}

}
