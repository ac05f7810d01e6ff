/*
 * Pass-through EncryptUtilAM that performs no Base64 or hex conversion: decoding returns the
 * string's characters and encoding returns a string of the given characters.
 */
package com.elratia.common.server.access.basic;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.EncryptUtilAM;

public class NullEncryptUtilAM extends AbstractManager implements EncryptUtilAM {

	public NullEncryptUtilAM() {
		setName("COMMON.EncryptUtilAM");
	}
	
	/**
	 * A null source throws NullPointerException, since toCharArray is called on it directly.
	 */
	public char[] decodeBase64ToChar(String source) {
		return source.toCharArray();
	}

	public char[] decodeHexToChar(String source) throws ActionFailedException {
		return source.toCharArray();
	}

	public String encodeCharToBase64(char[] charSource) {
		// A null array throws NullPointerException from reading its length.
		return new String(charSource, 0, charSource.length);
	}

	public String encodeCharToHex(char[] charSource) throws ActionFailedException {
		return new String(charSource, 0, charSource.length);
	}

}
