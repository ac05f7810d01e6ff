/*
 * Symmetric text and byte encryption built on two caller-supplied Cipher objects, one for
 * encrypting and one for decrypting, with the result turned into text as hex, Base64 or a custom
 * Base-32. Each encode method runs its input through encodeBinary and then formats the bytes, and
 * each decode method parses the text back to bytes and passes them to decodeBinary. The char-array
 * methods convert through UTF-8 using a shared static charset, while the plain String hex methods
 * use the platform default charset. The static Base-32 tables are built once at class load and are
 * shared by every instance.
 */
package com.elratia.common.core.encryption;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.dm.EncryptUtilAM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class EncryptUtil extends AbstractManager implements EncryptUtilAM
{
    private static final Logger logger = LogManager.getLogger(EncryptUtil.class);

    private Cipher encodeCipher;
    private Cipher decodeCipher;

	/**
	 * Stays null if the UTF-8 lookup in the static block fails, and checkUTF8Charset then makes
	 * every conversion throw.
	 */
	private static Charset UTF8_CHARSET;

	/**
	 * Various characters will not be in the alphabet.
	 * "I" will always be the character "X"
	 * "O" will always be the character "Z"
	 * "S" will always be the character "W"
	 */
	private static final char[] BASE_32_ALPHABET = new char[32];
	/**
	 * Maps each accepted Base-32 character to its 5-bit value, so both a replaced letter and its
	 * substitute decode to the same value; for example both 'I' and 'X' map to 18.
	 */
	private static final Map<Character, Integer> BASE_32_MAP = new HashMap<Character, Integer>(64);
	static
	{
		for (int i = 0; i < BASE_32_ALPHABET.length; i++)
		{
			// Values 0-9 become '0'-'9' and values 10-31 become 'A'-'V', so 'W', 'X' and 'Z' are
			// otherwise unused and can stand in for 'I', 'O' and 'S'.
			if (i < 10)
			{
				BASE_32_ALPHABET[i] = (char) ('0' + i);
			}
			else
			{
				BASE_32_ALPHABET[i] = (char) ('A' + (i - 10));
			}
			// The original letter is registered before the switch overwrites it, which keeps it
			// decodable.
			BASE_32_MAP.put(Character.valueOf(BASE_32_ALPHABET[i]), Integer.valueOf(i));

			switch (BASE_32_ALPHABET[i])
			{
			    case 'I':
					BASE_32_ALPHABET[i] = 'X';
					break;
				case 'O':
					BASE_32_ALPHABET[i] = 'Z';
					break;
				case 'S':
					BASE_32_ALPHABET[i] = 'W';
					break;
				default:
                    break;
			}
			BASE_32_MAP.put(Character.valueOf(BASE_32_ALPHABET[i]), Integer.valueOf(i));
		} // for

		try
		{
			UTF8_CHARSET = Charset.forName("UTF-8");
		}
		catch (Exception ex)
		{
			// This will probably never happen, as we assume UTF-8 should exist.
			logger.warn("Unable to find a UTF-8 charset.", ex);
		}
	}

	protected EncryptUtil(Cipher encodeCipher, Cipher decodeCipher)
	{
		this.encodeCipher = encodeCipher;
		this.decodeCipher = decodeCipher;
	}

	private static void checkUTF8Charset()
	{
		if (UTF8_CHARSET == null)
		{
			throw new NullPointerException("Unable to process data, the UTF-8 Charset is null.");
		} // if
	} // method: checkUTF8Charset

	/**
	 * Decodes a hex string.
	 */
	public String decode(String encodedString)
	{
		try
		{
			// Each pair of hex digits becomes one byte, so "ff05" gives {-1, 5}; with an odd
			// length the last digit is ignored.
			byte [] encodedData = new byte[encodedString.length() / 2];
			for (int i = 0; i < encodedData.length; i++)
			{
				encodedData[i] = (byte)Integer.parseInt(encodedString.substring(i * 2, i * 2 + 2), 16);
			}

			byte [] decodedData = decodeBinary(encodedData);
			// Uses the platform default charset, matching data.getBytes() in encode, not the UTF-8
			// used by the char-array methods.
			String decodedString = new String(decodedData);
			return decodedString;
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Unable to decode the string.", ex);
		}
	}

    public byte[] decodeBase64(String s) throws IOException, IllegalBlockSizeException, BadPaddingException
    {
		byte[] buf = Base64.getDecoder().decode(s);
		return decodeBinary(buf);
    }

    @Override
    public char[] decodeBase64ToChar(String s) throws ActionFailedException
    {
		try
		{
			byte [] buf = decodeBase64(s);

			// The decrypted bytes are read as UTF-8, the counterpart of convertCharToUTF8Byte in
			// encodeCharToBase64.
			return convertUTF8ByteToChar(buf);
		}
		catch (Exception ex)
		{
			throw new ActionFailedException("Unable to decode the data", ex);
		}
    }

    @Override
    public char[] decodeHexToChar(String s) throws ActionFailedException
	{
		try
		{
			return decode(s).toCharArray();
		}
		catch (Exception ex)
		{
			throw new ActionFailedException("Unable to decode the data", ex);
		}
	}

    public static char[] convertUTF8ByteToChar(byte[] byteArray) throws IOException
    {
		// Convert the byte array to a character array, using UTF-8
		checkUTF8Charset();
		ByteArrayInputStream bytein = new ByteArrayInputStream(byteArray);
		InputStreamReader reader = new InputStreamReader(bytein, UTF8_CHARSET);
		CharArrayWriter writer = new CharArrayWriter();
		final int blockSize = 1000;
		char[] block = new char[blockSize];

		while (true)
		{
			// Reads at most 1000 chars per pass until the reader reports end of stream with -1.
			int charsRead = reader.read(block, 0, block.length);
			if (charsRead == -1)
			{
				break;
			}

			writer.write(block, 0, charsRead);
		}
		writer.flush();
		return writer.toCharArray();
    }

    public static byte[] convertCharToUTF8Byte(char[] charArray) throws IOException
    {
		// Convert the character array to UTF-8 byte array.
		checkUTF8Charset();
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(byteout, UTF8_CHARSET);
		// The flush calls push the encoder's buffered bytes into byteout before the array is
		// taken.
		writer.write(charArray, 0, charArray.length);
		writer.flush();
		byteout.flush();
		return byteout.toByteArray();
    }

	/**
	 * Decodes binary data.
	 */
	public byte[] decodeBinary(byte[] buf) throws IllegalBlockSizeException, BadPaddingException
	{
		// Each call runs one whole cipher operation through doFinal, so the input must be a
		// complete ciphertext, not a fragment.
		return decodeCipher.doFinal(buf);
	}

	public byte[] encodeBinary(byte[] buf) throws IllegalBlockSizeException, BadPaddingException
	{
		return encodeCipher.doFinal(buf);
	}

    public String encodeBinaryToBase64(byte[] buf) throws IllegalBlockSizeException, BadPaddingException
    {
		byte[] encodedData = encodeBinary(buf);
		String base64 = Base64.getEncoder().encodeToString(encodedData);

		// Remove end of line characters that might have gotten into the string.
		base64 = base64.replaceAll("[\r\n]", "");
		return base64;
    }

	@Override
	public String encodeCharToBase64(char[] array) throws ActionFailedException
	{
		try
		{
			// Convert the character data to bytes, using UTF-8.
			byte[] stuffToEncode = convertCharToUTF8Byte(array);

			return encodeBinaryToBase64(stuffToEncode);
		}
		catch (Exception ex)
		{
			throw new ActionFailedException("Unable to encode the data.", ex);
		}
	}

	@Override
	public String encodeCharToHex(char[] array) throws ActionFailedException
	{
		try
		{
			// Goes through encode, so the chars are turned into bytes with the default charset
			// rather than UTF-8.
			return encode(new String(array));
		}
		catch (Exception ex)
		{
			throw new ActionFailedException("Unable to encode the data.", ex);
		}
	}

	/**
	 * Encodes a string to hex.
	 */
	public String encode(String data)
	{
		try
		{
			byte [] dataBytes = data.getBytes();
			byte [] encodedData = encodeBinary(dataBytes);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < encodedData.length; i++)
			{
				// Bytes are signed, so -1 is shifted to 255 and gives "ff", and a value such as 5
				// is padded to "05"; the output is lowercase.
				int z = encodedData[i];
				if (z < 0)
					z += 256;
				String s = Integer.toHexString(z);
				if (s.length() < 2)
					sb.append('0');
				sb.append(s);
			}

			return sb.toString();
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Unable to encode the string.", ex);
		}
	}

	/**
	 * Fills in with binary zeros if necessary.
	 */
	public String encodeBinaryToBase32(byte[] buf) throws IllegalBlockSizeException, BadPaddingException
	{
		byte[] encodedBuf = encodeBinary(buf);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int loop = 0;
        int bitCount = 0;
        // The int i holds pending bits left-aligned at bit 31, and bitCount says how many of them
        // are valid.
        while (loop < encodedBuf.length || bitCount > 0)
        {
            if (bitCount < 5)
            {
                if (loop >= encodedBuf.length)
                {
                    // Just coast to the end with 0 bits to fill in.
                }
                else
                {
                    int moreBits = encodedBuf[loop];
                    if (moreBits < 0)
                        moreBits += 256;
                    // Places the new byte directly below the bits still pending, so the next 5
                    // bits are always at the top.
                    moreBits = moreBits << (24 - bitCount);
                    i = i | moreBits;
                    loop++;
                    bitCount += 8;
                }
            }
            // Takes the top 5 bits; for the single byte 0xFF the first pass gives 31 ('V'), and
            // the remaining 3 bits padded with zeros give 28 ('W'), so the result is "VW".
            int x = i >>> 27;
            sb.append(BASE_32_ALPHABET[x]);

            i = i << 5;
            bitCount -= 5;
        }

		// Replace each instance of a character duplicated in a row with either a + or *.
		char lastChar = sb.charAt(0);
		for (i = 1; i < sb.length(); i++)
		{
			char c = sb.charAt(i);
			if (c == lastChar)
			{
				char newChar;
				// The choice depends on the character code: "AA" becomes "A*" because 'A' is 65
				// and odd. lastChar keeps the original character, so "AAA" becomes "A**".
				if ((c % 2) == 0)
				{
					newChar = '+';
				}
				else
				{
					newChar = '*';
				}
				sb.setCharAt(i, newChar);
			} // if
			lastChar = c;
		} // for

		return sb.toString();
	}

    public byte[] decodeBase32ToBinary(String s) throws IllegalBlockSizeException, BadPaddingException
    {
		String localString = s;
		if (localString == null)
		{
			throw new NullPointerException("Null input");
		}
		
		// An empty string returns an empty array without calling the cipher.
		if (localString.length() == 0)
		{
			return new byte[0];
		}

        // Replace each + or * with the character before it.
		StringBuffer sb = new StringBuffer(localString);
		char lastChar = sb.charAt(0);
		for (int i = 1; i < sb.length(); i++)
		{
			char c = sb.charAt(i);
			if ((c == '+') || (c == '*'))
			{
				sb.setCharAt(i, lastChar);
			} // if
			else
			{
				// lastChar changes only on real characters, so a run such as "A**" restores to
				// "AAA".
				lastChar = c;
			} // else
		} // for

        // Now decode.
		localString = sb.toString();
        // Sized to the character count, an upper bound, since each character supplies only 5 bits.
        byte [] buf = new byte[localString.length()];

        int index = 0;
        int i = 0;
        int bitCount = 0;
        for (int loop = 0; loop < localString.length(); loop++)
        {
            char c = localString.charAt(loop);
            Integer integer = (Integer)BASE_32_MAP.get(new Character(c));
            if (integer == null)
            {
                throw new IllegalArgumentException("The char " + c + " is not allowed.");
            }
            int x = integer.intValue();
            // Adds 5 bits below the pending ones. Decoding "VW" gives 10 bits; the top 8 yield
            // 0xFF and the last 2 bits are dropped as padding.
            i = i | (x << (27 - bitCount));
            bitCount += 5;
            if (bitCount >= 8)
            {
                // We can shift out a byte.
                byte b = (byte)(i>>>24);
                buf[index] = b;
                index++;
                i = i << 8;
                bitCount -= 8;
            }
        } // for

        // Trims the buffer to the bytes actually produced before decrypting.
        byte[] array = new byte[index];
        System.arraycopy(buf, 0, array, 0, index);

		return decodeBinary(array);
    }

	/**
	 * Takes a Base-32 string and replaces characters that would otherwise mess up decoding.
	 */
	public static String cleanBeforeDecode(String s)
	{
		if (s == null)
			return s;

		// Maps the letters I, O and S to the digits 1, 0 and 5 after upper-casing the input.
		return s.toUpperCase().replace('I', '1').replace('O', '0').replace('S', '5');
	}
	
	/**
	 * Takes a Base-32 string and replaces characters that could potentially cause confusion.
	 */
	public static String cleanAfterEncode(String s)
	{
		if (s == null)
			return s;

		// Applies the same I, O and S to X, Z and W substitution that the static alphabet uses.
		return s.toUpperCase().replace('I', 'X').replace('O', 'Z').replace('S', 'W');
	}
}
