/*
 * Wraps one native mouse action, addressed by the inherited nativeHandle, which either init or one
 * of the static factories obtains; a zero handle throws RuntimeException in both paths. The
 * getters then read fields through that handle: x, y and wheel delta come back as slots 0, 1 and 2
 * and become VarOrNumber values. Each factory sends one eleven-field record to nCreateTranslation
 * and passes 0 or false for the fields its type does not use. The factories that take a
 * PointOfReference set it with a second native call after the action exists.
 */
package com.selrimex.mt.jni;

public class TTransMouseAction extends TTransAction {
	/**
	 * The ordinals are the integer codes exchanged with native code: getActionType indexes VALUES
	 * with the native result, and the factories send ordinal(). For example, CLICK is 2 and WHEEL2
	 * is 6, so reordering the constants changes both directions.
	 */
	public static enum Type {
		MOVEMENT,
		POSITION,
		CLICK,
		BUTTON_DOWN,
		BUTTON_UP,
		WHEEL,
		WHEEL2;

		/**
		 * values() returns a new array on each call, so one copy is cached here for the lookups in
		 * getActionType.
		 */
		public static final Type VALUES[] = values();
		public static final int COUNT = VALUES.length;
	}

	public TTransMouseAction() {
	}

	@Override
	public void init(int translator, int entry, boolean primary) {
		// A zero handle means the entry or the action could not be found.
		nativeHandle = TTransMouseAction.nInit(translator, entry, primary);
		if (nativeHandle == 0)
			throw new RuntimeException("Translator entry or action does not exist.");
	}

	private static native long nInit(int translator, int entry, boolean primary);

	public TTransMouseAction.Type getActionType() {
		int actionType = nGetActionType(nativeHandle);
		// A negative code or one of 7 or more is read as MOVEMENT instead of failing.
		if (actionType < 0 || actionType >= Type.COUNT)
			return Type.MOVEMENT;
		return Type.VALUES[actionType];
	}

	/**
	 * Slot 0 is x, slot 1 is y and slot 2 is the wheel delta. getY and getWheelDelta use the same
	 * indices, and the factories fill the matching parameters.
	 */
	public VarOrNumber getX() {
		return new VarOrNumber(TTransMouseAction.nVarOrNumberIsVar(nativeHandle, 0),
				TTransMouseAction.nVarOrNumberValue(nativeHandle, 0));
	}

	public VarOrNumber getY() {
		return new VarOrNumber(TTransMouseAction.nVarOrNumberIsVar(nativeHandle, 1),
				TTransMouseAction.nVarOrNumberValue(nativeHandle, 1));
	}

	public int getButtonIndex() {
		return nGetButtonIndex(nativeHandle);
	}

	public VarOrNumber getWheelDelta() {
		return new VarOrNumber(TTransMouseAction.nVarOrNumberIsVar(nativeHandle, 2),
				TTransMouseAction.nVarOrNumberValue(nativeHandle, 2));
	}

	private static native int nGetActionType(long nativeHandle);

	private static native int nGetButtonIndex(long nativeHandle);

	private static native boolean nVarOrNumberIsVar(long nativeHandle, int index);

	private static native int nVarOrNumberValue(long nativeHandle, int index);

	/**
	 * Used by the factories, with the same zero-handle check as init.
	 */
	private TTransMouseAction(long nativeHandle) {
		this.nativeHandle = nativeHandle;
		if (this.nativeHandle == 0)
			throw new RuntimeException("Translator entry or action does not exist.");
	}

