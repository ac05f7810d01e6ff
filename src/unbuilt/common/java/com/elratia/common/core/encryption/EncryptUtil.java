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
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: EncryptUtil.java
 * </p>
 * Description: an abstract class for Encryption. Subclasses need to implement
 * the init method to do actual work.
 */
public abstract class EncryptUtil extends AbstractManager implements EncryptUtilAM
{

  private final static Logger logger = Logger.getLogger(EncryptUtil.class);

  private Cipher decodeCipher;

  private Cipher encodeCipher;

  /**
   * The 32 symbols are the digits 0-9 and the letters A-V. I, O and S are then replaced by X, Z
   * and W, which lie outside A-V, so no two values share a symbol.
   */
  private static final char[] BASE_32_ALPHABET = new char[32];

  private static Charset UTF8_CHARSET;

  /**
   * Capacity allows for up to two symbols per value, since the original and the replacement letter
   * both decode.
   */
  private static final Map<Character, Integer> BASE_32_MAP = new HashMap<Character, Integer>(
          64);

  static
  {
    for (int i = 0; i < BASE_32_ALPHABET.length; ++i)
    {
      if (i < 10)
      {
        BASE_32_ALPHABET[i] = (char) ('0' + i);
      }
      else
      {
        int temp = (char) (i - 10);
        BASE_32_ALPHABET[i] = (char) ('A' + temp);
      }
      BASE_32_MAP.put(new Character(BASE_32_ALPHABET[i]), new Integer(i));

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

      BASE_32_MAP.put(new Character(BASE_32_ALPHABET[i]), new Integer(i));
    }

    try
    {
      // If UTF-8 is missing, only a warning is logged. The char conversion methods then fail
      // through checkUTF8Charset.
      UTF8_CHARSET = Charset.forName("UTF-8");
    }
    catch (Exception e)
    {
      logger.warn("Unable to find a UTF-8 charset.", e);
    }
  }

  /**
   * Subclasses call this in their init method to save the cipher instances.
   * 
   * @param encodeCipher
   *          the cipher to use to encode data.
   * @param decodeCipher
   *          the cipher to use to decode data.
   */
  protected EncryptUtil(final Cipher encodeCipher, final Cipher decodeCipher)
  {
    this.encodeCipher = encodeCipher;
    this.decodeCipher = decodeCipher;
  }

  private static void checkUTF8Charset()
  {
    if (EncryptUtil.UTF8_CHARSET == null)
    {
      throw new NullPointerException(
              "Unable to process data, the UTF-8 Charset is null.");
    }
  }

