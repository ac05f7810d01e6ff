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
 * Holds a 10-character hardware code, a product code of up to 3 letters and an expiration time in
 * milliseconds kept as a multiple of DIVISOR.
 */
public class LicenseKey extends CommonVersionedObject implements XMLSerializable
{
   private static final long serialVersionUID = -213207821777468154L;

   // The unique key IDs
   public static final int TRIAL_KEY = 0;
   public static final int PERM_KEY = 1;
   public static final int ELA_KEY = 2;

   static final String DEFAULT_ENCODING = "ISO8859_1";

   /**
    * The expiration date is stored in the key divided by this number.
    */
   static final long DIVISOR = 10811194;

   static final long TWELVE_HOURS = 86400000/2;
   
   private long expirationDate;
   private String hardwareCode;
   private String productCode;
   private String encryptedLicense;
   protected int keyType;
   protected byte flags;
   
   public LicenseKey()
   {
      // Empty
   }

   public LicenseKey(String productCode, String hardwareCode, long expirationDate)
   {
      setProductCode(productCode);
      setHardwareCode(hardwareCode);
      setExpirationDate(expirationDate);
   }

   public static LicenseKey createLicenseKey(String encryptedKey, EncryptUtil util) throws IOException
   {
      LicenseKey lk = new LicenseKey();
      lk.setEncryptedKey(encryptedKey, util);
      return lk;
   }

   /**
    * @see com.elratia.common.core.busobj.BusinessObject#doNotInvoke()
    */
   public String[] doNotInvoke()
   {
      String[] doNotInvoke = new String[]
      {
         "getExpirationDate", "getHardwareCode", "getProductCode"
      };
      return doNotInvoke;
   }

   public long getExpirationDate()
   {
      return this.expirationDate;
   }

   public String getHardwareCode()
   {
      return this.hardwareCode;
   }

   public String getEncryptedKey()
   {
      return this.encryptedLicense;
   }

   public String getProductCode()
   {
      return this.productCode;
   }
   
   public int getKeyType()
   {
      return this.keyType;
   }


   public void setKeyType(int keyType)
   {
      switch (keyType)
      {
         case TRIAL_KEY:
         case PERM_KEY:
         case ELA_KEY:
            this.keyType = keyType;
            break;
         default:
            throw new IllegalArgumentException("Invalid type"); 
      }

   }

   public byte getFlags()
   {
      return this.flags;
   }

   /**
    * A byte is negative exactly when its high bit is set, so only the low seven bits can hold
    * flags; 0x80 is rejected.
    */
   public void setFlags(byte flags)
   {
      // This field is considered a series of binary flags.
      if (flags < 0)
         throw new IllegalArgumentException("Invalid value: " + Integer.toHexString(flags) );
      
      this.flags = flags;
   }

   public void isExpiredSampleCode()
   {
      LicenseKey evil = null;
      TimeZone tz = TimeZone.getDefault();
      long myDate = evil.getExpirationDate();
      long now = System.currentTimeMillis();
      // Correct for the local time zone offset
      myDate += tz.getOffset(now) + TWELVE_HOURS;
      now += tz.getOffset(now);
      
   }
   /**
    * Decodes the given license key and sets the hardware code, product code
    * and expiration date from it.
    */
   public void setEncryptedKey(String licenseKey, EncryptUtil util) throws IOException
   {
      if (util == null)
         throw new NullPointerException("The encryption utilities passed in were null.");

      ValidationHelper.checkForNull("License", licenseKey);

      // Normalize the key before decoding.
      licenseKey = EncryptUtil.cleanBeforeDecode(licenseKey);
      // Only a 55-character key is checksum-verified; its first 52 characters are then decoded.
      if ( licenseKey.length() == 55 )
      {
         if ( !verifyChecksum(licenseKey) ) 
         {
            throw new IOException("Checksum failed.");
         }
         // The last 3 characters are the checksum.
         licenseKey = licenseKey.substring(0, 52);
      }

      // The first 10 chars are the hardware code.
      // Of the rest, the uppercase letters form the product code and the
      // remaining digits are the expiration date divided by DIVISOR.

      String time = null;
      byte[] stuff = null;
      try
      {
         stuff = util.decodeBase32ToBinary(licenseKey );
      }
      catch (Exception e)
      {
         IOException be = new IOException("Unable to decode the license key");
         be.initCause(e);
         throw be;
      }
      
      String temp = new String(stuff, "UTF-8");
      StringBuffer use = new StringBuffer(temp);
      // Get rid of all the padding junk we added.
      for( int i = use.length() - 1; i > -1; i-- )
      {
         // Characters at or above '~' are removed; walking from the end keeps deletions from
         // shifting indices still to be visited.
         if ( use.charAt(i) >= '~')
            use.deleteCharAt(i);
      }
      // At least 15 characters must remain; the first 10 become the hardware code.
      if (use.length() < 15)
         throw new IOException("Decoded key length too small.");
      
      temp = use.toString();
      
      String hardwareCode = temp.substring( 0, 10 );
      setHardwareCode( hardwareCode );

      String junk = temp.substring( 10 );
      use.delete(0, 10);
      StringBuffer prod = new StringBuffer();
      // Pull the product code letters out, leaving only the digits behind.
      for( int i = use.length() - 1; i > -1; i-- )
      {
         // Letters may be interleaved with digits: "1A2B3" gives product "AB" and digits "123".
         // Scanning backward collects them reversed, hence the reverse() below.
         char step = use.charAt(i);
         if ( step >= 'A' && step <= 'Z')
         {
            prod.append(step);
            use.deleteCharAt(i);
         }
         
      }
      setProductCode( prod.reverse().toString() );

      // The remaining digits are the expiration date divided by DIVISOR.
      try{
         // An empty remainder, or any character left that is not a digit, throws
         // NumberFormatException and becomes an IOException.
         long seconds = Long.parseLong( use.toString() );
         // Would happen only if we had a negative number.
         if ( seconds < 0L )
         {
            seconds = 0L;
         }
         // A stored value of 5 gives 5 * 10811194 = 54,055,970 ms.
         setExpirationDate( seconds * DIVISOR );
      }
      catch (NumberFormatException e)
      {
         throw new IOException("Bad data within encoded key.");
      }
      // The stored key is the cleaned form without its checksum, not the string passed in.
      this.encryptedLicense = licenseKey;
   }

