package com.elratia.common.core.util;

import com.elratia.common.core.busobj.InstalledProduct;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class is used to track the version information on an object.
 *  
 */
public final class TargetVersionInfo implements Externalizable
{
   public static final int                  SAME       = 1;
   public static final int                  OLDER      = 2;
   public static final int                  NEWER      = 3;
   public static final int                  MIXED      = 4;
   private static final int                 END        = -1001;
   private static final long                serialVersionUID = -1317481352301375854L;

   /**
    * Product class to release level; a missing entry reads as version 0.
    */
   private Map<Integer, Integer>            map      = new HashMap<Integer, Integer>();

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      // Equality compares the product-to-version entries of both objects.
      if (obj != null && this.getClass().equals(obj.getClass()))
      {
         TargetVersionInfo tvi = (TargetVersionInfo)obj;

         if (this.map.equals(tvi.map))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Test the compatibility of another TargetVersionInfo object to see if they
    * are not at the same version.
    * 
    * @param otherVI A TargetVersionInfo object
    * @return A constant indicating how that product is different from this
    *         product. A SAME result indicates that that version matches this
    *         version. A NEWER result indicates that that version is newer than
    *         this version. An OLDER result indicates that that version is older
    *         than this version. A MIXED result indicates that that version is
    *         some combination of newer/older than this version.
    */
   public int testCompatibility(TargetVersionInfo otherVI)
   {
      ValidationHelper.checkForNull("Version object", otherVI);

      boolean are_same = true;
      boolean are_older = true;
      boolean are_newer = true;

      // Only products in this object are compared; products known only to otherVI are ignored.
      for (Integer key : map.keySet())
      {
         int id = key.intValue();

         int thisVers = getVersion(id);
         int thatVers = otherVI.getVersion(id);

         // A product the other side does not know about is skipped, not treated as different.
         if (0 == thatVers)
            continue;

         if (are_same)
         {
            if (thisVers != thatVers)
               are_same = false;
         }

         if (are_older)
         {
            if (thatVers < thisVers)
               are_older = false;
         }

         if (are_newer)
         {
            if (thatVers > thisVers)
               are_newer = false;
         }
      }

      // Also SAME when no products are shared.
      if (are_same)
         return SAME;

      // No product in otherVI is older than here, so otherVI is newer.
      if (are_older)
         return NEWER;
      if (are_newer)
         return OLDER;

      return MIXED;
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      int hashCode = 1;

      Integer key;
      Integer val;

      for (Entry<Integer, Integer> e : map.entrySet())
      {
         key = e.getKey();
         val = e.getValue();
         // Sum of key*value products; entries with key 0 or version 0 do not affect the hash.
         hashCode += key.intValue() * val.intValue();
      }

      return hashCode;
   }

   /**
    * Get the version information for a specific product.
    * 
    * @param prodClass An int representing the product
    * @return If there is specific version information for this product it will
    *         be returned. If there is no specific version information for this
    *         product 0 will be returned.
    */
   public int getVersion(int prodClass)
   {
      Integer val = map.get(new Integer(prodClass));
      if (val != null)
      {
         return val.intValue();
      }
      else
      {
         return 0;
      }
   }

   /**
    * Set the version for a specific product.
    * 
    * @param productClass An int representing the product
    * @param version An int containing the release level -- 540, for example.
    */
   public void setVersion(int productClass, int version)
   {
      map.put(new Integer(productClass), new Integer(version));
   }

   public int getCommon()
   {
      // Product class 29 is the one this class reads as "common".
      return this.getVersion(29);
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException
   {
      Integer key;
      Integer val;

      for (Entry<Integer, Integer> e : map.entrySet())
      {
         key = e.getKey();
         val = e.getValue();
         out.writeInt(key.intValue());
         out.writeInt(val.intValue());
      }

      // Sentinel ending the key/value pairs; a product class equal to -1001 would cut reading
      // short.
      out.writeInt(TargetVersionInfo.END);
   }

   @Override
   public void readExternal(ObjectInput in) throws IOException,
                                           ClassNotFoundException
   {
      int key;
      int val;

      key = in.readInt();

      // Entries are added to the current map, so existing entries not in the stream are kept.
      while (key != TargetVersionInfo.END)
      {
         val = in.readInt();
         this.setVersion(key, val);
         key = in.readInt();
      }
   }

   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append("TargetVersionInfo@");
      sb.append(System.identityHashCode(this));
      sb.append(" size: ");
      sb.append(map.size());
      sb.append("\n");

      int productID;
      String prodDesc;
      int version;

      for (Entry<Integer, Integer> e : map.entrySet())
      {
         productID = e.getKey().intValue();
         version = e.getValue().intValue();

         sb.append("\t");
         prodDesc = InstalledProduct.getDescription(productID);
         sb.append(prodDesc);
         sb.append(": ");
         sb.append(version);
         sb.append("\n");
      }

      return sb.toString();
   }
}
