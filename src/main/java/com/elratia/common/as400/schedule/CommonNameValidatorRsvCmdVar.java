package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

/**
 * Validates names conforms to the following rules: 1. Length must be between
 * one and ten characters. 2. Must be A-Z, $,#, @, 0-9, _ or .
 * 
 */
public class CommonNameValidatorRsvCmdVar implements PlatformSpecificNameValidator {
	
	public static final int MAX_LENGTH_NAME = 10;
	
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorRsvCmdVar.class);
	
	/**
	 * There is no separate first-character rule, so a name may start with a digit, _ or a period.
	 */
	private static final String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@#$_.";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);

	private CcsidManager ccsidManager; 
	
    /**
     * Sort the list so we can binary search it
     */
	   static {
        // isInArray uses binary search, so validBytes must stay sorted; this block must run before
        // any validation.
        Arrays.sort(validBytes);
    }
	
	/**
	 * 
	 * @param ccsidManager - Needed for translations with strings from the GUI to AS400
	 */
	public CommonNameValidatorRsvCmdVar(CcsidManager ccsidManager) {

		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;

	}

	/**
	 * Validates a name according to the following
	 * rules: 1. The name must be between one and ten characters long. 2. Must 
	 * be A-Z, $,#, @, 0-9, _ or . 3. No embedded blanks; trailing blanks are OK.
	 * 
	 * @param fieldName - Just used for adding up information in an IllegalArgumentException if something goes wrong
	 * @param fieldValue - The name to be validated
	 * @throws IllegalArgumentException if validation fails
	 *  
	 */
	@Override
	public void validateName(String fieldName, String fieldValue) {

		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0) {
			String errorTextEnglishOnly = "validateName arguments: fieldName  and fieldValue cannot be null or empty.";
			throw new IllegalArgumentException(errorTextEnglishOnly);
		}

		// The ten-character limit counts trailing blanks, because the check runs before trimR.
		if (fieldValue.length() > MAX_LENGTH_NAME) {
			throw new IllegalArgumentException(rbh.getMsg("exceeds_max_length", fieldName, fieldValue));
		}

		String trimmedValue = Convert.trimR(fieldValue);
		
		if (-1 != trimmedValue.indexOf(" ")) {
			throw new IllegalArgumentException(rbh.getMsg("cannot_contain_an_embedded_blank", fieldName, fieldValue));
		}
		
		// Characters are compared as host bytes, so the GUI converter must give the same codes as
		// CCSID 37 for them to match.
		byte[] bytes = ccsidManager.charConverterForGui().stringToByteArray(trimmedValue);
		
		// A value of only blanks trims to no bytes, so it is rejected before the loop.
		if (trimmedValue.length() == 0) {
			String errorTextEnglishOnly = "validateName arguments: fieldValue cannot consist only of blanks.";
			throw new IllegalArgumentException(errorTextEnglishOnly);
		}
		for (int i = 0; i < bytes.length; i++) {
			if (!isInArray(validBytes, bytes[i])) {
				// The allowed list shown in the message is decoded with the GUI converter, then
				// lowercase characters are removed.
				String errorTxt = rbh.getMsg("contains_an_invalid_character", fieldName, fieldValue, filterOutLowercase(ccsidManager.charConverterForGui().byteArrayToString(validBytes)));
				throw new IllegalArgumentException(errorTxt);
			}
		}
		
	}

	/**
     * Checks to see whether a single byte is contained in the byte array.
     */
    private boolean isInArray(byte[] array, byte key) {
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
