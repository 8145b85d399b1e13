/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.Summaries;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Translator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransMsg (see Bindings for the naming rule):
 * the display strings of a translator (its incoming and outgoing action, options and rules, see
 * Summaries) by a handle of the translator. Each translator keeps its handle while it lives; the
 * handle of a deleted translator gives empty strings.
 */
public final class TTransMsg
{
	private static final Map<Translator, Long> handles = new WeakHashMap<>();
	private static final Map<Long, WeakReference<Translator>> translators = new HashMap<>();
	private static long nextHandle = 1;

	private TTransMsg()
	{
	}

	/** The translator's handle; 0 if there is no translator at the positions. */
	public static long nInit(int translator, int entry)
	{
		synchronized (Actions.lock())
		{
			Translator t = Actions.translator(translator, entry);
			if (t == null)
				return 0;
			Long handle = handles.get(t);
			if (handle == null)
			{
				handle = nextHandle++;
				handles.put(t, handle);
				translators.put(handle, new WeakReference<>(t));
			}
			return handle;
		}
	}

	/** The translator of the handle, if it is still in the project. */
	private static Translator translator(long handle)
	{
		WeakReference<Translator> ref = translators.get(handle);
		Translator t = ref == null ? null : ref.get();
		if (t != null)
			for (Preset p : Actions.project().getPresets())
				if (p.getTranslators().contains(t))
					return t;
		return null;
	}

	public static String nGetOptionsDisplayString(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			Translator t = translator(nativeHandle);
			return t == null ? "" : t.optionsSummary();
		}
	}

	public static String nGetInDisplayString(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			Translator t = translator(nativeHandle);
			return t == null ? "" : Summaries.summary(t.getAction(true));
		}
	}

	public static String nGetRulesDisplayString(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			Translator t = translator(nativeHandle);
			return t == null ? "" : Summaries.rules(t);
		}
	}

	public static String nGetOutDisplayString(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			Translator t = translator(nativeHandle);
			return t == null ? "" : Summaries.summary(t.getAction(false));
		}
	}

	public static boolean nIsActive(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			Translator t = translator(nativeHandle);
			return t != null && t.isActive();
		}
	}
}
