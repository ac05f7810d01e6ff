/*
 * Sort key naming a field and a direction, with an optional secondary key that forms a chain of
 * further sort keys. The direction is checked whenever it is set. Equality looks at the name, the
 * direction and the secondary key. Cloning copies the whole chain, so the copy shares no key with
 * the original.
 */
package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Absolute Sort Field.
 */
public class AbsoluteSortField extends CommonVersionedObject implements SortField, XMLSerializable, Cloneable {
  private static final long serialVersionUID = -1117464512919122629L;
  private String fieldName;
  private int direction;
  private AbsoluteSortField secondarySort;

  /**
   * Constructs AbsoluteSortField.
   */
  public AbsoluteSortField() {
    // Don't do anything.
  }

  /**
   * Constructs AbsoluteSortField.
   */
  public AbsoluteSortField(String fieldName, int direction) {
    setFieldName(fieldName);
    setDirection(direction);
  }

  @Override
  public int getField() {
    // Always -1: this key is identified by fieldName rather than by a field index.
    return -1;
  }

  public String getFieldName() {
    return fieldName;
  }

  @Override
  public int getDirection() {
    return direction;
  }

  @Override
  public boolean isAscending() {
    return direction == ASCENDING;
  }

  @Override
  public boolean isDescending() {
    return direction == DESCENDING;
  }

  public void setFieldName(String name) {
    fieldName = name;
  }

  // Direction must be 0 (ascending) or 1 (descending).
  public void setDirection(int dir) {
    // Any other value, such as 2, throws before the field changes, so a rejected call keeps the
    // old direction.
    if (dir != ASCENDING && dir != DESCENDING)
      throw new IllegalArgumentException("The sorting direction " + dir + " is not valid.");
    direction = dir;
  }

  @Override
  public String[] doNotInvoke() {
    return null; // This is a simple value object, always okay to invoke
  }

  @Override
  public AbsoluteSortField getSecondarySort() {
    return this.secondarySort;
  }

  public void setSecondarySort(AbsoluteSortField newSortField) {
    // Only a direct self-link is refused; it would make clone call itself on the same object
    // without end.
    if (newSortField == this)
      throw new IllegalArgumentException("The sort field passed in is the same as 'this'.");
    this.secondarySort = newSortField;
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;
    if (obj == null) {
      isEqual = false;
    } else if (!obj.getClass().equals(this.getClass())) {
      isEqual = false;
    } else {

      AbsoluteSortField o = (AbsoluteSortField) obj;

      isEqual = super.equals(obj) && Equal.isEqual(fieldName, o.fieldName) && Equal.isEqual(direction, o.direction)
          && Equal.isEqual(secondarySort, o.secondarySort);
    }

    return isEqual;
  }

  @Override
  public Object clone() {

    AbsoluteSortField clone = null;
    try {
      // Object.clone copies fields shallowly, so the clone still shares secondarySort until it is
      // replaced below.
      clone = (AbsoluteSortField) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Unable to clone this instance.");
    }

    if (secondarySort == null) {
      // There is no secondary sort, do nothing.
    } else if (secondarySort instanceof AbsoluteSortField) {
      // Cloning the secondary key recurses down the chain, so a three-key chain yields three new
      // objects.
      clone.setSecondarySort((AbsoluteSortField) (secondarySort.clone()));
    } else {
      throw new RuntimeException("Unable to clone this instance. " + "Expect secondary sort field to be a AbsoluteSortField.");
    }

    return clone;
  }
}