	/**
	 * Only x and y are filled in; the button and the wheel delta go out as 0 and false.
	 */
	public static TTransMouseAction createMovement(int translator, int entry, boolean primary, VarOrNumber x, VarOrNumber y) {
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				Type.MOVEMENT.ordinal(),
				x.isVar(), x.getNumberOrIndex(),
				y.isVar(), y.getNumberOrIndex(),
				0, false, 0));
		return action;
	}

	public static TTransMouseAction createPosition(int translator, int entry, boolean primary, VarOrNumber x, VarOrNumber y) {
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				Type.POSITION.ordinal(),
				x.isVar(), x.getNumberOrIndex(),
				y.isVar(), y.getNumberOrIndex(),
				0, false, 0));
		return action;	
	}

	/**
	 * Only the button is sent, and x and y go out as the number 0.
	 */
	public static TTransMouseAction createClick(int translator, int entry, boolean primary, int button) {
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				Type.CLICK.ordinal(),
				false, 0, false, 0, button, false, 0));
		return action;	
	}

	public static TTransMouseAction createButton(int translator, int entry, boolean primary, int button, boolean down) {
		// With down true the code is BUTTON_DOWN (3); otherwise it is BUTTON_UP (4).
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				down ? Type.BUTTON_DOWN.ordinal() : Type.BUTTON_UP.ordinal(),
				false, 0, false, 0, button, false, 0));
		return action;	
	}

	public static TTransMouseAction createWheel(int translator, int entry, boolean primary, VarOrNumber wheelDelta, boolean x) {
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				(x ? Type.WHEEL2 : Type.WHEEL).ordinal(),
				false, 0, false, 0, 0, wheelDelta.isVar(), wheelDelta.getNumberOrIndex()));
		return action;	
	}

	/**
	 * Same as createPosition above, relative to the given display.
	 */
	public static TTransMouseAction createPosition(int translator, int entry, boolean primary, MouseJNI.PointOfReference reference, VarOrNumber x, VarOrNumber y) {
		// If creation fails, the constructor throws before nSetPointOfReference is reached, so the
		// reference is never set on a zero handle.
		TTransMouseAction action = createPosition(translator, entry, primary, x, y);
		nSetPointOfReference(action.nativeHandle, reference.nativeValue);
		return action;
	}

	/**
	 * type is CLICK, BUTTON_DOWN or BUTTON_UP. x and y are VarOrNumber.INVALID when the button
	 * action sets no mouse position.
	 */
	public static TTransMouseAction createButton(int translator, int entry, boolean primary, int button, Type type, MouseJNI.PointOfReference reference, VarOrNumber x, VarOrNumber y) {
		TTransMouseAction action = new TTransMouseAction(TTransMouseAction.nCreateTranslation(
				translator, entry, primary,
				type.ordinal(),
				x.isVar(), x.getNumberOrIndex(),
				y.isVar(), y.getNumberOrIndex(),
				button, false, 0));
		nSetPointOfReference(action.nativeHandle, reference.nativeValue);
		return action;
	}

	/**
	 * A native value that matches no PointOfReference reads as PRIMARY.
	 */
	public MouseJNI.PointOfReference getPointOfReference() {
		int value = nGetPointOfReference(nativeHandle);
		// A linear scan over the constants, matched by nativeValue rather than by ordinal.
		for (MouseJNI.PointOfReference reference : MouseJNI.PointOfReference.values())
			if (reference.nativeValue == value)
				return reference;
		return MouseJNI.PointOfReference.PRIMARY;
	}

	public String getWindowsTargetWindow() {
		String s = nGetWindowsTargetWindow(nativeHandle);
		// Null from native is turned into an empty string, so callers never receive null.
		if (s == null)
			s = "";
		return s;
	}

	public void setWindowsTargetWindow(String appName) {
		nSetWindowsTargetWindow(nativeHandle, appName);
	}

	private static native int nGetPointOfReference(long nativeHandle);
	private static native void nSetPointOfReference(long nativeHandle, int pointOfReference);
	private static native String nGetWindowsTargetWindow(long nativeHandle);
	private static native void nSetWindowsTargetWindow(long nativeHandle, String appName);

	/**
	 * The fields are positional and match the order used in each factory: type, x pair, y pair,
	 * button, wheel-delta pair.
	 */
	private static native long nCreateTranslation(int translator, int entry, boolean primary, int type,
			boolean xIsVar, int xIndex, boolean yIsVar, int yIndex,
			int buttonIndex, boolean wheelDeltaIsVar, int wheelDeltaIndex);
}
