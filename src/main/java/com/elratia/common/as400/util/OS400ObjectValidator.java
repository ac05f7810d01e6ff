package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.HashSet;

/**
 * Utility class for validating OS400 object and library names.
 *
 */
public class OS400ObjectValidator {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectValidator.class.getName());
    /**
     * Both sets are filled only in the static block and only read afterwards.
     */
    private static HashSet<String> primaryCharSet = new HashSet<String>(50);
    private static HashSet<String> secondaryCharSet = new HashSet<String>(50);
    static {
    	primaryCharSet.add("A");
    	primaryCharSet.add("B");
    	primaryCharSet.add("C");
    	primaryCharSet.add("D");
    	primaryCharSet.add("E");
    	primaryCharSet.add("F");
    	primaryCharSet.add("G");
    	primaryCharSet.add("H");
    	primaryCharSet.add("I");
    	primaryCharSet.add("J");
    	primaryCharSet.add("K");
    	primaryCharSet.add("L");
    	primaryCharSet.add("M");
    	primaryCharSet.add("N");
    	primaryCharSet.add("O");
    	primaryCharSet.add("P");
    	primaryCharSet.add("Q");
    	primaryCharSet.add("R");
    	primaryCharSet.add("S");
    	primaryCharSet.add("T");
    	primaryCharSet.add("U");
    	primaryCharSet.add("V");
    	primaryCharSet.add("W");
    	primaryCharSet.add("X");
    	primaryCharSet.add("Y");
    	primaryCharSet.add("Z");
    	primaryCharSet.add("$");
    	primaryCharSet.add("#");
    	primaryCharSet.add("@");
    	//Build the set of valid second thru n characters. The 'first' character is really a subset of this.
    	//Add the first char set then fill out with the remainder
    	secondaryCharSet.add("A");
    	secondaryCharSet.add("B");
    	secondaryCharSet.add("C");
    	secondaryCharSet.add("D");
    	secondaryCharSet.add("E");
    	secondaryCharSet.add("F");
    	secondaryCharSet.add("G");
    	secondaryCharSet.add("H");
    	secondaryCharSet.add("I");
    	secondaryCharSet.add("J");
    	secondaryCharSet.add("K");
    	secondaryCharSet.add("L");
    	secondaryCharSet.add("M");
    	secondaryCharSet.add("N");
    	secondaryCharSet.add("O");
    	secondaryCharSet.add("P");
    	secondaryCharSet.add("Q");
    	secondaryCharSet.add("R");
    	secondaryCharSet.add("S");
    	secondaryCharSet.add("T");
    	secondaryCharSet.add("U");
    	secondaryCharSet.add("V");
    	secondaryCharSet.add("W");
    	secondaryCharSet.add("X");
    	secondaryCharSet.add("Y");
    	secondaryCharSet.add("Z");
    	secondaryCharSet.add("0");
    	secondaryCharSet.add("1");
    	secondaryCharSet.add("2");
    	secondaryCharSet.add("3");
    	secondaryCharSet.add("4");
    	secondaryCharSet.add("5");
    	secondaryCharSet.add("6");
    	secondaryCharSet.add("7");
    	secondaryCharSet.add("8");
    	secondaryCharSet.add("9");
    	secondaryCharSet.add("$");
    	secondaryCharSet.add("#");
    	secondaryCharSet.add("@");
    	secondaryCharSet.add(".");
    	secondaryCharSet.add("_");
    }
    // Prevent instantiation.
    private OS400ObjectValidator() {

    }

    /**
     * Attempts to validate the specified object name.
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException Thrown if the name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateName(String name, boolean allowGeneric) {
    	// The default property name comes from the resource bundle, so error messages are
    	// localized.
    	return validateName(name, allowGeneric, rbh.getText("the_name"));
    }
        
    /**
     * Attempts to validate the specified object name.
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in the exception messages.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException Thrown if the name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateName(String name, boolean allowGeneric, String propertyName) {
        boolean generic = false;
        String wrkName1 = name;
        if(wrkName1 == null)
            throw new NullPointerException(rbh.getText("name_null"));
        wrkName1 = wrkName1.trim();
        if (wrkName1.length() < 1) /* if blank */
        	throw new IllegalArgumentException(rbh.getMsg("name_blank", propertyName));
        if (wrkName1.length() > 10) /* if too long */
        	throw new IllegalArgumentException(rbh.getMsg("name_too_long", propertyName, name, new Integer(10)));
        // A quoted name of 4 or more characters is accepted without checks and returned with its
        // quotes.
        if ((wrkName1.length() > 3) && (wrkName1.startsWith("\"")) && (wrkName1.endsWith("\"")))
            return wrkName1; /* if quoted */
        // A lone "*" is not treated as generic and fails the first-letter check.
        if ((allowGeneric) && (wrkName1.endsWith("*")) && (wrkName1.length() > 1) ) {
        	wrkName1 = wrkName1.substring(0, wrkName1.length() - 1);
        	generic = true;
        }
        String wrkName2;
        /*
         * if quoted then dont uppercase it.
         * if no leading double, then uppercase it.
         */
        if ((wrkName1.startsWith("\"")) && (wrkName1.endsWith("\"")) && (wrkName1.length() > 2))
            wrkName2 = wrkName1.substring(1, wrkName1.length() - 1);
        else
            wrkName2 = wrkName1.toUpperCase();

        //Check the first letter
        String letter1 = wrkName2.substring(0,1);
        // The name is already uppercase here, unless the inner part of a 3-character quoted name
        // was kept.
        if(!primaryCharSet.contains(letter1.toUpperCase())) { 
        	throw new IllegalArgumentException(rbh.getMsg("invalid_letter", propertyName, name));
        }
        //Check the subsequent characters, if any
        for (int i = 1; i < wrkName2.length(); i ++) {
        	// The position in the message counts from 1, so the second character is reported as 2.
        	int position = i + 1;
        	String letter2 = wrkName2.substring(i, position);
        	if(!secondaryCharSet.contains(letter2)) {
        		throw new IllegalArgumentException(rbh.getMsg("invalid_letter_at", propertyName, name, letter2, new Integer(position)));
        	}
        }
        if(generic)
        	return wrkName2 + "*";
        else
        	return wrkName2;
    }

    /**
     * Attempts to validate the specified qualified object name.
     * @param qualifiedName The name to validate (in the form of lib/obj).
     * @param librarySpecialValues Optional: pass an array of special values (ie: *LBL or *CURLIB). Null if not needed.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @return If the name is valid, a String containing the qualified name.
     * @throws NullPointerException Thrown if the name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateQualifiedName(String qualifiedName, String[] librarySpecialValues, boolean allowGeneric) {
    	return validateQualifiedName(qualifiedName, librarySpecialValues, allowGeneric, rbh.getText("the_qual_name"));
    }

    /**
     * Attempts to validate the specified qualified object name.
     * @param qualifiedName The name to validate (in the form of lib/obj).
     * @param librarySpecialValues Optional: pass an array of special values (ie: *LBL or *CURLIB). Null if not needed.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in the exception messages.
     * @return If the name is valid, a String containing the qualified name.
     * @throws NullPointerException Thrown if the name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateQualifiedName(String qualifiedName, String[] librarySpecialValues, boolean allowGeneric, String propertyName) {
    	if (qualifiedName == null) {
    		throw new NullPointerException(rbh.getText("qual_name_null"));
    	}
    	String trimmedName = qualifiedName.trim();
    	if (trimmedName.length() < 1) {
    		throw new IllegalArgumentException(rbh.getMsg("name_blank", propertyName));
    	}
    	if (trimmedName.length() > 21) { /* if too long */
        	throw new IllegalArgumentException(rbh.getMsg("name_too_long", propertyName, qualifiedName, new Integer(21)));
        }
    	// The split runs on the untrimmed string, and trailing empty parts are dropped, so "LIB/"
    	// fails this check.
    	String [] names = qualifiedName.split("/");
    	if(names.length != 2) {
    		throw new IllegalArgumentException(rbh.getMsg("invalid_format", propertyName, qualifiedName));
    	}
    	String lib = names[0];
    	String obj = names[1];
        boolean isLibSpecialValue = false;
        if (librarySpecialValues != null) {
        	for (int i = 0; i < librarySpecialValues.length; i++) {
        		if (lib.equals(librarySpecialValues[i])) {
        			isLibSpecialValue = true;
        			break;
        		}
        	}
        }
        if (isLibSpecialValue == false) {
        	if (lib.startsWith("*")) {
        		// A library starting with '*' that is not in the special values is always
        		// rejected. allowGeneric only chooses which message is shown.
        		if(allowGeneric)
        			throw new IllegalArgumentException(rbh.getText("no_generics"));
        		else
        			throw new IllegalArgumentException(rbh.getMsg("invalid_special_value", lib));
        	}
			/* If quoted */
			if ((lib.length() > 3) && (lib.startsWith("\"")) && (lib.endsWith("\""))) {
				throw new IllegalArgumentException(rbh.getText("no_quotes"));
			}
            // The library is always validated as non-generic, even when allowGeneric is true.
            lib = validateName(lib, false); // Validate the library name
        }

        obj = validateName(obj, allowGeneric);

        // The result is rebuilt from the uppercased, trimmed parts.
        return lib + "/" + obj; // always generate the "qualified name."
    }

}
