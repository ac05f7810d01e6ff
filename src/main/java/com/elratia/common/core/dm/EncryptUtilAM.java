package com.elratia.common.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;

/**
 * Converts char arrays to and from base64 or hex text. Every conversion can fail with
 * ActionFailedException.
 */
public interface EncryptUtilAM extends IAbstractManager
{
	/**
	 * Registry name. CommonMRHelper.getEncryptUtil looks this manager up by this prefix.
	 */
	public String NAME = "COMMON.EncryptUtilAM";

	/**
	 * Takes the given char array and encodes it into a base64 string
	 * @param chars -  The char array to be encoded in base64
	 * @return String - The base64 string for the given char array
	 */
	public String encodeCharToBase64(char[] chars) throws ActionFailedException;
	
	/**
	 * Takes the given String and decodes into a char array
	 * @param inString - base64 encoded string
	 * @return char[] - decoded array of chars
	 */
	public char[] decodeBase64ToChar(String inString) throws ActionFailedException;
	
	/**
	 * Takes the given char array and encodes it into a hex string
	 * @param chars -  The char array to be encoded in hex
	 * @return String - The hex string for the given char array
	 */
	public String encodeCharToHex(char[] chars) throws ActionFailedException;
	
	/**
	 * Takes the given String and decodes into a char array
	 * @param inString - hex encoded string
	 * @return char[] - decoded array of chars
	 */
	public char[] decodeHexToChar(String inString) throws ActionFailedException;
}
