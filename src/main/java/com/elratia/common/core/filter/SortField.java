package com.elratia.common.core.filter;

public interface SortField
{
   /**
    * The only two direction values; GenericSortField rejects any other int.
    */
   public static final int ASCENDING = 0;
   public static final int DESCENDING = 1;

   /**
    * @return the field as an integer.
    */
   int getField();

   int getDirection();

   boolean isAscending();

   boolean isDescending();

   /**
    * Secondary sorts allow more than one field to be used to sort data.
    */
   SortField getSecondarySort();
}
