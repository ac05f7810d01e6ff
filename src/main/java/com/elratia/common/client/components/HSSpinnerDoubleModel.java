/*
 * Double-valued spinner model that keeps its stepping range in its own spinMin/spinMax fields,
 * while the superclass bounds are widened to ±Double.MAX_VALUE. getNextValue and getPreviousValue
 * take the superclass step and then clamp it to spinMin/spinMax. setMinimum/setMaximum called with
 * a Number are redirected into those fields, so changing bounds never narrows the superclass
 * range.
 */
package com.elratia.common.client.components;

import javax.swing.SpinnerNumberModel;

public class HSSpinnerDoubleModel extends SpinnerNumberModel {

  /**
   * Stepping floor and ceiling, applied only by getNextValue/getPreviousValue; setValue does not
   * check them.
   */
  Double spinMin = null;
  Double spinMax = null;

  public HSSpinnerDoubleModel() {
    super();
    Double spinMinimum = new Double(-Double.MAX_VALUE);
    Double value = new Double(0);
    Double spinMaximum = new Double(Double.MAX_VALUE);
    
    spinMin = value;
    spinMax = spinMaximum;
    
    super.setValue(spinMin);
    super.setMinimum(spinMinimum);
    super.setMaximum(spinMaximum);
    
  }

  public HSSpinnerDoubleModel(Double value, Double spinMinimum, Double spinMaximum,
      Double stepSize) {
    super.setValue(value);
    super.setStepSize(stepSize);
    // The superclass limits are set to the widest double range so its own step logic accepts
    // nearly any value, leaving the clamping to spinMin/spinMax.
    super.setMinimum(new Double(-Double.MAX_VALUE));
    super.setMaximum(new Double(Double.MAX_VALUE));
    
    spinMin = spinMinimum;
    spinMax = spinMaximum;
        
  }

  public HSSpinnerDoubleModel(double value, double spinMinimum, double spinMaximum,
      double stepSize) {
    super.setValue(new Double(value));
    super.setStepSize(new Double(stepSize));
    super.setMinimum(new Double(-Double.MAX_VALUE));
    super.setMaximum(new Double(Double.MAX_VALUE));
    
    spinMin = new Double(spinMinimum);
    spinMax = new Double(spinMaximum);
    
    
  }

  public void setValue(double val) {
    super.setValue(new Double(val));
  }

  public void setMinimum(Comparable minimum) {
    if (minimum instanceof Number) {
      this.setSpinnerMinimum(((Number) minimum).doubleValue());
    } else {
      super.setMinimum(minimum);
    }
  }

  public void setMaximum(Comparable maximum) {
    if (maximum instanceof Number) {
      this.setSpinnerMaximum(((Number) maximum).doubleValue());
    } else {
      super.setMaximum(maximum);
    }
  }

  /**
   * For example, with value 9.5, step 1 and spinMax 10, the superclass yields 10.5, which exceeds
   * spinMax, so 10 is returned.
   */
  public Object getNextValue() {
    Number value = (Number) super.getNextValue();

    if (value.doubleValue() > spinMax) {
      return spinMax;
    } else if  (value.doubleValue() < spinMin) {
      return spinMin;
    }

    return value;
  }

  public Object getPreviousValue() {
    Number value = (Number) super.getPreviousValue();

    if (value.doubleValue() < spinMin) {
      return spinMin;
    } else if (value.doubleValue() > spinMax) {
      return spinMax;
    }

    return value;
  }

  public void setSpinnerMinimum(double value) {
    spinMin = new Double(value);
  }
  
  public double getSpinnerMinimum() {
    return spinMin;
  }

  public void setSpinnerMaximum(double value) {
    spinMax = new Double(value);
  }

  public double getSpinnerMaximum() {
    return spinMax;
  }
}
