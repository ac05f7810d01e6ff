package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Lightweight proxy for server side objects, carrying a name, a description, a key and an identifier.
 */
public class Proxy extends CommonVersionedObject implements Identifiable, Cloneable
{
   private final static Logger logger = Logger.getLogger(Proxy.class);

   /** Sort by name. */
   public final static int SORT_NAME = 10101;

   /** Sort by description. */
   public final static int SORT_DESCRIPTION = 20202;

   private static final long serialVersionUID = 110022003300440055L;

   // To enable all packetized objects to pass through Proxy code, we keep a map here
   // of packet element types.
   private static HashMap<String, PacketElementInfo> packetElementInfoMap = new HashMap<String, PacketElementInfo>();

   private String name = "";
   private String description = "";
   private Object key = null;

   private BasicIdentifier myId;
   /**
    * Transient, so a deserialized instance holds null here and a later addDoNotInvoke or
    * doNotInvoke would throw.
    */
   private transient ArrayList<String> badMethodList = new ArrayList<String>();

   /**
    * Constructor.
    */
   public Proxy()
   {
      super();
      // Both product IID getters are listed so reflective callers skip them; they are derived from
      // the identifier, not separate state.
      addDoNotInvoke("getProductIID");
      addDoNotInvoke("getProductIIDInt");
   }

   protected void addDoNotInvoke(String name)
   {
      badMethodList.add(name);
   }

   /**
    * The unique ID for the server side object.
    * 
    * @return BasicIdentifer the Identifier
    */
   public BasicIdentifier getIdentifier()
   {
      return myId;
   }

   /**
    * Sets an identifier on this object.
    * 
    * @param newID the new value for this objects id
    */
   public void setIdentifier(BasicIdentifier newID)
   {
      myId = newID;
   }

   /**
    * Returns the sort used for the proxy.
    * 
    * @param sort A SortField.
    * @return A Proxy Comparator.
    */
   public Comparator<Proxy> getComparator(SortField sort)
   {
      return getComparator(sort, true);
   }

   /**
    * Returns the sort used for proxy.
    * 
    * @param sort A SortField.
    * @param caseSensitive A boolean indicating whether the sort requires case sensitive.
    * @return A Proxy Comparator.
    */
   public Comparator<Proxy> getComparator(SortField sort, boolean caseSensitive)
   {
      ValidationHelper.checkForNull("SortField", sort);

      int sortByField = sort.getField();

      // Only the two known fields are accepted here, so the comparator never meets an unknown
      // field at compare time.
      if (sortByField != SORT_NAME && sortByField != SORT_DESCRIPTION)
      {
         throw new IllegalArgumentException("The sort field index " + sortByField + " is not valid in class " + getClass().getName());
      }

      return new ProxyComparator(sort, caseSensitive);
  }

   /**
    * Returns the description for this proxy.
    * 
    * @return A String.
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * Returns the name for this proxy.
    * 
    * @return A String.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Returns the product IID for this proxy.
    * 
    * @return A Product IID if the proxy has one; null is returned if the proxy doesn't have a product IID.
    */
   public ProductIID getProductIID()
   {
      ProductIID myProductIID = null;

      // Any other identifier type yields null instead of a cast failure.
      if (myId != null && myId instanceof ProductIID)
      {
         myProductIID = (ProductIID) myId;
      }

      return myProductIID;
   }

   public final String[] doNotInvoke()
   {
      String[] rv = new String[badMethodList.size()];

      badMethodList.toArray(rv);

      return rv;
   }

   /**
    * Returns the int value of the product IID for this proxy.
    * 
    * @return An int if the proxy has a product IID; otherwise, 0 is returned.
    */
   public int getProductIIDInt()
   {
      if (myId != null && myId instanceof ProductIID)
      {
         return ((ProductIID) myId).getID();
      }
      else
      {
         // Zero doubles as "no product IID", so an IID whose id is 0 cannot be told apart from a
         // missing one.
         return 0;
      }
   }

