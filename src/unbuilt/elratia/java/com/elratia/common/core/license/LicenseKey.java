package com.elratia.common.core.license;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

/**
 * A class to hold a decrypted license key. It also has methods for decrypting
 * encoded license keys.
 */
public class LicenseKey extends CommonVersionedObject implements XMLSerializable
{
    private static final long serialVersionUID = -213207821777468154L;

    private long expirationDate;
	private String hardwareCode;
	private String productCode;
	private String encryptedLicense;

	// Divide expiration date by divisor
	static final long DIVISOR = 10811194L;					// in milliseconds
	static final long TWELVE_HOURS = 43200000L;		// in milliseconds
	
	/**
	 * Default constructor.
	 */
	public LicenseKey()
	{
	}

	/**
	 * Creates a license key. The expiration date is rounded down to a multiple of the divisor.
	 */
	public LicenseKey(String productCode, String hardwareCode, long whenExpires)
	{
		setProductCode(productCode);
		setHardwareCode(hardwareCode);
		setExpirationDate(whenExpires);
	}

	/**
	 * Creates a license key from an encoded key.
	 */
	public static LicenseKey createLicenseKey(String encryptedKey, EncryptUtil encryptUtil) throws IOException
	{
		LicenseKey newKey = new LicenseKey();
		newKey.setEncryptedKey(encryptedKey, encryptUtil);

		return newKey;
	}
	
	/**
	 * Names the getters that the serializer should not invoke.
	 */
	@Override
	public String [] doNotInvoke()
	{
		// The serializer skips these getters, leaving only the encrypted key to be written.
		return new String [] {"getExpirationDate", "getHardwareCode", "getProductCode"};
	} // method: doNotInvoke

	public long getExpirationDate()
	{
		return expirationDate;
	}

	public String getHardwareCode()
	{
		return hardwareCode;
	}

	public String getEncryptedKey()
	{
		return encryptedLicense;
	}

	public String getProductCode()
	{
		return productCode;
	}

	/**
	 * This method is just a small sample of how to check a license.
	 */
	public void isExpiredSampleCode()
	{
		LicenseKey key = null;
		TimeZone tz = TimeZone.getDefault();

		long expireGMT = key.getExpirationDate();
		long nowGMT = System.currentTimeMillis();
		long expireAtNoon = expireGMT + tz.getOffset(nowGMT) + TWELVE_HOURS;
		long localTime = nowGMT + tz.getOffset(nowGMT);
	}
	
	/**
	 * Decodes the passed License Key, which may have a checksum attached, and initializes this
	 * License Key.
	 *
	 * NOTE: The expiration date is NOT validated! This must be done separately after validating
	 * the HW code.
	 */	
	public void setEncryptedKey(String encodedKey, EncryptUtil decoder) throws IOException
	{
		if (decoder == null)
		{
			throw new NullPointerException("The encryption utilities passed in were null.");
		}
		ValidationHelper.checkForNull("License", encodedKey);

		String cleanedKey = EncryptUtil.cleanBeforeDecode(encodedKey);

		// If the Key length is correct, then we should have a Checksum. If the Checksum is wrong
		// then throw an IOException.
		if (cleanedKey.length() == 55)
		{
			if (!verifyChecksum(cleanedKey))
			{
				throw new IOException("Checksum failed.");
			}
			
			// Remove the 3-character Checksum.
			cleanedKey = cleanedKey.substring(0, 52);
		}
		
		byte[] b = null;
		try
		{
			b = decoder.decodeBase32ToBinary(cleanedKey);
		}
		catch (Exception ex)
		{
			IOException ioex = new IOException("Unable to decode the license key");
			ioex.initCause(ex);
			throw ioex;
		}

		String decodedKey = new String(b, "UTF-8");

		// Remove the gnarly characters.
		StringBuffer sb = new StringBuffer(decodedKey);
		// Walks backward so that deleting a char does not shift the indexes still to be visited.
		// Chars at or above 0x7E are removed.
		for (int i = (sb.length() - 1); i > -1; i--)
		{
			char c = sb.charAt(i);
			if (c >= 0x7e)
			{
				sb.deleteCharAt(i);
			} // if
		} // for

		// The first 10 chars are the hardware code, and at least some chars must follow it.
		if (sb.length() < 15)
		{
			throw new IOException("Decoded key length too small.");
		}
		decodedKey = sb.toString();
		
		setHardwareCode(decodedKey.substring(0, 10));
		
		// Now we know the HW Code, so chop it off of all the rest of our stuff.
		decodedKey = decodedKey.substring(10);
		sb.delete(0, 10);

		StringBuffer code = new StringBuffer();
		// Pulls the letters out of the remainder, scanning from the end, and reverses them to
		// restore their order. setProductCode throws if there are more than 3 letters. The chars
		// left over must parse as a long count of DIVISOR units.
		for (int i = (sb.length() - 1); i > -1; i--)
		{
			char c = sb.charAt(i);
			if ((c >= 'A') && (c <= 'Z'))
			{
				code.append(c);
				sb.deleteCharAt(i);
			}
		}
		setProductCode(code.reverse().toString()); // stuff the letters into their own buffer and then reverse them

		try
		{
			long whenExpires = Long.parseLong(sb.toString()) * DIVISOR;
			
			// A negative value would give a date before 1970.
			if (whenExpires < 0)
			{
				whenExpires = 0;
			}
			setExpirationDate(whenExpires);
		}
		catch (NumberFormatException ex)
		{
			throw new IOException("Bad data within encoded key.");
		}
		
		encryptedLicense = cleanedKey;
	}

