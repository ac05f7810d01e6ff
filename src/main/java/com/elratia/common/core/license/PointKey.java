package com.elratia.common.core.license;

import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;

/**
 * A license key that carries one point count, decoded from a base32 string by setEncryptedKey.
 */
public class PointKey extends LicenseKey {

	private static final long serialVersionUID = -213207821777468155L;

	/**
	 * Number of characters the license key should be, once encoded
	 */
	public static final int ENC_KEY_LENGTH = 55;
	
	private int points;
	
	public PointKey() {}
	
	/**
	 * Constructs a key from its individual parts.
	 * @param productCode
	 * @param hardwareCode
	 * @param expirationDate
	 * @param points
	 */
	public PointKey(String productCode, String hardwareCode, long expirationDate, int points) {
		setProductCode(productCode);
		setHardwareCode(hardwareCode);
		setExpirationDate(expirationDate);
		setPoints(points);
	}
	
	public static PointKey createLicenseKey(String key, EncryptUtil encryptUtil) throws IOException {
		PointKey pk = new PointKey();
		pk.setEncryptedKey(key, encryptUtil);
		return pk;
	}
	
	/**
	 * Gets the number of points accredited in this license key.  A point represents
	 * a single agent.
	 * @return
	 */
	public int getPoints() {
		return this.points;
	}
	
	/**
	 * Sets the number of points accredited that this key represents.  A point represents
	 * a single agent.
	 * @param points
	 */
	public void setPoints(int points) {
		// Accepts 0 to 999999 inclusive; anything outside throws before the field changes.
		if(points < 0 || points > 999999)
			throw new IllegalArgumentException("Invalid point value");
		this.points = points;
	}
	
	@Override
	public void setEncryptedKey(String encKey, EncryptUtil encryptUtil) throws IOException {
		if(encryptUtil == null)
			throw new NullPointerException("The encryption utilities passed in were null.");
	
		ValidationHelper.checkForNull("License", encKey);
		
		encKey = EncryptUtil.cleanBeforeDecode(encKey);
		
		// A 55-character key carries a 3-character checksum at the end, which is verified and
		// stripped; keys of any other length are decoded whole with no checksum check.
		if(encKey.length() == ENC_KEY_LENGTH) {			
			if(!this.verifyChecksum(encKey))
				throw new IOException("Checksum failed.");
			
			encKey = encKey.substring(0, ENC_KEY_LENGTH - 3);
		}
		
		byte[] decodedBytes = null;
		
		try {
			decodedBytes = encryptUtil.decodeBase32ToBinary(encKey);
		} catch(Exception e) {
			IOException ioe = new IOException("Unable to decode the license key");
			ioe.initCause(e);
			throw ioe;			
		}
		
		String decodedString = new String(decodedBytes, "ISO8859_1");
		StringBuffer sbKey = new StringBuffer(decodedString);
		
		// The parse below reads 10 hardware characters and then scans 9 more positions, so shorter
		// input is rejected here.
		if(sbKey.length() < 15) {
			throw new IOException("Decoded key length too small.");
		}

		String nums = sbKey.toString();
		String hardwareCode = nums.substring(0, 10);
		String timeStamp = nums.substring(10);
		
		//Based on these numerical structure, they are currently unused.
		//It's here for completion at this point.
		setHardwareCode(hardwareCode);
		timeStamp = null;
		sbKey.delete(0, hardwareCode.length());
		
		StringBuffer prodCode = new StringBuffer();
		
		// Scans the first 9 characters right to left so deleting a letter never shifts an index
		// still to be visited; reversing afterwards restores the letters' original order.
		for(int i = 8; i > -1; --i) {
			char ch = sbKey.charAt(i);
			if(ch >= 'A' && ch <= 'Z') {
				prodCode.append(ch);
				sbKey.deleteCharAt(i);
			}
		}

		setProductCode(prodCode.reverse().toString());
		
		try {
			// Six digits scaled by 10811194, so "000001" gives 10811194 and "999999" gives
			// 10811183189006; negative results are clamped to 0.
			long expDate = ((long)Long.parseLong(sbKey.substring(0, 6))) * 10811194L; 
			if(expDate < 0)		expDate = 0;
			setExpirationDate(expDate);
		} catch(NumberFormatException nfe) {
			throw new IOException("Bad data within encoded key.");
		}

		// the six digits that represent the expiration have now been used, delete them
		sbKey.delete(0, 6);
		
		// Any character maps to a type of 0, 1 or 2 by its code modulo 3, matching the cases in
		// toString.
		int keyType = (int)sbKey.charAt(0) % 3;
		setKeyType(keyType);
		
		// the key type has been determined, get rid of it
		sbKey.delete(0, 1);
		
		char ch = sbKey.charAt(0);
		
		// process the flags if there are any
		while(ch > '9') {
			if(ch > 0x80)
				this.flags = (byte)(ch & 0x7F);	
			sbKey.deleteCharAt(0);
			
			ch = sbKey.charAt(0);
		}
		
		// Points are the run of leading digits; anything after them is discarded.
		int pointEndIndex = 0;
		while(pointEndIndex < sbKey.length()) {
			if(!Character.isDigit(sbKey.charAt(pointEndIndex)))
				break;
			++pointEndIndex;
		}
		
		if(pointEndIndex == sbKey.length())
			nums = sbKey.toString();
		else
			nums = sbKey.substring(0, pointEndIndex);
		
		// An empty digit run or more digits than an int holds throws NumberFormatException. This
		// assigns the field directly, so the 0 to 999999 range in setPoints is not applied.
		points = Integer.parseInt(nums);
			
		for(int i = 0; i < pointEndIndex; ++i)
			sbKey.deleteCharAt(0);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(' ');
		sb.append(points);
		sb.append(" points");
		
		switch(this.keyType) {
			case 0:
				sb.append(", Trial license");
				break;
				
			case 1:
				sb.append(", Perm code");
				break;
				
			case 2:
				sb.append(", ELA key");
				break;
				
			default:
				sb.append(", unknown type");
		}
		
		sb.append(", flags=0x");
		sb.append(Integer.toHexString(flags));
		
		return sb.toString();
	}
}
