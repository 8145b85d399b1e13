/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

/**
 * The incoming and outgoing actions of the translators, as the action natives reach them: by
 * position (preset, translator, {@code true} = incoming) or by the handle the program holds.
 * Callers synchronize on {@link #lock()}.
 * <p>
 * Writing an action of another type than the translator has replaces it by a new action (a new
 * handle); writing one of the same type keeps the action and its handle. The outgoing delay is
 * kept when the outgoing action is replaced.
 */
public final class Actions
{
	/** The fields of the outgoing delay (TTransAction), kept across a change of the action type. */
	public static final String DELAY_TYPE = "delayType";
	public static final String DELAY = "delay";

	private Actions()
	{
	}

	public static Project project()
	{
		return Engine.get().getProject();
	}

	/** The lock of the model. */
	public static Object lock()
	{
		return project();
	}

	/** The translator at the positions, or null. */
	public static Translator translator(int preset, int translator)
	{
		return project().getTranslator(preset, translator);
	}

	/** The handle of the translator's incoming or outgoing action; 0 if there is no translator. */
	public static long handle(int preset, int translator, boolean incoming)
	{
		Translator t = translator(preset, translator);
		return t == null ? 0 : t.getAction(incoming).getHandle();
	}

	/** The action with the handle, or null if no translator holds it (any more). */
	public static ActionData get(long handle)
	{
		return handle == 0 ? null : project().getAction(handle);
	}

	/** The action with the handle if it is of the type, else null. */
	public static ActionData get(long handle, TTransType type)
	{
		ActionData a = get(handle);
		return a != null && a.getType() == type.getNativeIndex() ? a : null;
	}

	/**
	 * The translator's incoming or outgoing action as an action of the type: the one it has if it
	 * is of the type, else a new one that replaces it. Throws IllegalArgumentException if there is
	 * no translator at the positions.
	 */
	public static ActionData ofType(int preset, int translator, boolean incoming, TTransType type)
	{
		Translator t = translator(preset, translator);
		if (t == null)
			throw new IllegalArgumentException("no translator " + preset + "." + translator);
		ActionData old = t.getAction(incoming);
		if (old.getType() == type.getNativeIndex())
			return old;
		ActionData a = t.setAction(incoming, type.getNativeIndex());
		if (!incoming)
		{
			for (String field : new String[] { DELAY_TYPE, DELAY })
				if (old.getFields().containsKey(field))
					a.put(field, old.getFields().get(field));
		}
		return a;
	}

	/** Like {@link #ofType}, but the action's own fields start empty (the delay is kept). */
	public static ActionData fresh(int preset, int translator, boolean incoming, TTransType type)
	{
		ActionData a = ofType(preset, translator, incoming, type);
		a.getFields().keySet().removeIf(f -> !f.equals(DELAY_TYPE) && !f.equals(DELAY));
		return a;
	}

	/** A string field, "" if unset. */
	public static String str(ActionData a, String field)
	{
		return a == null ? "" : a.get(field, "");
	}

	/** A whole-number field, the default if unset. */
	public static int num(ActionData a, String field, int defaultValue)
	{
		return a == null ? defaultValue : Values.intValue(a.get(field, ""), defaultValue);
	}

	/** A yes/no field, false if unset. */
	public static boolean bool(ActionData a, String field)
	{
		return a != null && Boolean.parseBoolean(a.get(field, "false"));
	}
}
