package com.elratia.common.core.encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * Title: AESUtils.java
 * </p>
 * Description: Wrapper around the default Java AES methods.
 */
public class AESUtils extends EncryptUtil
{
  /**
   * The cipher type we want.
   */
  private static final String ALGORITHM = "AES";

  /**
   * Use the init() method to create an instance of this class.
   * 
   * @param encodeCipher
   *          The Cipher to use when encoding data.
   * @param decodeCipher
   *          The Cipher to use when decoding data.
   */
  private AESUtils(final Cipher encodeCipher, final Cipher decodeCipher)
  {
    super(encodeCipher, decodeCipher);
  }

  /**
   * Init it so we can do work.
   * 
   * @param key
   *          the key to build the ciphers from.
   * @return an instance ready to encode and decode data.
   * @throws Exception
   */
  public static AESUtils init(final String key) throws Exception
  {
    // One key object backs both ciphers, so this instance decodes what it encodes. Two key strings
    // that pad or truncate to the same 16 characters produce the same key.
    final SecretKey secret = buildKey(key);

    // Both ciphers use the same transformation string, so encode and decode agree on mode and
    // padding.
    final Cipher encodeCipher = Cipher.getInstance(ALGORITHM);
    encodeCipher.init(Cipher.ENCRYPT_MODE, secret);

    final Cipher decodeCipher = Cipher.getInstance(ALGORITHM);
    decodeCipher.init(Cipher.DECRYPT_MODE, secret);
    return new AESUtils(encodeCipher, decodeCipher);
  }

  /**
   * When using this utility, make sure your key is 16 (or more) characters
   * long.
   * <p>
   * The key is truncated if it is longer than 16, and
   * is filled out if it is less than 16 (using fixed fill characters).
   * </p>
   * 
   * @param key
   *          the passed in key.
   * @return a key that can be used for encoding.
   */
  private static SecretKey buildKey(final String key) throws InvalidKeyException,
          NoSuchAlgorithmException, InvalidKeySpecException
  {
    final String newKey;
    // Only use the first 16 characters.
    if (key.length() < 16)
    {
      // Only as many fill characters are taken as needed. For example, a 5-character key gets the
      // first 11 fill characters, giving 16.
      final String fill = "ZzYyXxWwVvUuTtSs";
      newKey = key + fill.substring(0, 16 - key.length());
    }
    else if (key.length() > 16)
    {
      newKey = key.substring(0, 16);
    }
    else
    {
      newKey = key;
    }
    // Length is counted in characters, but the key is built from platform-default bytes. Non-ASCII
    // characters can give more than 16 bytes, and AES accepts only 16, 24 or 32.
    final byte[] rawKey = newKey.getBytes();
    final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, ALGORITHM);
    return skeySpec;
  }

  /**
   * Test the encoder using the command line.
   * 
   * @param args
   *          command line args.
   * @throws Exception
   *           thrown if things go goofy.
   */
  public static void main(final String[] args) throws Exception
  {
    if (args.length < 3)
    {
      System.out.println("Usage: key -e|-d  \"some text\"");
      System.out.println("\tkey: the key to use");
      System.out.println("\t-e: encode the text");
      System.out.println("\t-d: decode the text");
      return;
    }

    final AESUtils enc = init(args[0]);
    if ("-e".equals(args[1]))
    {
      System.out.println("Encoded to hex: " + enc.encode(args[2]));
      System.out.println("Encoded to base64: "
              + enc.encodeBinaryToBase64(args[2].getBytes()));
    }
    else if ("-d".equals(args[1]))
    {
      String str = null;
      String indicator = null;
      // Hex is tried first. decode wraps every failure in a RuntimeException, so a base64 argument
      // falls through to the catch below.
      try
      {
        str = enc.decode(args[2]);
        indicator = "Decoded using Hex";
      }
      catch (final Exception e)
      {
        // Couldn't use Hex format, try Base64?
        str = new String(enc.decodeBase64(args[2]));
        indicator = "Decoded using Base64";
      }
      System.out.println(indicator + ": " + str);
    }
    else
    {
      System.out
              .println("I don't know what the option " + args[1] + " is supposed to do.");
    }
  }
}
