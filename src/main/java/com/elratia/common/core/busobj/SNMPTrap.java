package com.elratia.common.core.busobj;

import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a generic SNMP trap.
 * 
 */
public class SNMPTrap
{

   public static final int SPECIFIC_COLD_START = 0;

   private String enterprise;
   private int specificCode;
   /**
    * addVariableBinding writes without the lock used by the readers, so the lock only orders reads
    * against each other.
    */
   private HashMap<String, String> vbValues = new HashMap<String, String>();

   public SNMPTrap()
   {
   }

   public String getEnterprise()
   {
      return enterprise;
   }

   public int getSpecificCode()
   {
      return specificCode;
   }

   public void setEnterprise(String enterprise)
   {
      ValidationHelper.checkForNull("Enterprise", enterprise);
      this.enterprise = enterprise;
   }

   public void setSpecificCode(int code)
   {
      specificCode = code;
   }

   /**
    * Add a variable binding to the trap with the given id/value pair. An empty value is stored as a single space.
    * 
    * @param id The variable binding id. It cannot be null, if it is you'll get an exception.
    * @param value The variable binding value. It cannot be null, if it is you'll get an exception.
    */
   public void addVariableBinding(String id, String value)
   {
      ValidationHelper.checkForNull("Variable Binding Id", id);
      ValidationHelper.checkForNull("Variable Binding Value", value);

      if (value.length() > 0)
      {
         // A repeated id replaces the earlier value.
         vbValues.put(id, value);
      }
      else
      {
         // Empty values are stored as one space, so a caller reads back " " instead of "".
         vbValues.put(id, " ");
      }
   }

   /**
    * Returns the variable binding value for the given name.
    * 
    * @param name The id for the variable binding we want.
    * @return The variable binding value for the id.
    */
   public String getVariableBinding(String name)
   {
      String rc = null;
      synchronized (vbValues)
      {
         rc = vbValues.get(name);
      }
      return rc;
   }

   /**
    * Returns an array of variable binding ids. The names(ids) will be sorted numerically.
    * 
    * @return A String array containing all of the variable binding ids. The array will be sorted numerically.
    */
   public String[] getVariableBindingNames()
   {
      ArrayList<Object> list = new ArrayList<Object>();
      synchronized (vbValues)
      {
         Iterator<?> i = vbValues.keySet().iterator();
         while (i.hasNext())
         {
            Object obj = i.next();
            // Keys are always Strings here; the check only filters the raw iterator.
            if (obj instanceof String)
            {
               list.add(obj);
            }
         }
      }

      String[] sa = new String[list.size()];
      list.toArray(sa);

      Arrays.sort(sa, new VariableBindingComparator());

      return sa;
   }

   /*
    * Comparator for variable binding ids. We are doing a numeric sort here on the part after the last dot.
    */
   class VariableBindingComparator implements Comparator<String>
   {
      /**
       * Compares two Strings using a numeric sort.
       * 
       * @param o1 A String.
       * @param o2 A String.
       * @return 0, if the Strings are numerically equivalent; < 0 , if o1 is numerically less than o2; > 0 if o1 is numerically greater than
       *         o2.
       */
      public int compare(String o1, String o2)
      {
         String one = o1;
         String two = o2;
         int filterId1 = Integer.parseInt(one.substring(one.lastIndexOf(".") + 1));
         int filterId2 = Integer.parseInt(two.substring(two.lastIndexOf(".") + 1));

         // Different ids with the same suffix, like "a.5" and "b.5", compare equal and their order
         // is not defined.
         if (filterId1 == filterId2)
            return 0;

         if (filterId1 < filterId2)
         {
            return -1;
         }
         else
         {
            return 1;
         }
      }
   }

}
