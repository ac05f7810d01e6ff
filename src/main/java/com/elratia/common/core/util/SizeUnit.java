package com.elratia.common.core.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * An enumeration of "units" of file or memory sizes. This provides a convenient
 * way to convert one unit of measure (i.e. megabytes) into another (i.e.
 * bytes).
 *  
 */
public enum SizeUnit implements Serializable
{
   BYTES      (0),
   KILOBYTES  (1),
   MEGABYTES  (2),
   GIGABYTES  (3),
   TERABYTES  (4),
   PETABYTES  (5),
   EXABYTES   (6),
   ZETABYTES  (7),
   YOTTABYTES (8);

   /**
    * Power of 1024 relative to bytes, not a factor itself.
    */
   private int multiplier;

   private SizeUnit (int multiplier)
   {
      this.multiplier = multiplier;
   }

   /**
    * Get the size in bytes.
    * 
    * @param size A size stated in THIS unit.
    * @return The size in bytes, as an integral value.
    */
   public double getSizeInBytes (double size)
   {
      return BYTES.convert(size, this);
   }

   /**
    * Get abbreviation for size unit.
    * @return the abbreviation as a string
    */
   public String getAbbreviation()
   {
      switch (multiplier)
      {
      case 0:
         return "bytes";

      case 1:
         return "KB";

      case 2:
         return "MB";

      case 3:
         return "GB";

      case 4:
         return "TB";

      case 5:
         return "PB";

      case 6:
         return "EB";

      case 7:
         return "ZB";

      case 8:
         return "YB";

      default:
         throw new IllegalArgumentException("Unknown multiplier: " + multiplier);
      }
   }

   @Override
   public String toString()
   {
      return getAbbreviation();
   }

   /**
    * Up to two decimals, no grouping: 117.74 MB.
    */
   public String toString(double d)
   {
      NumberFormat fmt = new DecimalFormat("#.##");
   fmt.setGroupingUsed(false);
   fmt.setMinimumFractionDigits(0);
   fmt.setMaximumFractionDigits(2);

      return fmt.format(d) + " " + getAbbreviation();
   }

   public double convert (double value, SizeUnit fromUnit)
   {
      double retValue = value;

      // Positive when converting to a larger unit: MEGABYTES from BYTES gives 2, dividing twice by
      // 1024.
      int scaleFactor = this.multiplier - fromUnit.multiplier;

      while (scaleFactor != 0)
      {
         if (scaleFactor > 0)
         { // dividing
            retValue /= 1024.0;
            scaleFactor--;
         }
         else
         { // multiplying
            retValue *= 1024.0;
            scaleFactor++;
         }
      }

      // Only conversions to BYTES are floored; 1.5 KB becomes 1536, 0.0001 KB becomes 0.
      if (this.multiplier == 0)
         retValue = Math.floor(retValue);

      return retValue;
   }

   public static void main(String[] args)
   {
      // 123456789 / 1024 / 1024 = about 117.74 MB; converting back gives 123456788 after flooring,
      // not the original.
      double meg = MEGABYTES.convert(123456789, BYTES);
      System.out.println("meg = " + meg);
      System.out.println(MEGABYTES.toString(meg));

      double b = BYTES.convert(meg, MEGABYTES);
      System.out.println("bytes = " + b);
      System.out.println(BYTES.toString(b));
   }
}