  /**
   * Decode the contents of a String to a readable string. This will return the
   * string decoded as a String. This will attempt to convert a hex string to
   * bytes first.
   * 
   * @param s
   *          the String to decode.
   * @return the decoded version of the String.
   */
  public String decode(final String s)
  {
    try
    {
      // Two hex digits make one byte. With an odd length, the last character is ignored. Any parse
      // or cipher failure becomes a RuntimeException.
      final byte[] bs = new byte[s.length() / 2];
      for (int i = 0; i < bs.length; i++)
      {
        bs[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
      }

      final byte[] plaintext = decodeBinary(bs);
      // This uses the platform default charset, which matches the getBytes call in encode.
      return new String(plaintext);
    }
    catch (final Exception e)
    {
      throw new RuntimeException("Unable to decode the string.", e);
    }
  }

  /**
   * Decode the contents of a base64 String. This will convert the base64
   * string to bytes first and return the decoded bytes.
   * 
   * @param str
   *          the String to decode.
   * @return the decoded data.
   */
  public byte[] decodeBase64(final String str) throws IOException,
          IllegalBlockSizeException, BadPaddingException
  {
    final byte[] bytes = DatatypeConverter.parseBase64Binary(str);
    return decodeBinary(bytes);
  }

  /**
   * @see com.elratia.common.core.dm.EncryptUtilAM#decodeBase64ToChar(java.lang.String)
   */
  @Override
  public char[] decodeBase64ToChar(final String base64String)
          throws ActionFailedException
  {
    try
    {
      final byte[] data = decodeBase64(base64String);
      return convertUTF8ByteToChar(data);
    }
    catch (final Exception e)
    {
      throw new ActionFailedException("Unable to decode the data", e);
    }
  }

  /**
   * @see com.elratia.common.core.dm.EncryptUtilAM#decodeHexToChar(java.lang.String)
   */
  @Override
  public char[] decodeHexToChar(final String hexString)
          throws ActionFailedException
  {
    try
    {
      final String s = decode(hexString);
      // This path uses the platform charset through decode, while the base64 char path uses UTF-8.
      // Each pairs only with its own encode method.
      return s.toCharArray();
    }
    catch (final Exception e)
    {
      throw new ActionFailedException("Unable to decode the data", e);
    }
  }

  /**
   * Converts char[] data that was encoded using convertCharToUTF8Byte back into
   * a char[].
   * 
   * @param data
   *          The data to decode into a char[].
   * @return The data decoded into a char[].
   * @throws IOException
   */
  public static char[] convertUTF8ByteToChar(final byte[] data) throws IOException
  {
    EncryptUtil.checkUTF8Charset();

    final ByteArrayInputStream bIn = new ByteArrayInputStream(data);
    final InputStreamReader bReader = new InputStreamReader(bIn, EncryptUtil.UTF8_CHARSET);
    final CharArrayWriter cWriter = new CharArrayWriter();

    // Only the count returned by read is copied, so a partly filled buffer is handled.
    final char[] temp = new char[1000];
    int numberBytes;
    while ((numberBytes = bReader.read(temp, 0, temp.length)) != -1)
    {
      cWriter.write(temp, 0, numberBytes);
    }
    cWriter.flush();
    final char[] outData = cWriter.toCharArray();
    return outData;
  }

  /**
   * Encodes char data using the fomrat UTF-8. This is important when
   * encrypting/decrypting so that the data will be read properly on all
   * different systems. Usually this occurs because some systems use UTF-8 to
   * format exported data and some use Windows-1252.
   * 
   * @param data
   *          The data to convert into a UTF-8 byte[].
   * @return The byte[] representation using a UTF-8 encoding of the passed char
   *         data.
   * @throws IOException
   */
  public static byte[] convertCharToUTF8Byte(final char[] data) throws IOException
  {
    EncryptUtil.checkUTF8Charset();

    final ByteArrayOutputStream bIn = new ByteArrayOutputStream();
    final OutputStreamWriter bWriter = new OutputStreamWriter(bIn,
            EncryptUtil.UTF8_CHARSET);
    bWriter.write(data, 0, data.length);
    // The writer buffers encoded bytes. Without this flush, toByteArray could return short or
    // empty data.
    bWriter.flush();
    bIn.flush();
    return bIn.toByteArray();
  }

  /**
   * Decode the contents of a byte[] to a readable byte[]. This will return the
   * byte[] decoded as a byte[].
   * 
   * @param s
   *          the byte[] to decode.
   * @return the decoded byte[].
   */
  public byte[] decodeBinary(final byte[] s) throws IllegalBlockSizeException,
          BadPaddingException
  {
    // doFinal resets the cipher, so the same instance serves the next call. A Cipher isn't
    // thread-safe, so concurrent calls on one instance must be serialized.
    return decodeCipher.doFinal(s);
  }

  /**
   * Encode data to a byte[].
   * 
   * @param b
   *          the data to encrypt.
   * @return the encrypted data.
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   */
  public byte[] encodeBinary(final byte[] b) throws IllegalBlockSizeException,
          BadPaddingException
  {
    return encodeCipher.doFinal(b);
  }

  /**
   * Encode to Base64. Note that line-breaks are removed from the encoded data.
   * 
   * @param data
   *          the data to encode.
   * @return the base64 string.
   */
  public String encodeBinaryToBase64(final byte[] data) throws IllegalBlockSizeException,
          BadPaddingException
  {
    final String b64 = DatatypeConverter.printBase64Binary(encodeBinary(data));
    // Line breaks are stripped so the result is always a single line.
    return b64.replaceAll("[\r\n]", "");
  }

  /**
   * @see com.elratia.common.core.dm.EncryptUtilAM#encodeCharToBase64(char[])
   */
  @Override
  public String encodeCharToBase64(final char[] data) throws ActionFailedException
  {
    try
    {
      final byte[] b = convertCharToUTF8Byte(data);
      return encodeBinaryToBase64(b);
    }
    catch (final Exception e)
    {
      throw new ActionFailedException("Unable to encode the data.", e);
    }
  }

  /**
   * @see com.elratia.common.core.dm.EncryptUtilAM#encodeCharToHex(char[])
   */
  @Override
  public String encodeCharToHex(final char[] cs) throws ActionFailedException
  {
    try
    {
      // The chars go through the platform charset here, not UTF-8.
      return encode(new String(cs));
    }
    catch (final Exception e)
    {
      throw new ActionFailedException("Unable to encode the data.", e);
    }
  }

  /**
   * Encode the contents of a String to hexadecimal format.
   * 
   * @param s
   *          the String to encode.
   * @return the encoded version of the String.
   */
  public String encode(final String s)
  {
    try
    {
      final byte[] plaintext = encodeBinary(s.getBytes());
      StringBuffer str = new StringBuffer();
      int x;
      for (int i = 0; i < plaintext.length; i++)
      {
        x = plaintext[i];
        // Negative bytes become unsigned, and single digits get a leading zero, for example 0x05
        // becomes "05". The output is always twice the ciphertext length.
        if (x < 0)
        {
          x += 256;
        }
        final String hexString = Integer.toHexString(x);
        if (hexString.length() < 2)
        {
          str.append('0');
        }
        str.append(hexString);
      }
      return str.toString();
    }
    catch (final Exception e)
    {
      throw new RuntimeException("Unable to encode the string.", e);
    }
  }

  /**
   * Encodes the given byte array into base32. Basically this gets the bytes to
   * a String, but the String is much more usable than a base64 String (letters
   * are upper case). You can always get the raw encryptd data by calling
   * {@link #decodeBase32ToBinary(String)} with the result of this method.
   * 
   * @param data
   *          the data to encode.
   * @return data encoded into base32.
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   */
  public String encodeBinaryToBase32(final byte[] data)
          throws IllegalBlockSizeException, BadPaddingException
  {
    byte[] input = encodeBinary(data);

    StringBuffer result = new StringBuffer();

    int nextIn = 0;
    int bitsRead = 0;

    // Start; have no bits, but need bits.
    int temp = 0;
    // Pending bits sit left-aligned at the top of temp. The loop runs until no bits remain, so a
    // final partial group is padded with zero bits. For example, 8 bytes (64 bits) give 13
    // characters.
    while (nextIn < input.length || bitsRead > 0)
    {
      // A byte is loaded only when fewer than 5 bits are pending. At most 4 + 8 = 12 bits are
      // held, well inside an int. Each new byte lands just below the pending bits.
      if (bitsRead < 5 && nextIn < input.length)
      {
        int x = input[nextIn];
        if (x < 0)
        {
          // Make it unsigned.
          x += 256;
        }
        // Make room for the bits we are adding.
        temp = temp | x << (24 - bitsRead);
        nextIn++;
        bitsRead += 8;
      }
      // Remove the top 5 bits and get the char.
      result.append(BASE_32_ALPHABET[temp >>> 27]);
      // Removed bits we already used.
      temp = temp << 5;
      bitsRead -= 5;
    }

    // We need to reduce the unlikely result of the same char being
    // in the stream twice after another. Replace any duplicates with
    // a different char. We will never have only one char (given even
    // basic data), so we can start at char 1.
    char last = result.charAt(0);
    // A replaced character doesn't update last, so a run like "AAA" becomes "A**". The decoder
    // restores either marker to the preceding real character.
    for (int i = 1; i < result.length(); ++i)
    {
      if (last != result.charAt(i))
      {
        last = result.charAt(i);
        continue;
      }
      // The marker depends on the parity of the character code, for example 'A' (65) gives '*' and
      // 'B' (66) gives '+'.
      int c = '*';
      if (last % 2 == 0)
      {
        c = '+';
      }
      result.setCharAt(i, (char) c);
    }
    return result.toString();
  }

  /**
   * Decodes the given data in base32 format to a byte[].
   * 
   * @param str
   *          the base32-format string to decode.
   * @return the data from decoding the base32 string.
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   * @throws NullPointerException
   *           if the input is null.
   * @throws IllegalArgumentException
   *           if the string contains illegal characters.
   */
  public byte[] decodeBase32ToBinary(final String str) throws IllegalBlockSizeException,
          BadPaddingException
  {
    // Empty input returns an empty array without calling the cipher.
    if (str == null)
    {
      throw new NullPointerException("Null input");

    }
    else if (str.length() == 0)
    {
      return new byte[0];
    }

    // Restore the repeated characters that were replaced by '*' or '+'.
    StringBuffer alphabet = new StringBuffer(str);
    // The encoder never puts a marker first. A leading '*' or '+' is not in the map and is
    // rejected below.
    char last = alphabet.charAt(0);
    for (int i = 1; i < alphabet.length(); ++i)
    {
      if (alphabet.charAt(i) == '*' || alphabet.charAt(i) == '+')
      {
        alphabet.setCharAt(i, last);
        continue;
      }
      last = alphabet.charAt(i);
    }

    // Get the byte array we expect to encrypt back to.
    byte[] outputWrongSize = new byte[alphabet.length()];
    // The actual length so that we know how large the encrypted
    // binary should be.
    int outLength = 0;
    // The raw 32 bits are represented in here.
    int temp = 0;
    // If we have 8 bits from the temp, we need to add it to the
    // byte array result at index outLength and then increase outLength.
    int bitsSetInTemp = 0;
    int nextToken = 0;

    for (int i = 0; i < alphabet.length(); ++i)
    {
      char next = alphabet.charAt(i);
      // Lowercase letters are not in the map. cleanBeforeDecode upper-cases its input first.
      Integer tempInt = BASE_32_MAP.get(new Character(next));
      if (tempInt == null)
      {
        throw new IllegalArgumentException("The char " + next + " is not allowed.");
      }
      // The Base32 tokenizer.
      nextToken = tempInt.intValue();
      // Move it to the left, just below the bits already set.
      nextToken = nextToken << (27 - bitsSetInTemp);
      // Add it to the temp value.
      temp = temp | nextToken;
      // Increase the number of bits used.
      bitsSetInTemp += 5;
      // Leftover bits fewer than 8 are the encoder's zero padding and are dropped. For example, 13
      // characters (65 bits) give 8 bytes.
      if (bitsSetInTemp >= 8)
      {
        byte b = (byte) (temp >>> 24);
        // get only the first 8 bits.
        outputWrongSize[outLength++] = b;
        // Remove used bits.
        temp = temp << 8;
        bitsSetInTemp -= 8;
      }
    }
    // The buffer was sized at one byte per character, an upper bound. It is copied down to the
    // real count before the cipher sees it.
    byte[] finalOut = new byte[outLength];
    System.arraycopy(outputWrongSize, 0, finalOut, 0, outLength);
    return decodeBinary(finalOut);
  }

  /**
   * Use this to clean a param when the param can be encoded in Base32. This
   * will make sure it can be decoded by {@link #decodeBase32ToBinary(String)}.
   * 
   * @param str
   *          the string to clean.
   * @return a cleaned string.
   */
  public static String cleanBeforeDecode(final String str)
  {
    if (str == null)
    {
      return str;
    }
    // Upper-casing lets lowercase input decode. I, O and S become the digits 1, 0 and 5.
    return str.toUpperCase().replace('I', '1').replace('O', '0').replace('S', '5');
  }

  /**
   * Use this to clean a param after encoding it into Base32.
   * 
   * @param str
   *          the string to clean.
   * @return a cleaned string.
   */
  public static String cleanAfterEncode(final String str)
  {
    if (str == null)
    {
      return str;
    }
    // These are the same substitutions the alphabet makes, so a string from encodeBinaryToBase32
    // comes back unchanged.
    return str.toUpperCase().replace('I', 'X').replace('O', 'Z').replace('S', 'W');
  }
}
