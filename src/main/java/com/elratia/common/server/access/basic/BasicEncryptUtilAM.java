/*
 * Adapts an EncryptUtil to the EncryptUtilAM interface. Each of its four methods passes its
 * argument straight to the matching EncryptUtil method. Any exception thrown there is rethrown as
 * ActionFailedException, with a decode or encode message and the original as cause.
 */
package com.elratia.common.server.access.basic;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.EncryptUtilAM;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

public class BasicEncryptUtilAM extends AbstractManager implements EncryptUtilAM {

	/**
	 * Delegate for all conversions, required non-null at construction and never replaced.
	 */
	private EncryptUtil encryptUtil;
	
	public BasicEncryptUtilAM(EncryptUtil encryptUtil) {
		ValidationHelper.checkForNull("Encryption Util", encryptUtil);
		this.encryptUtil = encryptUtil;
		setName("COMMON.EncryptUtilAM");
	}
	
	public char[] decodeBase64ToChar(String source) throws ActionFailedException {
		try {
			return encryptUtil.decodeBase64ToChar(source);
		} catch(Exception e) {
			throw new ActionFailedException("Unable to decode the data.", e);
		}
	}

	public char[] decodeHexToChar(String source) throws ActionFailedException {
		try {
			return encryptUtil.decodeHexToChar(source);
		} catch(Exception e) {
			throw new ActionFailedException("Unable to decode the data.", e);
		}
	}

	/**
	 * The char[] is handed to the delegate as is; any null handling is left to EncryptUtil.
	 */
	public String encodeCharToBase64(char[] charSource) throws ActionFailedException {
		try {
			return encryptUtil.encodeCharToBase64(charSource);
		} catch(Exception e) {
			throw new ActionFailedException("Unable to encode the data.", e);
		}
	}

	public String encodeCharToHex(char[] charSource) throws ActionFailedException {
		try {
			return encryptUtil.encodeCharToHex(charSource);
		} catch(Exception e) {
			throw new ActionFailedException("Unable to encode the data.", e);
		}	}

}
