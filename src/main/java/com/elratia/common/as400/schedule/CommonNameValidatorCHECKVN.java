package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

/**
 * Validates names conforms to the following rules: 1. Length must be between
 * one and ten characters. 2. First character must be A-Z, $,# or @. 3. Remaining
 * characters must be A-Z, $,#, @, 0-9 or _.
 * 
 */
public class CommonNameValidatorCHECKVN implements PlatformSpecificNameValidator {

	public static final int MAX_LENGTH_NAME = 10;
	
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorCHECKVN.class);
	
	private static final String validFirstChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@";
	/**
	 * The allowed set is stored as CCSID 37 bytes, so input is compared as host bytes rather than
	 * as Java chars.
	 */
	private static final byte[] validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
	
	private static final String validChars = validFirstChars + "0123456789_";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);

	private CcsidManager ccsidManager;

    /**
     * Sort the list so we can binary search it
     */
	static {
        // Binary search in isInArray needs sorted arrays, so this sort must stay in the static
        // block and run before any validateName call.
        Arrays.sort(validFirstBytes);
        Arrays.sort(validBytes);
    }
	
	/**
	 * 
	 * @param ccsidManager - Needed for translations with strings from the GUI to AS400
	 */
	public CommonNameValidatorCHECKVN(CcsidManager ccsidManager) {

		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;

	}

	/**
	 * Validates a name according to the following rules: 1. The name must be
	 * between one and ten characters long. 2. The first character must be A-Z,
	 * $,# or @. 3. Remaining characters must be A-Z, $,#, @, 0-9 or _.
	 * 4. No embedded blanks; trailing blanks are OK.
	 * 
	 * @param fieldName - Just used for adding up information in an IllegalArgumentException if something goes wrong
	 * @param fieldValue - The name to be validated
	 * @throws IllegalArgumentException if validation fails
	 */
	@Override
	public void validateName(String fieldName, String fieldValue) {

		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0) {
			String errorTextEnglishOnly = "validateName arguments: fieldName  and fieldValue cannot be null or empty.";
			throw new IllegalArgumentException(errorTextEnglishOnly);
		}

		// The limit counts characters before trimming, so trailing blanks count toward the ten.
		if (fieldValue.length() > MAX_LENGTH_NAME) {
			throw new IllegalArgumentException(rbh.getMsg("exceeds_max_length", fieldName, fieldValue));
		}

		String trimmedValue = Convert.trimR(fieldValue);
		
		// Only blanks inside the name fail here; trailing ones were already removed by trimR.
		if (-1 != trimmedValue.indexOf(" ")) {
			throw new IllegalArgumentException(rbh.getMsg("cannot_contain_an_embedded_blank", fieldName, fieldValue));
		}
		
		// The GUI converter must map A-Z, $, # and @ to the same bytes as CCSID 37, or valid names
		// would be rejected.
		byte[] bytes = ccsidManager.charConverterForGui().stringToByteArray(trimmedValue);
		
		// The length checks run before this line: a name of all blanks trims to empty, the
		// conversion gives no bytes, and it fails the first-character rule.
		if (bytes.length == 0 || !isInArray(validFirstBytes, bytes[0])) {
			// The allowed list is converted back through the GUI converter for the message, and
			// any lowercase characters it produces are dropped.
			String errorTxt = rbh.getMsg("must_begin_with", fieldName, fieldValue, filterOutLowercase(ccsidManager.charConverterForGui().byteArrayToString(validFirstBytes)));
			throw new IllegalArgumentException(errorTxt);
		}
		
		// The first byte is checked again against the wider set, which also holds every valid
		// first byte.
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
        // binarySearch returns a negative value when the key is absent, so any index of zero or
        // more is a match.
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