   public void setExpirationDate(long expirationDate)
   {
      // Truncate to a multiple of DIVISOR.
      this.expirationDate = (expirationDate/DIVISOR)*DIVISOR;
   }

   public void setHardwareCode(String hardwareCode)
   {
      // A null code throws NullPointerException here, unlike setProductCode, which accepts null.
      if (hardwareCode.length() != 10)
      {
         throw new IllegalArgumentException("The hardware code is invalid, it should be exactly 10 characters long.");
      }
      this.hardwareCode = hardwareCode;
   }

   public void setProductCode(String productCode)
   {
      if (productCode == null)
      {
         this.productCode = null;
         return;
      }

      // Length is checked before upper-casing; lowercase letters pass and are stored upper case,
      // so "ab" becomes "AB".
      if (productCode.length() > 3)
      {
         throw new IllegalArgumentException("The product code '" + productCode + "' is invalid because it contains more than 3 letters.");
      }
      String upperCode = productCode.toUpperCase();
      char ch;
      for (int i = 0; i < upperCode.length(); i++)
      {
         ch = upperCode.charAt(i);
         if ((ch < 'A') || (ch > 'Z'))
         {
            throw new IllegalArgumentException("The product code '" + productCode + "' is invalid. The character '" + ch + "' is not allowed.");
         }
      }
      this.productCode = upperCode;
   }

   /**
    * @return A String holding the product code, the hardware code and the
    *         expiration date formatted in GMT, separated by spaces.
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer();

      buf.append(getProductCode());
      buf.append(' ');
      buf.append(getHardwareCode());
      buf.append(' ');
      
      long expireTime =  getExpirationDate();
      buf.append(DateTranslator.formatDateTime(new Date(expireTime), TimeZone.getTimeZone("GMT")));

      return buf.toString();
   }

   /**
    * This will return true if the last 3 characters of the given String are
    * a checksum that matches the data before them. 
    */
   public static boolean verifyChecksum( String code )
   {
      code = EncryptUtil.cleanBeforeDecode(code);
      // After cleaning, the code must hold at least 3 characters, or substring throws
      // StringIndexOutOfBoundsException.
      int checksumStart = code.length() - 3;
      String checksum = code.substring( checksumStart );
      return generateChecksum( code.substring( 0, checksumStart ) ).equals( checksum );
   }
   
   /**
    * generates a simplistic checksum of up to 3 characters
    */
   static String generateChecksum( String code )
   {
      ValidationHelper.checkForNullAndBlank("String", code);
      
      int add = 0;
      for( int i = 0; i < code.length(); i++ )
      {
         add += code.charAt(i);
      }
      // Masking to 15 bits caps the sum at 32767, which is "vvv" in base 32, so at most 3 digits.
      // "AB" sums to 131 = 4*32+3, giving "43".
      add &= 0x7FFF; // keep it positive.
      String check = Integer.toString( add, 32 );
      return EncryptUtil.cleanAfterEncode(check.toUpperCase());
   }
   
}
