/*
 * Test of the STAND-IN of the program's native core libmt.so (stubs/), run through the program's
 * own code. Not part of the program.
 */
package com.selrimex.mt.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The start sequence with the stand-in loaded: the library is found by
 * Constants.findNativeLibrary (through java.library.path) and loaded with System.load, as the
 * program's MidiTranslator.loadNativeLib does; MTHighLevel.create and MTHighLevel.init answer
 * InitResult.OK; a licence key written through MTHighLevel.writeLicenseKey, the call of the
 * program's licence-key code (LicenseKeyDialog.applyLicenseKey), is refused with a result that
 * code reports as "not correct" (neither 0 = written nor 2 = write error).
 * <p>
 * The program classes are reached by name: while the build still leaves them out (the pom's
 * NOT YET COMPILING list), the test is skipped and says so.
 */
class StandInStartTest
{
	private static Class<?> programClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	@Test
	void initAnswersOkAndLicenceKeyIsRefused() throws Exception
	{
		Class<?> constants = programClass("com.selrimex.mt.swing.Constants");
		Class<?> highLevel = programClass("com.selrimex.mt.jni.MTHighLevel");
		assumeTrue(constants != null && highLevel != null,
			"Constants and MTHighLevel are not in the build yet (NOT YET COMPILING)");

		String library = (String) constants.getMethod("findNativeLibrary", boolean.class).invoke(null, false);
		assertNotNull(library, "Constants.findNativeLibrary finds no libmt.so");
		System.load(library);

		highLevel.getMethod("create").invoke(null);
		Object initResult = highLevel.getMethod("init").invoke(null);
		assertEquals("OK", ((Enum<?>) initResult).name());

		Method writeLicenseKey = highLevel.getMethod("writeLicenseKey", String.class, String.class);
		int result = (Integer) writeLicenseKey.invoke(null, "A. User", "0123-4567-89AB-CDEF");
		assertNotEquals(0, result, "a key was accepted");
		assertNotEquals(2, result, "refused as a write error, not as an incorrect key");
	}
}
