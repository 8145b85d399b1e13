/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TTransTabletAction.ActionType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Rule;
import com.selrimex.mt.standin.project.Translator;

import java.util.Locale;

/**
 * The texts the engine makes from the model for the translator table and the editors' headers:
 * an action as one line (from its fields), a translator's rules, and the event monitor's mask for
 * an outgoing action of a type.
 */
public final class Summaries
{
	private static final String[] PRESET_CHANGES = { "Next preset", "Previous preset", "Switch to preset %s",
		"Switch to preset %s", "Activate preset %s", "Activate preset %s", "Deactivate preset %s",
		"Deactivate preset %s", "Activate this preset", "Deactivate this preset" };
	private static final String[] SPECIALS = { "Disable processing", "Enable processing", "Project opened" };
	private static final String[] MOUSE = { "Mouse move %s, %s", "Mouse position %s, %s", "Mouse click button %s",
		"Mouse button %s down", "Mouse button %s up", "Mouse wheel %s", "Mouse horizontal wheel %s" };

	private Summaries()
	{
	}

	/** The action as one line. */
	public static String summary(ActionData a)
	{
		TTransType type = TTransType.getType(a.getType());
		if (type == null)
			type = TTransType.ttUnknown;
		switch (type)
		{
			case ttMidi:
				return midi(a);
			case ttKey:
			{
				String keys = Keys.display(a);
				String kind = Actions.num(a, Keys.TYPE, Keys.PHYSICAL) == Keys.TEXT ? "Text" : "Key";
				return keys.isEmpty() ? kind : kind + ": " + keys;
			}
			case ttMouse:
			{
				int t = Actions.num(a, MouseActions.TYPE, 0);
				return t >= 0 && t < MOUSE.length ? String.format(MOUSE[t], mouseValues(a, t)) : type.toString();
			}
			case ttTimer:
			{
				String name = "\"" + Actions.str(a, Timers.NAME) + "\"";
				int t = Actions.num(a, Timers.TYPE, Timers.TRIGGER);
				return t == Timers.SET ? "Start timer " + name : t == Timers.KILL ? "Kill timer " + name : "Timer " + name;
			}
			case ttPreset:
			{
				int t = Actions.num(a, HighLevelActions.CHANGE_TYPE, 0);
				String preset = t == 3 || t == 5 || t == 7 ? Actions.str(a, HighLevelActions.PRESET_NUMBER)
					: "\"" + Actions.str(a, HighLevelActions.PRESET_NAME) + "\"";
				return t >= 0 && t < PRESET_CHANGES.length ? String.format(PRESET_CHANGES[t], preset) : type.toString();
			}
			case ttDisablePreset:
			{
				int t = Actions.num(a, HighLevelActions.ENABLE_TYPE, 0);
				return t >= 0 && t < SPECIALS.length ? SPECIALS[t] : type.toString();
			}
			case ttExecuteFile:
			{
				String params = Actions.str(a, HighLevelActions.PARAMS);
				return "Execute " + Actions.str(a, HighLevelActions.FILE) + (params.isEmpty() ? "" : " " + params);
			}
			case ttTablet:
			{
				int t = Actions.num(a, TabletActions.TYPE, 0);
				ActionType[] kinds = ActionType.values();
				String text = Actions.str(a, TabletActions.TEXT);
				return "Tablet " + (t >= 0 && t < kinds.length ? words(kinds[t].name().toLowerCase(Locale.ROOT)) : "") + (text.isEmpty() ? "" : ": " + text);
			}
			case ttScreen:
			{
				int t = Actions.num(a, "screenType", 0);
				String window = "\"" + Actions.str(a, "window") + "\"";
				if (t == 1)
					return "Hide screen window " + window;
				if (t == 2)
					return "Set " + Actions.str(a, "screen") + "/" + Actions.str(a, "control") + " to " + Actions.str(a, "value");
				return "Show screen \"" + Actions.str(a, "screen") + "\" in window " + window;
			}
			case ttSerialPort:
			{
				String description = Actions.str(a, "description");
				String device = Actions.str(a, "device");
				String data = Actions.str(a, "data");
				return !description.isEmpty() ? description
					: "Serial Port" + (device.isEmpty() ? "" : " " + device) + (data.isEmpty() ? "" : ": " + data);
			}
			default:
			{
				String description = Actions.str(a, "description");
				return description.isEmpty() ? type.toString() : type + ": " + description;
			}
		}
	}