   /**
    * Returns a key for this proxy.
    * 
    * @return An object if key exists; otherwise, the name is returned.
    */
   public Object getKey()
   {
      // Falls back to the name, so two proxies with no key and the same name give equal keys.
      if (key == null)
      {
         return this.getName();
      }

      return key;
   }

   /**
    * Sets the name for this proxy.
    * 
    * @param name A String.
    */
   public void setName(String name)
   {
      ValidationHelper.checkForNull("Name", name);
      this.name = name;
   }

   /**
    * Sets the description for this proxy.
    * 
    * @param description A String.
    */
   public void setDescription(String description)
   {
      ValidationHelper.checkForNull("Description", description);
      this.description = description;
   }

   /**
    * Sets the product IID for this proxy. This is a convenience method used instead of setIdentifier.
    * 
    * @param id A product IIDs int.
    */
   public void setProductIIDInt(int id)
   {
      setIdentifier(new ProductIID(id));
   }

   /**
    * Sets a key for this proxy.
    * 
    * @param key An Object.
    */
   public void setKey(Object key)
   {
      this.key = key;
   }

   /**
    * Returns true, if the proxy's attributes match this instance's; otherwise, returns false.
    * 
    * @param obj An object to compare against.
    * @return true if name, description, identifier and key are all equal.
    */
   public boolean equals(Object obj)
   {
      boolean same = false;

      if (obj != null && obj instanceof Proxy)
      {
         Proxy thatProxy = (Proxy) obj;

         // The key field is compared directly, not through getKey, so an unset key differs from a
         // key equal to the name.
         same = Equal.isEqual(thatProxy.name, this.name) && Equal.isEqual(thatProxy.description, this.description)
            && Equal.isEqual(thatProxy.myId, this.myId) && Equal.isEqual(thatProxy.key, this.key);
      }

      return same;
   }

   public int hashCode()
   {
      int result = hashOf(name);
      result = 31 * result + hashOf(description);
      result = 31 * result + hashOf(myId);
      result = 31 * result + hashOf(key);
      return result;
   }

   private static int hashOf(Object o)
   {
      return (o == null) ? 0 : o.hashCode();
   }

   /**
    * Sorts proxies using the given sort field, or by name if none is given.
    *
    * @param objs An array of Proxy objects.
    * @param sort A SortField.
    */
   public static void sort(Proxy[] objs, SortField sort)
   {
      SortField aSort = sort;

      if (aSort == null)
      {
         // With no sort given, the default is ascending by name and case sensitive.
         aSort = new GenericSortField(SORT_NAME, 0); // default sort - name
      }

      Arrays.sort(objs, new ProxyComparator(aSort, true));
   }

   /**
    * This method can be used by packetized objects that also derive from Proxy. This allows the packetized objects to pass through Proxy code,
    * although Proxy does not contain the complete object contained in the packet.
    * 
    * @param className The packetized object's class name.
    * @param type A text string that represents the object's type.
    * @param description A text string that represents the object's description, which is basically the name of this object.
    */
   protected static void setPacketElementInfo(Class className, String type, String description)
   {
      // Save the type associated with this object's class in the map, from which we can
      // derive the type later.
      packetElementInfoMap.put(className.getName(), new PacketElementInfo(type, description));

      if (logger.isTraceEnabled())
      {
         logger.trace(">>> Proxy now knows that a " + className.getName() + " is a [" + type + "]");
      }
   }

