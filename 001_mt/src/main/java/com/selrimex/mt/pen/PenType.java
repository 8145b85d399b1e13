/*
 * Pen kinds keyed by an integer code, each with a label returned by toString.
 */
package com.selrimex.mt.pen;

public enum PenType {
	ANY(-1, "any pen type"),
	TIP(0, "tip"),
	ERASER(1, "eraser");

	public final int code;
	private String label;

	private PenType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static PenType fromCode(int code) {
		PenType[] array = PenType.values();
		for (int i = 0; i < array.length; i++) {
			if (array[i].code == code) {
				return array[i];
			}
		}
		// Unknown codes fall back to TIP, so fromCode(7) gives TIP.
		return PenType.TIP;
	}

	@Override
	public final String toString() {
		return label;
	}
}
