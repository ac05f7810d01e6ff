package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Note: Equality for two GenericSortField instances requires both instances to be of
 * exactly the same class and all attributes to be equal. It does not rely on "instanceOf"
 * semantics, so instances of different subclasses are never equal.
 */
public class GenericSortField extends CommonVersionedObject implements SortField, XMLSerializable, Cloneable {
   private static final long serialVersionUID = -1117464512919122626L;

   private int field;
   private int direction;
   private SortField secondarySort;

   /**
    * Constructor for serialization. The field and direction are left at
    * their default values.
    */
   public GenericSortField() {

   }

   /**
    * The direction is checked by the setter, so a value other than 0 or 1 fails here with
    * IllegalArgumentException.
    */
   public GenericSortField(int field, int direction) {
      setField(field);
      setDirection(direction);
   }

   /**
    * Get the field number for which sorting should be applied.
    * 
    * @return The field number for which sorting should be applied.
    */
   public int getField() {
      return field;
   }

   /**
    * Get the direction for which the data should be sorted. Ascending
    * refers to sorting 'a' to 'z' or '0' to '9'. Descending refers
    * to sorting 'z' to 'a' or '9' to '0'.
    * 
    * @return Returns the direction of the sort. See {@link #isAscending()} or
    * {@link #isDescending()} for the possible values.
    */
   public int getDirection() {
      return direction;
   }

   public boolean isAscending() {
      return direction == ASCENDING;
   }

   public boolean isDescending() {
      return direction == DESCENDING;
   }

   /**
    * Sets the field number.
    * 
    * @param field The field number.
    */
   public void setField(int field) {
      this.field = field;
   }

   /**
    * Sets the direction to sort the field. 0 (ascending) or 1 (descending)
    * should be passed in. 
    * 
    * @param direction The direction to sort the field.
    */
   public void setDirection(int direction) {
      // Only 0 (ascending) and 1 (descending) are accepted; the field keeps its previous value
      // when the argument is rejected.
      if (direction == ASCENDING || direction == DESCENDING) {
         this.direction = direction;
      } else {
         throw new IllegalArgumentException("The sorting direction " + direction + " is not valid.");
      }
   }

   public String[] doNotInvoke() {
      return null;
   }

   public SortField getSecondarySort() {
      return secondarySort;
   }

   public void setSecondarySort(SortField secondarySort) {

      // This check only catches a field that refers to itself directly. A longer cycle through
      // other fields is not detected.
      if (secondarySort == this) {
         throw new IllegalArgumentException("The sort field passed in is the same as 'this'.");
      }

      this.secondarySort = secondarySort;
   }

   @Override
   public boolean equals(Object o) {

      if (o == null) {
         return false;
      }

      // Comparing exact classes keeps equals symmetric between a subclass and its parent. A null
      // argument was already rejected above.
      if (!o.getClass().equals(this.getClass())) {
         return false;
      }

      GenericSortField sf = (GenericSortField) o;

      // Need to make sure all attributes are equal.
      return super.equals(o) &&
            Equal.isEqual(field, sf.field) &&
            Equal.isEqual(direction, sf.direction) &&
            Equal.isEqual(secondarySort, sf.secondarySort);

   }

   @Override
   public Object clone() {

      GenericSortField sf;

      try {
         // super.clone is shallow, so sf still shares secondarySort until it is replaced below.
         sf = (GenericSortField) super.clone();
      } catch (CloneNotSupportedException e) {
         // Not expected since this class implements Cloneable.
         throw new RuntimeException("Unable to clone this instance.");
      }

      if (secondarySort == null) {
         return sf;
      }

      // Only a GenericSortField secondary can be deep-copied here; any other SortField
      // implementation makes clone fail.
      if (!(secondarySort instanceof GenericSortField)) {
         throw new RuntimeException("Unable to clone this instance. Expect secondary sort field to be a GenericSortField.");
      }

      // The clone call recurses down the secondary chain, so every level is copied and the new
      // object shares no sort fields with the original.
      sf.setSecondarySort((SortField) ((GenericSortField) secondarySort).clone());

      return sf;
   }
}