   /**
    * This method can be used by other packetized objects to get a "type" for this object, as registered through
    * setPacketElementInfo for its class.
    * 
    * @param obj An object whose type is to be determined.
    * @return A String that indicates the object's type.
    */
   public static String getPacketElementType(Object obj)
   {
      String rc = null;
      String clazzName = obj.getClass().getName();

      if (logger.isTraceEnabled())
      {
         logger.trace(">>> Proxy getting element type of a " + clazzName + "...");
      }

      PacketElementInfo typeInfo = packetElementInfoMap.get(clazzName);

      if (typeInfo != null)
      {
         rc = typeInfo.type;

         if (logger.isTraceEnabled())
         {
            logger.trace(">>> Proxy recognized that a " + clazzName + " is a [" + typeInfo.type + "]");
         }
      }
      else
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(">>> Proxy didn't recognize a " + clazzName);
         }
         // Unregistered classes get this fixed text instead of null.
         rc = "Unknown Object Type";
      }

      return rc;
   }

   /**
    * This method can be used by other packetized objects to get a text description for this object.
    * 
    * @param obj An object whose description is desired.
    * @return A String that is a description of the object.
    */
   public static String getPacketElementDescription(Object obj)
   {
      // Throws ClassCastException for anything that is not a Proxy.
      return ((Proxy) obj).getName();
   }

   /**
    * @see com.elratia.common.core.busobj.CommonVersionedObject#adjustForReading(com.elratia.common.core.util.TargetVersionInfo,
    *      com.elratia.common.core.busobj.VersionedObject.ObjectFieldMap)
    */
   protected void adjustForReading(TargetVersionInfo tvi, ObjectFieldMap objectFieldMap) throws IOException
   {
   }

   /**
    * @see com.elratia.common.core.busobj.CommonVersionedObject#adjustForWriting(com.elratia.common.core.util.TargetVersionInfo,
    *      com.elratia.common.core.busobj.VersionedObject.ObjectFieldMap)
    */
   protected void adjustForWriting(TargetVersionInfo tvi, ObjectFieldMap objectFieldMap) throws IOException
   {
   }

   /**
    * Returns a string representation of this object.
    * 
    * @return the string.
    */
   public String toString()
   {
      return "common.core.busobj.Proxy [key=" + getKey() + ", name=" + getName() + ", desc=" + getDescription() + ", obj="
         + super.toString() + "]";
   }

   /**
    * Allows cloning of Proxy objects.
    */
   protected Object clone()
   {
      try
      {
         return super.clone();
      }
      catch (CloneNotSupportedException shouldNeverHappen)
      {
         // Should never happen b/c we know a Proxy is cloneable
         throw new RuntimeException("Unable to clone this instance.");
      }
   }

   private static class ProxyComparator implements Comparator<Proxy>
   {
      SortField sort;
      boolean caseSensitive;

      ProxyComparator(SortField sort, boolean caseSensitive)
      {
         this.sort = sort;
         this.caseSensitive = caseSensitive;
      }

      public int compare(Proxy o1, Proxy o2)
      {
         Proxy one = o1;
         Proxy two = o2;
         String sField1 = null;
         String sField2 = null;

         if (sort.getField() == Proxy.SORT_NAME)
         {
            sField1 = upperCaseIfNeeded(one.getName());
            sField2 = upperCaseIfNeeded(two.getName());
         }
         else if (sort.getField() == Proxy.SORT_DESCRIPTION)
         {
            sField1 = upperCaseIfNeeded(one.getDescription());
            sField2 = upperCaseIfNeeded(two.getDescription());
         }

         // Name and description setters reject null, so this only covers values left unset by
         // subclasses.
         if (sField1 == null)
         {
            sField1 = "";
         }
         if (sField2 == null)
         {
            sField2 = "";
         }

         // If sorting in ascending order
         if (sort.isAscending())
         {
            return sField1.compareTo(sField2);
         }
         // Otherwise sort descending
         return sField2.compareTo(sField1);
      }

      private String upperCaseIfNeeded(String val)
      {
         if (val == null)
            return val;

         if (!caseSensitive)
         {
            return val.toUpperCase();
         }
         else
         {
            return val;
         }
      }

      /**
       * Always false, even for the same instance.
       */
      public boolean equals(Object obj)
      {
         return false;
      }
   };

   private static class PacketElementInfo
   {
      String type;
      String description;

      PacketElementInfo(String type, String description)
      {
         this.type = type;
         this.description = description;
      }
   }
}