	/**
	 * Rounds the passed time down to a multiple of the divisor and stores it.
	 */
	public void setExpirationDate(long when)
	{
		// Truncates toward zero. For example, 25,000,000 becomes 2 × 10,811,194 = 21,622,388.
		expirationDate = (when / DIVISOR) * DIVISOR;
	}

	public void setHardwareCode(String hardwareCode)
	{
		// Exactly 10 chars are required, and a null argument throws NullPointerException.
		if (hardwareCode.length() != 10)
		{
			throw new IllegalArgumentException("The hardware code is invalid, it should be exactly 10 characters long.");
		}
		this.hardwareCode = hardwareCode;
	}

    public void setProductCode(String threeLetterCode)
	{
		if (threeLetterCode == null)
		{
			this.productCode = null;
			return;
		}

		if (threeLetterCode.length() > 3)
		{
			throw new IllegalArgumentException("The product code '" + threeLetterCode +
					"' is invalid because it contains more than 3 letters.");
		}

		// Lowercase input is accepted and stored in uppercase. An empty string passes the check.
		String uppercase = threeLetterCode.toUpperCase();
		for (int i = 0; i < uppercase.length(); i++)
		{
			char c = uppercase.charAt(i);
			if ((c < 'A') || (c > 'Z'))
			{
				throw new IllegalArgumentException("The product code '" + threeLetterCode +
						"' is invalid. The character '" + c + "' is not allowed.");
			}
		} // for
		this.productCode = uppercase;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getProductCode());
		sb.append(' ');
		sb.append(getHardwareCode());
		sb.append(' ');
		long l = getExpirationDate();
		sb.append(DateTranslator.formatDateTime(new Date(l), TimeZone.getTimeZone("GMT")));

		return sb.toString();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Checksum-related methods
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Allows any encoded License String to be checked for the correct checksum.
	 */
	public static boolean verifyChecksum(String s)
	{
		// Valid pure Base-32 characters are 1, 5, and 0.
		// Let's go ahead and clean the input before doing anything.
		String cleanedS = EncryptUtil.cleanBeforeDecode(s);

		// Pull out the alleged Checksum to verify. It would be the characters
		// after the first 52.
		String allegedChecksum = cleanedS.substring(52);
		cleanedS = cleanedS.substring(0, 52);

		String realChecksum = generateChecksum(cleanedS);

		return realChecksum.equals(allegedChecksum);
	}

	/**
	 * Generates an ASCII checksum string from the passed String.
	 */
	static String generateChecksum(String s)
	{
		ValidationHelper.checkForNullAndBlank("String", s);
		int checksum = 0;
		for (int i = 0; i < s.length(); i++)
		{
			// Sums the char codes. The mask keeps the sum in 0..32767, which fits in at most 3
			// base-32 digits, since 32^3 is 32768. For example, 52 '0' chars sum to 2496, which
			// gives "2E0". A sum below 1024 yields a shorter checksum.
			checksum += s.charAt(i);
		} // for
		checksum = checksum & 0x7FFF;
		// Base-32 digits here are 0-9 and a-v, and they are uppercased before the substitution.
		String cs = Integer.toString(checksum, 32).toUpperCase();

		// Replace characters that could be confused before returning.
		return EncryptUtil.cleanAfterEncode(cs);
	}
}
