/*
 * A static bridge between the Java side of the application and its native engine, so nearly every
 * member is a native method. The few Java bodies only adapt arguments or results. create passes
 * the executable path from AppEnvironment. init pushes the command-line arguments to native code
 * before the native start-up check and maps the integer it returns onto InitResult. Several
 * getters store a native string or array in a static field on first use, so later calls return
 * that value without crossing into native code. Translator-creation wrappers turn enum arguments
 * into integer codes through fixed if-chains, so those codes must stay in step with the native
 * side and with the decoders in the action classes.
 */
package com.selrimex.mt.jni;

import com.selrimex.mt.swing.AppEnvironment;

public class MTHighLevel
{
	/**
	 * Filled by the first getAllVariableNames call that gets a non-null array and never reset in
	 * this class. Later changes to the native variable list are therefore not seen through that
	 * getter.
	 */
	private static String[] allVariableNames = null;

	// --------------------------------------------------------------------------
	// Private constructor: static access only
	private         MTHighLevel ()
	{
	}
	
	// --------------------------------------------------------------------------
	// Application creation
	public static void         create ()
	{
		// The native side only ever gets the path that AppEnvironment reports; create adds nothing
		// else.
		nCreate(AppEnvironment.getExePath());
	}
	private static native void nCreate (String sExePath);

	// --------------------------------------------------------------------------
	// Application destruction
	public static native void delete ();

	// --------------------------------------------------------------------------
	// Application initiation
	// These carry info from the nInit native method to the init Java method.
	public enum InitResult
	{
		/**
		 * The ordinals double as the native result codes: 0 is OK, 1 LICENSEKEY_INVALID, 2
		 * LICENSEKEY_MISSING, 3 LICENSEKEY_EXPIRED, 4 LICENSEKEY_ONLY_FOR_BETA, 5 BETA_EXPIRED and
		 * 6 UNKNOWN. Inserting or reordering constants changes the meaning of every code after the
		 * change.
		 */
		OK,
		LICENSEKEY_INVALID,
		LICENSEKEY_MISSING,
		LICENSEKEY_EXPIRED,
		LICENSEKEY_ONLY_FOR_BETA,
		BETA_EXPIRED,
		UNKNOWN
	};
	static public InitResult init ()
	{
		// Make sure to do this before nInit
		MTHighLevel.setCommandLineArgs(AppEnvironment.getArgs());
		int nRes;
		// The bounds check uses the enum size, so 0 to 6 map directly, for example nRes = 3 gives
		// LICENSEKEY_EXPIRED. A code of -1, or 7 and above, is not mapped to UNKNOWN but falls
		// through to LICENSEKEY_INVALID.
		if ((nRes = nInit()) >= 0 && nRes < InitResult.values().length)
			return InitResult.values()[nRes];
		return InitResult.LICENSEKEY_INVALID;
	}
	private static native int nInit ();

	// --------------------------------------------------------------------------
	// Command line
	public static native void      setCommandLineArgs (String[] asArgs);
	public static native boolean   hasCloseParam ();
	public static native void      parseCommandLineArgs ();
	public static native String    getSettingsFilenameForReading ();
	public static native String    getSettingsFilenameForWriting ();

	// --------------------------------------------------------------------------
	// Settings
	public static native void      readSettings ();
	public static native void      saveSettings ();
	public static native void      importSettings   (String sFilename);
	public static native void      exportSettings   (String sFilename);

	// --------------------------------------------------------------------------
	// Start everything up
	public static native void      start ();

	// --------------------------------------------------------------------------
	// Description formatting
	public static native void      setFriendlyDescription (boolean bFriendly);

	// --------------------------------------------------------------------------
	// Licensing
	public static native boolean   isLicenseOK               ();
	public static native boolean   writeLicenseKey           (String sName, String sKey);
	public static native int       getLicenseDaysLeft        ();
	public static native String    getLicenseExpirationDate  ();
	public static native boolean   isDemoMode                ();
	public static native int       getDemoTimeoutMinutes     ();
	public static native int       getBetaDaysLeft           ();
	public static native String    getBetaExpirationDate     ();

