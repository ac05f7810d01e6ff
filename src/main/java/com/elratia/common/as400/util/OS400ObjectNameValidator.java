package com.elratia.common.as400.util;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for validating IBM i object and library names.
 */
public class OS400ObjectNameValidator {

    /**
     * The characters allowed in the first position of a name. Digits, underscore and period are
     * deliberately excluded.
     */
    private static final String validFirstChars 
        = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@";
    
    private static ResourceBundleHandler rbh 
        = ResourceBundleHandler.getHandler(OS400ObjectNameValidator.class);
    
    //
    // The following will be populated with appropriate byte arrays at static initialization time:
    //
    
    private static final byte[] validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
    
    // To Support validation by CNAME, SNAME, or NAME formats:
    private static final String validCNAMEChars = 
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "$#@"
        + "0123456789";
    
    /**
     * SNAME adds underscore to the CNAME set.
     */
    private static final String validSNAMEChars = 
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "$#@"
        + "0123456789_";
    
    /**
     * NAME adds underscore and period to the SNAME set.
     */
    private static final String validNAMEChars =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "$#@"
        + "0123456789_.";
    
    // These are sorted in the static initializer so that they can be binary searched.
    private static final byte[] validNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validNAMEChars);
    private static final byte[] validSNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validSNAMEChars);
    private static final byte[] validCNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validCNAMEChars);
    
    
    /** Lazily built Set of characters that are valid for object names. Can be used, for example, to populate a GUI
     * character map. */
    private static Set<Character> validCharsForGui;
    
    // Supplies the converter used to turn the byte arrays into Strings for the GUI:
    private static CcsidManager ccsidManager;
        
    static {

        // Sort the byte arrays so that we binary search them:
        Arrays.sort(validFirstBytes);
        // The arrays must stay sorted, because isInArray uses a binary search, which gives wrong
        // answers on unsorted input.
        Arrays.sort(validNAMEBytes);
        Arrays.sort(validSNAMEBytes);
        Arrays.sort(validCNAMEBytes);
        
        // Figure out the right converter to get the characters from byte arrays to Strings, for the GUI:
        ccsidManager = new CcsidManager();
    }

    // Prevent instantiation.
    private OS400ObjectNameValidator() {

    }

    /**
     * This method validates a name against <b>typical</b> object naming rules, associated with NAME format parameters
     * in CL commands. Use {@link #validateNAME(String, boolean, String)} instead, if a non-typical propertyName or max
     * name length of 256 (instead of the default 10) is needed.
     * 
     * @param name
     *            Name to validate.
     * @param allowGeneric
     *            true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException
     *             Thrown if the name is null.
     * @throws IllegalArgumentException
     *             Thrown if the name is not valid.
     */
    public static String validateName(String name, boolean allowGeneric) {
        return validateName(name, allowGeneric, "The name");
    }

    /**
     * This method validates a name against <b>typical</b> object naming rules, associated with NAME format parameters
     * in CL commands. Use {@link #validateNAME(String, boolean, String)} instead, if a max name length of 256 (instead
     * of the default 10) is needed.
     * 
     * @param name
     *            Name to validate.
     * @param allowGeneric
     *            true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName
     *            The name of the property that is being validated. Used in the exception messages.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException
     *             Thrown if the name is null.
     * @throws IllegalArgumentException
     *             Thrown if the name is not valid.
     */
    public static String validateName(String name, boolean allowGeneric, String propertyName) {
        return doValidation(name, allowGeneric, propertyName, 10, validNAMEBytes);
    }
    
    /**
     * Validates a name against NAME format rules as used in the IBM i CL program environment.
     * 
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in error messages.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException Thrown if th name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateNAME(String name, boolean allowGeneric, String propertyName) {
        return doValidation(name, allowGeneric, propertyName, 256, validNAMEBytes);
    }
    
    /**
     * Validates a name against SNAME format rules as used in the IBM i CL program environment.
     * 
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in error messages.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException Thrown if th name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateSNAME(String name, boolean allowGeneric, String propertyName) {
        return doValidation(name, allowGeneric, propertyName, 256, validSNAMEBytes);
    }
    
    /**
     * Validates a name against CNAME format rules as used in the IBM i CL program environment.
     * 
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in error messages.
     * @return If the name is valid, a String containing the name.
     * @throws NullPointerException Thrown if th name is null.
     * @throws IllegalArgumentException Thrown if the name is not valid.
     */
    public static String validateCNAME(String name, boolean allowGeneric, String propertyName) {
        return doValidation(name, allowGeneric, propertyName, 256, validCNAMEBytes);
    }
    
    /**
     * Internal method that is called to validate a name against caller-specified rules.
     * 
     * @param name Name to validate.
     * @param allowGeneric true if generic values (e.g., that ends in *) are allowed, false otherwise.
     * @param propertyName The name of the property that is being validated. Used in error messages.
     * @param validLength Length above which this name is invalid.
     * @param validBytes Byte array containing valid characters (not used for the first character since a subset
     *  of this is used for first char validation). Used by {@link #isInArray(byte[], byte)} for validation.
     */
    private static String doValidation(String name, boolean allowGeneric, String propertyName, int validLength, byte[] validBytes) {
        boolean generic = false;
        String wrkName1 = name;
        if (wrkName1 == null) {
            // A null name is reported as NullPointerException, which keeps it separate from the
            // IllegalArgumentException used for invalid content.
            throw new NullPointerException(rbh.getText("name_parameter_is_null"));
        }
        wrkName1 = wrkName1.trim();
        if (wrkName1.length() < 1) { /* if blank */
            throw new IllegalArgumentException(propertyName + " " + rbh.getText("cannot_be_blank"));
        }
        // The length is checked after trimming, and still includes any quotes or trailing '*'.
        if (wrkName1.length() > validLength) { /* if too long */
            throw new IllegalArgumentException(propertyName + " (" + name + ") " + rbh.getMsg("exceeds_n_characters", Integer.valueOf(validLength)));
        }
        // A quoted name longer than 3 characters is returned as is, without any character checks,
        // keeping its case and its quotes.
        if ((wrkName1.length() > 3) && (wrkName1.startsWith("\"")) && (wrkName1.endsWith("\""))) {
            return wrkName1; /* if quoted */
        }
        // A lone "*" is not treated as generic, so it falls through to the first-character check
        // and fails it.
        if ((allowGeneric) && (wrkName1.endsWith("*")) && (wrkName1.length() > 1) ) {
            wrkName1 = wrkName1.substring(0, wrkName1.length() - 1);
            generic = true;
        }
        
        String wrkName2;
        
        /* if quoted, strip the quotes; otherwise uppercase it. */
        if ((wrkName1.startsWith("\"")) && (wrkName1.endsWith("\"")) && (wrkName1.length() > 2)) {
            wrkName2 = wrkName1.substring(1, wrkName1.length() - 1);
        } else {
            wrkName2 = wrkName1.toUpperCase();
        }

        // Do the first-character check first:
        byte[] nameBytes = ccsidManager.charConverterForGui().stringToByteArray(wrkName2);
        // The name is never empty here: blank names were rejected earlier, and a generic name
        // keeps at least one character.
        byte firstByte = nameBytes[0];
        if (!isInArray(validFirstBytes, firstByte)) {
            String errorTxt = rbh.getMsg("is_invalid", propertyName, name, ccsidManager.charConverterForGui().byteArrayToString(validFirstBytes));
            throw new IllegalArgumentException(errorTxt);
        }
        
        // All remaining characters have to pass the more general validator:
        for (int i = 1; i < nameBytes.length; i++) { // 1 since we already tested 0
            if (!isInArray(validBytes, nameBytes[i])) {
                String errorTxt = rbh.getMsg("contains_an", propertyName, name, ccsidManager.charConverterForGui().byteArrayToString(validBytes));
                throw new IllegalArgumentException(errorTxt);
            }
        }

        // The '*' removed earlier is put back, so "abc*" comes back as "ABC*".
        if (generic)
            return wrkName2 + "*";
        else
            return wrkName2;
    }
    

    /**
     * Attempts to validate the specified qualified name.
     * 
     * @param qualifiedName
     *            The name to validate (in the form of lib/obj).
     * @param librarySpecialValues
     *            Optional: pass an array of special values (ie: *LBL or *CURLIB). Null if not needed.
     * @param allowGeneric
     *            true if a generic object name (e.g., that ends in *) is allowed, false otherwise. The library
     *            name is always validated as non-generic.
     * @return If the name is valid, a String containing the qualified name.
     * @throws NullPointerException
     *             Thrown if the name is null.
     * @throws IllegalArgumentException
     *             Thrown if the name is not valid.
     */
    public static String validateQualifiedName(String qualifiedName, String[] librarySpecialValues,
            boolean allowGeneric) {
        return validateQualifiedName(qualifiedName, librarySpecialValues, allowGeneric, "The qualified name");
    }

    /**
     * Attempts to validate the specified qualified name.
     * 
     * @param qualifiedName
     *            The name to validate (in the form of lib/obj).
     * @param librarySpecialValues
     *            Optional: pass an array of special values (ie: *LBL or *CURLIB). Null if not needed.
     * @param allowGeneric
     *            true if a generic object name (e.g., that ends in *) is allowed, false otherwise. The library
     *            name is always validated as non-generic.
     * @param propertyName
     *            The name of the property that is being validated. Used in the exception messages.
     * @return If the name is valid, a String containing the qualified name.
     * @throws NullPointerException
     *             Thrown if the name is null.
     * @throws IllegalArgumentException
     *             Thrown if the name is not valid.
     */
    public static String validateQualifiedName(String qualifiedName, String[] librarySpecialValues,
            boolean allowGeneric, String propertyName) {
        
        if (qualifiedName == null) { 
            throw new NullPointerException(rbh.getText("qualified_name_parameter_cannot_be_null"));
        }
        String trimmedName = qualifiedName.trim();
        if (trimmedName.length() < 1) {
            throw new IllegalArgumentException(propertyName + " " + rbh.getText("cannot_be_blank"));
        }
        // 21 is a 10-character library, a slash and a 10-character object.
        if (trimmedName.length() > 21) { /* if too long */
            throw new IllegalArgumentException(
                    propertyName + " (" + trimmedName + rbh.getText("exceeds_21_characters"));
        }
        // The split runs on the untrimmed input, so surrounding blanks stay in the parts until
        // validateName trims them. "A/B/C" and "A/" both fail this check, because split drops
        // trailing empty strings.
        String[] names = qualifiedName.split("/");
        if (names.length != 2) {
            throw new IllegalArgumentException(propertyName + " (" + qualifiedName + rbh.getText("does_not_contain"));
        }
        String lib = names[0];
        String obj = names[1];
        boolean isLibSpecialValue = false;
        if (librarySpecialValues != null) {
            for (int i = 0; i < librarySpecialValues.length; i++) {
                // Special values are matched exactly and with case sensitivity, so "*curlib" does
                // not match "*CURLIB".
                if (lib.equals(librarySpecialValues[i])) {
                    isLibSpecialValue = true;
                    break;
                }
            }
        }
        if (!isLibSpecialValue) {
            if (lib.startsWith("*")) {
                throw new IllegalArgumentException(lib + " " + rbh.getText("is_not_a_supported"));
            }
            /* If quoted */
            if ((lib.length() > 3) && (lib.startsWith("\"")) && (lib.endsWith("\""))) {
                throw new IllegalArgumentException(rbh.getText("library_name_cannot"));
            }
            // The library is always validated as non-generic, even when allowGeneric is true.
            lib = validateName(lib, false); // Validate the library name
        }
        obj = validateName(obj, allowGeneric);

        // The returned name is rebuilt from the normalized parts, so " lib/obj " comes back as
        // "LIB/OBJ".
        return lib + "/" + obj; // always generate the "qualified name."
    }

    /**
     * Return a {@link Set} of {@link Character}s that contains all possible characters that might be considered a valid
     * character while building an object name, including the slash and asterisk characters.
     * 
     * @return A {@link Set} of all possible valid chars when building an object or library name, including slash and
     *         asterisk characters.
     */
    public static Set<Character> getAllPossibleValidObjectOrLibraryNameCharacters() {
        Set<Character> validChrList = getAllValidObjectNameCharacters();
        Set<Character> allPossibleValidChars = new HashSet<Character>(validChrList);
        allPossibleValidChars.add(new Character('/'));
        allPossibleValidChars.add(new Character('*'));
        return Collections.unmodifiableSet(allPossibleValidChars);
    }
    
    /**
     * Return a {@link Set} of {@link Character}s that contains all possible characters that might be considered a valid
     * character while building an object name. 
     * 
     * @return A {@link Set} of all possible characters that are valid for an object name.
     */
    public static Set<Character> getAllValidObjectNameCharacters() {
        // The lazy initialization is not synchronized. Concurrent first calls may each build a
        // set, but every set holds the same contents.
        if (validCharsForGui == null) {
            String validNameString = ccsidManager.charConverterForGui().byteArrayToString(validNAMEBytes);
            char[] charArray = validNameString.toCharArray(); 
            Set<Character> set = new HashSet<Character>(); 
            for (int i = 0; i < charArray.length; i++) {
                set.add(new Character(charArray[i]));
            }
            validCharsForGui = Collections.unmodifiableSet(set);
        }
        return validCharsForGui;
    }
    
    /**
     * Determines if a specified byte is in the given byte array. 
     * 
     *  The first parameter must be sorted before calling this method.
     * 
     * @param array
     *            The array to search in, must be sorted already.
     * @param key
     *            The byte to search for.
     * @return true if the specified byte is in the given array.
     */
    private static boolean isInArray(byte[] array, byte key)
    {
        // Arrays.binarySearch returns a negative value when the key is absent, so any result of 0
        // or more means it was found.
        return Arrays.binarySearch(array, key) > -1;
    }
}
