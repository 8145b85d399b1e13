/*
 * Accesses a native timer action through the inherited handle set by init. Its getters read the
 * name, a type code and three values that arrive as strings. Each string is parsed into a
 * VarOrNumber, with a default number when it is empty or cannot be parsed. The static members work
 * by preset and translator index instead of a handle: they write a timer action, run or kill it,
 * and list the timer names.
 */
package com.selrimex.mt.jni;

public class TTransTimerAction extends TTransAction {

	public static enum TTransTimerType {
		tttSet,
		tttKill,
		tttTrigger;
	}

	@Override
	public void init(int translator, int entry, boolean primary) {
		nativeHandle = TTransTimerAction.nInit(translator, entry, primary);
	}

	private static native long nInit(int translator, int entry, boolean primary);

	/**
	 * Get the action name.
	 */
	public String getName() { return __getName(nativeHandle); }
	private native String __getName(long nativeHandle);

	/**
	 * Get the timer action type.
	 */
	public TTransTimerType getType() { 
		// Code 0 is tttSet and 1 is tttKill; any other value, including a negative one, reads as
		// tttTrigger.
		int type = __getType(nativeHandle);
		if (type == 0) return TTransTimerType.tttSet;
		if (type == 1) return TTransTimerType.tttKill;
		return TTransTimerType.tttTrigger;
	}
	private native int __getType(long nativeHandle);

	public VarOrNumber getRepetitions() { 
		String value = __getRepetitions(nativeHandle);
		// An empty or unparsable string falls back to the number 1.
		return new VarOrNumber(value, VarOrNumber.Type.vonNumber, 1);
	}
	public String getRepetitionStr() { return __getRepetitions(nativeHandle); }
	private native String __getRepetitions(long nativeHandle);

	public VarOrNumber getInitialDelay() { 
		String value = __getInitialDelay(nativeHandle);
		// An empty or unparsable string falls back to the number 100.
		return new VarOrNumber(value, VarOrNumber.Type.vonNumber, 100);
	}
	public String getInitialDelayStr() { return __getInitialDelay(nativeHandle); }
	private native String __getInitialDelay(long nativeHandle);

	public VarOrNumber getDelay() { 
		String value = __getDelay(nativeHandle);
		// The fallback is 100, the same as for the initial delay.
		return new VarOrNumber(value, VarOrNumber.Type.vonNumber, 100);
	}
	public String getDelayStr() { return __getDelay(nativeHandle); }
	private native String __getDelay(long nativeHandle);

	/**
	 * Writes a timer action. Codes 0..2 are the same as in getType. A null delay or repetition
	 * count is sent as the number 0.
	 */
	public static void setTimerAction(int presetIdx, int translatorIdx, String name, TTransTimerType type,
			VarOrNumber initialDelay, VarOrNumber repeatDelay, VarOrNumber repetitions) {
		// A null type matches neither comparison below and is sent as 0, the code for tttSet.
		int typeCode = 0;
		if (type == TTransTimerType.tttKill)
			typeCode = 1;
		else if (type == TTransTimerType.tttTrigger)
			typeCode = 2;
		// Each value goes out as an (isVar, number-or-index) pair; for example, the number 3 is
		// sent as (false, 3).
		nSetTimerAction(presetIdx, translatorIdx, name, typeCode,
				initialDelay != null && initialDelay.isVar(), initialDelay != null ? initialDelay.getNumberOrIndex() : 0,
				repeatDelay != null && repeatDelay.isVar(), repeatDelay != null ? repeatDelay.getNumberOrIndex() : 0,
				repetitions != null && repetitions.isVar(), repetitions != null ? repetitions.getNumberOrIndex() : 0);
	}
	private static native void nSetTimerAction(int presetIdx, int translatorIdx, String name, int type,
			boolean initialDelayIsVar, int initialDelay,
			boolean repeatDelayIsVar, int repeatDelay,
			boolean repetitionsIsVar, int repetitions);

	/**
	 * Test-runs the timer of the translator's action; with stop set, the timer is killed instead.
	 */
	public static native void executeTimer(int presetIdx, int translatorIdx, boolean useEvent, boolean stop);

	/**
	 * Names of all timers used in the project.
	 */
	public static native String[] getTimerNames();
}
