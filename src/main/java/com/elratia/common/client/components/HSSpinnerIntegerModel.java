/*
 * Integer-valued spinner model that keeps its stepping range in spinMin/spinMax while the
 * superclass bounds sit at Integer.MIN_VALUE and Integer.MAX_VALUE. The overridden step methods
 * clamp the superclass result into that range. Number arguments to setMinimum/setMaximum are
 * truncated with intValue and stored there instead.
 */
package com.elratia.common.client.components;

import javax.swing.SpinnerNumberModel;

public class HSSpinnerIntegerModel extends SpinnerNumberModel {

  Integer spinMin = null;
  Integer spinMax = null;

  public HSSpinnerIntegerModel() {
    super();
    Integer spinMinimum = new Integer(Integer.MIN_VALUE);
    Integer value = new Integer(0);
    Integer spinMaximum = new Integer(Integer.MAX_VALUE);
    
    spinMin = value;
    spinMax = spinMaximum;
    
    super.setValue(spinMin);
    super.setMinimum(spinMinimum);
    super.setMaximum(spinMaximum);
  }

  public HSSpinnerIntegerModel(int value, int spinMinimum, int spinMaximum,
      int stepSize) {
    super.setValue(new Integer(value));
    super.setStepSize(new Integer(stepSize));
    // Widening the superclass bounds lets its step logic run freely, so only spinMin/spinMax limit
    // stepping.
    super.setMinimum(new Integer(Integer.MIN_VALUE));
    super.setMaximum(new Integer(Integer.MAX_VALUE));
    
    spinMin = new Integer(spinMinimum);
    spinMax = new Integer(spinMaximum);
  }

  public void setValue(int val) {
    super.setValue(new Integer(val));
  }

  /**
   * A non-Number Comparable falls through to the superclass bound and leaves spinMin unchanged.
   */
  public void setMinimum(Comparable minimum) {
    if (minimum instanceof Number) {
      this.setSpinnerMinimum(((Number) minimum).intValue());
    } else {
      super.setMinimum(minimum);
    }
  }

  public void setMaximum(Comparable maximum) {
    if (maximum instanceof Number) {
      this.setSpinnerMaximum(((Number) maximum).intValue());
    } else {
      super.setMaximum(maximum);
    }
  }

  /**
   * For example, value 8, step 5 and spinMax 10 give 13 from the superclass, so spinMax 10 is
   * returned; a negative step can push below spinMin, hence the second check.
   */
  public Object getNextValue() {
    Number value = (Number) super.getNextValue();

    if (value.intValue() > spinMax.intValue()) {
      return spinMax;
    } else if  (value.intValue() < spinMin.intValue()) {
      return spinMin;
    }

    return value;
  }

  public Object getPreviousValue() {
    Number value = (Number) super.getPreviousValue();

    if (value.intValue() < spinMin.intValue()) {
      return spinMin;
    } else if (value.intValue() > spinMax.intValue()) {
      return spinMax;
    }

    return value;
  }

  public void setSpinnerMinimum(int value) {
    spinMin = new Integer(value);
  }
  
  public int getSpinnerMinimum() {
    return spinMin.intValue();
  }

  public void setSpinnerMaximum(int value) {
    spinMax = new Integer(value);
  }

  public int getSpinnerMaximum() {
    return spinMax.intValue();
  }
}
