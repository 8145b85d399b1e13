package com.selrimex.mt.jni;

/**
 * Represents a number or variable.
 */
public class VarOrNumber {

	public static enum Type {
		vonNumber,
		vonVariable;
	}

	/**
	 * Stands for "no value": a variable with the index -1, which names no variable. It survives
	 * the round trip through the native side as (true, -1).
	 */
	public static final VarOrNumber INVALID = new VarOrNumber(Type.vonVariable, -1);
	
	public VarOrNumber(String content, String tag) {
		parseString(content, tag);
	}
	
	/**
	 * Never throws for bad content. Null, empty or unparseable text falls back to the given type
	 * and value; for example, "" with vonNumber and 100 gives the number 100 with string form
	 * "100".
	 */
	public VarOrNumber(String content, Type type, int numberOrIndex) {
		if (content == null || content.length() == 0)
			init(type, numberOrIndex);
		else 
		{
			try {
				parseString(content, null);
			}
			catch (IllegalArgumentException e) {
				init(type, numberOrIndex);
			}
		}
	}

    public VarOrNumber(boolean isVariable, int numberOrIndex) {
    	this(isVariable ? Type.vonVariable : Type.vonNumber, numberOrIndex);
    }

	public VarOrNumber(Type type, int numberOrIndex) {
		init(type, numberOrIndex);
	}

    public VarOrNumber(VarOrNumber other) {
    	initFromVarOrNumber(other);
    }
    
    // -----------------------------------------------------------------
    // Constructors that throw exceptions
    // -----------------------------------------------------------------

    public VarOrNumber(Object o, String tag) {
    	this(o, false, tag);
    }

    /**
     * Every failure throws IllegalArgumentException. When mustBeVariable is set, any failure is
     * reported as "not a valid variable" instead of the parse error.
     */
    public VarOrNumber(Object o, boolean mustBeVariable, String tag) {
        // we cannot parse empty or null object
        if (o == null) {
            // err and errNotVar always throw, so a null object never reaches the instanceof check.
            if (mustBeVariable)
                errNotVar(tag);
            err(tag);
        }

        if (o instanceof VarOrNumber) {
            initFromVarOrNumber((VarOrNumber)o);
        } else {
            try {
            	parseString(o.toString(), tag);
            } catch (IllegalArgumentException e) {
                if (mustBeVariable)
                    errNotVar(tag);
                throw e;
            }
        }

        // check if we got a variable when we expected it
        if (mustBeVariable && isNumber())
            errNotVar(tag);
    }

    // -----------------------
    // Public members
    // -----------------------

    /**
     * Whether contains a variable
     */
    public boolean isVar() {
    	if (getType() == Type.vonVariable)
    		return true;
    	else
    		return false;
    }

    /**
     * Whether contains a number
     */
    public boolean isNumber() {
    	if (getType() == Type.vonNumber)
    		return true;
    	else
    		return false;
    }

    public Type getType() { return this.type; }

    /**
     * False only for a variable with a negative index, such as INVALID.
     */
    public boolean isValid() {
    	return !(isVar() && numberOrIndex < 0);
    }

    /**
     * If it's a variable, returns the variable name represented.
     */
    public String getVariable() {
    	// Asserts only run with -ea; without it, the field is returned whatever the type is.
    	assert(type == Type.vonVariable);
        return stringRep;
    }

    /**
     * If it's a variable, returns the internal variable index
     */
    public int getVariableIndex() {
    	assert(type == Type.vonVariable);
        return numberOrIndex;
    }

    /**
     * If it's a number, returns the integer value.
     */
    public int getNumber() {
    	assert(this.type == Type.vonNumber);
        return numberOrIndex;
    }

    public int getNumberOrIndex() {
    	return this.numberOrIndex;
    }

    public String getStringRep() { return this.stringRep; }

    // ---------------------------------------------------------
    // Utility functions -- utility static methods
    // ---------------------------------------------------------

    // Returns integer representation of string
    public static int parseNumber(String string)
    {
        int n;
        // Surrounding whitespace is ignored. A null string throws NullPointerException before the
        // native call.
        n = nParseNumber(string.trim());
        return n;
    }
    private static native int nParseNumber(String str);

    /**
     * Returns internal representation of variable name
     */
    public static int getVariableIndex(String varName)
    {
    	return nGetVariableIndex(varName.trim());
    }
    private static native int nGetVariableIndex(String name);

    /**
     * Returns variable name from internal representation
     */
    public static String getVariableFromIndex(int varIdx)
    {
        return nGetVariableFromIndex(varIdx);
    }
    private static native String nGetVariableFromIndex(int varIdx);
    
    /**
     * Returns the trimmed input text as given, not a normalised number, unless the value was built
     * through init.
     */
    @Override
    public final String toString() { return getStringRep(); }
    
    // ----------------------
    // Private members
    // ----------------------
    private int numberOrIndex;
    private String stringRep;
    private Type type;
    
    private void init(Type type, int numberOrIndex) {
        this.type = type;
        this.numberOrIndex = numberOrIndex;
        // For variables, the string form comes from the native index-to-name lookup.
        if (this.isVar())
            this.stringRep = VarOrNumber.getVariableFromIndex(numberOrIndex);
        else
            this.stringRep = Integer.toString(numberOrIndex);
    }

    private static void err(String tag) {
        if (tag != null && tag.length() > 0)
        	throw new IllegalArgumentException(tag + ": neither number nor variable");
        else
        	throw new IllegalArgumentException("neither number nor variable");
    }
    
    private static void errNotVar(String tag)
    {
        if (tag != null && tag.length() > 0)
        	throw new IllegalArgumentException(tag + ": not a valid variable");
        else
        	throw new IllegalArgumentException("not a valid variable");
    }

    /**
     * Parses string and matches internal variable and number structure.
     * Throws an IllegalArgumentException if spec is invalid
     */
    protected void parseString(String str, String tag) {
        int index = -1;

        // we cannot parse empty or null string
        if (str == null) err(tag);
        str = str.trim();
        if (str.length() == 0) err(tag);

        // save the string passed
        stringRep = str;

        // check for variable
        if (str.length() == 2) index = getVariableIndex(str);
        if (index < 0) {
            // if it's not, it's a number
            try {
            	numberOrIndex = parseNumber(str);
            }
            catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is turned into the tagged message; other
                // exceptions from the native parser propagate unchanged.
                err(tag);
            }
            type = Type.vonNumber;
        } else {
            // assign the variable
            type = Type.vonVariable;
            numberOrIndex = index;
        }
    }

    /**
     * Equivalent to copy constructor
     */
    protected void initFromVarOrNumber(VarOrNumber other) {
    	// All three fields are copied; stringRep is an immutable String, so sharing it needs no
    	// copy.
    	this.numberOrIndex = other.numberOrIndex;
    	this.stringRep = other.stringRep;
    	this.type = other.type;
    }

}
