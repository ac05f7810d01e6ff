package com.elratia.common.client.components;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner Model, accepts values and limits as Shorts. Does not actually limit
 * minimum and maximum values as that is the way the base class works, instead
 * it introduces spinMin and spinMax to do the work. However, code added to the
 * base class can get the minimum and maximum values and set the components as
 * well; hence we need overridden methods to the base class!
 */
public class HSSpinnerShortModel extends SpinnerNumberModel {

    /**
     * The minimum value the spinner will display normally. Changes will be hidden.
     */
    Short spinMin = null;

    /**
     * The maximum value the spinner will display normally. Changes will be hidden.
     */
    Short spinMax = null;

    short short_zero = 0;

    /**
     * Default Constructor, uses base limits of -32768 to +32767, spinner limits
     * of 0 to +32767 and a starting value of 0
     */
    public HSSpinnerShortModel() {
        // The base range is the full short range while the spinner range starts at 0, so a typed
        // value below 0 is accepted by the base class but stepping clamps it back to 0.
        super();
        Short tempValue = new Short(short_zero);
        Short tempMin = new Short((short) -32768);
        Short tempMax = new Short((short) 32767);

        spinMin = tempValue;
        spinMax = tempMax;

        // The value is set before the limits, so the base class never sees a value outside a range
        // that is still unset.
        super.setValue(spinMin);
        super.setMinimum(tempMin);
        super.setMaximum(tempMax);
    }

    /**
     * Constructor accepts Short arguments for the initial value of the spinner,
     * the minimum value, the maximum value and the step size
     * 
     * @param tempInitValue
     * @param tempMin
     * @param tempMax
     * @param tempStep
     */
    public HSSpinnerShortModel(short tempInitValue, short tempMin, short tempMax, short tempStep) {
        super();
        super.setValue(new Short(tempInitValue));
        super.setStepSize(new Short(tempStep));
        // The base class keeps the full short range whatever limits the caller passes; only
        // spinMin and spinMax bound the arrows, and tempMin above tempMax is not checked.
        super.setMinimum(new Short((short) -32768));
        super.setMaximum(new Short((short) 32767));

        spinMin = new Short(tempMin);
        spinMax = new Short(tempMax);

    }

    public void setValue(short value) {
        super.setValue(new Short(value));
    }

    /**
     * Override the minimum method so we can set the spinner minimum instead!
     */
    public void setMinimum(Comparable comparable) {
        // Any Number is narrowed with shortValue, so an Integer of 40000 wraps to -25536 rather
        // than being clamped.
        if (comparable instanceof Number) {
            setSpinnerMinimum(((Number) comparable).shortValue());
        } else {
            super.setMinimum(comparable);
        }
    }

    /**
     * Override the maximum method so we can set the spinner maximum instead!
     */
    public void setMaximum(Comparable comparable) {
        if (comparable instanceof Number) {
            setSpinnerMaximum(((Number) comparable).shortValue());
        } else {
            super.setMaximum(comparable);
        }
    }

    /**
     * Overriden getNextValue, we want to limit use of the maximum and minimum
     * values the base class has for our own purposes.
     */
    public Object getNextValue() {

        // The base step runs against the full short range; the result is then clamped into the
        // spinner range, so stepping up from 32767 returns null from the base class and would fail
        // the cast's intValue call.
        Number tempNum = (Number) super.getNextValue();
        // Comparing as int avoids Short comparison issues; with spinMax 10, value 9 and step 5 the
        // base gives 14 and this returns 10.
        if (tempNum.intValue() > spinMax.intValue()) {
            return spinMax;
        } else if (tempNum.intValue() < spinMin.intValue()) {
            return spinMin;
        }
        return tempNum;
    }

    /**
     * Overriden getPreviousValue, we want to limit use of the maximum and minimum
     * values the base class has for our own purposes.
     */
    public Object getPreviousValue() {

        // Same clamping as getNextValue; with spinMin 0, value 2 and step 5 the base gives -3 and
        // this returns 0.
        Number tempNum = (Number) super.getPreviousValue();
        if (tempNum.intValue() < spinMin.intValue()) {
            return spinMin;
        } else if (tempNum.intValue() > spinMax.intValue()) {
            return spinMax;
        }
        return tempNum;
    }

    /**
     * Sets the actual Spinner minimum value, accepts short
     * 
     * @param tempVal
     */
    public void setSpinnerMinimum(short tempVal) {
        spinMin = new Short(tempVal);
    }

    /**
     * Gets the Minimum Value the Spinner uses
     * 
     * @return
     */
    public int getSpinnerMinimum() {
        // Returned as int though stored as short; the value is always within -32768 to 32767.
        return spinMin.intValue();
    }

    /**
     * Sets the actual Spinner maximum value, accepts short
     * 
     * @param tempVal
     */
    public void setSpinnerMaximum(short tempVal) {
        spinMax = new Short(tempVal);
    }

    /**
     * Gets the Maximum Value the Spinner uses
     * 
     * @return
     */
    public int getSpinnerMaximum() {
        return spinMax.intValue();
    }
}
