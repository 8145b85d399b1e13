/*
 * Reads a change-preset translator action through the handle its own init fetches: the change
 * type, the target preset name and the numbered target. getType decodes the same 0 to 9 codes that
 * MTHighLevel.createChangePresetTranslation writes, so the two mappings must stay identical.
 */
package com.selrimex.mt.jni;

public class TTransChangePresetAction extends TTransAction {
	
	@Override
	public void init(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode) {
		// Uses this class's own nInit rather than the base one, so the handle points to a
		// change-preset action.
		nativeHandle = nInit(nPresetIndex, nTransIndex, ignoreSwallowMode);
	}

	private static native long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode);

	public TTransChangePresetAction$TPresetChangeType getType() {
		TTransChangePresetAction$TPresetChangeType retVal;
		switch (__getType(nativeHandle)) {
			case 0: retVal = TTransChangePresetAction$TPresetChangeType.pcNext; break;
			case 1: retVal = TTransChangePresetAction$TPresetChangeType.pcPrevious; break;
			case 2: retVal = TTransChangePresetAction$TPresetChangeType.pcNamed; break;
			case 3: retVal = TTransChangePresetAction$TPresetChangeType.pcNumbered; break;
			case 4: retVal = TTransChangePresetAction$TPresetChangeType.pcEnableNamed; break;
			case 5: retVal = TTransChangePresetAction$TPresetChangeType.pcEnableNumbered; break;
			case 6: retVal = TTransChangePresetAction$TPresetChangeType.pcDisableNamed; break;
			case 7: retVal = TTransChangePresetAction$TPresetChangeType.pcDisableNumbered; break;
			case 8: retVal = TTransChangePresetAction$TPresetChangeType.pcEnableCurrent; break;
			case 9: retVal = TTransChangePresetAction$TPresetChangeType.pcDisableCurrent; break;
			// Any code outside 0 to 9 falls back to pcNext instead of failing.
			default: retVal = TTransChangePresetAction$TPresetChangeType.pcNext; break;
		}
		return retVal;
	}
	private native int __getType(long handle);

	public String getPresetName() {
		return __getPresetName(nativeHandle);
	}
	private native String __getPresetName(long handle);

	public VarOrNumber getNumberedPreset() {
		// The index is read once. The isVar flag only decides whether it is wrapped as a variable
		// index or as a literal preset number.
		int nIndex = __getIndex(nativeHandle);
		VarOrNumber voNum;
		if (__isVar(nativeHandle))
			// Then it is a variable, so its value is an index
			voNum = new VarOrNumber(VarOrNumber.Type.vonVariable, nIndex);
		else
			voNum = new VarOrNumber(VarOrNumber.Type.vonNumber, nIndex);
		return voNum;
	}
	private native boolean __isVar(long handle);
	private native int __getIndex(long handle);

}
