/*
 * Test of the STAND-IN of the program's native core libmt.so (stubs/, see the README), run
 * through the program's own code. Not part of the program.
 */
package com.selrimex.mt.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.selrimex.mt.jni.MTHighLevel;

import org.junit.jupiter.api.Test;

/**
 * The start sequence with the stand-in loaded (the steps of PresetTable.run and StartupTask.run):
 * the library is found by Constants.findNativeLibrary through java.library.path and loaded by
 * MidiTranslator.loadNativeLibrary; the core is created and gets the command line, version and
 * build hash; MidiTranslator.initNativeLibrary (MTHighLevel.init) answers InitResult.OK. Then a
 * licence key written with MTHighLevel.writeLicenseKey, the call of the program's licence-key code
 * (alias.LicenseKeyDialog.applyLicenseKey), is refused with a result that code reports as "not
 * correct": neither 0 (written) nor 2 (write error).
 */
class StandInStartTest
{
	@Test
	void initAnswersOkAndLicenceKeyIsRefused() throws Exception
	{
		MidiTranslator theApp = MidiTranslator.getInstance();
		theApp.loadNativeLibrary();
		assertNotNull(MidiTranslator.nativeLibPath, "Constants.findNativeLibrary finds no libmt.so");

		MTHighLevel.create();
		MTHighLevel.setCommandLineArgs(new String[0]);
		if (Constants.getBuildHash() != null)
			MTHighLevel.setSignedHashAndFile(Constants.getBuildHash(), MidiTranslator.nativeLibPath);
		MTHighLevel.setVersion(Constants.getVersionString());

		assertEquals(MTHighLevel.InitResult.OK, MidiTranslator.initNativeLibrary());

		int result = MTHighLevel.writeLicenseKey("A. User", "0123-4567-89AB-CDEF");
		assertNotEquals(0, result, "a licence key was accepted");
		assertNotEquals(2, result, "refused as a write error, not as an incorrect key");
	}
}
