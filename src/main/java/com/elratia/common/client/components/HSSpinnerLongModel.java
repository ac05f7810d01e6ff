/*
 * Long-valued spinner model that works like its integer and double counterparts. Stepping is
 * clamped to the spinMin/spinMax fields, and the superclass bounds stay at Long.MIN_VALUE and
 * Long.MAX_VALUE. Number bounds passed to setMinimum/setMaximum are converted with longValue into
 * those fields.
 */
package com.elratia.common.client.components;

import javax.swing.SpinnerNumberModel;

public class HSSpinnerLongModel extends SpinnerNumberModel {

  Long spinMin = null;
  Long spinMax = null;

  public HSSpinnerLongModel() {
    super();
    Long spinMinimum = new Long(Long.MIN_VALUE);
    Long value = new Long(0);
    Long spinMaximum = new Long(Long.MAX_VALUE);
    
    spinMin = value;
    spinMax = spinMaximum;
    
    super.setValue(spinMin);
    super.setMinimum(spinMinimum);
    super.setMaximum(spinMaximum);
    
  }

  /**
   * The int step size is boxed as a Long to match the Long value type.
   */
  public HSSpinnerLongModel(long value, long spinMinimum, long spinMaximum, int stepSize) {
    super.setValue(new Long(value));
    super.setStepSize(new Long(stepSize));
    super.setMinimum(new Long(Long.MIN_VALUE));
    super.setMaximum(new Long(Long.MAX_VALUE));
    
    spinMin = new Long(spinMinimum);
    spinMax = new Long(spinMaximum);
    
  }

  public void setValue(long val) {
    super.setValue(new Long(val));
  }

  public void setMinimum(Comparable minimum) {
    if (minimum instanceof Number) {
      this.setSpinnerMinimum(((Number) minimum).longValue());
    } else {
      super.setMinimum(minimum);
    }
  }

  public void setMaximum(Comparable maximum) {
    if (maximum instanceof Number) {
      this.setSpinnerMaximum(((Number) maximum).longValue());
    } else {
      super.setMaximum(maximum);
    }
  }

  public Object getNextValue() {
    Number value = (Number) super.getNextValue();

    if (value.longValue() > spinMax) {
      return spinMax;
    } else if  (value.longValue() < spinMin) {
      return spinMin;
    }

    return value;
  }

  /**
   * With value 1, step 2 and spinMin 0, the superclass gives -1, so 0 is returned; the upper check
   * only matters for a negative step.
   */
  public Object getPreviousValue() {
    Number value = (Number) super.getPreviousValue();

    if (value.longValue() < spinMin) {
      return spinMin;
    } else if (value.longValue() > spinMax) {
      return spinMax;
    }

    return value;
  }

  /**
   * Replaces only the stepping floor; the current value is not re-checked against it.
   */
  public void setSpinnerMinimum(long value) {
    spinMin = new Long(value);
  }
  
  public long getSpinnerMinimum() {
    return spinMin;
  }

  public void setSpinnerMaximum(long value) {
    spinMax = new Long(value);
  }

  public long getSpinnerMaximum() {
    return spinMax;
  }
}