	// --------------------------------------------------------------------------
	// Application data
	private static String appBaseName = null;
	/**
	 * Lazy cache: the first call asks native code. If the native method isn't linked, the empty
	 * string is stored instead, and from then on every call returns "" without trying native code
	 * again. A null from native code leaves the field null, so the next call asks again.
	 */
	public static final String getAppBaseName ()
	{
		if (appBaseName == null)
		{
			try
			{
				appBaseName = nGetAppBaseName();
			}
			catch (UnsatisfiedLinkError badError)
			{
				appBaseName = "";	// fail gracefully (shouldn't really happen)
			}
		}
		return appBaseName;
	}
	private static native String nGetAppBaseName ();
	
	private static String appNameWithEdition = null;
	/**
	 * Same caching as getAppBaseName, including keeping "" for good once an UnsatisfiedLinkError
	 * has been caught.
	 */
	public static final String getAppNameWithEdition ()
	{
		if (appNameWithEdition == null)
		{
			try
			{
				appNameWithEdition = nGetAppNameWithEdition();
			}
			catch (UnsatisfiedLinkError badError)
			{
				appNameWithEdition = "";	// fail gracefully (shouldn't really happen)
			}
		}
		return appNameWithEdition;
	}
	private static native String nGetAppNameWithEdition ();
	
	private static String appFullName = null;
	/**
	 * Same caching pattern as the two getters above. A link failure is remembered as "" for the
	 * life of the class.
	 */
	public static final String getAppFullName ()
	{
		if (appFullName == null)
		{
			try
			{
				appFullName = nGetAppFullName();
			}
			catch (UnsatisfiedLinkError badError)
			{
				appFullName = "";	// fail gracefully (shouldn't really happen)
			}
		}
		return appFullName;
	}
	private static native String nGetAppFullName ();
	
	public static native String    getCopyrightNotice       ();
	public static native String    getApplicationURL        ();
	public static native String    getPurchaseURL           ();
	public static native String    getContactURL            ();
	public static native String    getForumURL              ();
	private static String edition = null;
	/**
	 * Unlike the app-name getters, this catches any Throwable and returns "" without storing it.
	 * The field stays null, so the next call tries the native method again.
	 */
	public static String getEdition()
	{
		if (edition == null)
		{
			try
			{
				edition = nGetEdition();
			}
			catch (Throwable t)
			{
				// If the native library isn't loaded, the call itself
				// results in an UnsatisfiedLinkError
				return "";
			}
		}
		return edition;
	}
	private static native String  nGetEdition ();
	/**
	 * The flag word is fetched from native code on every call, and the is... methods below each
	 * test one bit of it. For example, flags 0x0005 make isBeta and isRC true and isDemoOnly,
	 * isAlpha and isAcceptingLicenseKeys false.
	 */
	private static native int     getVersionFlags ();
	public static boolean         isBeta ()
	{
		if ((MTHighLevel.getVersionFlags() & 0x0001) != 0)
			return true;
		else
			return false;
	}
	public static boolean         isDemoOnly ()
	{
		if ((MTHighLevel.getVersionFlags() & 0x0002) != 0)
			return true;
		else
			return false;
	}
	public static boolean         isRC ()
	{
		if ((MTHighLevel.getVersionFlags() & 0x0004) != 0)
			return true;
		else
			return false;
	}
	public static boolean         isAlpha ()
	{
		if ((MTHighLevel.getVersionFlags() & 0x0008) != 0)
			return true;
		else
			return false;
	}
	/**
	 * Tests bit 0x0010. Like the four tests above, it is a fresh native call each time, with
	 * nothing cached.
	 */
	public static boolean         isAcceptingLicenseKeys ()
	{
		if ((MTHighLevel.getVersionFlags() & 0x0010) != 0)
			return true;
		else
			return false;
	}

	// --------------------------------------------------------------------------
	// Preset files
	public static native String    getDefaultPresetsDir     ();
	public static native String    getInstalledPresetsDir   ();

