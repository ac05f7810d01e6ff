package com.elratia.common.core.encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>
 * Title: DESUtils.java
 * </p>
 * Description: Wrapper around the default Java DES methods so you don't have to
 * screw this up on your own.
 */
public class DESUtils extends EncryptUtil
{
  /**
   * The cipher type we want.
   */
  private static final String ALGORITHM = "DES";

  /**
   * Use the init() method to create an instance of this class.
   * 
   * @param encodeCipher
   *          The Cipher to use when encoding data.
   * @param decodeCipher
   *          The Cipher to use when decoding data.
   */
  private DESUtils(final Cipher encodeCipher, final Cipher decodeCipher)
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
  public static DESUtils init(final String key) throws Exception
  {
    // One key object backs both ciphers, so this instance decodes what it encodes.
    final SecretKey secret = buildKey(key);

    final Cipher encodeCipher = Cipher.getInstance(ALGORITHM);
    encodeCipher.init(Cipher.ENCRYPT_MODE, secret);

    final Cipher decodeCipher = Cipher.getInstance(ALGORITHM);
    decodeCipher.init(Cipher.DECRYPT_MODE, secret);
    return new DESUtils(encodeCipher, decodeCipher);
  }

  /**
   * When using this utility, make sure your key is 8 (or more) characters
   * long.
   * <p>
   * Only the first 8 bytes of the key are used, and
   * it is filled out if it is less than 8 (using fixed fill characters).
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
    // Only the first 8 characters are used by the key spec.
    if (key.length() < 8)
    {
      // Short keys are padded to 8 characters. For example, "abc" gets the first 5 fill
      // characters. Longer keys are passed whole.
      final String fill = "ZzYyXxWw";
      newKey = key + fill.substring(0, 8 - key.length());
    }
    else
    {
      newKey = key;
    }
    // Each character gives at least one byte, so the 8-byte minimum of DESKeySpec is always met.
    // Only the first 8 bytes are used, so keys that share their first 8 bytes are equal.
    final byte[] rawKey = newKey.getBytes();
    final DESKeySpec dks = new DESKeySpec(rawKey);
    // The factory turns the raw key spec into a SecretKey that the ciphers accept.
    final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
    final SecretKey key2 = keyFactory.generateSecret(dks);
    return key2;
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

    final DESUtils enc = DESUtils.init(args[0]);
    if ("-e".equals(args[1]))
    {
      // Only hex is printed and read here, so -d expects the output of -e.
      System.out.println(enc.encode(args[2]));
    }
    else if ("-d".equals(args[1]))
    {
      System.out.println(enc.decode(args[2]));
    }
    else
    {
      System.out
              .println("I don't know what the option " + args[1] + " is supposed to do.");
    }
  }
}
