/*
 * Tests of the rules the action editors rest on, run with the STAND-IN of the
 * program's native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.action;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.newTranslator;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.preset;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.translator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransKeyAction;
import com.selrimex.mt.jni.TTransKeyAction$TTransKeyActionType;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.VarOrNumber;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * Raw MIDI messages, numbers and variables, and key sequences as the engine reads and shows
 * them, through the program's jni classes on a new translator.
 */
class ActionValueRulesTest
{
	/**
	 * Writes raw MIDI messages and reads them back, first accepted forms and then refused ones,
	 * each refused with its exact reason.
	 */
	@Test
	void rawMidiMessagesNeedAStatusByteDataBytesAndTheirLength() throws Exception
	{
		newTranslator(true);
		// Lower-case hex is stored and shown in upper case, so "90 3c 7f" reads back as "90 3C
		// 7F".
		raw("90 3c 7f");
		assertEquals("90 3C 7F", raw());
		raw("f0 7e 7f 09 01 f7");
		assertEquals("F0 7E 7F 09 01 F7", raw());
		// A two-letter name in place of a byte is kept as a variable and shown in lower case,
		// while the hex status byte stays upper case: "C0 PP" reads back as "C0 pp".
		raw("C0 PP");
		assertEquals("C0 pp", raw());
		// An empty message is accepted and reads back empty.
		raw("");
		assertEquals("", raw());

		// A known valid message is stored first, so the final check can show that none of the
		// refused messages replaced it.
		raw("B0 07 qq");
		// Each refusal breaks one rule: the first byte must be 80..FF, later bytes 00..7F, the
		// count must match the status (a 90 message needs 3 bytes), and a message starting F0 must
		// end with F7.
		assertRefused("3C 90", "the first byte must be a status byte (80..FF)");
		assertRefused("90 3c 80", "byte 3 (80) must be a data byte (00..7F)");
		assertRefused("90 3c", "this message has 3 bytes, not 2");
		assertRefused("f0 01 02", "a system exclusive message must end with F7");
		assertRefused("9g 3c 7f", "\"9g\" is neither a hexadecimal byte nor a variable");
		// "100" is valid hex but longer than one byte, so it is refused like a non-hex token.
		assertRefused("90 100 7f", "\"100\" is neither a hexadecimal byte nor a variable");
		// Six refused writes later the last accepted message is still stored, so a refused write
		// changes nothing.
		assertEquals("B0 07 qq", raw());
	}

	/**
	 * Writes the message into the current preset and translator; a bad message surfaces as the
	 * IllegalArgumentException that assertRefused catches.
	 */
	private static void raw(String message)
	{
		TTransMidiAction.createRawMIDIAction(preset(), translator(), true, message);
	}

	private static String raw() throws Exception
	{
		// The cast assumes the stored action is a MIDI action; any other kind fails here with a
		// ClassCastException rather than a wrong value.
		return ((TTransMidiAction) action(true)).getRawMIDIString();
	}

	private static void assertRefused(String message, String why)
	{
		// assertThrows returns the thrown exception, so its message can be compared word for word
		// with the expected reason.
		assertEquals(why, assertThrows(IllegalArgumentException.class, () -> raw(message)).getMessage());
	}

	@Test
	void numbersAreDecimalOrHexAndTwoLetterNamesAreVariables() throws Exception
	{
		newTranslator(true);
		// A "0x" prefix reads as hex, so "0x7F" gives 127.
		assertEquals(127, new VarOrNumber("0x7F", "value").getNumber());
		// Spaces around the text are ignored and a leading minus is allowed.
		assertEquals(-12, new VarOrNumber(" -12 ", "value").getNumber());
		// "QQ" is a variable, stored as an index; turning the index back into a name gives "qq",
		// so variable names ignore case.
		VarOrNumber local = new VarOrNumber("QQ", "value");
		assertTrue(local.isVar());
		assertEquals("qq", VarOrNumber.getVariableFromIndex(local.getVariableIndex()));
		// A letter followed by a digit, as in "h7", is also a variable.
		assertTrue(new VarOrNumber("h7", "value").isVar());
		// The second constructor argument becomes the prefix of the error text: "value: neither
		// number nor variable".
		assertEquals("value: neither number nor variable",
			assertThrows(IllegalArgumentException.class, () -> new VarOrNumber("12a", "value")).getMessage());
		// "ab" is two letters yet refused, so not every two-letter name is a variable.
		assertEquals("value: neither number nor variable",
			assertThrows(IllegalArgumentException.class, () -> new VarOrNumber("ab", "value")).getMessage());
		assertEquals("", VarOrNumber.INVALID.getStringRep());
	}

	@Test
	void keySequencesShowKeysHeldTogetherAndOneKeyForDownAndUp() throws Exception
	{
		newTranslator(true);
		// Each pair is {up, key code}: Ctrl down, A down, A up, Ctrl up, then B down and up.
		for (int[] key : new int[][] { { 0, KeyEvent.VK_CONTROL }, { 0, KeyEvent.VK_A }, { 1, KeyEvent.VK_A }, { 1, KeyEvent.VK_CONTROL },
			{ 0, KeyEvent.VK_B }, { 1, KeyEvent.VK_B } })
			key(TTransKeyAction$TTransKeyActionType.tkaPhysical, key[0], key[1]);
		// A pressed and released while Ctrl is held joins it as "Ctrl+A"; B, pressed once all keys
		// are up, starts a new group after a space.
		assertEquals("Ctrl+A B", keys().getKeyStroke());

		// another type starts a new sequence: one key
		assertEquals("", key(TTransKeyAction$TTransKeyActionType.tkaUp, 0, -1));
		// Under this type each call replaces the key instead of appending, so the result names
		// just one key.
		assertEquals("Shift up", key(TTransKeyAction$TTransKeyActionType.tkaUp, 1, KeyEvent.VK_SHIFT));
		// A special key given by name replaces Shift in the same way.
		assertEquals("Enter up", MTHighLevel.addSpecialKey(preset(), translator(), false, "Enter", true, true));
		// An unknown key name gives null instead of an exception.
		assertNull(MTHighLevel.addSpecialKey(preset(), translator(), false, "Hyper", true, true));
		// A key code of 0 is refused with an exception.
		assertThrows(IllegalArgumentException.class, () -> key(TTransKeyAction$TTransKeyActionType.tkaUp, 0, 0));
		// Neither the null result nor the exception changed the stored key.
		assertEquals("Enter up", keys().getKeyStroke());

		MTHighLevel.clearKeyTranslation(preset(), translator(), false);
		// Clearing leaves an empty key sequence.
		assertEquals("", keys().getKeyStroke());
	}

	private static String key(TTransKeyAction$TTransKeyActionType type, int up, int code)
	{
		// The char is fixed at 0 and the last arguments are constants, so only the type, up flag
		// and key code differ between calls.
		return MTHighLevel.createKeyTranslation(preset(), translator(), false, up, code, (char) 0, type, false, 500, 30);
	}

	private static TTransKeyAction keys() throws Exception
	{
		// Reads the action with false, the same flag the key helpers pass when writing, and casts
		// it to a key action.
		return (TTransKeyAction) action(false);
	}
}
