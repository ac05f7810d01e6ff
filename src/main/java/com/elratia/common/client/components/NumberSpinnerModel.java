/*
 * Spinner model whose value lives in a NumberTextField: it reads and writes that field's text
 * instead of storing a number, so getValue, getNextValue and getPreviousValue all return Strings.
 * Stepping parses the current text as a BigInteger, adds or subtracts stepSize and then clamps
 * against the editor's min and max. setEditor must run before setValue, and a value given to the
 * constructor is held until then. setValue also reformats the field and fires a change event.
 */
package com.elratia.common.client.components;

import java.math.BigInteger;

import javax.swing.AbstractSpinnerModel;

/**
 * Keeps no value of its own once the editor is set: the text of the NumberTextField is the value,
 * and stepSize must be set through setup() before stepping.
 */
public class NumberSpinnerModel extends AbstractSpinnerModel {
    private static final BigInteger ZERO = BigInteger.valueOf(0);

    private NumberTextField editor = null;

    /**
     * Must be set through setup or setStepSize before stepping; the two-argument constructor
     * rejects zero or negative steps.
     */
    private BigInteger stepSize;

    /**
     * Held only until setEditor applies it, then cleared so a later setEditor call does not apply
     * it again.
     */
    private BigInteger initialValue = null;

    public NumberSpinnerModel() {
    }

    public NumberSpinnerModel(final long currentValue, long stepSize) {
        if (stepSize <= 0) {
            throw new IllegalStateException("stepSize must be more than zero");
        }
        setup(stepSize);

        // The initial value is set once the editor is given, since the value is the editor's text
        initialValue = BigInteger.valueOf(currentValue);
    }

    public void setEditor(NumberTextField ntf) {
        this.editor = ntf;
        if (initialValue != null) {
            setValue(initialValue);
            initialValue = null;
        }
    }

    private NumberTextField getEditor() {
        if (editor == null) {
            throw new IllegalStateException("The editor on this spinner model *must* be set before the model gets it's value set.");
        }
        return editor;
    }

    public Object getNextValue() {
        BigInteger currentValue, nextValue;
        
        try {
        	// Text that does not parse gives null, which JSpinner takes to mean there is no next
        	// value.
        	currentValue = editor.getValueAsBigIntegerUnchecked();
        } catch (IllegalStateException ise) {
        	return null;
        }        
        // Empty text jumps to the starting value from createEmptySpinnerValue instead of stepping.
        if (currentValue == null) {
            return createEmptySpinnerValue();
        }
        nextValue = new BigInteger(currentValue.add(stepSize).toString());
        BigInteger minValue = getEditor().getMinValue();
        BigInteger maxValue = getEditor().getMaxValue();

        // Below min snaps up to min, while above max keeps the current value, so current 5, step 3
        // and max 7 gives 5.
        if (minValue != null && isALessThanB(nextValue,minValue)) {
        	nextValue = minValue;
        } else if (maxValue != null && isAMoreThanB(nextValue,maxValue)) {
        	nextValue = currentValue;
        }

        return nextValue.toString();
    }

    public Object getPreviousValue() {
        BigInteger currentValue, nextValue;
        
        try{
        	 currentValue = editor.getValueAsBigIntegerUnchecked();
        }catch (IllegalStateException ise){
        	return null;
        }
        if (currentValue == null) {
            return createEmptySpinnerValue();
        }
        nextValue = new BigInteger(currentValue.subtract(stepSize).toString());
        BigInteger minValue = getEditor().getMinValue();
        BigInteger maxValue = getEditor().getMaxValue();
        
        // Mirror of getNextValue: below min keeps the current value and above max snaps down to
        // max, so current 12, step 1 and max 10 gives 10.
        if (minValue != null && isALessThanB(nextValue,minValue)) {
        	nextValue = currentValue;
        } else if (maxValue != null && isAMoreThanB(nextValue,maxValue)) {
        	nextValue = maxValue;
        }
        return nextValue.toString();
    }

    /**
     * Gives 0 when there is no minimum or it is negative, otherwise the minimum: min -3 gives "0"
     * and min 5 gives "5".
     */
    private String createEmptySpinnerValue() {
        BigInteger minValue = getEditor().getMinValue();

        if (minValue == null || isALessThanB(minValue,ZERO)) {
            return ZERO.toString();
        } else {
            return minValue.toString();
        }
    }
    
    private boolean isALessThanB(BigInteger numA, BigInteger numB) {
    	return numA.compareTo(numB) < 0;
    }
    
    private boolean isAMoreThanB(BigInteger numA, BigInteger numB) {
    	return numA.compareTo(numB) > 0;
    }

    public void setValue(Object value) {
        // Skips the update and the change event when the value equals the field's trimmed text;
        // only a String can match here.
        if (getTextValue().equals(value)) {
            return;
        }

        // Accepts text as well as integral numbers, since the value ends up
        // as the text of the NumberTextField
        String toSet = null;

        if (value == null) {
            toSet = null;   // This is ok because editor.setText() can handle a null String.
        } else if (value instanceof String) {
            toSet = (String) value;
        } else if (value instanceof Byte) {
            toSet = ((Byte) value).toString();
        } else if (value instanceof Short) {
            toSet = ((Short) value).toString();
        } else if (value instanceof Integer) {
            toSet = ((Integer) value).toString();
        } else if (value instanceof Long) {
            toSet = ((Long) value).toString();
        } else if (value instanceof BigInteger) {
            toSet = ((BigInteger) value).toString();
        } else {
            throw new IllegalArgumentException("value parameter cannot be instance of " + value.getClass());
        }

        // reformatValue adds grouping only when the text parses and is in range, and the event
        // fires after the text is final.
        NumberTextField tf = getEditor();
        tf.setText(toSet);
        tf.reformatValue();
        fireStateChanged();
    }

    public void setStepSize(long stepSize) {
        this.stepSize = BigInteger.valueOf(stepSize);
    }

    public void setup(long stepSize) {
        setStepSize(stepSize);
    }

    public String getTextValue() {
        return editor.getText().trim();
    }

    public Object getValue() {
        return getTextValue();
    }
}