	// --------------------------------------------------------------------------
	public static native int       getMaxVirtualMidiPortCount ();
	
	// --------------------------------------------------------------------------
	// Plugins
	public static native int[]     getIncomingPlugins       ();
	public static native int[]     getOutgoingPlugins       ();
	
	// --------------------------------------------------------------------------
	// Project files
	public static native String[]  openProject        (String sPath, boolean bNoPort);
	public static native void      startProject       ();
	public static native boolean   saveProject        (String sPath);
	public static native void      saveProjectAsTextFile (String sPath);
	public static native void      closeProject       ();
	
	// Author info
	public static native String    getAuthorName ();
	public static native String    getAuthorContact ();
	public static native String    getAuthorComments ();
	public static native String    getAuthorWWW ();
	public static native String    getAuthorCopyright ();
	public static native void      setAuthorName (String sValue);
	public static native void      setAuthorContact (String sValue);
	public static native void      setAuthorComments (String sValue);
	public static native void      setAuthorWWW (String sValue);
	public static native void      setAuthorCopyright (String sValue);

	public static native void      restartProject();
	
	// --------------------------------------------------------------------------
	// Presets
	public static native void      savePresetAsTextFile (String sPath, int nIndex);

	// --------------------------------------------------------------------------
	// Project file versions
	public static native int       getLoadedProjectFileVersion ();
	public static native int       getSupportedProjectFileVersion ();
	
	// --------------------------------------------------------------------------
	// Mid-level access
	public static native String   getMidiStringName (String hexStr);

	// ------- Preset Actions
	public static native String[] addTranslator (int nPresetIndex, String sActionType);
	public static native void     deleteTranslator (int nPresetIndex, int nTransIndex);
	public static native String[] setTranslatorEnabled (int nPresetIndex, int nTransIndex, boolean bEnabled);
	public static native boolean  isTranslatorEnabled (int nIndex, int nTransIndex);
	public static native String[] renameTranslator (int nPresetIndex, int nTransIndex, String sName);
	public static native String[] setEnableProcessing (int nIndex, int nTransIndex, boolean bEnableProcessing);
	public static native String[] getTranslators (int nPresetIndex);
	public static native String[] getTranslator (int nPresetIndex, int nTransIndex);
	public static native String[] getTranslatorGeneralInfo (int i, int j);
	public static native void	  moveTranslator (int nPresetIndex, 
												  int nTransIndexFrom, 
												  int nTransIndexTo);
	public static native void     removeAction (int nPresetIndex, 
												int nTransIndex,
												boolean bMoveContentsInSwallowMode);
	
	// ------- Active management
	public static native String[] addPreset (String sPresetName);
	public static native String[] getPresetNames ();
	public static native String[] getPreset (int nPresetIndex);
	/**
	 * Looks the name up through nIsPreset with bAllowDefault fixed to false. The index comes
	 * straight back from native code, with no check in Java.
	 */
	public static int getPresetIndex (String sPresetName)
	{
		return nIsPreset (sPresetName, false);
	}
	private static native int     nIsPreset (String sPresetName, boolean bAllowDefault);
	public static native void     deletePreset (int nPresetIndex);
	public static native void     setPresetEnabled (int nPresetIndex, boolean bEnable);
	public static native boolean  isPresetEnabled (int nPresetIndex);
	public static native void     renamePreset (int nPresetIndex, String sPresetName);
	public static native void     movePreset (int nPresetIndexFrom, int nPresetIndexTo);
	public static native int      getTranslatorCount (int nPresetIndex);
	public static native boolean  IsAlwaysActivePresetSwitchIgnore (int nPresetIndex);
	public static native boolean  SetAlwaysActivePresetSwitchIgnore (int nPresetIndex,
			boolean bIgnore);

