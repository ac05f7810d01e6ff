/*
 * Checks numeric entries after the string renderer superclass has stored the field's values in the
 * parameter. Each StringValue is taken in turn. A variable name is accepted without a check. A
 * value starting with "*" passes only if it maps to a special value. Anything else must parse as a
 * double and fall within the parameter's range. A failed check throws IllegalArgumentException
 * with a message that names the keyword.
 */
package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.AbstractParameterValue;
import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;
import com.elratia.common.as400.prompter.busobj.StringValue;

public class NumericParameterRenderer extends StringParameterRenderer {

    public NumericParameterRenderer(GenericParameter param, int index) {
        super(param, index);
    }

    public NumericParameterRenderer(GenericParameter param, int index, boolean singleMode) {
        super(param, index, singleMode);
    }

    protected void applyValue() {

        // The superclass runs first so that the values read below are the ones just entered.
        super.applyValue();

        AbstractParameterValue values[] = parameter.getParameterValues();

        for (int x=0; x<values.length; x++) {
            if (values[x] instanceof StringValue) {
                final String value = ((StringValue)values[x]).getValue();

                // Returning here ends the whole method, so values after a variable name are not
                // checked.
                if (isVariableName(value)) {
                    // numeric fields can have vars there, no way of checking
                    return;
                }

                if (value.startsWith("*")) {  // if it starts with a splat, it's got to be a special value for a numeric parameter
                	
                	final String originalValue = value;
                	final String mappedValue = PromptControlEvaluator.unmapVariableIfNecessary(parameter, value);
                	
                	// If unmapping leaves the string unchanged, no special value matched, and a
                	// starred entry cannot be a number.
                	if (originalValue.equals(mappedValue)) {  // then no mapping took place and this string starts with a splat; invalid number
                		throw new IllegalArgumentException("The entry '" + mappedValue + "' for parameter " + parameter.getKeyword() + " is not valid.");
                	}
                	else {
                		return;
                	}
                }

                double tempVal = 0.0;

                try {
                    tempVal = Double.parseDouble(value);
                }
                catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("The entry '" + value + "' for parameter " + parameter.getKeyword() + " is not a valid number.");
                }

                double min = parameter.getRangeMinValue();
                double max = parameter.getRangeMaxValue();

                // Equal min and max means the parameter has no range. Otherwise, with a range of 1
                // to 99, an entry of 150 fails with "must be between 1 to 99".
                if (min != max && (tempVal < min || tempVal > max)) {
                	
                	String smin = null;
                	String smax = null;
                	
                	// Integer-like parameters show the bounds cast to int, so 1.0 prints as "1".
                	// Other parameters keep decimals, for example "0.5".
                	if (parameter.isInteger() || "CHAR".equals(parameter.getType()) || parameter.getFractionLength() == 0) {
                		smin = Integer.toString((int)min);
                		smax = Integer.toString((int)max);
                	}
                	else {
                		smin = Double.toString(min);
                		smax = Double.toString(max);
                	}
                    throw new IllegalArgumentException("The entry '" + value + "' for parameter " + parameter.getKeyword() + " must be between " + smin + " to " + smax);
                }
            }
        }
    }
}
