/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.midi;

import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.MidiMessages;
import com.selrimex.mt.standin.jni.TTransMidiAction;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

/**
 * ProjectJNI.convertProjectToSimpleMIDI: every raw MIDI trigger and action of the project whose
 * message is one Note On, Note Off, polyphonic key pressure or pitch bend message without
 * variables becomes the simple MIDI action of that type (the fields as TTransMidiAction keeps
 * them; the description stays). Other raw messages have no simple form and stay raw.
 */
public final class SimpleMidiConversion
{
	private SimpleMidiConversion()
	{
	}

	/** Converts the project's raw MIDI actions that have a simple form; returns how many. */
	public static int convert(Project project)
	{
		int count = 0;
		synchronized (project)
		{
			for (Preset p : project.getPresets())
				for (Translator t : p.getTranslators())
					for (boolean incoming : new boolean[] { true, false })
						if (convert(t.getAction(incoming)))
							count++;
		}
		return count;
	}

	private static boolean convert(ActionData a)
	{
		if (a.getType() != TTransType.ttMidi.getNativeIndex()
			|| !SimpleType.RawMIDI.name().equals(a.get(TTransMidiAction.TYPE, SimpleType.RawMIDI.name())))
			return false;
		int[] b = MidiMessages.bytes(a.get(TTransMidiAction.MESSAGE, ""));
		if (b == null || b.length != 3)
			return false;
		int kind = b[0] & 0xF0;
		SimpleType type = kind == 0x90 ? SimpleType.NoteOn : kind == 0x80 ? SimpleType.NoteOff
			: kind == 0xA0 ? SimpleType.PolyphonicKeyPressure : kind == 0xE0 ? SimpleType.PitchBend : null;
		if (type == null)
			return false;
		String description = a.get(TTransMidiAction.DESCRIPTION, "");
		a.getFields().keySet().removeIf(f -> !f.equals(Actions.DELAY_TYPE) && !f.equals(Actions.DELAY));
		a.put(TTransMidiAction.TYPE, type.name());
		a.put("channel", Integer.toString(b[0] & 0x0F));
		if (type == SimpleType.PitchBend)
			a.put("value1", Integer.toString((b[1] | (b[2] << 7)) - 8192));
		else
		{
			a.put("value1", Integer.toString(b[1]));
			a.put("value2", Integer.toString(b[2]));
		}
		if (!description.isEmpty())
			a.put(TTransMidiAction.DESCRIPTION, description);
		return true;
	}
}