	// ------- Translators
	public static native void     setTranslatorSwallow (int nPresetIndex,
														int nTransIndex,
														boolean bSwallow);
	/**
	 * The timer type becomes code 0, 1 or 2 in the order set, kill, trigger. A null type, or any
	 * value the chain doesn't match, keeps the starting value 0, the same code as tttSet. All
	 * three VarOrNumber arguments are dereferenced, so none may be null.
	 */
	public static void            createTimerTranslation (int nPresetIndex, int nTransIndex,
														  String sName,
														  TTransTimerAction.TTransTimerType nType,
														  VarOrNumber nVarA, VarOrNumber nVarB,
														  VarOrNumber nVarC)
	{
		int nTypeAsInt = 0;
		if (nType == TTransTimerAction.TTransTimerType.tttSet)
			nTypeAsInt = 0;
		else if (nType == TTransTimerAction.TTransTimerType.tttKill)
			nTypeAsInt = 1;
		else if (nType == TTransTimerAction.TTransTimerType.tttTrigger)
			nTypeAsInt = 2;

		// Each VarOrNumber is flattened into its isVar flag followed by its getNumberOrIndex
		// value, one pair per operand, in the order A, B, C.
		nCreateTimerTranslation (nPresetIndex, nTransIndex,
								 sName,
								 nTypeAsInt,
								 nVarA.isVar(), nVarA.getNumberOrIndex(),
								 nVarB.isVar(), nVarB.getNumberOrIndex(),
								 nVarC.isVar(), nVarC.getNumberOrIndex());
	}
	/**
	 * The parameters mirror the wrapper above: the type code, then a flag and value pair for each
	 * of the three operands.
	 */
	private static native void     nCreateTimerTranslation (int nPresetIndex, int nTransIndex,
															String sName,
															int nType,
															boolean bVar1, int nNum1,
															boolean bVar2, int nNum2,
															boolean bVar3, int nNum3);
	/**
	 * Maps tkaNormal, tkaDown and tkaUp to 0, 1 and 2, the same codes TTransKeyAction.getKeyType
	 * decodes, and returns whatever string the native call produces. A null action type is sent as
	 * 0, the same as tkaNormal.
	 */
	public static String          createKeyTranslation (int nPresetIndex,
														int nTransIndex,
														boolean bAutoKeyBinding,
														int nKey1,
														int nMod1,
														TTransKeyAction.TTransKeyActionType nActionType,
														boolean bHasSecondKey,
														int nKey2,
														int nMod2)
	{
		// Convert the TTransKeyActionType into an int
		int nActionTypeAsInt = 0;
		if (nActionType == TTransKeyAction.TTransKeyActionType.tkaNormal)
			nActionTypeAsInt = 0;
		else if (nActionType == TTransKeyAction.TTransKeyActionType.tkaDown)
			nActionTypeAsInt = 1;
		else if (nActionType == TTransKeyAction.TTransKeyActionType.tkaUp)
			nActionTypeAsInt = 2;

		return nCreateKeyTranslation (nPresetIndex, nTransIndex,
									  bAutoKeyBinding,
									  nKey1, nMod1,
									  nActionTypeAsInt,
									  bHasSecondKey,
									  nKey2, nMod2);
	}
	private static native String   nCreateKeyTranslation (int nPresetIndex,
														  int nTransIndex,
														  boolean bAutoKeyBinding,
														  int nKey1,
														  int nMod1,
														  int nActionType,
														  boolean bHasSecondKey,
														  int nKey2,
														  int nMod2);
	public static native void     clearKeyTranslation (int nPresetIndex, int nTransIndex, boolean bFriendly);
	public static native String   removeLastKeySequence (int nPresetIndex, int nTransIndex, boolean bFriendly);
	public static native void     createMIDITranslation (int nPresetIndex, int nTransIndex,
														 boolean bAutoMidiLearn,
														 String sMIDIIn,
														 String sMIDIOut);
	/**
	 * Codes 0, 1 and 2 stand for disable, enable and open-project. Any other value, including
	 * null, is sent as 0, the code for tetDisable.
	 */
	public static void            createSpecialTranslation (int nPresetIndex, int nTransIndex,
														Boolean bIgnoreSwallowMode,
														TTransSpecialAction.TTransEnableType nType)
	{
		int nTypeAsInt = 0;
		if (nType == TTransSpecialAction.TTransEnableType.tetDisable)
			nTypeAsInt = 0;
		else if (nType == TTransSpecialAction.TTransEnableType.tetEnable)
			nTypeAsInt = 1;
		else if (nType == TTransSpecialAction.TTransEnableType.tetOpenProject)
			nTypeAsInt = 2;

		// bIgnoreSwallowMode is a Boolean here but boolean in the native signature, so it is
		// unboxed at this call.
		nCreateSpecialTranslation (nPresetIndex, nTransIndex,
								   bIgnoreSwallowMode, nTypeAsInt);
	}
	private static native void nCreateSpecialTranslation (int nPresetIndex, int nTransIndex,
														  boolean bIgnoreSwallowMode,
														  int nType);
	/**
	 * The ten change types map to codes 0 through 9 in the same order
	 * TTransChangePresetAction.getType decodes them, so the two tables must be edited together. A
	 * null type is sent as 0, the code for pcNext.
	 */
	public static void        createChangePresetTranslation (int nPresetIndex, int nTransIndex,
														  boolean bIgnoreSwallowMode,
														  TTransChangePresetAction$TPresetChangeType nType,
														  String sPresetName, VarOrNumber nVar)
	{
		int nTypeAsInt = 0;
		if (nType == TTransChangePresetAction$TPresetChangeType.pcNext)
			nTypeAsInt = 0;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcPrevious)
			nTypeAsInt = 1;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcNamed)
			nTypeAsInt = 2;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcNumbered)
			nTypeAsInt = 3;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcEnableNamed)
			nTypeAsInt = 4;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcEnableNumbered)
			nTypeAsInt = 5;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcDisableNamed)
			nTypeAsInt = 6;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcDisableNumbered)
			nTypeAsInt = 7;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcEnableCurrent)
		       nTypeAsInt = 8;
		else if (nType == TTransChangePresetAction$TPresetChangeType.pcDisableCurrent)
		       nTypeAsInt = 9;

		// When nVar is null, as for the named and relative change types, the call carries a
		// non-variable flag with the value -1.
		boolean isVar = false;
		int n = -1;
		if (nVar != null)
		{
			isVar = nVar.isVar();
			n = nVar.getNumberOrIndex();
		}
		nCreateChangePresetTranslation (nPresetIndex, nTransIndex,
										bIgnoreSwallowMode, nTypeAsInt,
										sPresetName, isVar, n);
	}
	/**
	 * bVar and nPresetNumber receive the flattened nVar. sPresetName is passed on whatever the
	 * type is, so it may be null for the numbered and relative kinds.
	 */
	private static native void     nCreateChangePresetTranslation (int nPresetIndex, int nTransIndex,
																   boolean bIgnoreSwallowMode,
																   int nType,
																   String sPresetName,
																   boolean bVar, int nPresetNumber);
	public static native void     createNoneTranslation (int nPresetIndex, int nTransIndex,
														 boolean bIgnoreSwallowMode);
	public static native void     createExecuteFileTranslation (int nPresetIndex, int nTransIndex,
																 String sFilepath, String sArguments);

	// ------- Rules
	public static native String[] getRules (int nPresetIndex, int nTransIndex);
	public static native String[] getGoTos (int nPresetIndex, int nTransIndex);
	/**
	 * Each operand travels as an isVar flag plus an int, the same flattening the VarOrNumber
	 * wrappers above perform.
	 */
	public static native void     setRuleAssigment (int nPresetIndex, int nTransIndex, int nRuleIndex,
												    boolean bIsVar1, int nVariable1, 
												    boolean bIsVar2, int nVariable2);
	public static native void     setRuleExpression (int nPresetIndex, int nTransIndex, int nRuleIndex,
													 boolean bIsVar1, int nOperand1, 
													 boolean bIsVar2, int nOperand2,
													 boolean bIsVar3, int nOperand3,
													 int nOperation);
	public static native void     setRuleJump (int nPresetIndex, int nTransIndex, int nRuleIndex,
											   String sLabel);
	public static native void     setRuleLabel (int nPresetIndex, int nTransIndex, int nRuleIndex,
											    String sLabel);
	public static native void     setRuleExitAndExecute (int nPresetIndex, int nTransIndex, int nRuleIndex);
	public static native void     setRuleExitAndIgnore (int nPresetIndex, int nTransIndex, int nRuleIndex);
	/**
	 * Five flag and value operand pairs follow the operation and comparator codes. sLabel is the
	 * jump target that goes with the condition.
	 */
	public static native void     setRuleConditional (int nPresetIndex, int nTransIndex, int nRuleIndex,
													  int nOperation,
													  int nComparator,
													  boolean bIsFirstVar, int nFirstOperand,
													  boolean bIsSecondVar, int nSecondOperand,
													  boolean bIsThirdVar, int nThirdOperand,
													  boolean bIsFourthVar, int nFourthOperand,
													  boolean bIsFifthVar, int nFifthOperand,
													  String sLabel);
	public static native void     deleteRule (int nPresetIndex, int nTransIndex, int nRuleIndex);
	public static native void     moveRule (int nPresetIndex, int nTransIndex, int nRuleIndex, boolean bMoveUp);
	public static native void     setRuleDescription (int nPresetIndex, int nTransIndex, String sDescription);
	public static native String   getRuleDescription (int nPresetIndex, int nTransIndex);

	// ------- Timers
	public static native void     executeTimer (int nPresetIndex, int nTransIndex, boolean bUseEvent,
											   boolean bAngry);
	public static native String[] getTimerNames ();

	// ------- Convenience
	public static native boolean         isPresetIndexValid (int nIndex);

	// --------------------------------------------------------------------------
	// Devices
	public static String[] getDeviceList (boolean bInputType, boolean bOutputType)
	{
		// The public form fixes bWantNumbers to false, so callers can only choose the input and
		// output filters.
		return nGetDeviceList(bInputType, false, bOutputType);
	}
	private static native String[] nGetDeviceList (boolean bInputType, boolean bWantNumbers, boolean bOutputType);

	// --------------------------------------------------------------------------
	// Variables
	public static String[] getAllVariableNames ()
	{
		// A null result leaves the cache empty, so native code is asked again on the next call. A
		// non-null array is kept and the same instance is returned from then on.
		if (allVariableNames == null)
			allVariableNames = nGetAllVariableNames();
		return allVariableNames;
	}
	private static native String[] nGetAllVariableNames ();
	public static native String[] getVariableValues (boolean bGetSystem, boolean bGetUser);
	
	// --------------------------------------------------------------------------
	// Action outputs
	public static native boolean  isOutputOriginal (int nPresetIndex, int nTransIndex);
	
	// --------------------------------------------------------------------------
	// Action types
	public static TTransType getTTransTypeActionTypeFromMagic (String sMagic)
	{
		// TTransType.getType turns the native integer into a type. When it gives null, the result
		// becomes ttUnknown, so this method never returns null.
		TTransType result;
		if ((result = TTransType.getType(nGetActionTypeFromMagic (sMagic))) == null)
			result = TTransType.ttUnknown;
		return result;
	}
	// There is a hard coded assumption here that the result of
	// nGetActionTypeFromMagic maps to TTransType
	private static native int nGetActionTypeFromMagic (String sMagic);

	// --------------------------------------------------------------------------
	// Engine-wide functions
	public static native void    setEngineEnabled  (boolean bEngineEnabled);
	public static native boolean isEngineEnabled  ();
	public static native void    panic            ();
	public static native void    setKeyOutEnabled (boolean bKeyOutEnabled);
	
	// --------------------------------------------------------------------------
	public static native String  getLuis ();
	public static native String  getIsidor ();
	public static native String  getTina ();
	public static native String  getVeronika ();
	public static native String  getAriane ();

	// --------------------------------------------------------------------------
	// Signed hash of the application
	public static native void    setSignedHashAndFile(String sHash, String sFile);

	// --------------------------------------------------------------------------
	// Launching external files
	public static native boolean executeFile  (String sFile, String sArgs, String sInitDir);
}
