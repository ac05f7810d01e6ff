package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

/**
 * Validates names conforms to the following rules: 1. Length must be between
 * one and ten characters. 2. First character must be A-Z. 3. Remaining
 * characters must be A-Z, $,#, @, 0-9, _ or .
 * 
 */
public class CommonNameValidatorRBTVALNAM implements PlatformSpecificNameValidator {

	public static final int MAX_LENGTH_NAME = 10;
	
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorRBTVALNAM.class);
	
	private static final String validFirstChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Unlike the CHECKVN rules, $, # and @ are not allowed first here; they are allowed only after
	 * the first character.
	 */
	private static final byte[] validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
	
	/**
	 * The period is allowed after the first character in these names.
	 */
	private static final String validChars = validFirstChars + "0123456789@#$_.";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);

	private CcsidManager ccsidManager; 
	
    /**
     * Sort the list so we can binary search it
     */
	   static {
        // Both arrays must be sorted before isInArray can use binary search; the fields are
        // declared above this block, so they are filled before it runs.
        Arrays.sort(validFirstBytes);
        Arrays.sort(validBytes);
    }
	
	/**
	 * 
	 * @param ccsidManager - Needed for translations with strings from the GUI to AS400
	 */
	public CommonNameValidatorRBTVALNAM(CcsidManager ccsidManager) {

		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;

	}

	/**
	 * Validates a name according to the following
	 * rules: 1. The name must be between one and ten characters long. 2. The
	 * first character must be A-Z. 3. Remaining characters must be A-Z, $,#,
	 * @, 0-9, _ or . 4. No embedded blanks; trailing blanks are OK.
	 * 
	 * 
	 * @throws IllegalArgumentException if validation fails
	 */
	@Override
	public void validateName(String fieldName, String fieldValue) {
			
		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0) {
			String errorTextEnglishOnly = "validateName arguments: fieldName  and fieldValue cannot be null or empty.";
			throw new IllegalArgumentException(errorTextEnglishOnly);
		}

		// Length is checked before trimming, so "ABC" followed by eight blanks fails at eleven
		// characters.
		if (fieldValue.length() > MAX_LENGTH_NAME) {
			throw new IllegalArgumentException(rbh.getMsg("exceeds_max_length", fieldName, fieldValue));
		}

		String trimmedValue = Convert.trimR(fieldValue);
		
		if (-1 != trimmedValue.indexOf(" ")) {
			throw new IllegalArgumentException(rbh.getMsg("cannot_contain_an_embedded_blank", fieldName, fieldValue));
		}
		
		// Comparison is done on host bytes; the GUI converter must encode these characters as
		// CCSID 37 does.
		byte[] bytes = ccsidManager.charConverterForGui().stringToByteArray(trimmedValue);
		
		// The checks above rule out an empty value, but a value of only blanks trims to empty and
		// is rejected here as not beginning with a valid character.
		if (bytes.length == 0 || !isInArray(validFirstBytes, bytes[0])) {
			String errorTxt = rbh.getMsg("must_begin_with", fieldName, fieldValue, filterOutLowercase(ccsidManager.charConverterForGui().byteArrayToString(validFirstBytes)));
			throw new IllegalArgumentException(errorTxt);
		}
		
		// Index 0 is checked again here; that always passes, because every first-byte character is
		// also in validBytes.
		for (int i = 0; i < bytes.length; i++) {
			if (!isInArray(validBytes, bytes[i])) {
				String errorTxt = rbh.getMsg("contains_an_invalid_character", fieldName, fieldValue, filterOutLowercase(ccsidManager.charConverterForGui().byteArrayToString(validBytes)));
				throw new IllegalArgumentException(errorTxt);
			}
		}
	}

	
	/**
     * Checks to see whether a single byte is contained in the byte array.
     */
    private boolean isInArray(byte[] array, byte key) {
        // A result of zero or more means the key was found; the array must already be sorted.
        return Arrays.binarySearch(array, key) > -1;
    }
    
    /**
	 * Returns the text with all lowercase characters removed.
	 */
	private String filterOutLowercase(String text){

		StringBuffer sb = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(!Character.isLowerCase(c)){
				sb.append(c);
			}
		}

		return sb.toString();

	}
}
