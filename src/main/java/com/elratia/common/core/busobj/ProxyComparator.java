/*
 * Supplies GenericComparator with the string to compare for a Proxy, picking the name or the
 * description by the sort field constant.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.GenericComparator;

/**
 * Comparator for Proxy objects.
 */
public class ProxyComparator extends GenericComparator
{

   public ProxyComparator(SortField sort, boolean caseSensitive)
   {
      super(sort, caseSensitive);
   }

   /**
    * @see com.elratia.common.core.util.GenericComparator#getCompareValue(java.lang.Object, int)
    */
   protected String getCompareValue(Object o, int field)
   {
      if (field == Proxy.SORT_NAME)
      {
         // The argument is cast to Proxy, so any other object fails here with ClassCastException.
         return ((Proxy) o).getName();
      }
      else if (field == Proxy.SORT_DESCRIPTION)
      {
         return ((Proxy) o).getDescription();
      }
      else
      {
         // Any field other than the two Proxy constants, such as -1234, ends here.
         throw new IllegalStateException("Unknown sort field: " + field);
      }
   }

}
