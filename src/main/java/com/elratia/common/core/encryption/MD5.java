package com.elratia.common.core.encryption;

import com.elratia.common.core.util.ValidationHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Title: MD5.java
 * </p>
 * Description: Wrapper around the default Java MD5 encode methods so you don't
 * have to screw this up on your own.
 */
public abstract class MD5
{
  /**
   * Create a 64 bit long number using an MD5 hash.
   * 
   * @param s
   *          The String to convert.
   * @return a long integer converted from an MD5 hash of s.
   * @throws NoSuchAlgorithmException
   */
  public static long hashTextToLong(final String s) throws NoSuchAlgorithmException
  {
    // Only the last 8 of the 16 digest bytes are kept. The result can be negative because the top
    // bit becomes the sign.
    return MD5.byteToLong(MD5.hashTextToByte(s));
  }

  /**
   * Create a String using MD5.
   * 
   * @param s
   *          the String to MD5-encode.
   * @return the md5 hash of s as a hex String.
   */
  public static String hashText(final String s) throws NoSuchAlgorithmException
  {
    return MD5.byteToHex(MD5.hashTextToByte(s));
  }

  /**
   * Create a byte[] using MD5.
   * 
   * @param s
   *          the String to MD5-encode.
   * @return the md5 hash of s as a byte[].
   */
  private static byte[] hashTextToByte(final String s) throws NoSuchAlgorithmException
  {
    final MessageDigest md = MessageDigest.getInstance("MD5");
    // The bytes come from the platform default charset, so the hash of non-ASCII text depends on
    // that charset.
    final byte[] ba = s.getBytes();

    md.update(ba, 0, ba.length);

    return md.digest();
  }

  /**
   * Create an MD5 hash of a file's contents.
   * 
   * @param filename
   *          the name of the file to MD5-encode.
   * @return the md5 hash of s as a hex String.
   */
  public static String hashFile(final String filename) throws IOException, NoSuchAlgorithmException
  {
    FileInputStream is = null;
    try
    {
      is = new FileInputStream(filename);
      final MessageDigest md = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[1500];
      // read returns the count actually filled, and only that many bytes go to the digest. -1 ends
      // the loop.
      for (int i = is.read(buffer); i != -1; i = is.read(buffer))
      {
        md.update(buffer, 0, i);
      }

      return MD5.byteToHex(md.digest());
    }
    finally
    {
      try
      {
        // If the file failed to open, is is null. The resulting exception is swallowed here, so
        // the open failure is the one that propagates.
        is.close();
      }
      catch (final Exception ignored)
      {
      }
    }
  }

  private static String byteToHex(final byte[] b)
  {
    final StringBuffer str = new StringBuffer();

    for (byte element : b)
    {
      // Single-digit values get a leading zero, for example 0x0a becomes "0a". This keeps 16 bytes
      // at exactly 32 characters.
      if ((element & 0xff) < 16)
      {
        str.append("0");
      }
      str.append(Integer.toHexString(element & 0xff));
    }
    return str.toString();
  }

  private static long byteToLong(final byte[] b)
  {
    int start = 0;
    // A long holds 8 bytes, so earlier bytes would be shifted out anyway. An empty array fails on
    // b[start].
    if (b.length > 8)
    {
      start = b.length - 8;
    }
    long r = unsignedByte(b[start]);
    for (int i = start + 1; i < b.length; ++i)
    {
      r = (r << 8) | unsignedByte(b[i]);
    }
    return r;
  }

  /**
   * Make the byte b unsigned
   * 
   * @param b
   *          the byte to make unsigned.
   * @return if b is negative, return b + 256, otherwise return b.
   */
  public static int unsignedByte(final byte b)
  {
    // This equals b & 0xff, for example -1 becomes 255.
    int x = b;
    if (x < 0)
    {
      x += 256;
    }
    return x;
  }

  /**
   * Encode the String <code>s</code> in a 10-hex-digit String.
   * 
   * @param s
   *          the String to encode.
   * @return the encoded String.
   * @throws NoSuchAlgorithmException
   *           thrown if the MD5 algorithm isn't available.
   */
  public static String shortHash(final String s) throws NoSuchAlgorithmException
  {
    // A string that already passes verifyShortHash is returned unchanged, so applying this twice
    // gives the same result. A null s skips the check and fails in hashTextToLong.
    if (s != null && verifyShortHash(s))
    {
      return s;
    }
    long x = hashTextToLong(s);
    // sqrt of a magnitude below 2^63 is below about 3.04e9, which fits in 32 bits. After the shift
    // by 8, the value fits in 40 bits, which is 10 hex digits. Math.abs(Long.MIN_VALUE) stays
    // negative, giving NaN, which casts to 0.
    x = (long) Math.sqrt(Math.abs(x));
    long result = x << 8;
    long x2 = x;
    int k = 0;
    // This sums the decimal digits of x, for example 1234 gives 10.
    while (x2 > 0)
    {
      long y = x2 / 10;
      long z = x2 - y * 10;
      k += (int) z;
      x2 /= 10;
    }
    // The low byte of the result carries this digit-sum checksum. The upper 8 hex digits carry x.
    k = k & 0xff; // last 2 hex digits;
    result = (result | k) & 0xffffffffffL; // last 10 hex digits
    String r = Long.toHexString(result);
    final StringBuffer buf = new StringBuffer(r);
    // Left-padding to 10 keeps the fixed 8 plus 2 split in verifyShortHash aligned.
    while (buf.length() < 10)
    {
      buf.insert(0, '0');
    }
    return buf.toString();
  }

  /**
   * Determine if a given String is a valid output from {@link #shortHash(String)}.
   * 
   * @param s
   *          the String to test.
   * @return true if s is a valid shortHash, false otherwise.
   * @throws NullPointerException
   *           if s is null or blank.
   */
  public static boolean verifyShortHash(final String s)
  {
    // Null or blank input throws here rather than returning false.
    ValidationHelper.checkForNullAndBlank("Hash code", s);
    if (s.length() != 10)
    {
      return false; // a short hash has 10 chars.
    }

    long x;
    int k;
    try
    {
      // The first 8 hex digits hold the square root, and the last 2 hold its digit-sum checksum.
      x = Long.parseLong(s.substring(0, 8), 16);
      k = Integer.parseInt(s.substring(8), 16);
    }
    catch (final NumberFormatException nfexc)
    {
      return false;
    }
    long x2 = x;
    long y;
    long z;
    int k2 = 0;
    while (x2 > 0)
    {
      y = x2 / 10;
      z = x2 - y * 10;
      k2 += (int) z;
      x2 /= 10;
    }
    k2 = k2 & 0xff; // last 2 hex digits;
    // Only the checksum is compared. Any 8 hex digits with a matching digit-sum byte pass.
    if (k2 == k)
    {
      return true;
    }
    return false;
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
    if (args.length == 0)
    {
      System.out.println("Usage: ");
      System.out.println("\tMD5 somefilename: encode a file's contents (md5sum)");
      System.out.println("\tMD5 - some words: encode the words on the command line.");
      return;
    }
    // A lone "-" has no words after it, so it is treated as a file name.
    if (args[0].equals("-") && args.length > 1)
    {
      StringBuffer msg = new StringBuffer();
      for (int i = 1; i < args.length; i++)
      {
        if (i > 1)
        {
          msg.append(" ");
        }
        msg.append(args[i]);
      }
      System.out.println("String: " + MD5.hashText(msg.toString()));
      System.out.println("Number: "
              + Long.toHexString(MD5.hashTextToLong(msg.toString())));
    }
    else
    {
      System.out.println(MD5.hashFile(args[0]));
    }
  }
}