	private static Object[] mouseValues(ActionData a, int type)
	{
		if (type <= 1)
			return new Object[] { Actions.str(a, MouseActions.X), Actions.str(a, MouseActions.Y) };
		if (type <= 4)
			return new Object[] { Actions.num(a, MouseActions.BUTTON, 0) + 1 };
		return new Object[] { Actions.str(a, MouseActions.WHEEL) };
	}

	private static String midi(ActionData a)
	{
		String description = Actions.str(a, "description");
		if (!description.isEmpty())
			return description;
		SimpleType type;
		try
		{
			type = SimpleType.valueOf(Actions.str(a, "simpleType"));
		}
		catch (IllegalArgumentException e)
		{
			type = SimpleType.RawMIDI;
		}
		if (type == SimpleType.RawMIDI)
		{
			String message = Actions.str(a, "message");
			return message.isEmpty() ? "MIDI" : "MIDI " + message;
		}
		int flags = Actions.num(a, "flags", 0);
		StringBuilder sb = new StringBuilder(words(type.name()));
		if (type.hasChannel)
			sb.append(" ch ").append(value(a, "channel", flags, 0x01, 0x02, 1));
		if (type.hasValue1)
			sb.append(' ').append(type.value1Name).append(' ').append(value(a, "value1", flags, 0x04, 0x08, 0));
		if (type.hasValue2)
			sb.append(' ').append(type.value2Name).append(' ').append(value(a, "value2", flags, 0x10, 0x20, 0));
		return sb.toString();
	}

	/** A value of a simple MIDI message: "any", the variable a trigger sets, the variable or number. */
	private static String value(ActionData a, String slot, int flags, int anyFlag, int setVarFlag, int offset)
	{
		if ((flags & setVarFlag) != 0 && !Actions.str(a, slot + "SetVar").isEmpty())
			return Actions.str(a, slot + "SetVar");
		if ((flags & anyFlag) != 0)
			return "any";
		String v = Actions.str(a, slot);
		return Values.isVar(v) || offset == 0 ? v : Integer.toString(Values.numberOrIndex(v, 0) + offset);
	}

	/** "NoteOn" to "Note On", "MTC_QuarterFrame" to "MTC Quarter Frame". */
	private static String words(String name)
	{
		return name.replace('_', ' ').replaceAll("(?<=[a-z])(?=[A-Z0-9])", " ");
	}

	/** The translator's rules as one line: the description, or the number of rules (and errors). */
	public static String rules(Translator t)
	{
		if (!t.getRulesDescription().isEmpty())
			return t.getRulesDescription();
		int count = t.getRules().size();
		int errors = 0;
		for (Rule r : t.getRules())
			if (r.isErroneous())
				errors++;
		if (count == 0)
			return "";
		String text = count == 1 ? "1 rule" : count + " rules";
		return errors == 0 ? text : text + " (" + errors + (errors == 1 ? " error)" : " errors)");
	}

	/** The event monitor's mask (TEventShows) for an outgoing action of the type. */
	public static int monitorMask(int type)
	{
		TTransType t = TTransType.getType(type);
		if (t == null)
			return 0x4000;
		switch (t)
		{
			case ttMidi:
				return 0x4;
			case ttTimer:
				return Timers.outMask();
			case ttKey:
				return 0x100;
			case ttMouse:
				return 0x400;
			case ttSerialPort:
				return 0x10000;
			default:
				return 0x4000;
		}
	}
}
